/*
 * Tests the 系统 menu and its commands against the running workbench, from the UI thread. The
 * visibility test swaps the operator held by the Global singleton and registers the menu's source
 * provider again, so the menu is evaluated as it would be at a fresh start. The command tests
 * queue window answers with UI.answer before UI.run executes the command, because each command
 * blocks in its dialog's event loop until that dialog closes. UI.Veto counts shutdown requests and
 * refuses them, so an exit or restart leaves the test program running. State is read back through
 * reflection: Global's locked flag and JDBCUtil's connection.
 */
package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.util.JDBCUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISourceProvider;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;
import org.eclipse.ui.services.ISourceProviderService;
import org.junit.jupiter.api.Test;

/** The 系统 menu of plugin.xml: its items per operator and its commands run as a click runs them. */
class SystemMenuTest {

	/**
	 * The menu states are read once, when the workbench registers SystemMenuProvider at start
	 * (an operator change always restarts the program). The test replays that registration.
	 */
	@Test
	void menuShowsPermittedItems() {
		// Saved so the finally block can restore the administrator, whom the last assertion and
		// the later tests expect.
		Operator admin = Global.getInstance().getCurrentOperator();
		try {
			startAs(ServiceFactory.getInstance().getCftOperatorService().getLoginOperator("user", "user"));
			// The limited operator gets five items: the three data items are hidden.
			assertEquals(List.of("交接班", "重新登录", "锁定", "退出", "设置"), systemMenu());
		} finally {
			startAs(admin);
		}
		// With the administrator registered again, the three data items return and the menu has
		// eight items.
		assertEquals(List.of("交接班", "数据备份", "数据还原", "数据管理", "重新登录", "锁定", "退出", "设置"), systemMenu());
	}

	@Test
	void preferenceOpensPages() {
		List<String> pages = new ArrayList<>();
		// Queued before the command runs, because execute only returns after the Preferences shell
		// closes; closing it here is what ends the call.
		UI.answer("Preferences", shell -> {
			for (TreeItem item : UI.find(shell, Tree.class, t -> true).getItems()) {
				pages.add(item.getText());
			}
			shell.close();
		});
		UI.run(() -> UI.execute("preference"));
		// containsAll rather than equality, so pages from other contributions do not fail the
		// test; the collected list is printed on failure.
		assertTrue(pages.containsAll(List.of("打印设置", "数据库设置", "数据备份路径设置", "刷卡卡号截取", "卡介质定义",
				"功能设置", "行业功能选择", "外观设置", "数据字典", "模板")), pages.toString());
	}

	@Test
	void lockKeepsDialogUntilRightPassword() throws Exception {
		// xdotool must be installed, because the native message boxes below can only be closed
		// through it.
		assertEquals(0, new ProcessBuilder("xdotool", "version").start().waitFor());
		UI.answer("系统锁定", shell -> {
			try {
				// The flag is already set while the lock dialog is open.
				assertTrue(locked());
				Text password = UI.find(shell, Text.class, t -> true);
				// The first press has an empty password and the second a wrong one; each must
				// raise a message box and leave the dialog open.
				pressPastMessageBox(shell);
				password.setText("wrong");
				pressPastMessageBox(shell);
				assertTrue(locked());
				password.setText("admin");
				// The right password closes the dialog.
				UI.press(shell, "解锁");
				assertTrue(shell.isDisposed());
			} finally {
				// Disposed even when an assertion fails, so the dialog's event loop ends and
				// execute returns.
				shell.dispose();
			}
		});
		UI.run(() -> UI.execute("lock"));
		// Closing the lock dialog with the right password clears the flag.
		assertFalse(locked());
	}

