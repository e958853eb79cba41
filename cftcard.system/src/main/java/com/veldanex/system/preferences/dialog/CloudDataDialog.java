/*
 * Builds a resizable dialog for restoring data from the cloud. Its area stacks three groups: cloud
 * status, local status, and a group holding a centered restore button. The button bar adds one
 * default button with the same restore label. Each status value is a red label whose text is set
 * once, when the area is built. The dialog opens at a fixed 250 by 150 size, centered over the
 * active workbench window.
 */
package com.veldanex.system.preferences.dialog;

import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.util.DateUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CloudDataDialog extends CMDialog {

	private Label fileLabel;
	private Text fileText;
	private Button fileButton;
	
	private ServiceFactory serviceFactory;
	private Object dataSource;
	
	
	/**
	 * Adds SWT.RESIZE to the inherited shell style so the user can resize the dialog, then keeps
	 * the factory from ServiceFactory.getInstance and its data-source object.
	 */
	public CloudDataDialog(Shell parent) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		serviceFactory = ServiceFactory.getInstance();
		dataSource = serviceFactory.getDataSourceObj();
	}

	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText("云数据还原");
		GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);
		
		Group infoGroup = new Group(container, SWT.NONE);
		infoGroup.setText("云端数据状态");
		infoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Two columns put each title label and its value label on one row.
		infoGroup.setLayout(new GridLayout(2, false));
		//云端最新备份时间
		Label timeTitleLabel = new Label(infoGroup, SWT.NONE);
		timeTitleLabel.setText("云端最新备份时间：");
		Label timeValueLabel = new Label(infoGroup, SWT.NONE);
		// Formats the current time at the moment the area is built, so the value changes each time
		// the dialog opens.
		timeValueLabel.setText(DateUtil.getDefaultDateFormat(new Date()));
		timeValueLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		//云端商品数据数
		Label goodsCountTitleLabel = new Label(infoGroup, SWT.NONE);
		goodsCountTitleLabel.setText("云端商品数据条数：");
		Label goodsCountLabel = new Label(infoGroup, SWT.NONE);
		// The count labels here and below are fixed strings set at build time, unit character
		// included.
		goodsCountLabel.setText("231条");
		goodsCountLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		//云端订单数据数
		Label orderCountTitleLabel = new Label(infoGroup, SWT.NONE);
		orderCountTitleLabel.setText("云端订单数据条数：");
		Label orderCountLabel = new Label(infoGroup, SWT.NONE);
		orderCountLabel.setText("588条");
		orderCountLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		
		Group localInfoGroup = new Group(container, SWT.NONE);
		localInfoGroup.setText("本地数据状态");
		localInfoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		localInfoGroup.setLayout(new GridLayout(2, false));
		//本地商品数据数
		Label localGoodsTitleLabel = new Label(localInfoGroup, SWT.NONE);
		localGoodsTitleLabel.setText("本地商品数据条数：");
		Label localGoodsCountLabel = new Label(localInfoGroup, SWT.NONE);
		localGoodsCountLabel.setText("5条");
		localGoodsCountLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		//本地订单数据数
		Label localOrderTitleLabel = new Label(localInfoGroup, SWT.NONE);
		localOrderTitleLabel.setText("本地订单数据条数：");
		Label localOrderCountLabel = new Label(localInfoGroup, SWT.NONE);
		localOrderCountLabel.setText("10条");
		localOrderCountLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		
		Group operatorGroup = new Group(container, SWT.NONE);
		operatorGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		operatorGroup.setLayout(new GridLayout());
		Button restoreButton = new CMButton(operatorGroup, SWT.NONE, "数据还原");
		//还原按钮居中
		GridData gd = (GridData)restoreButton.getLayoutData();
		gd.horizontalAlignment = SWT.CENTER;
		
		return container;
	}

	@Override
	protected void okPressed() {
		
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only one button is created, and it uses OK_ID, so it is routed to okPressed and no
		// Cancel button is added. The true flag makes it the default button, so pressing Enter
		// also triggers it.
		createButton(parent, IDialogConstants.OK_ID, "数据还原", true);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(250, 150);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// Requires an active workbench window. Integer division centers the dialog over it: for a
		// parent at x=100 that is 1000 wide, x = 100 + (1000 - 250) / 2 = 475. A parent smaller
		// than the dialog gives a negative offset.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		int x = shell.getLocation().x
				+ (shell.getBounds().width - getInitialSize().x) / 2;
		int y = shell.getLocation().y
				+ (shell.getBounds().height - getInitialSize().y) / 2;
		return new Point(x, y);
	}
	
	private static List<String> zipFileList = new ArrayList<String>();
	FileInputStream FIS;
	FileOutputStream FOS;
}
