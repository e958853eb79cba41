/*
 * Handles the system-menu exit command: after a confirmation dialog, it notifies the server's
 * transfer service and then closes the workbench, printing any exception.
 */
package com.veldanex.system.preferences.handlers;

import com.veldanex.server.service.ServiceFactory;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.ui.PlatformUI;

/**
 * 系统菜单 -> 退出
 *
 */
public class ExitHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The server transfer is stopped only once the user confirms the exit.
		try {
			// Cancelling the dialog returns false, so the command does nothing.
			if (MsgDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"确认退出", "您确定要退出系统?")) {
					// 通知服务端停止服务
					ServiceFactory.getInstance().getTransferService().systemExitTransfer();
					// Runs only after systemExitTransfer returns; if that call throws, the catch
					// prints it and the workbench stays open.
					PlatformUI.getWorkbench().close();
			}

		} catch (Exception e) {
			// 抛出日志
			e.printStackTrace();
		}
		return null;
	}
}
