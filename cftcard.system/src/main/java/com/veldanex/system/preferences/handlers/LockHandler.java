package com.veldanex.system.preferences.handlers;

import com.veldanex.system.preferences.dialog.LockDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * 系统菜单 -> 锁定
 *
 */
public class LockHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The intro is shown with standby false before the lock dialog opens over the workbench
		// window. Failures in either step are only printed.
		try {
			// 显示欢迎界面
			PlatformUI.getWorkbench().getIntroManager().showIntro(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), false);

			// 打开锁定对话框
			LockDialog lockDialog = new LockDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			lockDialog.open();
		} catch (Exception e) {
			// 抛出日志
			e.printStackTrace();
		}
		return null;
	}

}
