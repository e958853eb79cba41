/*
 * Opens preference pages by id in the workbench preferences dialog, fills in fields, presses OK
 * and reads the results back from the workbench store. The function page test checks the module
 * tree and that its icon is released with the page. Each test that writes keys resets them with
 * setToDefault, so later tests see the defaults again.
 */
package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.equinox.internal.p2.ui.sdk.scheduler.AutomaticUpdatePlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.jupiter.api.Test;

/** The preference pages, opened in the workbench preferences dialog as 系统 > 设置 opens them. */
class PreferencePagesTest {

	/**
	 * The workbench plug-in's store, where these pages save their values.
	 */
	static final IPreferenceStore STORE = WorkbenchPlugin.getDefault().getPreferenceStore();

	@Test
	void cardNoAndIndustryPagesStoreOnOk() {
		PreferenceDialog dialog = UI.preferences("cardNo");
		UI.text(UI.page(dialog), "卡号长度").setText("16");
		UI.text(UI.page(dialog), "截取起始位").setText("2");
		UI.text(UI.page(dialog), "截取终止位").setText("10");
		UI.ok(dialog, true);
		dialog = UI.preferences("industryPlugin");
		UI.press(UI.page(dialog), "美容美发行业");
		UI.ok(dialog, true);
		// One joined string checks all four values: 16, 2, 10, and the bundle id stored for
		// 美容美发行业.
		assertEquals("16/2/10/cftcard.beautyClub", STORE.getString("cardNoLength") + "/" + STORE.getString("cardNoStart")
				+ "/" + STORE.getString("cardNoEnd") + "/" + STORE.getString("industryPlugin"));
		for (String key : new String[] { "cardNoLength", "cardNoStart", "cardNoEnd", "industryPlugin" }) {
			STORE.setToDefault(key);
		}
	}

	@Test
	void functionPageListsModulesWithTheirFunctions() {
		PreferenceDialog dialog = UI.preferences("function");
		Image icon = null;
		try {
			Tree tree = UI.find(UI.page(dialog), Tree.class, t -> true);
			// Only one module is listed.
			assertEquals(1, tree.getItemCount());
			TreeItem module = tree.getItem(0);
			icon = module.getImage();
			assertEquals("系统管理", module.getText());
			Event expand = new Event();
			expand.item = module;
			// The event names the module as its item, as a user's expand would, before its
			// children are read.
			tree.notifyListeners(SWT.Expand, expand);
			List<String> names = new ArrayList<>();
			for (TreeItem item : module.getItems()) {
				names.add(item.getText());
			}
			assertEquals(Arrays.asList("重新登录", "锁定", "退出", "数据备份", "数据还原", "设置", "交接班"), names);
		} finally {
			dialog.close();
		}
		// The icon is kept past the close so this check can show the page disposed it.
		assertTrue(icon.isDisposed(), "the tree's icon is released with the page");
	}

	@Test
	void dataDictionaryOpensAndFieldEditorPageStoresItsFields() {
		PreferenceDialog dialog = UI.preferences("dataDictionary");
		assertInstanceOf(DataDictionaryPage.class, dialog.getSelectedPage());
		assertNotNull(UI.page(dialog));
		dialog.close();
		dialog = UI.preferences("fieldEditor");
		UI.text(UI.page(dialog), "登录用户名").setText("张三");
		UI.text(UI.page(dialog), "整数").setText("42");
		// 选择 sets the checkbox key to true, and the radio 'radio two' sets the group key to "two".
		UI.press(UI.page(dialog), "选择");
		UI.press(UI.page(dialog), "radio two");
		UI.ok(dialog, true);
		assertEquals("张三/true/42/two", STORE.getString("username") + "/" + STORE.getBoolean("checkbox") + "/"
				+ STORE.getInt("int") + "/" + STORE.getString("group"));
		// Also resets keys that the page's other editors may have written on OK.
		for (String key : new String[] { "username", "checkbox", "int", "group", "color", "font", "path", "scale",
				"directory", "file" }) {
			STORE.setToDefault(key);
		}
	}

	@Test
	void initializerDefaultsReadBackThroughTheirStores() {
		// Nothing in the program reads this bundle's own store: its start ran the initializer.
		assertTrue(AutomaticUpdatePlugin.getDefault().getPreferenceStore().getBoolean("enabled"));
		// This bundle's own store holds the defaults its initializer set at start.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		assertEquals("salePrintYes", store.getString("salePrint"));
		assertEquals("http://www.data-sync.example/", store.getString("dataSynchUrl"));
	}
}
