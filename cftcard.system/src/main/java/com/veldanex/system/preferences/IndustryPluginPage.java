/*
 * Preference page that chooses which industry feature set, dining or beauty salon, the system uses
 * by default. The choice is a radio group stored under P_INDUSTRYPLUGIN in the workbench
 * preference store. createContents puts a red restart notice above the editors before the normal
 * page body is built.
 */
package com.veldanex.system.preferences;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * <p>
 * 行业功能选择
 * </p>
 */
public class IndustryPluginPage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	private String currentIndustry;

	public IndustryPluginPage() {
		super(GRID);
		setPreferenceStore(WorkbenchPlugin.getDefault().getPreferenceStore());
		// Read from the store once at construction, before any editor loads or saves.
		currentIndustry=WorkbenchPlugin.getDefault().getPreferenceStore().getString(PreferenceConstants.P_INDUSTRYPLUGIN);
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		Label label=new Label(parent, SWT.NONE);
		label.setText("更改设置后需重启系统后生效");
		label.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		// The label is created first so it sits above the editor area that super.createContents
		// adds to the same parent.
		return super.createContents(parent);
	}

	@Override
	protected void createFieldEditors() {
		// Replaces the editor parent's layout with wider margins and spacing before the radio
		// group is placed in it.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 40;
		layout.horizontalSpacing=50;
		getFieldEditorParent().setLayout(layout);
		
		
		// The stored value is the second string of the chosen pair, one of the two
		// P_INDUSTRYPLUGIN_* constants.
		RadioGroupFieldEditor industryRadio = new RadioGroupFieldEditor(PreferenceConstants.P_INDUSTRYPLUGIN,"默认行业功能设置",
				2, new String[][] {{ "餐饮行业", PreferenceConstants.P_INDUSTRYPLUGIN_DINING }, 
								   {"美容美发行业", PreferenceConstants.P_INDUSTRYPLUGIN_BEAUTYCLUB}},
				getFieldEditorParent(),true);
		addField(industryRadio);
		
	}
}
