/*
 * Drives 打印设置 on the two CUPS queues. Without the dining bundle only the 消费小票 tab shows; cell
 * edits in the eight-column printer table are checked against what PrinterService stored. Then the
 * dining stub bundle is installed, which adds the kitchen tab and the 类目关联 dialog, where commodity
 * types are linked to printers. Helpers find rows by name in column 2 and imitate clicks by
 * sending MouseDown at a cell's centre.
 */
package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.veldanex.server.po.CommondityType;
import com.veldanex.server.po.PrinterVO;
import com.veldanex.server.service.ServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/** 打印设置 in the preferences dialog, with the CUPS queues PDF1 and PDF2 of stubs/cups-pdf-queues.sh. */
class PrintPageTest {

	private final IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();

	@Test
	void listsPrintersSavesCellEditsAndReceiptFields() {
		PreferenceDialog dialog = UI.preferences("print");
		try {
			Shell shell = dialog.getShell();
			// find gives null when no control matches: without the dining bundle there is no
			// kitchen print button.
			assertNull(UI.find(shell, Button.class, b -> "启用后厨打印".equals(b.getText())));
			assertEquals(List.of("消费小票"), tabs(shell));
			Table table = UI.find(shell, Table.class, t -> t.getColumnCount() == 8);
			// Rows are looked up by name rather than by a fixed index.
			int pdf1 = row(table, "PDF1"), pdf2 = row(table, "PDF2");
			edit(table, pdf1, 3, "前台");
			// Column 6 takes the font size 12; the following "abc" is not a number and leaves 12
			// stored.
			edit(table, pdf1, 6, "12");
			edit(table, pdf1, 6, "abc");
			// "abc" in column 7 leaves the line spacing empty, read back as null.
			edit(table, pdf1, 7, "abc");
			UI.run(() -> {
				// PDF1 already has the alias 前台, so giving it to PDF2 brings this prompt and PDF2
				// keeps its own alias.
				UI.expect("提示", "此别名的打印机已存在,请重新输入其他别名");
				edit(table, pdf2, 3, "前台");
			});
			assertEquals("前台", stored("PDF1").getAlias());
			assertEquals(12, stored("PDF1").getFontSize());
			assertNull(stored("PDF1").getLineSpacing());
			assertFalse("前台".equals(stored("PDF2").getAlias()));

			UI.text(shell, "标题:").setText("测试小票");
			UI.text(shell, "地址:").setText("中山路1号");
			UI.ok(dialog, true);
			assertEquals("测试小票", store.getString("title"));
			assertEquals("中山路1号", store.getString("address"));
		} finally {
			dialog.close();
			store.setToDefault("title");
			store.setToDefault("address");
		}
	}

	@Test
	void diningEditionKitchenTabAndCommTypeRelations() throws Exception {
		// The stub bundle's folder lies three levels above the install location; getCanonicalPath
		// resolves the "..".
		String stub = new File(Platform.getInstallLocation().getURL().getPath(), "../../../stubs/cftcard.dining")
				.getCanonicalPath();
		// A reference: location installs the bundle from its folder in place.
		Bundle dining = Activator.getDefault().getBundle().getBundleContext().installBundle("reference:file:" + stub);
		PreferenceDialog dialog = null;
		try {
			// Started before the dialog opens, so the print page shows the kitchen tab and button.
			dining.start();
			dialog = UI.preferences("print");
			Shell shell = dialog.getShell();
			assertEquals(List.of("消费小票", "后厨小票"), tabs(shell));
			assertNotNull(UI.find(shell, Button.class, b -> "启用后厨打印".equals(b.getText())));
			Combo mode = UI.find(shell, Combo.class, c -> c.indexOf("商品逐条打印") >= 0);
			// select fires no event, so Selection is sent by hand; choice 2 is stored as
			// kitchenPrintType "2".
			mode.select(2);
			mode.notifyListeners(SWT.Selection, new Event());
			UI.run(() -> {
				UI.answer("打印机关联商品分类", this::relate);
				UI.press(shell, "类目关联");
			});
			UI.ok(dialog, true);
			assertEquals("2", store.getString("kitchenPrintType"));
		} finally {
			if (dialog != null) {
				dialog.close();
			}
			store.setToDefault("kitchenPrintType");
			// Uninstalled in finally, so later tests see the page without the dining tab.
			dining.uninstall();
		}
	}

