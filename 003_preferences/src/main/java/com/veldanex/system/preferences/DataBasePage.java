package com.veldanex.system.preferences;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.WorkbenchPlugin;

public class DataBasePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	private Group hsqlDbGroup;
	
	private Group mysqlGroup;
	
	private Text hsqldbPathText;
	
	private Button hsqlDbFileButton;
	private Text mysqlToolPathText;
	
	private Button mysqToollFileButton;
	
	/*
	 * Creates the preference page.
	 */
	public DataBasePage() {
		// Keys are kept in the workbench's own preference store, so they share it with the other
		// workbench settings.
		setPreferenceStore(WorkbenchPlugin.getDefault().getPreferenceStore());
	}
	
	@Override
	protected Control createContents(Composite parent) {
		IPreferenceStore store = getPreferenceStore();
		//组合面板
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		
		//创建标题一
		hsqlDbGroup = new Group(composite, SWT.NONE);
		// Three columns hold the label, the path field and the button in one row. The group spans
		// both columns of the outer layout.
		GridLayout hsqlDbGl = new GridLayout(3, false);
		hsqlDbGroup.setLayout(hsqlDbGl);
		GridData hsqlDbGroupGd = new GridData(GridData.FILL_HORIZONTAL);
		hsqlDbGroupGd.horizontalSpan = 2;
		hsqlDbGroup.setLayoutData(hsqlDbGroupGd);
		hsqlDbGroup.setText("使用hsqldb");
		//创建hsqldb选择控件
		Label hsqldbPathLabel = new Label(hsqlDbGroup, SWT.NONE);
		hsqldbPathLabel.setText("数据库路径");
		hsqldbPathText = new Text(hsqlDbGroup, SWT.BORDER);
		// The path can only change through the directory dialog, not by typing.
		hsqldbPathText.setEditable(false);
		hsqldbPathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Defaults set in init are already in place here, because the workbench calls init before
		// createContents.
		hsqldbPathText.setText(store.getString("hsqldbPath"));
		//选择路径按钮触发代码
		final DirectoryDialog hsqldbDd = new DirectoryDialog(parent.getShell());
		hsqldbDd.setText("数据文件保存路径");
		hsqlDbFileButton = new CMButton(hsqlDbGroup, SWT.NONE,"选择");
		hsqlDbFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog opens at the path currently shown.
				hsqldbDd.setFilterPath(hsqldbPathText.getText());
				String saveFile = hsqldbDd.open();
				// open returns null on cancel. isNotEmpty covers null, so cancelling keeps the old
				// path.
				if(StringUtils.isNotEmpty(saveFile)){
					File directory = new File(saveFile);
					hsqldbPathText.setText(directory.getPath());
				}
			}
		});
		//创建标题二
		mysqlGroup = new Group(composite, SWT.NONE);
		GridLayout mysqlGl = new GridLayout(3, false);
		mysqlGroup.setLayout(mysqlGl);
		GridData mysqlGroupGd = new GridData(GridData.FILL_HORIZONTAL);
		mysqlGroupGd.horizontalSpan = 2;
		mysqlGroup.setLayoutData(mysqlGroupGd);
		mysqlGroup.setText("使用MySql");
		//创建mysqltool路径选择控件
		Label mysqlToolPathLabel = new Label(mysqlGroup, SWT.NONE);
		mysqlToolPathLabel.setText("工具文件路径");
		mysqlToolPathText = new Text(mysqlGroup, SWT.BORDER);
		mysqlToolPathText.setEditable(false);
		mysqlToolPathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		mysqlToolPathText.setText(store.getString("mysqlToolPath"));
		//选择路径按钮触发代码
		final DirectoryDialog mysqlDd = new DirectoryDialog(parent.getShell());
		mysqlDd.setText("数据文件保存路径");
		mysqToollFileButton = new CMButton(mysqlGroup, SWT.NONE,"选择");
		mysqToollFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				mysqlDd.setFilterPath(mysqlToolPathText.getText());
				String saveFile = mysqlDd.open();
				if(StringUtils.isNotEmpty(saveFile)){
					File directory = new File(saveFile);
					mysqlToolPathText.setText(directory.getPath());
				}
			}
		});
		return composite;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		IPreferenceStore store = getPreferenceStore();
		// A default is registered only while no value is found for the key.
		if (StringUtils.isEmpty(store.getString("hsqldbPath"))) {
			// The suffix is appended directly to the instance location's URL path, so no separator
			// is added. A path of "/ws/" gives "/ws/cftdb/".
			store.setDefault("hsqldbPath",Platform.getInstanceLocation().getURL().getPath()+ "cftdb/");
		}
		if(StringUtils.isEmpty(store.getString("mysqlToolPath"))){
			store.setDefault("mysqlToolPath",Platform.getInstanceLocation().getURL().getPath()+ "cfttool/");
		}
	}

	@Override
	protected void performDefaults() {
		IPreferenceStore store = getPreferenceStore();
		// This reloads what the store currently returns. Nothing is saved until performOk.
		hsqldbPathText.setText(store.getString("hsqldbPath"));
		mysqlToolPathText.setText(store.getString("mysqlToolPath"));
	}
	
	@Override
	public boolean performOk() {
		IPreferenceStore store = getPreferenceStore();
		// An empty field never overwrites a stored path.
		if(StringUtils.isNotEmpty(hsqldbPathText.getText())){
			store.setValue("hsqldbPath", hsqldbPathText.getText());
		}
		if(StringUtils.isNotEmpty(mysqlToolPathText.getText())){
			store.setValue("mysqlToolPath", mysqlToolPathText.getText());
		}
		return super.performOk();
	}

}