	@Test
	void exitAnsweredNoKeepsRunning() throws Exception {
		// conn is static, so it is read with get(null); null means the database connection is
		// closed.
		Field connection = JDBCUtil.class.getDeclaredField("conn");
		connection.setAccessible(true);
		// A query through the service before the first exit, so an open connection is expected at
		// the first check.
		ServiceFactory.getInstance().getCftOperatorService().getLoginOperator("admin", "admin");
		try (UI.Veto veto = new UI.Veto()) {
			// Cancel must not request a shutdown.
			UI.answer("确认退出", shell -> UI.press(shell, IDialogConstants.CANCEL_LABEL));
			UI.run(() -> UI.execute("exit"));
			assertEquals(0, veto.requests);
		}
		assertNotNull(connection.get(null), "the database stays open");
		try (UI.Veto veto = new UI.Veto()) {
			// OK requests one shutdown, which Veto refuses so the tests go on.
			UI.answer("确认退出", shell -> UI.press(shell, IDialogConstants.OK_LABEL));
			UI.run(() -> UI.execute("exit"));
			assertEquals(1, veto.requests);
		}
		// conn is null even though the shutdown was refused, so the command closes the database
		// before it asks the workbench to exit.
		assertNull(connection.get(null), "the database is stopped before the exit");
		// A login must still work, so the database can be opened again for the tests that follow.
		assertNotNull(ServiceFactory.getInstance().getCftOperatorService().getLoginOperator("admin", "admin"));
	}

	@Test
	void reLoginAsksRestart() {
		try (UI.Veto veto = new UI.Veto()) {
			// No answer is queued: reLogin opens no window before it asks for the restart.
			UI.execute("reLogin");
			assertEquals(1, veto.requests);
		}
		assertNotNull(ServiceFactory.getInstance().getCftOperatorService().getLoginOperator("admin", "admin"));
	}

	/** Sets the operator and registers the menu's source provider again, as the workbench does at start. */
	private static void startAs(Operator operator) {
		Global.getInstance().setCurrentOperator(operator);
		IWorkbench workbench = PlatformUI.getWorkbench();
		// The provider is found under one of its state names; removing it and adding it back makes
		// the evaluation service read its states again.
		ISourceProvider provider = workbench.getService(ISourceProviderService.class).getSourceProvider("transfer.visible");
		IEvaluationService evaluation = workbench.getService(IEvaluationService.class);
		evaluation.removeSourceProvider(provider);
		evaluation.addSourceProvider(provider);
	}

	/** The items of the main window's 系统 menu once it is opened. */
	private static List<String> systemMenu() {
		List<String> labels = new ArrayList<>();
		// Window 0 is the main window; only the top item titled 系统 is read.
		for (MenuItem top : PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getMenuBar().getItems()) {
			if (top.getText().equals("系统")) {
				Menu menu = top.getMenu();
				// The Show event lets the menu's show listeners fill in its items, as opening the
				// menu does; Hide puts it back.
				menu.notifyListeners(SWT.Show, new Event());
				for (MenuItem item : menu.getItems()) {
					labels.add(item.getText());
				}
				menu.notifyListeners(SWT.Hide, new Event());
			}
		}
		return labels;
	}

	/**
	 * Reads Global's private locked field; a reflection failure fails the test.
	 */
	private static boolean locked() {
		try {
			Field locked = Global.class.getDeclaredField("locked");
			locked.setAccessible(true);
			return locked.getBoolean(Global.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Presses 解锁, which opens a native message box (not a Shell, so Display.post does not reach
	 * it), and closes that box with Return typed through xdotool on the same X display.
	 */
	private static void pressPastMessageBox(Shell shell) {
		Display display = shell.getDisplay();
		// Element 0 keeps the timer sending Return; element 1 records that a Return was sent while
		// the press was blocked. Arrays let the anonymous class change them.
		boolean[] pressing = { true, false };
		// The timer is set before the press, because the press blocks inside the message box's
		// loop, where the timer still fires every 500 ms.
		display.timerExec(500, new Runnable() {
			public void run() {
				if (pressing[0]) {
					try {
						new ProcessBuilder("xdotool", "key", "Return").start().waitFor();
					} catch (Exception e) {
						e.printStackTrace();
					}
					pressing[1] = true;
					display.timerExec(500, this);
				}
			}
		});
		UI.press(shell, "解锁");
		// Stops the timer; its next run sends nothing and does not set it again.
		pressing[0] = false;
		// If no box opened, the press returned before the first 500 ms and no Return was ever
		// sent.
		assertTrue(pressing[1], "no message box");
		assertFalse(shell.isDisposed());
	}
}
