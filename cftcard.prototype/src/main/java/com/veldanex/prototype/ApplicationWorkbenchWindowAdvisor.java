/*
 * Configures the main window with a plain action bar, no cool bar or status line, a fixed title,
 * and an optional confirmation before the shell closes.
 */
package com.veldanex.prototype;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.WorkbenchPlugin;

public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		// The base ActionBarAdvisor adds no menus or toolbar actions of its own.
		return new ActionBarAdvisor(configurer);
	}

	public void preWindowOpen() {
		getWindowConfigurer().setShowCoolBar(false);
		getWindowConfigurer().setShowStatusLine(false);
		getWindowConfigurer().setTitle("会员卡管理系统");
	}

	/**
	 * 设置了openTipWhenClose时，关闭主窗口前先询问
	 */
	public boolean preWindowShellClose() {
		// Reads the same workbench preference store the login dialog uses; when the flag is off,
		// the close goes ahead without asking.
		if (!WorkbenchPlugin.getDefault().getPreferenceStore().getBoolean("openTipWhenClose")) {
			return true;
		}
		// openConfirm returns false on cancel, which keeps the window open.
		return MessageDialog.openConfirm(getWindowConfigurer().getWindow().getShell(), "确认退出", "您确定要退出系统?");
	}
}
