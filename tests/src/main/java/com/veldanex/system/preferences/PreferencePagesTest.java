package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.equinox.internal.p2.ui.sdk.scheduler.AutomaticUpdatePlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.jupiter.api.Test;

/** The preference pages, opened in the workbench preferences dialog as 系统 > 设置 opens them. */
class PreferencePagesTest {

	static final IPreferenceStore STORE = WorkbenchPlugin.getDefault().getPreferenceStore();

	/** Opens the preferences dialog on page {@code cftcard.system.page.<id>}, not blocking. */
	static PreferenceDialog open(String id) {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "cftcard.system.page." + id, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	static Composite page(PreferenceDialog dialog) {
		return (Composite) ((IDialogPage) dialog.getSelectedPage()).getControl();
	}

	static void ok(PreferenceDialog dialog) {
		UI.find(dialog.getShell(), Button.class, b -> Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()))
				.notifyListeners(SWT.Selection, new Event());
		assertTrue(dialog.getShell() == null, "dialog still open");
	}

	/** The text field right after the label {@code label}. */
	static Text text(Composite parent, String label) {
		return UI.find(parent, Text.class, t -> {
			List<Control> siblings = Arrays.asList(t.getParent().getChildren());
			Control l = siblings.get(Math.max(0, siblings.indexOf(t) - 1));
			return label.equals(l instanceof Label ? ((Label) l).getText() : l instanceof CLabel ? ((CLabel) l).getText() : null);
		});
	}

	/** Answers the next message titled {@code title}: it must say {@code message}. */
	static void expect(String title, String message) {
		UI.answer(title, shell -> {
			assertNotNull(UI.find(shell, Label.class, l -> message.equals(l.getText())), message);
			shell.close();
		});
	}

	@Test
	void cardNoAndIndustryPagesStoreOnOk() {
		PreferenceDialog dialog = open("cardNo");
		text(page(dialog), "卡号长度").setText("16");
		text(page(dialog), "截取起始位").setText("2");
		text(page(dialog), "截取终止位").setText("10");
		ok(dialog);
		dialog = open("industryPlugin");
		UI.press(page(dialog), "美容美发行业");
		ok(dialog);
		assertEquals("16/2/10/cftcard.beautyClub", STORE.getString("cardNoLength") + "/" + STORE.getString("cardNoStart")
				+ "/" + STORE.getString("cardNoEnd") + "/" + STORE.getString("industryPlugin"));
		for (String key : new String[] { "cardNoLength", "cardNoStart", "cardNoEnd", "industryPlugin" }) {
			STORE.setToDefault(key);
		}
	}

	@Test
	void functionPageListsModulesWithTheirFunctions() {
		PreferenceDialog dialog = open("function");
		try {
			Tree tree = UI.find(page(dialog), Tree.class, t -> true);
			assertEquals(1, tree.getItemCount());
			TreeItem module = tree.getItem(0);
			assertEquals("系统管理", module.getText());
			Event expand = new Event();
			expand.item = module;
			tree.notifyListeners(SWT.Expand, expand);
			List<String> names = new ArrayList<>();
			for (TreeItem item : module.getItems()) {
				names.add(item.getText());
			}
			assertEquals(Arrays.asList("重新登录", "锁定", "退出", "数据备份", "数据还原", "设置", "交接班"), names);
		} finally {
			dialog.close();
		}
	}

	@Test
	void dataDictionaryOpensAndFieldEditorPageStoresItsFields() {
		PreferenceDialog dialog = open("dataDictionary");
		assertInstanceOf(DataDictionaryPage.class, dialog.getSelectedPage());
		assertNotNull(page(dialog));
		dialog.close();
		dialog = open("fieldEditor");
		text(page(dialog), "登录用户名").setText("张三");
		text(page(dialog), "整数").setText("42");
		UI.press(page(dialog), "选择");
		UI.press(page(dialog), "radio two");
		ok(dialog);
		assertEquals("张三/true/42/two", STORE.getString("username") + "/" + STORE.getBoolean("checkbox") + "/"
				+ STORE.getInt("int") + "/" + STORE.getString("group"));
		for (String key : new String[] { "username", "checkbox", "int", "group", "color", "font", "path", "scale",
				"directory", "file" }) {
			STORE.setToDefault(key);
		}
	}

	@Test
	void initializerDefaultsReadBackThroughTheirStores() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		assertEquals("salePrintYes", store.getString("salePrint"));
		assertEquals("http://www.data-sync.example/", store.getString("dataSynchUrl"));
		assertTrue(AutomaticUpdatePlugin.getDefault().getPreferenceStore().getBoolean("enabled"));
	}
}
