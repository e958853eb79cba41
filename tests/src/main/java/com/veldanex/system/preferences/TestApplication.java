/*
 * Launches the program for testing: creates the display, stores the administrator's auto-login
 * settings, logs in, installs the bundles and runs the workbench. The advisor's postStartup queues
 * the test run on the UI thread. There the JUnit Jupiter launcher runs the *Test classes found in
 * this bundle, then the workbench is closed. The failure count from that run becomes the exit code
 * once createAndRunWorkbench returns.
 */
package com.veldanex.system.preferences;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import com.veldanex.prototype.Application;
import com.veldanex.prototype.ApplicationWorkbenchAdvisor;
import com.veldanex.prototype.LoginDialog;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the program as cftcard.prototype does, logged in as the seeded administrator, and once
 * the workbench is up runs every *Test class of this fragment on the UI thread.
 */
public class TestApplication implements IApplication {

	/**
	 * Starts at 1, so the exit code is 1 whenever the tests never run or runTests throws.
	 */
	private long failed = 1;

	public Object start(IApplicationContext context) throws Exception {
		final Display display = PlatformUI.createDisplay();
		IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();
		// Stores the administrator's credentials with the auto-login and remember-password flags
		// before the login dialog is created.
		store.setValue("USER_AUTO_LOGIN", true);
		store.setValue("REMEMBER_PASS", true);
		store.setValue("LOGIN_USER_ID", "admin");
		store.setValue("LOGIN_PASSWORD", "admin");
		// Any result other than OK stops the start with an exception.
		if (new LoginDialog(null).login() != Window.OK) {
			throw new IllegalStateException("admin login failed");
		}
		Application.installBundles();
		PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
			public void postStartup() {
				super.postStartup();
				// asyncExec defers the run until postStartup has returned and the event loop is
				// running, which the timers and nested loops in UI need. The workbench is closed
				// after the run, whether it passed, failed or threw.
				display.asyncExec(() -> {
					try {
						failed = runTests();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					PlatformUI.getWorkbench().close();
				});
			}
		});
		display.dispose();
		// EXIT_OK only when no test failed and at least one ran; otherwise 1.
		return failed == 0 ? IApplication.EXIT_OK : Integer.valueOf(1);
	}

	private long runTests() throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(TestApplication.class);
		List<DiscoverySelector> selectors = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		while (entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// Drops a leading slash and the six characters of ".class", e.g.
			// "/com/veldanex/system/preferences/WgPageTest.class" becomes
			// "com.veldanex.system.preferences.WgPageTest".
			String name = path.substring(path.startsWith("/") ? 1 : 0, path.length() - 6).replace('/', '.');
			// When CFTCARD_TEST is set, only class names ending with its value run, e.g.
			// "WgPageTest".
			if (System.getenv("CFTCARD_TEST") == null || name.endsWith(System.getenv("CFTCARD_TEST"))) {
				selectors.add(selectClass(bundle.loadClass(name)));
			}
		}
		// The context class loader is set to this bundle's loader, so the launcher resolves the
		// test classes through this bundle.
		Thread.currentThread().setContextClassLoader(TestApplication.class.getClassLoader());
		// Engine auto-registration is off, and the Jupiter engine is passed in directly instead.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder().enableTestEngineAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build());
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), listener);
		TestExecutionSummary summary = listener.getSummary();
		// At most 20 stack frames for each failure.
		summary.printFailuresTo(new PrintWriter(System.out), 20);
		System.out.println(summary.getTestsSucceededCount() + " passed, " + summary.getTestsFailedCount() + " failed");
		// An empty selection, such as a CFTCARD_TEST value that matches nothing, counts as one
		// failure.
		return summary.getTestsFailedCount() + (summary.getTestsFoundCount() == 0 ? 1 : 0);
	}

	public void stop() {
	}
}
