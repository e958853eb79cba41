package com.veldanex.system.preferences.handlers;

import com.veldanex.system.preferences.dialog.DataRestoreDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * 数据恢复
 *
 */
public class DataRestoreHandler extends AbstractHandler {

	/**
	 * The dialog opens over the workbench window. Failures in building or opening it are only
	 * printed, and the command still returns null.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			DataRestoreDialog dialog = new DataRestoreDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			dialog.open();
		}catch (Exception e) {
			//抛出日志
			e.printStackTrace();
		}
		return null;
	}

}
