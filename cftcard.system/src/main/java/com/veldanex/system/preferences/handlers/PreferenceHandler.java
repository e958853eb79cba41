/*
 * Opens the workbench preferences dialog for the window that ran the command, by creating the
 * standard preferences action for that window and running it immediately.
 */
package com.veldanex.system.preferences.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 首选项处理
 *
 */
public class PreferenceHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The checked lookup throws ExecutionException when no active window exists, so the action
		// is only ever created for a real window.
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		ActionFactory.PREFERENCES.create(window).run();
		return null;
	}

}
