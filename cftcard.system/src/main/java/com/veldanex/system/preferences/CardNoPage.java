/*
 * Preference page with three text fields that save the card-number length, start position and end
 * position under the keys cardNoLength, cardNoStart and cardNoEnd in the workbench-wide store. The
 * values are plain strings, and this page does no range or number checks.
 */
package com.veldanex.system.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * 刷卡卡号截取 <br>
 * <code>CardNoPage</code>
 */
public class CardNoPage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	public CardNoPage() {
		// GRID puts each label and its field side by side. The store is set here so the field
		// editors load from and save to the workbench store.
		super(FieldEditorPreferencePage.GRID);
		setPreferenceStore(WorkbenchPlugin.getDefault().getPreferenceStore());
		setDescription("刷卡卡号截取");
	}

	@Override
	protected void createFieldEditors() {
		StringFieldEditor cardNoLength = new StringFieldEditor("cardNoLength", "卡号长度",
				getFieldEditorParent());
		addField(cardNoLength);
		StringFieldEditor cardNoStart = new StringFieldEditor("cardNoStart", "截取起始位",
				getFieldEditorParent());
		addField(cardNoStart);
		StringFieldEditor cardNoEnd = new StringFieldEditor("cardNoEnd", "截取终止位",
				getFieldEditorParent());
		addField(cardNoEnd);
	}

	/**
	 * Nothing to prepare, because the field editors read the store when they are created.
	 */
	public void init(IWorkbench arg0) {
	}

}
