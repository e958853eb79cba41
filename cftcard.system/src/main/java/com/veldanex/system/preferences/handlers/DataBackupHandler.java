package com.veldanex.system.preferences.handlers;

import com.veldanex.system.preferences.dialog.DataBackupDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * 数据备份
 *
 */
public class DataBackupHandler extends AbstractHandler {
	
	/**
	 * The dialog is parented to the workbench window. Any exception is printed and not rethrown,
	 * so the command always returns null.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try{
			DataBackupDialog dialog = new DataBackupDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			dialog.open();
		}catch (Exception e) {
			//抛出日志
			e.printStackTrace();
		}
		
		return null;
	}
	
}
