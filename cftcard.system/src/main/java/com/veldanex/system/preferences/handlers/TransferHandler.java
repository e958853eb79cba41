package com.veldanex.system.preferences.handlers;

import com.veldanex.system.preferences.dialog.TransferDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * 同步管理界面
 *
 */
public class TransferHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			// The dialog is parented to the workbench window. Exceptions are printed and the
			// command returns null.
			TransferDialog transferDialog = new TransferDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			transferDialog.open();
		} catch (Exception e) {
			// 抛出日志
			e.printStackTrace();
		}
		return null;
	}

}
