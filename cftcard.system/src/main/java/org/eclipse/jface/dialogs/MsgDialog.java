package org.eclipse.jface.dialogs;

import org.eclipse.swt.widgets.Shell;

/**
 * Message boxes with a title and a message.
 */
public class MsgDialog {

	public static void openInformation(Shell parent, String title, String message) {
		MessageDialog.openInformation(parent, title, message);
	}

	/**
	 * @return true when the user answers yes
	 */
	public static boolean openConfirm(Shell parent, String title, String message) {
		return MessageDialog.openConfirm(parent, title, message);
	}

	public static void openError(Shell parent, String title, String message) {
		MessageDialog.openError(parent, title, message);
	}
}
