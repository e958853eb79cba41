/*
 * Runs the backup, restore and manage commands on the embedded HSQLDB database and checks the
 * results on disk and in the tables. Each round backs up to a zip, changes a card type name,
 * restores, then compares the zip entries with the data folder and checks the old name is back.
 * act is the shared driver: it sets up the dialog's answer, runs the command, and is also used by
 * DataBasePageTest. Other tests import a bundle jar built at run time and check that
 * DataBackUpPage stores its two folders.
 */
package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.util.JDBCUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

class DataBackupDialogTest {

	/**
	 * Command ids given to UI.execute; MANAGE opens the tabbed 数据备份/还原 dialog, where tab 0 backs
	 * up, tab 1 restores and tab 2 imports.
	 */
	static final String BACKUP = "dataBackup", RESTORE = "dataRestore", MANAGE = "dataManage";
	/**
	 * Shared with DataBasePageTest through a static import.
	 */
	static final IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();

	/**
	 * Runs the command; in its dialog (on tab {@code tab} unless -1) puts {@code path} into the path
	 * field, presses {@code button} and answers the message titled {@code msgTitle}: it must say
	 * {@code message}. Then closes the dialog.
	 */
	static void act(String command, String title, int tab, String path, String button, String msgTitle,
			String message) {
		UI.run(() -> {
			UI.answer(title, d -> {
				// With tab -1 the controls sit in the dialog itself; otherwise in the control of
				// that TabFolder tab.
				Composite c = tab < 0 ? d : (Composite) UI.find(d, TabFolder.class, f -> true).getItem(tab).getControl();
				// The first Text found is the path field.
				UI.find(c, Text.class, t -> true).setText(path);
				if (msgTitle != null) {
					// Set up before the press, which shows the message; a null title skips it, as
					// the import run does.
					UI.expect(msgTitle, message);
				}
				UI.press(c, button);
				// A button may already have closed the dialog, so only a dialog still open is
				// closed.
				if (!d.isDisposed()) {
					d.close();
				}
			});
			// The answer is set up before the command runs, so it handles the dialog the command
			// opens.
			UI.execute(command);
		});
	}

	static File folder(String name) {
		// Folders live under the workspace instance location; mkdirs leaves an existing folder as
		// it is.
		File dir = new File(Platform.getInstanceLocation().getURL().getPath(), name);
		dir.mkdirs();
		return dir;
	}

	static String cardTypeName() {
		return ServiceFactory.getInstance().getCftCardTypeService().getCardTypeByCode("01").getName();
	}

	/** Backs up through one dialog, changes a row, restores through the other and reads the old row. */
	private void backupChangeRestore(String title, int tab, String restoreCommand, int restoreTab, String restored)
			throws Exception {
		// The folder name depends on the tab (backup-1, backup0), so each round lists only its own
		// zip.
		File dir = folder("backup" + tab);
		act(tab < 0 ? BACKUP : MANAGE, title, tab, dir.getPath(), "数据备份", "数据备份", "数据备份成功!");
		File[] zips = dir.listFiles();
		assertEquals(1, zips.length);
		// The zip's name must be twelve digits followed by .zip; the name is shown when it does
		// not match.
		assertTrue(zips[0].getName().matches("\\d{12}\\.zip"), zips[0].getName());
		String old = cardTypeName();
		JDBCUtil.update("update CFT_CARD_TYPE set NAME = ? where CODE = '01'", "改过");
		// The restore must raise exactly one request counted by UI.Veto, which is closed after the
		// check.
		try (UI.Veto veto = new UI.Veto()) {
			act(restoreCommand, restoreTab < 0 ? "数据还原" : title, restoreTab, zips[0].getPath(), "数据还原", "数据还原",
					restored);
			assertEquals(1, veto.requests);
		}
		try (ZipFile zip = new ZipFile(zips[0])) {
			for (ZipEntry e : java.util.Collections.list(zip.entries())) {
				// Each entry of the zip must equal, byte for byte, the file of the same name in
				// the HSQLDB folder, so the restore wrote back every backed-up file.
				assertArrayEquals(zip.getInputStream(e).readAllBytes(),
						Files.readAllBytes(new File(store.getString("hsqldbPath"), e.getName()).toPath()));
			}
		}
		// The name changed to 改过 is back to its value at backup time.
		assertEquals(old, cardTypeName());
	}

