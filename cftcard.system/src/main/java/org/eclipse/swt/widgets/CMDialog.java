package org.eclipse.swt.widgets;

import org.eclipse.jface.dialogs.Dialog;

/**
 * The JFace dialog the plug-in's dialogs extend.
 */
public class CMDialog extends Dialog {

	public CMDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Disables every control under the composite, at any depth.
	 */
	protected void disableChildren(Composite composite) {
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			children[i].setEnabled(false);
			if (children[i] instanceof Composite) {
				disableChildren((Composite) children[i]);
			}
		}
	}
}
