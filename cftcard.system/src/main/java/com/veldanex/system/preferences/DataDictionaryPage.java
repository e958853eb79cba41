/*
 * Grid-style preference page that shows only a description line; createFieldEditors adds no
 * editors and init does nothing, so no setting is shown or saved.
 */
package com.veldanex.system.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * <p>
 * 数据字典
 * </p>
 */
public class DataDictionaryPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {


	public DataDictionaryPage() {
		super(GRID);
		setDescription("扩展树节点设置数据字典");
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
	}
}
