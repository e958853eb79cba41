/*
 * Tests the 交接班 command on rows written straight to the database. Before each test, five
 * CFT_TRANS_LINE rows are written around the current operator's last login time. After each test
 * those rows are deleted by their "ho-" id prefix, and the handover records are deleted by a start
 * time equal to that login. Each test queues its dialog answers inside UI.run, then executes the
 * command. The dialog's table, its labelled fields and the saved CFT_TRANSFER_INFO rows are then
 * checked, and Veto counts the restart that a completed handover asks for.
 */
package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.util.JDBCUtil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 交接班 through its command, on lines of two operators from before and after the login. */
class TransferDialogTest {

	static final String TRANSFER = "transfer";
	/**
	 * Read when each test instance is created; login is the key that both the dialog's filter and
	 * the cleanup rely on.
	 */
	final Operator me = Global.getInstance().getCurrentOperator();
	final long login = me.getLastLoginTime().getTime();

	@BeforeEach
	void writeLines() {
		// Expected sums from the three own rows after login: charge 100.00 from code 02;
		// consumption 30.50 + 20.00 = 50.50; points used 0 + 5 + 7 = 12; points given 10 + 3 + 0 =
		// 13.
		line("ho-charge", "02", "100.00", 0, 10, login + 60000, me.getId());
		line("ho-sale", "01", "30.50", 5, 3, login + 120000, me.getId());
		line("ho-rewards", "03", "20.00", 7, 0, login + 180000, me.getId());
		// An hour before login, so it must be left out.
		line("ho-before", "01", "999.00", 1, 1, login - 3600000, me.getId());
		// Same time as ho-charge but belongs to operator "2", so it must be left out.
		line("ho-other", "02", "500.00", 1, 1, login + 60000, "2");
	}

	@AfterEach
	void removeRows() {
		JDBCUtil.update("delete from CFT_TRANS_LINE where ID like 'ho-%'");
		JDBCUtil.update("delete from CFT_TRANSFER_INFO where START_TIME = ?", new Timestamp(login));
	}

	@Test
	void showsOwnLinesSinceLoginAndSavesHandover() {
		// The next number is the current count plus one as a string, e.g. 7 records give "8".
		String number = JDBCUtil.query("select count(*) from CFT_TRANSFER_INFO", rs -> rs.getInt(1)).get(0) + 1 + "";
		try (UI.Veto veto = new UI.Veto()) {
			UI.run(() -> {
				UI.answer("交接班", d -> {
					List<String> ids = new ArrayList<>();
					for (TableItem item : UI.find(d, Table.class, t -> true).getItems()) {
						ids.add(item.getText(0));
					}
					// Only the operator's own rows since login appear, in time order.
					assertEquals(Arrays.asList("ho-charge", "ho-sale", "ho-rewards"), ids);
					assertEquals(Arrays.asList(number, "管理员", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(login),
							"3", "100.00", "50.50", "12", "13"), fields(d, "交接单号", "当前操作员", "登录时间", "交易数量",
							"充值金额总和", "消费金额总和", "使用积分总和", "赠送积分总和"));
					// Hands over to "user" with the right password.
					choose(d, "user", "user");
					UI.press(d, "确认交班");
				});
				UI.execute(TRANSFER);
			});
			// A confirmed handover asks for exactly one restart.
			assertEquals(1, veto.requests);
		}
		// One record for this login, in the form built by records().
		assertEquals(Arrays.asList(number + " 1 2 " + login + " 100.00 50.50 12 13"), records());
	}

	@Test
	void refusesWithoutOperatorOrRightPassword() {
		try (UI.Veto veto = new UI.Veto()) {
			UI.run(() -> {
				UI.answer("交接班", d -> {
					// Both messages are queued before the presses that raise them and are taken in
					// that order: first no operator chosen, then a wrong password.
					UI.expect("交接班", "请选择交接人员!");
					UI.press(d, "确认交班");
					choose(d, "user", "admin");
					UI.expect("交接班", "登录密码不正确，请重新输入!");
					UI.press(d, "确认交班");
					// Closing the dialog lets execute return.
					d.close();
				});
				UI.execute(TRANSFER);
			});
			assertEquals(0, veto.requests);
		}
		// No record is written when the handover is refused.
		assertEquals(0, records().size());
	}

	static void line(String id, String code, String amount, int cost, int acquire, long time, String operator) {
		// Every row has card '8800' and status 0; only the id, code, amounts, time and operator
		// differ.
		JDBCUtil.update("insert into CFT_TRANS_LINE (ID, TRANS_CODE, CARD_NUM, TRANS_AMT, COST_REWARDS, ACQUIRE_REWARDS,"
				+ " STATUS, TRANS_TIME, OPERATOR_ID) values (?, ?, '8800', ?, ?, ?, 0, ?, ?)", id, code,
				new BigDecimal(amount), cost, acquire, new Timestamp(time), operator);
	}

	/** The handover records of this login: number, operators out and in, start and the four sums. */
	List<String> records() {
		// Filtered by the same start time as the cleanup, so only this login's records are read.
		return JDBCUtil.query("select * from CFT_TRANSFER_INFO where START_TIME = ?", rs -> rs.getString("TRANSFER_NO")
				+ " " + rs.getString("OUT_OPERATOR_ID") + " " + rs.getString("IN_OPERATOR_ID") + " "
				+ rs.getTimestamp("START_TIME").getTime() + " " + rs.getBigDecimal("SUM_CHARGE") + " "
				+ rs.getBigDecimal("SUM_TRANS_AMT") + " " + rs.getInt("SUM_COST_REWARD") + " "
				+ rs.getInt("SUM_ACQUIRE_REWARD"), new Timestamp(login));
	}

	/** The texts of the fields that follow the given labels. */
	static List<String> fields(Shell d, String... labels) {
		List<String> texts = new ArrayList<>();
		for (String label : labels) {
			texts.add(UI.text(d, label).getText());
		}
		return texts;
	}

	static void choose(Shell d, String user, String password) {
		Combo combo = UI.find(d, Combo.class, c -> true);
		combo.select(combo.indexOf(user));
		// The password field is the text whose echo character is '*'.
		UI.find(d, Text.class, t -> t.getEchoChar() == '*').setText(password);
	}
}
