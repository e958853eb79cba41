/*
 * Preference page that lists departments in a check-box table with add and edit buttons. Both
 * buttons open DepartmentDialog, passing null for a new department or the single checked
 * Department. After the dialog returns, they reload the whole table from the department service.
 * The page itself writes nothing, and editing acts on checked rows, not highlighted ones.
 */
package com.veldanex.system.preferences;

import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.Department;
import com.veldanex.server.service.CftDepartmentService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.system.preferences.dialog.DepartmentDialog;
import com.veldanex.system.preferences.provider.ContentProvider;
import com.veldanex.system.preferences.provider.DepartmentTableLabelProvider;

import java.util.HashMap;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 部门设置<br>
 * <code>DepartmentPage</code>
 */
public class DepartmentPage extends PreferencePage implements
		IWorkbenchPreferencePage {

	private CheckboxTableViewer tableViewer;

	private Button addBtn;

	private Button editBtn;

	private CftDepartmentService departmentService;

	public DepartmentPage() {
		// Taken from the shared factory, so it is the same service instance other callers use.
		departmentService = ServiceFactory.getInstance().getDepartmentService();
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		Group departmentGroup = new Group(composite, SWT.NONE);
		departmentGroup.setLayout(new GridLayout(2, false));
		departmentGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		// MULTI lets several rows be checked, but the edit button accepts exactly one checked row.
		tableViewer = CheckboxTableViewer.newCheckList(departmentGroup,
				SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_BOTH);
		// Spans two rows of the two-column grid, so the add and edit buttons stack in the second
		// column beside the table.
		tableGd.verticalSpan = 2;
		table.setLayoutData(tableGd);

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "部门名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "创建时间");

		tableViewer.setLabelProvider(new DepartmentTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		table.addMouseListener(new MouseAdapterForTable(tableViewer));

		GridData btnGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		addBtn = new CMButton(departmentGroup, SWT.NONE, "新增");
		addBtn.setLayoutData(btnGd);

		editBtn = new CMButton(departmentGroup, SWT.NONE, "修改");
		editBtn.setLayoutData(btnGd);

		tableDataBuild();

		buildBtnListener();

		return composite;
	}

	private void tableDataBuild() {
		// Passes an empty filter map and replaces the whole input, which clears any check marks.
		tableViewer.setInput(departmentService
				.getAllDepartment(new HashMap<String, String>()));
	}

	private void buildBtnListener() {
		// 新增部门
		addBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				new DepartmentDialog(getShell(), null).open();
				// Reloads whether the dialog saved or was cancelled, because open's return code is
				// not checked.
				tableDataBuild();
			}
		});
		// 修改部门
		editBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object[] selectedRows = tableViewer.getCheckedElements();
				// Zero checked rows and more than one are each refused with a message before any
				// dialog opens.
				if (selectedRows.length == 0) {
					MsgDialog.openInformation(null, "修改提示", "请选择要修改的部门!");
					return;
				}
				if (selectedRows.length > 1) {
					MsgDialog.openInformation(null, "修改提示", "只能选择一条部门数据进行修改!");
					return;
				}
				// The checked element is cast to Department, so the rows returned by
				// getAllDepartment must be Department objects.
				new DepartmentDialog(getShell(), (Department) selectedRows[0]).open();
				tableDataBuild();
			}
		});
	}

	public void init(IWorkbench workbench) {
	}

}
