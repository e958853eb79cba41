package org.eclipse.swt.widgets;

/**
 * A group with its title text.
 */
public class CMGroup extends Group {

	public CMGroup(Composite parent, int style, String text) {
		super(parent, style);
		setText(text);
	}

	protected void checkSubclass() {
	}
}
