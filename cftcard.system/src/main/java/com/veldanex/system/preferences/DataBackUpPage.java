/*
 * Lets the user pick two folders, a database path and a MySQL tool path, for data backup, and
 * keeps them in the workbench's shared preference store under "hsqldbPath" and "mysqlToolPath".
 * init sets defaults built from the instance location, createContents fills two read-only fields
 * from the store, and each "选择" button replaces its field with a folder chosen in a directory
 * dialog. performDefaults refills the fields from the defaults, and performOk writes non-empty
 * fields back to the store.
 */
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

/**
 * 数据备份路径设置 <br>
 * <code>DataBackUpPage</code>
 */
public class DataBackUpPage extends PreferencePage implements
		IWorkbenchPreferencePage {
	/**
	 * The controls are created only in createContents, and performDefaults and performOk read the
	 * two text fields, so those methods rely on the page's contents having been built.
	 */
	private Group hsqlDbGroup;
	private Group mysqlGroup;
	private Text hsqldbPathText;
	private Button hsqlDbFileButton;
	private Text mysqlToolPathText;
	private Button mysqlToolFileButton;

	/**
	 * This is the same store that Activator.initStore and CardTypePage use, so these keys share
	 * one namespace with "title", "kitchenPrintType" and "cardTypeDefault".
	 */
	public DataBackUpPage() {
		setPreferenceStore(WorkbenchPlugin.getDefault().getPreferenceStore());
	}

	@Override
	protected Control createContents(Composite parent) {
		IPreferenceStore store = getPreferenceStore();
		Composite composite = new Composite(parent, SWT.NONE);
		// Each group below spans both columns, so the two groups stack one above the other across
		// the full width.
		composite.setLayout(new GridLayout(2,false));

		hsqlDbGroup = new Group(composite, SWT.NONE);
		// Three columns put the label, the path field and the select button on one row.
		GridLayout hsqlDbGl = new GridLayout(3,false);
		hsqlDbGroup.setLayout(hsqlDbGl);
		GridData hsqlDbGroupGd = new GridData(GridData.FILL_HORIZONTAL);
		hsqlDbGroupGd.horizontalSpan=2;
		hsqlDbGroup.setLayoutData(hsqlDbGroupGd);
		hsqlDbGroup.setText("使用hsqldb");
		Label hsqldbPathLabel = new Label(hsqlDbGroup, SWT.NONE);
		hsqldbPathLabel.setText("数据库路径");
		hsqldbPathText = new Text(hsqlDbGroup, SWT.BORDER);
		// The field is read-only, so a path can only come from the directory dialog.
		hsqldbPathText.setEditable(false);
		hsqldbPathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// getString gives the saved value, or the default set in init when nothing has been saved
		// yet.
		hsqldbPathText.setText(store.getString("hsqldbPath"));

		// The dialog is built once per page and reopened on every click, and it is parented to the
		// page's shell.
		final DirectoryDialog hsqldbDd = new DirectoryDialog(parent.getShell());
		hsqldbDd.setText("数据文件保存路径");
		hsqlDbFileButton = new CMButton(hsqlDbGroup, SWT.NONE, "选择");
		hsqlDbFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog opens at the path that is shown now.
				hsqldbDd.setFilterPath(hsqldbPathText.getText());
				String saveFile = hsqldbDd.open();
				// open() returns null when the dialog is cancelled, so the path shown before is
				// kept.
				if (StringUtils.isNotEmpty(saveFile)) {
					// The chosen path goes through java.io.File, and its normalized form is what
					// gets shown and later saved.
					File directory = new File(saveFile);
					hsqldbPathText.setText(directory.getPath());
				}
			}
		});

		mysqlGroup = new Group(composite, SWT.NONE);
		GridLayout mysqlGl = new GridLayout(3,false);
		mysqlGroup.setLayout(mysqlGl);
		GridData mysqlGroupGd = new GridData(GridData.FILL_HORIZONTAL);
		mysqlGroupGd.horizontalSpan=2;
		mysqlGroup.setLayoutData(mysqlGroupGd);
		mysqlGroup.setText("使用MySql");

		Label mysqlToolPathLabel = new Label(mysqlGroup, SWT.NONE);
		mysqlToolPathLabel.setText("工具文件路径");
		mysqlToolPathText = new Text(mysqlGroup, SWT.BORDER);
		mysqlToolPathText.setEditable(false);
		mysqlToolPathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		mysqlToolPathText.setText(store.getString("mysqlToolPath"));

		// The MySQL dialog and button follow the same steps as the hsqldb pair above, including
		// the null check on open().
		final DirectoryDialog mysqlDd = new DirectoryDialog(parent.getShell());
		// Both dialogs use the same title text even though this one picks the tool folder.
		mysqlDd.setText("数据文件保存路径");
		mysqlToolFileButton = new CMButton(mysqlGroup, SWT.NONE, "选择");
		mysqlToolFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				mysqlDd.setFilterPath(mysqlToolPathText.getText());
				String saveFile = mysqlDd.open();
				if (StringUtils.isNotEmpty(saveFile)) {
					File directory = new File(saveFile);
					mysqlToolPathText.setText(directory.getPath());
				}
			}
		});
		return composite;
	}

	public void init(IWorkbench workbench) {
		IPreferenceStore store = getPreferenceStore();
		// The default is the instance location plus a subfolder, e.g. "/home/u/ws/" + "cftdb/"
		// gives "/home/u/ws/cftdb/".
		store.setDefault("hsqldbPath",Platform.getInstanceLocation().getURL()
				.getPath()+"cftdb/");
		// The tool folder default uses the same base path with "cfttool/" added, so both defaults
		// sit side by side under the instance location.
		store.setDefault("mysqlToolPath",Platform.getInstanceLocation().getURL()
				.getPath()+"cfttool/");
		
	}

	/**
	 * Only the fields change here; the store keeps its saved values until performOk runs.
	 */
	protected void performDefaults() {
		IPreferenceStore store = getPreferenceStore();
		hsqldbPathText.setText(store.getDefaultString("hsqldbPath"));
		mysqlToolPathText.setText(store.getDefaultString("mysqlToolPath"));
		
	}

	@Override
	public boolean performOk() {
		IPreferenceStore store = getPreferenceStore();
		// An empty field never overwrites the saved path.
		if(StringUtils.isNotEmpty(hsqldbPathText.getText())){
			store.setValue("hsqldbPath", hsqldbPathText.getText());
		}
		// Each path is checked on its own, so one field can be saved while the other is left
		// unchanged.
		if(StringUtils.isNotEmpty(mysqlToolPathText.getText())){
			store.setValue("mysqlToolPath", mysqlToolPathText.getText());
		}
		// The return value of super.performOk lets the preference dialog go on and close.
		return super.performOk();
	}

}