	@Test
	void backupAndRestoreOnHsqldb() throws Exception {
		String db = store.getString("hsqldbPath");
		// the folder as DataBackUpPage's 选择 stores it: without the trailing separator
		store.setValue("hsqldbPath", new File(db).getPath());
		try {
			// First through the separate backup and restore dialogs, then through tabs 0 and 1 of
			// the manage dialog, whose success message adds the restart.
			backupChangeRestore("数据备份", -1, RESTORE, -1, "数据还原成功!");
			backupChangeRestore("数据备份/还原", 0, MANAGE, 1, "数据还原成功，软件将重新启动!");

			// An empty path is refused before anything is written.
			act(BACKUP, "数据备份", -1, "", "数据备份", "数据备份", "请选择备份文件保存路径");
			// A data folder that does not exist is refused with the settings message.
			store.setValue("hsqldbPath", db + "missing");
			act(BACKUP, "数据备份", -1, folder("x").getPath(), "数据备份", "数据备份",
					"数据路径不存在或路径不正确，请在首选项中进行设置");
		} finally {
			// Restored in finally, so later tests use the real folder even after a failure.
			store.setValue("hsqldbPath", db);
		}
	}

	/** The activator of the data bundle that the import test builds. */
	public static class Imported implements BundleActivator {
		public void start(BundleContext context) {
			System.setProperty("cftcard.test.data", "start");
		}

		public void stop(BundleContext context) {
			System.setProperty("cftcard.test.data", System.getProperty("cftcard.test.data") + " stop");
		}
	}

	@Test
	void importsDataBundle() throws Exception {
		File jar = new File(folder("import"), "data.jar");
		// The class file's path inside a jar, from the binary name with dots as slashes, ending in
		// DataBackupDialogTest$Imported.class.
		String entry = Imported.class.getName().replace('.', '/') + ".class";
		// The manifest makes the jar an OSGi bundle whose activator is Imported; it imports only
		// org.osgi.framework, the one package Imported uses.
		Manifest manifest = new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: cftcard.test.data\nBundle-Activator: " + Imported.class.getName()
				+ "\nImport-Package: org.osgi.framework\n").getBytes()));
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
			out.putNextEntry(new JarEntry(entry));
			// Copies the compiled Imported class from the test's own class path into the jar.
			out.write(Imported.class.getClassLoader().getResourceAsStream(entry).readAllBytes());
		}
		act(MANAGE, "数据备份/还原", 2, jar.getPath(), "导入", null, null);
		// "start stop" shows that the import started the bundle and then stopped it.
		assertEquals("start stop", System.getProperty("cftcard.test.data"));
	}

	@Test
	void dataBackUpPageStoresFolders() {
		String db = store.getString("hsqldbPath"), tool = store.getString("mysqlToolPath");
		try {
			// The first call sets both folders; the second, with an empty HSQLDB field, keeps the
			// stored /tmp/db and changes only the tool folder.
			folders("/tmp/db", "/tmp/tool");
			assertEquals("/tmp/db /tmp/tool", store.getString("hsqldbPath") + " " + store.getString("mysqlToolPath"));
			folders("", "/tmp/tool2");
			assertEquals("/tmp/db /tmp/tool2", store.getString("hsqldbPath") + " " + store.getString("mysqlToolPath"));
		} finally {
			store.setValue("hsqldbPath", db);
			store.setValue("mysqlToolPath", tool);
		}
	}

	private void folders(String db, String tool) {
		PreferenceDialog dialog = UI.preferences("dataBackUp");
		try {
			Composite c = UI.page(dialog);
			// Each group holds one Text, and the group's title picks which folder is set.
			UI.find(UI.find(c, Group.class, g -> g.getText().equals("使用hsqldb")), Text.class, t -> true).setText(db);
			UI.find(UI.find(c, Group.class, g -> g.getText().equals("使用MySql")), Text.class, t -> true).setText(tool);
			UI.ok(dialog, true);
		} finally {
			dialog.close();
		}
	}
}
