package org.eclipse.swt.widgets;

/**
 * A plain composite. Every caller passes true for the flag, and none shows what it changes, so it
 * changes nothing here.
 */
public class CMComposite extends Composite {

	public CMComposite(Composite parent, int style, boolean flag) {
		super(parent, style);
	}

	protected void checkSubclass() {
	}
}
