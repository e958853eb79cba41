/*
 * Adds two departments through the 新增公司部门 dialog and checks that a repeated name is refused while
 * the dialog stays open until 取消. It then renames the checked row through 修改, reading the names
 * from column 2 of the four-column table.
 */
package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class DepartmentPageTest {

	@Test
	void addsRefusesRepeatedNameAndEdits() {
		PreferenceDialog dialog = UI.preferences("department");
		try {
			Shell shell = dialog.getShell();
			// The department table is the one with four columns.
			Table table = UI.find(shell, Table.class, t -> t.getColumnCount() == 4);
			UI.run(() -> {
				// One handler is set up for each of the two presses that follow, adding 财务部 and
				// then 销售部.
				submit("新增公司部门", "财务部");
				submit("新增公司部门", "销售部");
				UI.press(shell, "新增");
				UI.press(shell, "新增");
			});
			UI.run(() -> {
				UI.answer("新增公司部门", s -> {
					UI.find(s, Text.class, t -> true).setText("财务部");
					UI.press(s, "提交");
					UI.press(s, "取消");
				});
				// 提交 with the existing name 财务部 brings this prompt, then 取消 closes the dialog
				// without saving, so the list still holds two names.
				UI.expect("输入提示", "部门名称重复，请重新输入");
				UI.press(shell, "新增");
			});
			assertEquals("[财务部, 销售部]", names(table));
			// Row 1 is 销售部, whose name titles the edit dialog.
			table.getItem(1).setChecked(true);
			UI.run(() -> {
				submit("销售部 -- 修改公司部门", "人事部");
				UI.press(shell, "修改");
			});
			assertEquals("[财务部, 人事部]", names(table));
		} finally {
			dialog.close();
		}
	}

	private static void submit(String title, String name) {
		UI.answer(title, s -> {
			UI.find(s, Text.class, t -> true).setText(name);
			UI.press(s, "提交");
		});
	}

	private static String names(Table table) {
		List<String> names = new ArrayList<>();
		for (TableItem item : table.getItems()) {
			names.add(item.getText(2));
		}
		return names.toString();
	}
}
