package org.eclipse.swt.widgets;

import org.eclipse.swt.layout.GridData;

/**
 * A button that carries its own GridData, so callers can cast getLayoutData() and change it.
 */
public class CMButton extends Button {

	public CMButton(Composite parent, int style) {
		super(parent, style);
		setLayoutData(new GridData());
	}

	public CMButton(Composite parent, int style, String text) {
		this(parent, style);
		setText(text);
	}

	public CMButton(Composite parent, int style, String text, int width, int height) {
		this(parent, style, text);
		GridData gd = (GridData) getLayoutData();
		gd.widthHint = width;
		gd.heightHint = height;
	}

	protected void checkSubclass() {
	}
}
