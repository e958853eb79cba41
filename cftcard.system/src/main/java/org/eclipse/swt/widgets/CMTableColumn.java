package org.eclipse.swt.widgets;

/**
 * A table column set up with its alignment, resizable flag, width and header text.
 */
public class CMTableColumn extends TableColumn {

	public CMTableColumn(Table table, int style, int align, boolean resizable, int width, String text) {
		super(table, style);
		setAlignment(align);
		setResizable(resizable);
		setWidth(width);
		setText(text);
	}

	protected void checkSubclass() {
	}
}
