/*
 * Tells the server side through the transfer service that the system is exiting, then restarts the
 * workbench.
 */
package com.veldanex.system.preferences.handlers;

import com.veldanex.server.service.ServiceFactory;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * 系统菜单 -> 重新登录
 *
 */
public class ReLoginHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// 通知服务端停止服务
		ServiceFactory.getInstance().getTransferService().systemExitTransfer();

		// The transfer call sits outside this try, so an exception from it propagates and no
		// restart is attempted; restart failures are only printed.
		try {
			PlatformUI.getWorkbench().restart();
		} catch (Exception e) {
			// 抛出日志
			e.printStackTrace();
		}

		return null;
	}
}
