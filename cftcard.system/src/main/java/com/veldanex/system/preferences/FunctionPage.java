/*
 * Preference page that shows the system's modules as a read-only tree. The module service is
 * fetched when the page object is created, and createContents builds a titled group holding a
 * single-selection TreeViewer. The tree's input is the list from getAllModules, which the content
 * and label providers turn into nodes and text. The page adds no store or OK handling, so nothing
 * is saved.
 */
package com.veldanex.system.preferences;

import com.veldanex.server.service.CftModuleManageService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.system.preferences.provider.FunctionTreeContentProvider;
import com.veldanex.system.preferences.provider.FunctionTreeLabelProvider;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * <p>
 * 按模块来设置工作台的功能
 * </p>
 * 
 */
public class FunctionPage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Both services are obtained at construction, before createContents runs.
	 */
	private ServiceFactory serviceFactory = ServiceFactory.getInstance();
	private CftModuleManageService moduleManagerService = serviceFactory.getCftModuleManageService();
	private TreeViewer treeViewer;

	public FunctionPage() {
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		Group functionGroup = new Group(composite, SWT.NONE);
		functionGroup.setLayout(new GridLayout(1, false));
		functionGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		functionGroup.setText("系统功能");
		treeViewer = new TreeViewer(functionGroup, SWT.SINGLE);
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		treeViewer.setLabelProvider(new FunctionTreeLabelProvider());

		// ==========================树形结构(模块/树节点/菜单)========================
		treeViewer.setContentProvider(new FunctionTreeContentProvider());
		// Setting the input last makes the viewer build the tree only after both providers are in
		// place.
		treeViewer.setInput(moduleManagerService.getAllModules());
		
		return composite;
	}
}
