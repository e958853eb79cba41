/*
 * Provides a three-tab dialog that backs up, restores and imports the application's data. Which
 * database is in use is judged from the driver class name reported by the service factory. For
 * HSQLDB, backup zips the data directory named by the "hsqldbPath" preference, and restore unzips
 * an archive back into that directory. For MySQL, both run batch scripts from the "mysqlToolPath"
 * preference through cmd and treat exit code 0 as success. A successful restore closes the dialog
 * and restarts the workbench. Import installs the chosen jar as an OSGi bundle, starts it, then
 * stops and uninstalls it.
 */
package com.veldanex.system.preferences.dialog;

import com.veldanex.server.service.ServiceFactory;
import com.veldanex.system.preferences.Activator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * 数据管理
 */
public class DataManageDialog extends CMDialog {
	/**
	 * Source of the driver class name, URL and credentials that decide and drive each backup and
	 * restore branch.
	 */
	private ServiceFactory serviceFactory = ServiceFactory.getInstance();
	private TabFolder dataFolder; // 存放各tab页的定义

	private TabItem backupItem;

	private Composite backupComposite;

	private Label backupFileLabel;

	private Text backupFileText;

	private Button backupFileButton;

	private Button backupOkBtn;

	private TabItem restoreItem;

	private Composite restoreComposite;

	private Label restoreHelpLabel;

	private Label restoreFileLabel;

	private Text restoreFileText;

	private Button restoreFileButton;

	private Button restoreOkBtn;

	private TabItem importItem;

	private Composite importComposite;

	/**
	 * Taken once when the dialog is built; the code checks only whether it is null, and a null
	 * value makes every backup and restore attempt report failure.
	 */
	private Object dataSource = serviceFactory.getDataSourceObj();
	
	/**
	 * @param parent
	 */
	public DataManageDialog(Shell parent) {
		super(parent);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// Tabs are built in backup, restore, import order, which is the order they appear in the
		// folder.
		Composite container = (Composite) super.createDialogArea(parent);

		container.getShell().setText("数据备份/还原");

		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// create a TabFolder holding the backup, restore and import tabs
		dataFolder = new TabFolder(container, SWT.NONE);
		dataFolder.setLayout(new GridLayout());
		dataFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		buildDataBackupItem();// create 数据备份 tabItem

		buildDataRestoreItem();// create 数据还原 tabItem

		buildDataImportItem();// create 数据导入 tabItem
		return container;
	}

