/*
 * Shows a small form for creating, editing or viewing one card type record, chosen by whether a
 * record is passed in and by the view flag. The constructor stores the record and flag and gets
 * the card type service. createDialogArea builds a two-column form with code, name and a read-only
 * operator field, disables it in view mode and fills it through initValues. okPressed checks that
 * the fields are non-blank and that the code and name are unique, copies the values into the
 * record, saves it through the service and then closes the dialog.
 */
package com.veldanex.system.preferences.dialog;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.CardType;
import com.veldanex.server.service.CftCardTypeService;
import com.veldanex.server.service.ServiceFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CardTypeDialog extends CMDialog {
	/**
	 * Comes from the shared ServiceFactory; used for the code and name lookups and for the final
	 * save.
	 */
	private CftCardTypeService cardTypeService;
	private ServiceFactory serviceFactory;
	private Text codeTxt;
	private Text nameTxt;
	private Text operatorTxt;

	/**
	 * Null means a new record is being created; okPressed then assigns a fresh instance, so after
	 * a save this field holds the saved object.
	 */
	private CardType cardType;
	private boolean isView;

	public CardTypeDialog(Shell parent, CardType cardType, boolean isView) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.cardType = cardType;
		serviceFactory = ServiceFactory.getInstance();
		cardTypeService = serviceFactory.getCftCardTypeService();
		this.isView = isView;
	}

	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The title depends on the mode: add when no record is given, otherwise the record's name
		// followed by a view or edit suffix.
		if (null == cardType) {
			container.getShell().setText("新增卡介质");
		} else {
			if (isView) {
				container.getShell().setText(cardType.getName() + " -- 查看卡介质");
			} else {
				container.getShell().setText(cardType.getName() + " -- 修改卡介质");
			}
		}
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);

		// Each of the three text fields gets its own copy of this GridData, so they all stretch to
		// fill the second column.
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		CLabel cardTypeLabel = new CLabel(container, SWT.NONE);
		cardTypeLabel.setText("卡介质代码");
		codeTxt = new Text(container, SWT.BORDER);
		codeTxt.setLayoutData(gridData);

		CLabel typeNameLabel = new CLabel(container, SWT.NONE);
		typeNameLabel.setText("卡介质名称");
		nameTxt = new Text(container, SWT.BORDER);
		nameTxt.setLayoutData(GridDataFactory.copyData(gridData));

		CLabel operatorLabel = new CLabel(container, SWT.NONE);
		operatorLabel.setText("操作人");
		operatorTxt = new Text(container, SWT.BORDER | SWT.READ_ONLY);
		operatorTxt.setLayoutData(GridDataFactory.copyData(gridData));

		// In view mode every control in the container is disabled, but initValues still runs so
		// the fields show the record.
		if (isView) {
			disableChildren(container);
		}
		initValues();

		return container;
	}

	/**
	 * View mode has only a Cancel-id button, so closing it never reaches okPressed and nothing is
	 * saved.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		if (isView) {
			createButton(parent, IDialogConstants.CANCEL_ID, "完成", true);
		} else {
			createButton(parent, IDialogConstants.OK_ID, "提交", true);
			createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
		}
	}

	/**
	 * Each failed check shows a message and returns before super.okPressed, so the dialog stays
	 * open for correction.
	 */
	protected void okPressed() {
		String code = codeTxt.getText();
		// Text made only of whitespace counts as empty; text that passes is saved untrimmed.
		if (code == null || code.trim().equals("")) {
			MsgDialog.openInformation(null, "输入提示", "请输入卡介质代码");
			codeTxt.forceFocus();
			return;
		}

		String name = nameTxt.getText();
		if (name == null || name.trim().equals("")) {
			MsgDialog.openInformation(null, "输入提示", "请输入卡介质名称");
			nameTxt.forceFocus();
			return;
		}

		String operator = operatorTxt.getText();
		if (operator == null || operator.trim().equals("")) {
			MsgDialog.openInformation(null, "输入提示", "请输入操作人");
			operatorTxt.forceFocus();
			return;
		}

		// A matching code is a duplicate unless it belongs to the record being edited, compared by
		// id. For example, editing record id "7" without changing its code finds record "7" itself
		// and passes. When creating a record, any match is rejected.
		if (cardTypeService.getCardTypeByCode(code) != null) {
			if (null == cardType
					|| !cardTypeService.getCardTypeByCode(code).getId()
							.equals(cardType.getId())) {
				MsgDialog.openInformation(null, "输入提示", "类型代码重复");
				return;
			}
		}

		// The name check follows the same rule as the code check above.
		if (cardTypeService.getCardTypeByName(name) != null) {
			if (null == cardType
					|| !cardTypeService.getCardTypeByName(name).getId()
							.equals(cardType.getId())) {
				MsgDialog.openInformation(null, "输入提示", "类型名称重复");
				return;
			}
		}

		if (null == cardType) {
			cardType = new CardType();
		}
		cardType.setName(name);
		cardType.setCode(code);
		cardType.setOperator(operator);
		// Only a record with a null or empty id gets a creation timestamp, so editing keeps the
		// original time.
		if (StringUtils.isEmpty(cardType.getId())) {
			cardType.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()));
		}
		cardTypeService.saveCardType(cardType);

		// The dialog closes only after saveCardType returns.
		super.okPressed();
	}

	/**
	 * Initialize the values or data
	 */
	private void initValues() {
		if (null != cardType) {
			codeTxt.setText(cardType.getCode());
			nameTxt.setText(cardType.getName());
			operatorTxt.setText(cardType.getOperator());
		}
		// A new record's operator defaults to the current operator's staff name, or to the user id
		// when there is no staff info.
		if (null == cardType) {
			String name = Global.getInstance().getCurrentOperator()
					.getStaffInfo() == null ? Global.getInstance()
					.getCurrentOperator().getUserId() : Global.getInstance()
					.getCurrentOperator().getStaffInfo().getName();
			operatorTxt.setText(name);
		}
	}

	protected Point getInitialSize() {
		return new Point(300, 200);
	}

	/**
	 * Centers the dialog over the active workbench window using the fixed size from
	 * getInitialSize. For example, a window at x=100 that is 1000 wide gives 100 + (1000-300)/2 =
	 * 450.
	 */
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();

		int x = shell.getLocation().x
				+ (shell.getBounds().width - getInitialSize().x) / 2;
		int y = shell.getLocation().y
				+ (shell.getBounds().height - getInitialSize().y) / 2;
		return new Point(x, y);

	}
}
