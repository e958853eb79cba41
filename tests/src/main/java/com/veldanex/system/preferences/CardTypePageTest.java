/*
 * Drives the card type page through its table and CardTypeDialog, and checks every result against
 * CftCardTypeService. Each test opens the page through open, marks rows through check and presses
 * a button. tearDown closes the dialog and removes the rows the tests insert, card '1' and type
 * 02, leaving type 01 for the next test.
 */
package com.veldanex.system.preferences;

import static com.veldanex.system.preferences.UI.expect;
import static com.veldanex.system.preferences.UI.page;
import static com.veldanex.system.preferences.UI.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.veldanex.server.po.CardType;
import com.veldanex.server.service.CftCardTypeService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.util.JDBCUtil;

import java.util.Arrays;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** 卡介质定义: the page's 新增, 修改 and 删除 with CardTypeDialog, in the preferences dialog. */
class CardTypePageTest {

	private final CftCardTypeService service = ServiceFactory.getInstance().getCftCardTypeService();
	private PreferenceDialog dialog;
	private Composite page;

	@AfterEach
	void tearDown() {
		// Set by open, which every test calls first.
		dialog.close();
		JDBCUtil.update("delete from CFT_CARD_INFO where ID = '1'");
		JDBCUtil.update("delete from CFT_CARD_TYPE where CODE = '02'");
	}

	/** Opens the page, after storing the card type 02 储值卡 when {@code withType}. */
	private void open(boolean withType) {
		if (withType) {
			CardType type = new CardType();
			type.setCode("02");
			type.setName("储值卡");
			type.setOperator("管理员");
			service.saveCardType(type);
		}
		// Stores the dialog for tearDown and keeps the page's composite for the buttons.
		page = page(dialog = UI.preferences("cardType"));
	}

	/** Checks the rows whose code is one of {@code codes}, unchecks the rest. */
	private Table check(String... codes) {
		// The page has a single table, so the first one found is used.
		Table table = UI.find(page, Table.class, t -> true);
		for (TableItem item : table.getItems()) {
			// Column 2 holds the code and column 3 the name; with no codes given every row is
			// unchecked, so check() clears all marks and returns the table for counting.
			item.setChecked(Arrays.asList(codes).contains(item.getText(2)));
		}
		return table;
	}

	@Test
	void addsATypeRefusingADuplicateCodeAndAnEmptyName() {
		open(false);
		// The handler is set up before 新增 is pressed, so it runs in the dialog the press opens;
		// the operator field comes filled with 管理员.
		UI.answer("新增卡介质", shell -> {
			assertEquals("管理员", text(shell, "操作人").getText());
			text(shell, "卡介质代码").setText("01");
			text(shell, "卡介质名称").setText("储值卡");
			// Code 01 already exists, so this 提交 is refused and the dialog stays open for the next
			// try.
			expect("输入提示", "类型代码重复");
			UI.press(shell, "提交");
			text(shell, "卡介质代码").setText("02");
			// A name made of one space is refused as empty, like no name at all.
			text(shell, "卡介质名称").setText(" ");
			expect("输入提示", "请输入卡介质名称");
			UI.press(shell, "提交");
			text(shell, "卡介质名称").setText("储值卡");
			UI.press(shell, "提交");
		});
		UI.run(() -> UI.press(page, "新增"));
		assertEquals("储值卡", service.getCardTypeByCode("02").getName());
		// The table now holds 01 and the new 02.
		assertEquals(2, check().getItemCount());
	}

	@Test
	void editsTheOneCheckedRow() {
		open(true);
		// With nothing checked 修改 is refused, and with two rows checked it is refused too; only a
		// single checked row opens the dialog, titled with that type's name.
		expect("修改提示", "请选择要修改的卡介质!");
		UI.run(() -> UI.press(page, "修改"));
		check("01", "02");
		expect("修改提示", "只能选择一条卡介质数据进行修改!");
		UI.run(() -> UI.press(page, "修改"));
		check("02");
		UI.answer("储值卡 -- 修改卡介质", shell -> {
			text(shell, "卡介质名称").setText("积分卡");
			UI.press(shell, "提交");
		});
		UI.run(() -> UI.press(page, "修改"));
		assertEquals("积分卡", service.getCardTypeByCode("02").getName());
		// Row 1 is type 02, listed after 01.
		assertEquals("积分卡", check().getItem(1).getText(3));
	}

	@Test
	void deletesAnUnusedTypeAndKeepsOneInUse() {
		open(true);
		// This card's CARD_TYPE_ID is '1', which puts a type in use; the refusal for 01 below
		// shows that type 01 has id '1'.
		JDBCUtil.update("insert into CFT_CARD_INFO (ID, CARD_NUM, CARD_TYPE_ID) values (?, ?, ?)", "1", "8800001", "1");
		check("02");
		// No prompt is set up here: type 02 is used by no card, so it is deleted straight away.
		UI.run(() -> UI.press(page, "删除"));
		assertNull(service.getCardTypeByCode("02"));
		check("01");
		expect("删除提示", "该卡介质类型在卡信息中已经使用，不能删除！");
		UI.run(() -> UI.press(page, "删除"));
		assertNotNull(service.getCardTypeByCode("01"));
		// Only type 01 is left.
		assertEquals(1, check().getItemCount());
	}
}
