package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Test helpers that act on the program's windows the way a user would, from the UI thread: a
 * window that a call opens (a dialog, a message) is answered by an action queued beforehand.
 */
final class UI {

	private static final List<Object[]> answers = new ArrayList<>();
	private static Throwable failure;
	/** When the first queued answer stops waiting: its windows are then closed and the test fails. */
	private static long deadline;
	/** The window being laid out before its answer runs: no other answer takes it meanwhile. */
	private static Shell settling;

	private UI() {
	}

	/**
	 * Queues an action for the next shell titled {@code title} (one not open yet); it runs once that
	 * shell is open and laid out, inside the nested event loop of whatever opened it. Answers are taken
	 * in queue order; one queued from inside an action answers a window that action opens.
	 */
	static void answer(String title, Consumer<Shell> action) {
		Display.getCurrent().timerExec(50, UI::poll);
		deadline = System.currentTimeMillis() + 20000;
		answers.add(new Object[] { title, action, List.of(Display.getCurrent().getShells()) });
	}

	@SuppressWarnings("unchecked")
	private static void poll() {
		if (answers.isEmpty()) {
			return;
		}
		Display display = Display.getCurrent();
		Object[] next = answers.get(0);
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.isVisible() && shell != settling && next[0].equals(shell.getText())
					&& !((List<?>) next[2]).contains(shell)) {
				answers.remove(0);
				deadline = System.currentTimeMillis() + 20000;
				try {
					settle(shell);
					((Consumer<Shell>) next[1]).accept(shell);
				} catch (Throwable e) {
					failure = e;
					shell.close();
				}
				break;
			}
		}
		if (!answers.isEmpty() && System.currentTimeMillis() > deadline) {
			failure = new AssertionError("window " + next[0] + " never opened");
			answers.clear();
			for (Shell shell : display.getShells()) {
				if (!((List<?>) next[2]).contains(shell)) {
					shell.close();
				}
			}
		}
		display.timerExec(50, UI::poll);
	}

	/** Runs the pending events, so a window that has just opened is laid out before it is clicked. */
	private static void settle(Shell shell) {
		Shell outer = settling;
		settling = shell;
		try {
			while (shell.getDisplay().readAndDispatch()) {
			}
		} finally {
			settling = outer;
		}
	}

	/** Runs {@code call}, then fails if a queued answer was not used or threw. */
	static void run(Runnable call) {
		failure = null;
		try {
			call.run();
		} finally {
			int left = answers.size();
			answers.clear();
			if (failure != null) {
				throw new AssertionError(failure);
			}
			if (left > 0) {
				throw new AssertionError(left + " expected window(s) never opened");
			}
		}
	}

	/** The first control of {@code type} under {@code parent} that {@code test} accepts, or null. */
	static <T extends Control> T find(Composite parent, Class<T> type, java.util.function.Predicate<T> test) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses the button labelled {@code text} under {@code parent}, as a click does. */
	static void press(Composite parent, String text) {
		Button button = find(parent, Button.class, b -> text.equals(b.getText()));
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, null);
	}

	/** The text field right after the label {@code label}. */
	static Text text(Composite parent, String label) {
		return find(parent, Text.class, t -> {
			List<Control> siblings = Arrays.asList(t.getParent().getChildren());
			Control l = siblings.get(Math.max(0, siblings.indexOf(t) - 1));
			return label.equals(l instanceof Label ? ((Label) l).getText() : l instanceof CLabel ? ((CLabel) l).getText() : null);
		});
	}

	/** Answers the next message window titled {@code title}: it must say {@code message}; it is closed. */
	static void expect(String title, String message) {
		answer(title, s -> {
			assertEquals(message, find(s, Label.class, l -> !l.getText().isEmpty()).getText());
			s.close();
		});
	}

	/** Runs the command {@code cftcard.system.command.<id>} as its menu item does. */
	static void execute(String id) {
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class)
					.executeCommand("cftcard.system.command." + id, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the preferences dialog on page {@code cftcard.system.page.<id>}, not blocking, laid out. */
	static PreferenceDialog preferences(String id) {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "cftcard.system.page." + id, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		settle(dialog.getShell());
		return dialog;
	}

	static Composite page(PreferenceDialog dialog) {
		return (Composite) ((IDialogPage) dialog.getSelectedPage()).getControl();
	}

	/** Presses the dialog's OK; the dialog must then be closed, or still open when {@code closes} is false. */
	static void ok(PreferenceDialog dialog, boolean closes) {
		find(dialog.getShell(), Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()))
				.notifyListeners(SWT.Selection, new Event());
		assertEquals(closes, dialog.getShell() == null, "dialog closed");
	}

	/** Vetoes and counts every shutdown (exit or restart) the workbench is asked for. */
	static final class Veto implements IWorkbenchListener, AutoCloseable {
		int requests;

		Veto() {
			PlatformUI.getWorkbench().addWorkbenchListener(this);
		}

		public boolean preShutdown(IWorkbench workbench, boolean forced) {
			requests++;
			return false;
		}

		public void postShutdown(IWorkbench workbench) {
		}

		public void close() {
			PlatformUI.getWorkbench().removeWorkbenchListener(this);
		}
	}
}
