package com.veldanex.system.preferences.handlers;

import com.veldanex.system.preferences.dialog.DataManageDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class DataManageHandler extends AbstractHandler {

	/**
	 * This uses the same pattern as the backup handler. The workbench window parents the dialog,
	 * and exceptions are printed, never propagated.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			DataManageDialog dialog = new DataManageDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			dialog.open();
		}catch (Exception e) {
			//抛出日志
			e.printStackTrace();
		}
		
		return null;
	}

}
