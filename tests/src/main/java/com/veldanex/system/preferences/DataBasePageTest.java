/*
 * Switches the database page from HSQLDB to MySQL on a running MariaDB server and checks what the
 * switch stores. A wrong password is refused and the right one accepted; then, on MySQL, the
 * activator's column change is rerun and backup and restore run through the shared act driver. The
 * finally block puts HSQLDB and the login flags back, so later tests run on the embedded database
 * again.
 */
package com.veldanex.system.preferences;

import static com.veldanex.system.preferences.DataBackupDialogTest.act;
import static com.veldanex.system.preferences.DataBackupDialogTest.cardTypeName;
import static com.veldanex.system.preferences.DataBackupDialogTest.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanex.prototype.Application;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.util.JDBCUtil;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jface.preference.PreferenceDialog;
import org.junit.jupiter.api.Test;

/** The MySQL path, on the MariaDB that stubs/mariadb.sh prepares (database, user, password: cftcard). */
class DataBasePageTest {

	private static String numType() {
		// Reads the type of CFT_COMMONDITY.NUM in the current schema, such as "varchar" after the
		// column change or "int" when it was not run.
		return JDBCUtil.query("select DATA_TYPE from information_schema.COLUMNS where TABLE_SCHEMA = database()"
				+ " and TABLE_NAME = 'CFT_COMMONDITY' and COLUMN_NAME = 'NUM'", rs -> rs.getString(1)).get(0);
	}

	@Test
	void switchesToMysqlThenBacksUpAndRestores() throws Exception {
		PreferenceDialog dialog = UI.preferences("dataBase");
		try {
			UI.run(() -> {
				// The editor fields are read from the page object itself, which the test reaches
				// from the same package.
				DataBasePage page = (DataBasePage) dialog.getSelectedPage();
				// Choosing the Mysql数据库 option, which the editors below fill in.
				UI.press(UI.page(dialog), "Mysql数据库");
				page.hostEditor.setStringValue("localhost");
				page.portEditor.setStringValue("3306");
				page.nameEditor.setStringValue("cftcard");
				page.userEditor.setStringValue("cftcard");
				page.passEditor.setStringValue("wrong");
				// With the wrong password the connection check fails: the error is shown, the OK
				// is refused, and the driver stays the HSQLDB one.
				UI.expect("出错啦", "数据库联结不上，请检查数据库参数配置");
				UI.ok(dialog, false);
				assertEquals("org.hsqldb.jdbcDriver", ServiceFactory.getInstance().getDBDriverClassName());

				page.passEditor.setStringValue("cftcard");
				// With the right password OK goes through and shows the restart notice.
				UI.expect("提示", "若数据库配置发生变更，请勿必关闭重启软件");
				UI.ok(dialog, true);
			});
			// the password is kept in the secure storage, not in the preferences
			assertEquals("MYSQL localhost 3306 cftcard cftcard ", String.join(" ", store.getString("JDBCCONFIG_DB_TYPE"),
					store.getString("JDBCCONFIG_DB_HOST"), store.getString("JDBCCONFIG_DB_PORT"), store.getString("JDBCCONFIG_DB_NAME"),
					store.getString("JDBCCONFIG_DB_USER"), store.getString("JDBCCONFIG_DB_PASSWORD")));
			// Both the remember-password and auto-login flags are off after the switch.
			assertFalse(store.getBoolean("REMEMBER_PASS") || store.getBoolean("USER_AUTO_LOGIN"));
			assertEquals("com.mysql.jdbc.Driver", ServiceFactory.getInstance().getDBDriverClassName());

			// the Activator's column change runs once: its marker keeps it from running again
			JDBCUtil.update("delete from CFT_SYS_PARAM where CODE = ?", "updateCommNumColumnType");
			// Deleting the marker lets installBundles run the change again, so the integer column
			// comes back as varchar.
			JDBCUtil.update("alter table CFT_COMMONDITY modify column NUM integer");
			Application.installBundles();
			assertEquals("varchar", numType());
			// The marker was saved by that run, so the second installBundles leaves the column an
			// integer, reported as "int".
			JDBCUtil.update("alter table CFT_COMMONDITY modify column NUM integer");
			Application.installBundles();
			assertEquals("int", numType());

			// the scripts get "127.0.0.1:3306", the password read back from the secure storage
			store.setValue("JDBCCONFIG_DB_HOST", "127.0.0.1");
			// Nothing answers on port 1, so the backup below fails; refreshDbConfig makes JDBCUtil
			// read the changed store values.
			store.setValue("JDBCCONFIG_DB_PORT", "1");
			JDBCUtil.refreshDbConfig();
			act(DataBackupDialogTest.BACKUP, "数据备份", -1, DataBackupDialogTest.folder("mysql down").getPath(), "数据备份",
					"数据备份", "数据备份失败!");
			store.setValue("JDBCCONFIG_DB_PORT", "3306");
			JDBCUtil.refreshDbConfig();
			File dir = DataBackupDialogTest.folder("mysql dump");
			act(DataBackupDialogTest.BACKUP, "数据备份", -1, dir.getPath(), "数据备份", "数据备份", "数据备份成功!");
			File dump = dir.listFiles()[0];
			// The dump must contain its completion line, so the whole database was written out.
			assertTrue(new String(Files.readAllBytes(dump.toPath())).contains("-- Dump completed"));
			String old = cardTypeName();
			JDBCUtil.update("update CFT_CARD_TYPE set NAME = ? where CODE = '01'", "改过");
			// As in the HSQLDB rounds, the restore raises exactly one request counted by UI.Veto
			// and brings the old card type name back.
			try (UI.Veto veto = new UI.Veto()) {
				act(DataBackupDialogTest.RESTORE, "数据还原", -1, dump.getPath(), "数据还原", "数据还原", "数据还原成功!");
				assertEquals(1, veto.requests);
			}
			assertEquals(old, cardTypeName());
		} finally {
			dialog.close();
			store.setValue("JDBCCONFIG_DB_TYPE", "HSQLDB");
			store.setValue("REMEMBER_PASS", true);
			store.setValue("USER_AUTO_LOGIN", true);
			// Reconnects with the restored HSQLDB settings.
			JDBCUtil.refreshDbConfig();
		}
	}
}