	/** In CommTypePrinterRelateDialog: links two types to PDF1, unlinks one, and the three refusals. */
	private void relate(Shell shell) {
		// The printer table here is the one with four columns.
		Table printers = UI.find(shell, Table.class, t -> t.getColumnCount() == 4);
		Table unrelated = list(shell, "未关联"), related = list(shell, "已关联");
		Button add = UI.find(shell, Button.class, b -> ">>".equals(b.getText()));
		Button remove = UI.find(shell, Button.class, b -> "<<".equals(b.getText()));
		UI.expect("增加提示", "请选择一个打印机！");
		// With no printer selected, >> is refused.
		mouseDown(add, null);
		click(printers, row(printers, "PDF1"));
		// With PDF1 selected but no unlinked type selected, >> is refused again.
		UI.expect("增加提示", "请选择一个未分配的商品分类！");
		mouseDown(add, null);
		// The names in column 2 of the first two unlinked rows, which must be linked in that
		// order.
		List<String> two = List.of(unrelated.getItem(0).getText(2), unrelated.getItem(1).getText(2));
		click(unrelated, 0);
		click(unrelated, 1);
		mouseDown(add, null);
		// Each printer row carries its PrinterVO as data; its id is the key for the link query.
		String pdf1 = ((PrinterVO) printers.getItem(row(printers, "PDF1")).getData()).getId();
		assertEquals(two, linked(pdf1));
		click(related, 0);
		String kept = related.getItem(1).getText(2);
		// Selecting linked row 0 and pressing << unlinks it, so only the type in row 1 stays
		// linked.
		mouseDown(remove, null);
		assertEquals(List.of(kept), linked(pdf1));
		// a real click: on mouse-down the selection is still on PDF1
		mouseDown(printers, printers.getItem(row(printers, "PDF2")).getBounds(2));
		// The click on PDF2 empties the linked list, since PDF2 has no types.
		assertEquals(0, related.getItemCount());
		UI.expect("增加提示", "一次只能操作一个打印机！");
		mouseDown(add, null);
		shell.close();
	}

	/** The commodity type table in the group titled {@code group}. */
	private static Table list(Shell shell, String group) {
		// Picks the table whose parent is a Group with that title.
		return UI.find(shell, Table.class, t -> t.getParent() instanceof Group && group.equals(((Group) t.getParent()).getText()));
	}

	private static List<String> linked(String printerId) {
		List<String> names = new ArrayList<>();
		for (CommondityType type : ServiceFactory.getInstance().getCommTypePrinterRelateService()
				.getCommTypeList(printerId, true)) {
			names.add(type.getName());
		}
		return names;
	}

	private static List<String> tabs(Shell shell) {
		List<String> names = new ArrayList<>();
		for (TabItem item : UI.find(shell, TabFolder.class, f -> true).getItems()) {
			names.add(item.getText());
		}
		return names;
	}

	private static int row(Table table, String name) {
		for (int i = 0; i < table.getItemCount(); i++) {
			// The first row whose column 2 equals the name; a missing name fails the test.
			if (name.equals(table.getItem(i).getText(2))) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static PrinterVO stored(String name) {
		for (PrinterVO p : ServiceFactory.getInstance().getPrinterService().findAllPrinters()) {
			// Null when no stored printer has the name.
			if (name.equals(p.getName())) {
				return p;
			}
		}
		return null;
	}

	/** A left click on a cell of the row: selects it and sends MouseDown at the cell's middle. */
	private static void click(Table table, int row, int column) {
		table.setSelection(row);
		mouseDown(table, table.getItem(row).getBounds(column));
	}

	private static void click(Table table, int row) {
		click(table, row, 2);
	}

	private static void mouseDown(Control control, Rectangle at) {
		Event e = new Event();
		// Button 1 is the left mouse button.
		e.button = 1;
		if (at != null) {
			// The cell's centre: for x 10 and width 40, e.x is 10 + 20 = 30; integer division
			// drops a half pixel.
			e.x = at.x + at.width / 2;
			e.y = at.y + at.height / 2;
		}
		control.notifyListeners(SWT.MouseDown, e);
	}

	/** Clicks the cell, types into the cell editor that opens and presses Enter. */
	private static void edit(Table table, int row, int column, String value) {
		click(table, row, column);
		// The cell editor that the click opened is a visible Text inside the table.
		Text editor = UI.find(table, Text.class, Text::isVisible);
		editor.setText(value);
		// DefaultSelection is what Enter sends in a Text, and it commits the value typed into the
		// cell.
		editor.notifyListeners(SWT.DefaultSelection, new Event());
	}
}
