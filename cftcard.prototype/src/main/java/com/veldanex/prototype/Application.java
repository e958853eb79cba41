/*
 * Starts the client: it creates the SWT display, runs the login, and lets every registered
 * bundle-info service run its install hook. It then runs the workbench until the workbench closes.
 * The display is disposed on every exit path, including a cancelled login. stop() closes a running
 * workbench by posting the close to the workbench display.
 */
package com.veldanex.prototype;

import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * 程序入口：打开数据库，登录，初始化各插件，运行工作台
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			// The result is discarded; the call comes before the login so that whatever the
			// service factory prepares is ready before the first operator query.
			ServiceFactory.getInstance().getDataSourceObj();
			// Any result other than OK, such as closing the dialog, ends the application normally
			// without opening the workbench.
			if (new LoginDialog(null).login() != Window.OK) {
				return IApplication.EXIT_OK;
			}
			installBundles();
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			// A workbench restart request maps to EXIT_RESTART so the launcher starts the
			// application again; any other code is a normal exit.
			return returnCode == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	/**
	 * 调用每个已注册的IBundleInfoService的doBusinessWhetherInstall
	 */
	public static void installBundles() throws Exception {
		BundleContext context = FrameworkUtil.getBundle(Application.class).getBundleContext();
		// A null filter matches every registration; ungetService releases each service right after
		// its hook has run.
		for (ServiceReference<IBundleInfoService> ref : context.getServiceReferences(IBundleInfoService.class, null)) {
			context.getService(ref).doBusinessWhetherInstall();
			context.ungetService(ref);
		}
	}

	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			// syncExec runs the close on the UI thread and waits for it, since workbench calls
			// must happen on that thread.
			display.syncExec(new Runnable() {
				public void run() {
					PlatformUI.getWorkbench().close();
				}
			});
		}
	}
}
