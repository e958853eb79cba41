/*
 * Template preference page that shows one of each common JFace field editor on a grid layout.
 * Every editor saves under the key given as its first argument into the workbench preference store
 * set in the constructor. It also adds one extra button to the page's button row. Each editor must
 * be passed getFieldEditorParent() and then registered with addField so the page loads, validates
 * and stores it.
 */
package com.veldanex.system.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PathEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.ScaleFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * 以这个类为模板.
 */
public class FieldEditorPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	
	/**
	 * Creates a grid-layout field editor page backed by the workbench preference store.
	 */
	public FieldEditorPage() {
		// GRID lays each editor's label and controls out in shared columns.
		super(GRID);
		setPreferenceStore(WorkbenchPlugin.getDefault().getPreferenceStore());
		setDescription("描述");
	}

	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
	    //可用的字段编辑类型有:
	    //BooleanFieldEditor、ColorFieldEditor、DirectoryFieldEditor、FileFieldEditor
	    //FontFieldEditor、IntegerFieldEditor、PathEditor、RadioGroupFieldEditor
	    //ScaleFieldEditor、StringButtonFieldEditor、StringFieldEditor
		
        //下面是每个字段都要用的代码，包括标签，控件等
		
		//面板(Composite)作为字段的参数
	    StringFieldEditor userName = new StringFieldEditor("username", "登录用户名", getFieldEditorParent());
	    //addField来添加字段
	    addField(userName);
	    //复选框
	    BooleanFieldEditor bfe = new BooleanFieldEditor("checkbox", "选择", getFieldEditorParent());
	    addField(bfe);
	    //颜色编辑器
	    ColorFieldEditor cfe=new ColorFieldEditor("color", "颜色", getFieldEditorParent());
	    addField(cfe);
	    //字体编辑器
	    FontFieldEditor ffe=new FontFieldEditor("font", "字体", getFieldEditorParent());
	    addField(ffe);
	      //路径列表编辑器
	    PathEditor pfe=new PathEditor("path", "路径列表", "请选择所选的路径", getFieldEditorParent());
	    addField(pfe);
	    //单选分组编辑器
	    RadioGroupFieldEditor rgfe=new RadioGroupFieldEditor("group", "单选分组", 2, new String[][]{{"radio one","one"},{"radio two","two"},{"radio three","three"}}, getFieldEditorParent(), true);
	    addField(rgfe);
	    //标尺编辑器
	    ScaleFieldEditor sfe=new ScaleFieldEditor("scale", "刻度条", getFieldEditorParent(),0,100,5,10);
	    addField(sfe);
	      //整数编辑器
	    IntegerFieldEditor ife=new IntegerFieldEditor("int", "整数", getFieldEditorParent());
	    addField(ife);
	     //路径选择编辑器
	    DirectoryFieldEditor dfe=new DirectoryFieldEditor("directory", "路径", getFieldEditorParent());
	    addField(dfe);
	    //文件选择编辑器
	    FileFieldEditor filefe=new FileFieldEditor("file", "文件", getFieldEditorParent());
	    addField(filefe);
	}
	
	  @Override
	  protected void contributeButtons(Composite parent) {
	  // Each button added here sits in the parent's GridLayout, which needs one more column per
	  // button; without the increment below the new button would wrap onto its own row.
	  Button btn1=new CMButton(parent, SWT.NULL);
	  btn1.setText("按钮一");
	  ((GridLayout) parent.getLayout()).numColumns++;
	  }

}