	/**
	 * create 数据导入 tab item.
	 */
	private void buildDataImportItem() {
		this.importItem = new TabItem(dataFolder, SWT.NONE);
		this.importComposite = new Composite(dataFolder, SWT.NONE);
		this.importComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.importComposite.setLayout(new GridLayout(3, false));
		this.importItem.setControl(importComposite);
		this.importItem.setText("数据导入");
		GridData labelGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		labelGroupGridData.horizontalSpan = 3;
		Label tipLabel = new Label(importComposite, SWT.NONE);
		// SWT colors hold an operating-system resource, so the dispose listener below frees it
		// together with the label.
		Color red = new Color(tipLabel.getDisplay(), 0xFF, 0x26, 0x2C);
		tipLabel.setForeground(red);
		tipLabel.addDisposeListener(e -> red.dispose());
		tipLabel.setText("导入文件格式为*.jar,请从网站下载或联系客服");
		tipLabel.setLayoutData(labelGroupGridData);

		Label fileLabel = new Label(importComposite, SWT.NONE);
		fileLabel.setText("文件路径");
		fileLabel.setLayoutData(labelGroupGridData);

		FileDialog fileDialog = new FileDialog(importComposite.getShell());
		fileDialog.setText("数据导入");
		fileDialog.setFilterExtensions(new String[] { "*.jar" });
		final Text fileText = new Text(importComposite, SWT.BORDER);
		fileText.setEditable(false);
		GridData fileTextGd = new GridData(GridData.FILL_HORIZONTAL);
		fileTextGd.horizontalSpan = 2;
		fileText.setLayoutData(fileTextGd);
		Button fileButton = new CMButton(importComposite, SWT.NONE,
				"选择");
		fileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog opens at C:/ on every click, whatever file was picked before.
				fileDialog.setFilterPath("C:/");
				String saveFile = fileDialog.open();
				// A cancelled dialog returns null, and the guard leaves the current text
				// unchanged.
				if (StringUtils.isNotEmpty(saveFile)) {
					File directory = new File(saveFile);
					fileText.setText(directory.getPath());
				}
			}
		});

		final Button submitButton = new CMButton(importComposite, SWT.PUSH,
				"导入", 110, 25);
		// CMButton already carries a GridData, which is cast and adjusted in place so the button
		// spans all three columns and is centred.
		GridData submitButtonGD = (GridData) submitButton.getLayoutData();
		submitButtonGD.horizontalSpan = 3;
		submitButtonGD.horizontalAlignment = GridData.CENTER;
		submitButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// 检测用户是否已选择文件
				String desDirectoryPath = fileText.getText();
				if (StringUtils.isEmpty(desDirectoryPath)) {
					MsgDialog.openInformation(null,
							"商品数据导入",
							"请选择要导入的商品数据文件");
					return;
				}
				// The text field is read-only and filled only from the file dialog, but the file
				// can still vanish before Import is pressed.
				if (!new File(desDirectoryPath).exists()) {
					MsgDialog.openInformation(null,
							"商品数据导入",
							"数据文件不存在，请重新选择");
					return;
				}
				Bundle bundle = null;
				try {
					// Disabled while installing and starting so the same jar cannot be installed
					// twice by repeated clicks; it is re-enabled after the try block whether or
					// not an exception was caught.
					submitButton.setEnabled(false);
					// The path is turned into a file URL. If the install throws, bundle stays null
					// and nothing is uninstalled. On success no message is shown.
					bundle = Activator.getDefault().getBundle()
							.getBundleContext().installBundle(
									"file:///" + desDirectoryPath);
					bundle.start();
				} catch (BundleException e1) {
					e1.printStackTrace();
					MsgDialog.openInformation(null,
							"商品数据导入",
							"商品数据导入失败!");
				}
				submitButton.setEnabled(true);
				// Reached also when start() failed, so a bundle that installed but did not start
				// is still stopped and uninstalled.
				if (bundle != null) {
					try {
						bundle.stop();
						bundle.uninstall();
					} catch (BundleException e1) {
						e1.printStackTrace();
					}
				}

			}

		});
	}

	/**
	 * create 数据备份 TabItem
	 * 
	 */
	private void buildDataBackupItem() {
		this.backupItem = new TabItem(dataFolder, SWT.NONE);
		this.backupComposite = new Composite(dataFolder, SWT.NONE);
		this.backupComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.backupComposite.setLayout(new GridLayout(3, false));
		this.backupItem.setControl(backupComposite);
		this.backupItem.setText("数据备份");
		GridData labelGroupGridData = new GridData();
		labelGroupGridData.horizontalSpan = 3;
		this.backupFileLabel = new Label(backupComposite, SWT.NONE);
		this.backupFileLabel.setText("备份文件保存路径");
		this.backupFileLabel.setLayoutData(labelGroupGridData);
		final DirectoryDialog dirDialog = new DirectoryDialog(backupComposite
				.getShell());
		dirDialog.setText("文件保存路径");
		this.backupFileText = new Text(backupComposite, SWT.BORDER);
		backupFileText.setEditable(false);

		// Pre-filled with the HSQLDB data directory, so backing up without choosing a folder
		// writes the zip into the data directory itself.
		backupFileText.setText(WorkbenchPlugin.getDefault()
				.getPreferenceStore().getString("hsqldbPath"));

		this.backupFileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.backupFileButton = new CMButton(backupComposite, SWT.NONE,
				"选择");

		this.backupFileButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				dirDialog.setFilterPath("C:/");
				String saveFile = dirDialog.open();
				if (StringUtils.isNotEmpty(saveFile)) {
					File directory = new File(saveFile);
					backupFileText.setText(directory.getPath());
				}
			}
		});

		this.backupOkBtn = new CMButton(backupComposite, SWT.NONE,
				"数据备份");
		// The backup button's existing GridData is reused so it spans the three columns and sits
		// centred.
		GridData okBtnGD = (GridData) backupOkBtn.getLayoutData();
		okBtnGD.horizontalSpan = 3;
		okBtnGD.horizontalAlignment = GridData.CENTER;
		backupOkBtn.setLayoutData(okBtnGD);
		backupOkBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				backupOkPressed();
			}

		});
	}

	/**
	 * create 数据还原 TabItem
	 * 
	 */
	private void buildDataRestoreItem() {
		this.restoreItem = new TabItem(dataFolder, SWT.NONE);
		this.restoreComposite = new Composite(dataFolder, SWT.NONE);
		this.restoreComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.restoreComposite.setLayout(new GridLayout(3, false));
		this.restoreItem.setControl(restoreComposite);
		this.restoreItem.setText("数据还原");
		GridData labelGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		labelGroupGridData.horizontalSpan = 3;

		restoreHelpLabel = new Label(restoreComposite, SWT.NONE);
		Color red = new Color(restoreComposite.getDisplay(), 0xFF, 0x26, 0x2C);
		restoreHelpLabel.setForeground(red);
		restoreHelpLabel.addDisposeListener(e -> red.dispose());
		restoreHelpLabel.setText("注意：数据还原后，应用程序会自动重启");
		restoreHelpLabel.setLayoutData(labelGroupGridData);

		this.restoreFileLabel = new Label(restoreComposite, SWT.NONE);
		this.restoreFileLabel.setText("数据文件路径");
		this.restoreFileLabel.setLayoutData(labelGroupGridData);
		final FileDialog fileDialog = new FileDialog(
				restoreComposite.getShell());
		fileDialog.setText("文件保存路径");
		// HSQLDB restores take a zip made by backup, MySQL restores take a .sql dump. Any other
		// driver leaves the dialog unfiltered.
		if ("1".equals(getWhichDb())) {
			fileDialog.setFilterExtensions(new String[] { "*.zip" });
		} else if ("2".equals(getWhichDb())) {
			fileDialog.setFilterExtensions(new String[] { "*.sql" });
		}

		this.restoreFileText = new Text(restoreComposite, SWT.BORDER);
		restoreFileText.setEditable(false);
		this.restoreFileText
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.restoreFileButton = new CMButton(restoreComposite, SWT.NONE,
				"选择");

		this.restoreFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fileDialog.setFilterPath("C:/");
				String saveFile = fileDialog.open();
				if (StringUtils.isNotEmpty(saveFile)) {
					File directory = new File(saveFile);
					restoreFileText.setText(directory.getPath());
				}
			}
		});

		this.restoreOkBtn = new CMButton(restoreComposite, SWT.NONE,
				"数据还原", 71, 25);
		// Same column span and centring as the backup button.
		GridData okBtnGD = (GridData) restoreOkBtn.getLayoutData();
		okBtnGD.horizontalSpan = 3;
		okBtnGD.horizontalAlignment = GridData.CENTER;
		restoreOkBtn.setLayoutData(okBtnGD);
		restoreOkBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				restoreOkPressed();
			}
		});
	}

	/**
	 * 点击确定按钮 ，将目录下的文件备份到指定目录
	 */
	@SuppressWarnings("deprecation")
	private void backupOkPressed() {
		IPreferenceStore store = WorkbenchPlugin.getDefault()
				.getPreferenceStore();
		// The preference is read on each press, so changes made in preferences while the dialog is
		// open take effect.
		String srcDirectoryPath = store.getString("hsqldbPath");
		String desDirectoryPath = backupFileText.getText();
		boolean okFlag = false;
		// 检测用户是否已选择目录
		if (StringUtils.isEmpty(desDirectoryPath)) {
			MsgDialog.openInformation(null, "数据备份",
					"请选择备份文件保存路径");
			return;
		}
		// The two driver checks are separate ifs. A driver that matches neither leaves okFlag
		// false and ends in the failure message.
		if (dataSource != null
				&& "org.hsqldb.jdbcDriver".equals(serviceFactory
						.getDBDriverClassName())) {
			if (!new File(srcDirectoryPath).exists()
					|| !new File(srcDirectoryPath).isDirectory()) {
				MsgDialog.openInformation(null,
						"数据备份",
						"数据路径不存在或路径不正确，请在首选项中进行设置");
				return;
			}
			// Archive name is a 12-digit two-digit-year timestamp plus .zip in the chosen folder.
			// zipFile returns false on any exception.
			okFlag = this.zipFile(desDirectoryPath + File.separator
					+ new SimpleDateFormat("yyMMddHHmmss").format(new Date())
					+ ".zip", srcDirectoryPath);
		}
		if (dataSource != null
				&& "com.mysql.jdbc.Driver".equals(serviceFactory
						.getDBDriverClassName())) {
			// 检测工具路径是否存在
			String mysqlToolPath = store.getString("mysqlToolPath");
			// The folder must exist because mysql_backup.bat is run from it.
			if (!new File(mysqlToolPath).exists()
					|| !new File(mysqlToolPath).isDirectory()) {
				MsgDialog.openInformation(null,
						"数据备份",
						"数据工具文件路径不存在或路径不正确，请在首选项中进行设置");
				return;
			}
			try {
				String dataSourceUrl = serviceFactory.getDBUrl();
				if (dataSourceUrl.indexOf("localhost") > 0) {
					dataSourceUrl = "localhost";
				} else {
					dataSourceUrl = dataSourceUrl.substring(
							dataSourceUrl.indexOf("jdbc:mysql://") + "jdbc:mysql://".length(),
							dataSourceUrl.lastIndexOf("/"));
				}
				// Arguments are host, user, password and the output file, whose name is a 14-digit
				// four-digit-year timestamp plus .sql. waitFor blocks the UI thread until the
				// script exits, and only exit code 0 counts as success.
				okFlag = Runtime.getRuntime().exec(new String[] {
						"cmd", "/c", mysqlToolPath + "/mysql_backup.bat",
								dataSourceUrl,
								serviceFactory.getDBUsername(),
								serviceFactory.getDBPassword(),
								desDirectoryPath + File.separator
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()) + ".sql" }).waitFor() == 0;
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (okFlag) {
			MsgDialog.openInformation(null, "数据备份",
					"数据备份成功!");
		} else {
			MsgDialog.openInformation(null, "数据备份",
					"数据备份失败!");
		}
	}

	/**
	 * 点击确定按钮 ，将文件还原到指定目录
	 */
	private void restoreOkPressed() {
		IPreferenceStore store = WorkbenchPlugin.getDefault()
				.getPreferenceStore();
		String srcDirectoryPath = restoreFileText.getText();
		// Source and destination are the reverse of backup: the chosen file is unpacked into the
		// HSQLDB data directory.
		String desDirectoryPath = store.getString("hsqldbPath");
		boolean okFlag = false;
		// 检测用户是否已选择文件
		if (StringUtils.isEmpty(srcDirectoryPath)) {
			MsgDialog.openInformation(null, "数据还原",
					"请选择数据文件路径");
			return;
		}
		if (dataSource != null
				&& "org.hsqldb.jdbcDriver".equals(serviceFactory
						.getDBDriverClassName())) {
			// 检测目标目录是否存在
			if (!new File(desDirectoryPath).exists()
					|| !new File(desDirectoryPath).isDirectory()) {
				MsgDialog.openInformation(null,
						"数据备份",
						"数据路径不存在或路径不正确，请在首选项中进行设置");
				return;
			}
			// Entries are written over the existing files in the data directory. If a bad entry
			// stops the run, files already extracted stay in place.
			okFlag = this.unZipFile(desDirectoryPath, srcDirectoryPath);
		}
		if (dataSource != null
				&& "com.mysql.jdbc.Driver".equals(serviceFactory
						.getDBDriverClassName())) {
			// 检测工具路径是否存在
			String mysqlToolPath = store.getString("mysqlToolPath");
			if (!new File(mysqlToolPath).exists()
					|| !new File(mysqlToolPath).isDirectory()) {
				MsgDialog.openInformation(null,
						"数据备份",
						"数据工具文件路径不存在或路径不正确，请在首选项中进行设置");
				return;
			}
			try {
				String dataSourceUrl = serviceFactory.getDBUrl();
				if (dataSourceUrl.indexOf("localhost") > 0) {
					dataSourceUrl = "localhost";
				} else {
					dataSourceUrl = dataSourceUrl.substring(
							dataSourceUrl.indexOf("jdbc:mysql://") + "jdbc:mysql://".length(),
							dataSourceUrl.lastIndexOf("/"));
				}
				// Same host extraction as backup. The script receives the chosen .sql file as its
				// last argument, and success again means exit code 0.
				okFlag = Runtime.getRuntime().exec(new String[] {
						"cmd", "/c", mysqlToolPath + "/mysql_restore.bat",
								dataSourceUrl,
								serviceFactory.getDBUsername(),
								serviceFactory.getDBPassword(),
								srcDirectoryPath }).waitFor() == 0;
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (okFlag) {
			// Closed before the message, so only the modal information box remains on screen.
			close();
			MsgDialog.openInformation(null, "数据还原",
					"数据还原成功，软件将重新启动!");
		} else {
			MsgDialog.openInformation(null, "数据还原",
					"数据还原失败!");
		}
		if (okFlag) {
			try {
				// Runs only after the user dismisses the modal message, because openInformation
				// blocks until then.
				PlatformUI.getWorkbench().restart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes each file listed by allFile into a new archive at zipFile. Any exception, including
	 * one from a null file list, is printed and turned into false.
	 */
	private boolean zipFile(String zipFile, String filepath) {
		try {
			byte[] buffer = new byte[512];
			List<String> fileList = allFile(filepath);

			FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
			// The CRC32 checksum is computed over the compressed bytes as they are written, but
			// its value is never read.
			CheckedOutputStream checkedOutputStream = new CheckedOutputStream(
					fileOutputStream, new CRC32());
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					checkedOutputStream));

			for (int i = 0; i < fileList.size(); i++) {
				InputStream in = new FileInputStream(fileList.get(i));
				String fileName = fileList.get(i).replace(File.separatorChar,
						'/');

				System.out.println("ziping " + fileName);

				// Only the last path segment is kept, so entries are stored flat without folders,
				// e.g. "D:/db/shop.script" becomes "shop.script".
				fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
				ZipEntry e = new ZipEntry(fileName);

				out.putNextEntry(e);

				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.closeEntry();
			}

			// Closing the outer stream finishes the zip's central directory and closes the
			// buffered, checked and file streams beneath it.
			out.close();

			System.out.println("done!");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	@SuppressWarnings("unchecked")
	private boolean unZipFile(String outputDirectory, String zipFilePath) {
		// try-with-resources closes the archive even when an entry is rejected.
		try (ZipFile zipFile = new ZipFile(zipFilePath)) {
			Enumeration e = zipFile.entries();
			ZipEntry zipEntry = null;
			// The output folder is created if it is missing before any entry is written into it.
			createDirectory(outputDirectory, "");

			while (e.hasMoreElements()) {
				zipEntry = (ZipEntry) e.nextElement();

				System.out.println("unziping " + zipEntry.getName());

				if (zipEntry.isDirectory()) {
					String name = zipEntry.getName();
					// Directory entry names end with "/", which is removed before the folder is
					// created, e.g. "data/" becomes "data".
					name = name.substring(0, name.length() - 1);

					File dirFile = new File(outputDirectory + File.separator
							+ name);
					// Entries such as "../x" resolve outside the output folder. Throwing here
					// aborts the restore and makes unZipFile return false.
					if (!isInsideDirectory(outputDirectory, dirFile)) {
						throw new IOException("Invalid zip entry: "
								+ zipEntry.getName());
					}
					dirFile.mkdir();
				} else {
					String fileName = zipEntry.getName();

					File outFile = new File(outputDirectory + File.separator
							+ zipEntry.getName());
					if (!isInsideDirectory(outputDirectory, outFile)) {
						throw new IOException("Invalid zip entry: "
								+ zipEntry.getName());
					}

					// Entry names use "/" as separator, so a nested entry like "a/b/c.txt" first
					// has "a" and "a/b" created.
					if (fileName.indexOf("/") != -1) {
						createDirectory(outputDirectory, fileName.substring(0,
								fileName.lastIndexOf("/")));
					}

					// The output stream below would also create the file; an existing file is
					// truncated and overwritten.
					outFile.createNewFile();

					try (InputStream in = zipFile.getInputStream(zipEntry);
							FileOutputStream out = new FileOutputStream(outFile)) {
						byte[] buffer = new byte[1024];
						int count = 0;
						while ((count = in.read(buffer)) != -1) {
							out.write(buffer, 0, count);
						}
					}
				}

			}
			System.out.println("done!");
			return true;
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			return false;
		}
	}

	private boolean isInsideDirectory(String directory, File file)
			throws IOException {
		// Canonical paths resolve "..", "." and links before comparison.
		String base = new File(directory).getCanonicalPath();
		String target = file.getCanonicalPath();
		// The trailing separator stops a sibling with a shared prefix from passing, e.g. base
		// "C:\db" accepts "C:\db\x" but rejects "C:\dbx\y".
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Called with an empty subDirectory, it creates the base folder only if missing. Otherwise it
	 * splits subDirectory on "/" and creates each missing level in turn, e.g. "a/b" under "D:/db"
	 * makes "D:/db/a" and then "D:/db/a/b".
	 */
	private void createDirectory(String directory, String subDirectory) {
		File fl = new File(directory);
		try {
			if (subDirectory == "" && fl.exists() != true) {
				fl.mkdir();

			} else if (subDirectory != "") {
				String[] dir = subDirectory.split("/");

				for (int i = 0; i < dir.length; i++) {
					File subFile = new File(directory + File.separator + dir[i]);

					if (subFile.exists() == false) {
						subFile.mkdir();
					}

					// The base grows by one segment per loop, so each level is created inside the
					// one made before it.
					directory += File.separator + dir[i];
				}
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	/**
	 * Collects the paths of the plain files listed directly in path. Returns null if path is not a
	 * directory or is empty.
	 */
	private List<String> allFile(String path) {
		List<String> zipFileList = new ArrayList<String>();
		File file = new File(path);

		String[] array = null;
		String sTemp = "";

		if (!file.isDirectory()) {
			return null;
		}

		// list() returns null if the folder cannot be read, and the length check below then
		// throws.
		array = file.list();

		if (array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				sTemp = new File(path, array[i]).getPath();
				file = new File(sTemp);

				if (file.isDirectory()) {
					allFile(sTemp + "/");
				} else {
					zipFileList.add(sTemp);
				}
			}
			return zipFileList;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	protected Point getInitialSize() {
		// The default width is kept and the height is fixed at 200 pixels, enough for one tab's
		// rows.
		return new Point(super.getInitialSize().x, 200);
	}
	
    // "1" for HSQLDB, "2" for MySQL, "" otherwise
    private String getWhichDb(){
    	if(dataSource!=null && "org.hsqldb.jdbcDriver".equals(serviceFactory.getDBDriverClassName())){
    		return "1";
    	}else if(dataSource!=null && "com.mysql.jdbc.Driver".equals(serviceFactory.getDBDriverClassName())){
    		return "2";
    	}
    	return "";
    }

}
