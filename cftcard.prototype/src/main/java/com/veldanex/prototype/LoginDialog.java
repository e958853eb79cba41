/*
 * Logs an operator in, either silently from credentials remembered in the workbench preference
 * store or through a modal dialog with user name, password and a remember box. Both routes go
 * through loginAs, which puts the operator into Global. The dialog also writes the remember
 * settings back to the store. The background image is created with the dialog area and disposed in
 * close.
 */
package com.veldanex.prototype;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.ServiceFactory;

import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 登录窗口：用户名、密码、记住密码
 */
public class LoginDialog extends Dialog {

	/**
	 * Shared workbench preference store; okPressed writes REMEMBER_PASS, LOGIN_USER_ID and
	 * LOGIN_PASSWORD, and login and createDialogArea read them.
	 */
	private final IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();
	private Text userIdText;
	private Text passwordText;
	private Button rememberButton;
	/**
	 * Created in createDialogArea and disposed in close; it stays null if the dialog area was
	 * never built.
	 */
	private Image background;

	public LoginDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * 设置了自动登录且记住了密码时直接登录，否则打开登录窗口
	 */
	public int login() {
		// Both flags must be set and the stored pair must still match an operator; if any check
		// fails the dialog opens instead, so a changed password falls back to manual login.
		if (store.getBoolean("USER_AUTO_LOGIN") && store.getBoolean("REMEMBER_PASS")
				&& loginAs(store.getString("LOGIN_USER_ID"), store.getString("LOGIN_PASSWORD"))) {
			return Window.OK;
		}
		return open();
	}

	private boolean loginAs(String userId, String password) {
		// null means no operator matches this user name and password.
		Operator operator = ServiceFactory.getInstance().getCftOperatorService().getLoginOperator(userId, password);
		if (operator == null) {
			return false;
		}
		// The login time is set on the in-memory operator only; nothing here saves it.
		operator.setLastLoginTime(new Date());
		Global.getInstance().setCurrentOperator(operator);
		return true;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("用户登录");
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// The orange background is used only for the theme_orange value; any other or missing
		// theme gets the default picture.
		String picture = "theme_orange".equals(store.getString("themeProperties")) ? "icons/login/bg_login_orange.jpg"
				: "icons/login/bg_login.jpg";
		background = AbstractUIPlugin.imageDescriptorFromPlugin("cftcard.prototype", picture).createImage();
		area.setBackgroundImage(background);
		// INHERIT_DEFAULT lets the labels and the check box show the background image.
		area.setBackgroundMode(SWT.INHERIT_DEFAULT);
		// Two columns, so each label sits to the left of its field.
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText("用户名:");
		userIdText = new Text(area, SWT.BORDER);
		userIdText.setLayoutData(new GridData(160, SWT.DEFAULT));
		new Label(area, SWT.NONE).setText("密码:");
		passwordText = new Text(area, SWT.BORDER | SWT.PASSWORD);
		passwordText.setLayoutData(new GridData(160, SWT.DEFAULT));
		// Empty cell that puts the check box in the second column, under the fields.
		new Label(area, SWT.NONE);
		rememberButton = new Button(area, SWT.CHECK);
		rememberButton.setText("记住密码");
		// Fields are prefilled only when remembering was chosen last time.
		if (store.getBoolean("REMEMBER_PASS")) {
			userIdText.setText(store.getString("LOGIN_USER_ID"));
			passwordText.setText(store.getString("LOGIN_PASSWORD"));
			rememberButton.setSelection(true);
		}
		return area;
	}

	protected void okPressed() {
		// The user name is trimmed but the password is taken as typed; if either is empty, the
		// dialog stays open with a hint.
		String userId = userIdText.getText().trim();
		String password = passwordText.getText();
		if (userId.length() == 0 || password.length() == 0) {
			MessageDialog.openInformation(getShell(), "用户登录", "请输入用户名和密码");
			return;
		}
		// A failed login keeps the dialog open and leaves the stored settings unchanged.
		if (!loginAs(userId, password)) {
			MessageDialog.openError(getShell(), "用户登录", "用户名或密码错误");
			return;
		}
		// The user name is stored even when remembering is off, while the password is then
		// replaced by an empty string. For example, an unchecked box stores REMEMBER_PASS false,
		// so the next open shows empty fields and auto-login is skipped.
		boolean remember = rememberButton.getSelection();
		store.setValue("REMEMBER_PASS", remember);
		store.setValue("LOGIN_USER_ID", userId);
		store.setValue("LOGIN_PASSWORD", remember ? password : "");
		// Closes the dialog with return code OK, which login passes on to its caller.
		super.okPressed();
	}

	public boolean close() {
		if (background != null) {
			background.dispose();
		}
		return super.close();
	}
}
