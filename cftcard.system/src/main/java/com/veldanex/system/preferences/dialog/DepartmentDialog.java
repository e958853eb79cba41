/*
 * Edits or creates one company department: given a Department the dialog renames it, and given
 * null it creates a new one. okPressed rejects a blank name or a name already used by another
 * department, then saves through the department service and closes.
 */
package com.veldanex.system.preferences.dialog;

import com.veldanex.server.po.Department;
import com.veldanex.server.service.CftDepartmentService;
import com.veldanex.server.service.ServiceFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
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

public class DepartmentDialog extends CMDialog {
	private Text nameTxt;
	private Department department;

	private ServiceFactory serviceFactory;
	private CftDepartmentService departmentService;

	public DepartmentDialog(Shell parent, Department department) {
		super(parent);
		this.setShellStyle(getShellStyle() | SWT.RESIZE);
		this.department = department;

		serviceFactory = ServiceFactory.getInstance();
		departmentService = serviceFactory.getDepartmentService();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// A null department means create mode; the title, initValues and okPressed all branch on
		// it.
		if (department == null) {
			container.getShell().setText("新增公司部门");
		} else {
			container.getShell().setText(department.getName() + " -- 修改公司部门");
		}
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);

		CLabel nameLabel = new CLabel(container, SWT.NONE);
		nameLabel.setText("部门名称");
		nameTxt = new Text(container, SWT.BORDER);
		nameTxt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Must run after nameTxt exists, since it copies the current name into the field.
		initValues();

		return container;
	}

	private void initValues() {
		if (department != null) {
			nameTxt.setText(department.getName());
		}
	}

	@Override
	protected void okPressed() {
		String name = nameTxt.getText();
		// 非空验证
		if (StringUtils.isBlank(name)) {
			MsgDialog.openInformation(null, "输入提示", "请输入部门名称");
			nameTxt.forceFocus();
			return;
		}
		//判断部门名称是否有重复
		Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("name",name);
        List<Department> list = departmentService.getAllDepartment(queryMap);
        // The service is queried by name. In create mode any match is a duplicate. In edit mode a
        // match is allowed only when the first result has the same id, so saving a department
        // under its own unchanged name passes.
        if ((department == null && list.size() > 0) || 
        		(department != null && list.size() > 0 && !department.getId().equals(list.get(0).getId()))) {
        	MsgDialog.openInformation(null, "输入提示", "部门名称重复，请重新输入");
    		nameTxt.forceFocus();
    		return;
        }
		
		if (department == null) {
			// Only new departments get a creation date here; an edited one keeps the date it
			// already has.
			department = new Department();
			department.setCreateDate(new Date());
		}
		department.setName(name);
		departmentService.save(department);
		
		super.okPressed();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons
		createButton(parent, IDialogConstants.OK_ID, "提交", true);
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}

	/**
	 * Return the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(200, 120);
	}
	
	@Override	
	protected Point getInitialLocation(Point initialSize) {
		Shell shell=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();//通过父窗口或主窗口的Shell
		// Centers over the active workbench window using the fixed 200 by 120 size: a window at x
		// 0 that is 1000 wide gives x = (1000 - 200) / 2 = 400.
		int x = shell.getLocation().x + (shell.getBounds().width - this.getInitialSize().x) / 2;
		int y = shell.getLocation().y + (shell.getBounds().height - this.getInitialSize().y) / 2;
		return new Point(x, y);
	}

}
