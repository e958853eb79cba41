/*
 * Locks the application until the current operator re-enters their password. Constructing the
 * dialog sets the global locked flag. The only way out is okPressed, which checks the password
 * through the operator service, closes the dialog through super.close and then clears the flag.
 * close itself is overridden to do nothing, so other close requests leave the dialog open.
 */
package com.veldanex.system.preferences.dialog;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.ServiceFactory;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class LockDialog extends CMDialog {
	
	private Text passwordText;
	

	public LockDialog(Shell parent) {
		super(parent);
		this.setShellStyle(getShellStyle() | SWT.RESIZE);
		
		// The flag is set on construction, before the dialog is even opened.
		Global.getInstance().setLocked(true);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText("系统锁定");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginRight = 6;
		container.setLayout(gridLayout);

		Group lockGroup = new Group(container, SWT.NONE);
		lockGroup.setText("系统锁定");
		GridLayout lockGridLayout = new GridLayout();
		lockGridLayout.numColumns = 2;
		lockGroup.setLayout(lockGridLayout);
		lockGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		CLabel passwordLabel = new CLabel(lockGroup, SWT.NONE);
		passwordLabel.setText("密码");
		passwordText = new Text(lockGroup, SWT.BORDER);
		passwordText.setEchoChar('*');
		passwordText.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		
		return container;
	}
	
	/**
	 * Only an unlock button is created; there is no cancel.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK button
		createButton(parent, IDialogConstants.OK_ID, "解锁", true);
	}
	
	@Override
	protected void okPressed() {
		
		String password = passwordText.getText();
		// A blank or whitespace-only password is refused without querying the service, and focus
		// goes back to the field.
		if(password == null || password.trim().length() == 0) {
			MessageBox mb = new MessageBox(this.getShell(),SWT.ICON_WARNING | SWT.OK);
			mb.setText("系统解锁"); 
			mb.setMessage("请输入密码");
			mb.open();
			
			passwordText.setFocus();
			
			return;
		}

		ServiceFactory serviceFactory = ServiceFactory.getInstance();
		CftOperatorService cftOperatorService = serviceFactory.getCftOperatorService();
		
		Global global = Global.getInstance();
		// Unlocking needs the password of the operator already logged in; getLoginOperator
		// returning null is treated as a wrong password.
		String username = global.getCurrentOperator().getUserId();
		Operator operator = cftOperatorService.getLoginOperator(username, password);
		if(operator == null) {
			MessageBox mb = new MessageBox(this.getShell(),SWT.ICON_WARNING | SWT.OK);
			mb.setText("系统解锁"); 
			mb.setMessage("解锁密码错误");
			mb.open();
			
			passwordText.setFocus();
			
			return;
		}
		
		// super.close is used because this class's close always returns false; the lock flag is
		// cleared only after the dialog has closed.
		super.close();
		
		Global.getInstance().setLocked(false);
	}
	
	/**
	 * Returns false without closing, so every close request other than the one in okPressed leaves
	 * the lock in place.
	 */
	public boolean close() {
		return false;
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(220,200);
	}
	
	
	@Override	
	protected Point getInitialLocation(Point initialSize) {
		Shell shell=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();//通过父窗口或主窗口的Shell
		int x = shell.getLocation().x + (shell.getBounds().width - this.getInitialSize().x) / 2;
		int y = shell.getLocation().y + (shell.getBounds().height - this.getInitialSize().y) / 2;
		return new Point(x, y);
	}
	

}
