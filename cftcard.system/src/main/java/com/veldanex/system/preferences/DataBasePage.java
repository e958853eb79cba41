/*
 * Preference page that chooses the application's database: an embedded HSQLDB file store or a
 * MySQL server. For MySQL, the user enters host, port, name, user and password here.
 * createFieldEditors builds the editors and sets currentChoose from the stored type, and
 * propertyChange keeps currentChoose and the MySQL fields' visibility in step with the radio
 * group. performOk branches on currentChoose: for MySQL it builds a JDBCConfig from the live text
 * fields and tests it with a query before anything is saved, refusing the OK if the test fails.
 * The password editor loads and saves through JDBCUtil rather than its preference key.
 */
package com.veldanex.system.preferences;

import com.veldanex.server.util.JDBCConfig;
import com.veldanex.server.util.JDBCUtil;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class DataBasePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	RadioGroupFieldEditor databaseRadios;
	StringFieldEditor hostEditor;
	StringFieldEditor portEditor;
	StringFieldEditor nameEditor;
	StringFieldEditor userEditor;
	StringFieldEditor passEditor;
	Composite fieldEditorParent;
	/**
	 * The constructor hands this same store to the page, so the flags written in performOk land in
	 * the store the field editors save to.
	 */
	ScopedPreferenceStore store = (ScopedPreferenceStore) WorkbenchPlugin.getDefault().getPreferenceStore();
	/**
	 * Holds either "MYSQL" or "HSQLDB" and is set only in createFieldEditors and propertyChange,
	 * so performOk needs createFieldEditors to have run first.
	 */
	private String currentChoose;

	public DataBasePage() {
		setPreferenceStore(store);
	}

	protected void createFieldEditors() {
		databaseRadios = new RadioGroupFieldEditor(
				"JDBCCONFIG_DB_TYPE", "选择数据库", 2,
				new String[][] { { "内置文件数据库", "HSQLDB" }, { "Mysql数据库", "MYSQL" } },
						getFieldEditorParent(),true);
		databaseRadios.setPreferenceStore(getPreferenceStore());
		databaseRadios.load();
		addField(databaseRadios);
		
		
		fieldEditorParent = getFieldEditorParent();
		hostEditor = new StringFieldEditor(
				"JDBCCONFIG_DB_HOST", "服务器IP地址",
				fieldEditorParent);
		portEditor = new StringFieldEditor(
				"JDBCCONFIG_DB_PORT", "服务器端口号",
				fieldEditorParent);

		nameEditor = new StringFieldEditor(
				"JDBCCONFIG_DB_NAME", "数据库名   称",
				fieldEditorParent);
		userEditor = new StringFieldEditor(
				"JDBCCONFIG_DB_USER", "数据库用户名",
				fieldEditorParent);
		passEditor = new StringFieldEditor(
				"JDBCCONFIG_DB_PASSWORD", "数据库密   码",
				fieldEditorParent) {
			// 密码存于安全存储, 不以明文写入首选项
			protected void doLoad() {
				getTextControl().setText(JDBCUtil.getStoredPassword());
			}

			protected void doStore() {
				JDBCUtil.storePassword(getStringValue());
			}
		};

		addField(hostEditor);
		addField(portEditor);
		addField(nameEditor);
		addField(userEditor);
		addField(passEditor);
		
		// Any stored type other than "MYSQL", including the empty string returned before anything
		// is saved, starts the page in HSQLDB mode with the server fields hidden.
		if (getPreferenceStore()
				.getString("JDBCCONFIG_DB_TYPE").equals("MYSQL")) {
			showDBConfigField(true);
			currentChoose = "MYSQL";
		} else {
			showDBConfigField(false);
			currentChoose = "HSQLDB";
		}

	}

	/**
	 * Hidden editors are still saved by performOk, so switching to HSQLDB keeps the last MySQL
	 * values.
	 */
	void showDBConfigField(boolean showFlag) {
		hostEditor.getLabelControl(fieldEditorParent).setVisible(
				showFlag);
		hostEditor.getTextControl(fieldEditorParent).setVisible(
				showFlag);
		portEditor.getLabelControl(fieldEditorParent).setVisible(
				showFlag);
		portEditor.getTextControl(fieldEditorParent).setVisible(
				showFlag);
		nameEditor.getLabelControl(fieldEditorParent).setVisible(
				showFlag);
		nameEditor.getTextControl(fieldEditorParent).setVisible(
				showFlag);
		userEditor.getLabelControl(fieldEditorParent).setVisible(
				showFlag);
		userEditor.getTextControl(fieldEditorParent).setVisible(
				showFlag);
		passEditor.getLabelControl(fieldEditorParent).setVisible(
				showFlag);
		Text passTextControl = passEditor.getTextControl(fieldEditorParent);
		passTextControl.setVisible(showFlag);
		// Masks the typed password with asterisks on every call, whether the fields are being
		// shown or hidden.
		passTextControl.setEchoChar('*');
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Only events from the database radio group are handled; its new value is the chosen
		// option's value string, "MYSQL" or "HSQLDB".
		if(event.getSource()==databaseRadios){
			if (event.getNewValue().equals("MYSQL")) {
				showDBConfigField(true);
				currentChoose = "MYSQL";
			}
			else {
				showDBConfigField(false);
				currentChoose = "HSQLDB";
			}
		}
	}

	public void init(IWorkbench workbench) {
	}

	protected void performDefaults() {
	}

	@Override
	public boolean performOk() {
		if (currentChoose.equals("MYSQL")) {
			// The config comes from the text fields as currently typed, not from stored values, so
			// unsaved edits are what get tested.
			JDBCConfig mysqlConfig = buildMysqlConfig();
			JDBCUtil.setConfig(mysqlConfig);
			// Resets JDBCUtil's driver flag before running the test query with the newly set
			// configuration.
			JDBCUtil.hasLoadDriver = false;
			boolean connectResult = JDBCUtil.executeSql("SELECT 1");
			if (!connectResult) {
				MsgDialog.openInformation(getShell(), "出错啦", "数据库联结不上，请检查数据库参数配置");
				JDBCUtil.refreshDbConfig();
				// Returning false keeps the dialog open and skips super.performOk, so no field
				// editor value is saved.
				return false;
			}
			// Reached only after the test query succeeds; the remember-password and auto-login
			// flags are then switched off.
			store.setValue("REMEMBER_PASS", false);
			store.setValue("USER_AUTO_LOGIN", false);
		}
		
		MsgDialog.openInformation(getShell(), "提示", "若数据库配置发生变更，请勿必关闭重启软件");

		// Saves every field editor, including hidden MySQL ones, and the password through its
		// doStore override.
		return super.performOk();
	}

	public JDBCConfig buildMysqlConfig() {
		JDBCConfig mysqlConfig = new JDBCConfig();
		mysqlConfig.setType("MYSQL");
		mysqlConfig.setDriver("com.mysql.jdbc.Driver");
		mysqlConfig.setDialect("org.hibernate.dialect.MySQL5Dialect");
		mysqlConfig.setName(nameEditor.getTextControl(fieldEditorParent).getText());
		mysqlConfig.setHost(hostEditor.getTextControl(fieldEditorParent).getText());
		mysqlConfig.setPort(portEditor.getTextControl(fieldEditorParent).getText());
		mysqlConfig.setUser(userEditor.getTextControl(fieldEditorParent).getText());
		mysqlConfig.setPassword(passEditor.getTextControl(fieldEditorParent).getText());

		// Built from the typed parts with no checks: host "dbhost", port "3306" and name "card"
		// give a URL ending in dbhost:3306/card plus the UTF-8 parameters, while an empty port
		// gives "dbhost:/card".
		StringBuilder sb = new StringBuilder("jdbc:mysql://");
		sb.append(mysqlConfig.getHost());
		sb.append(":");
		sb.append(mysqlConfig.getPort());
		sb.append("/");
		sb.append(mysqlConfig.getName());
		sb.append("?useUnicode=true&characterEncoding=UTF-8");
		mysqlConfig.setUrl(sb.toString());
		return mysqlConfig;
	}
}
