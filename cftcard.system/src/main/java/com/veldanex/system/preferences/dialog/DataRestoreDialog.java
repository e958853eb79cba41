/*
 * Lets the user pick a backup file, restores the application database from it, then restarts the
 * workbench. The database type comes from the service factory's driver class. For HSQLDB a .zip is
 * unpacked into the directory named by the "hsqldbPath" preference. For MySQL a .sql file is
 * passed to mysql_restore.bat in the "mysqlToolPath" preference directory. The file field is
 * filled only by the chooser button, and okPressed reads it, checks the paths, runs the restore,
 * reports the result and closes the dialog.
 */
package com.veldanex.system.preferences.dialog;

import com.veldanex.server.service.ServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;

public class DataRestoreDialog extends CMDialog {
	private Label helpLabel;
	private Label fileLabel;
	private Text fileText;
	private Button fileButton;

	/**
	 * Streams of the copy in progress, kept as fields so that copyFile's error path can close
	 * whichever of the two was opened.
	 */
	FileInputStream FIS;
	FileOutputStream FOS;

	private ServiceFactory serviceFactory;
	/**
	 * Read once at construction; when null, neither restore branch runs and okPressed reports
	 * failure.
	 */
	private Object dataSource;

	public DataRestoreDialog(Shell parent) {
		super(parent);
		this.setShellStyle(getShellStyle() | SWT.RESIZE);

        serviceFactory = ServiceFactory.getInstance();
        dataSource = serviceFactory.getDataSourceObj();
	}
	protected Control createDialogArea(Composite parent) {
		final Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText("数据还原");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginRight = 6;
		container.setLayout(gridLayout);

		GridData labelGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		labelGroupGridData.horizontalSpan = 3;

		helpLabel = new Label(container, SWT.NONE);
		// The color is allocated here and released by the dispose listener below, so it lives as
		// long as the label.
		Color red=new Color(container.getDisplay(),255,38,44);  
		helpLabel.setForeground(red);
		helpLabel.addDisposeListener(e -> red.dispose());
		helpLabel.setText("注意：数据还原后，应用程序会自动重启");
		helpLabel.setLayoutData(labelGroupGridData);

		fileLabel = new Label(container, SWT.NONE);
		fileLabel.setText("数据文件路径");
		fileLabel.setLayoutData(labelGroupGridData);

		// open file dialog
		final FileDialog fd = new FileDialog(container.getShell());
		fd.setText("文件保存路径");
		// getWhichDb is evaluated when the area is built: the chooser shows .zip files for HSQLDB,
		// .sql files for MySQL, and has no filter otherwise.
		if ("1".equals(getWhichDb())){
			fd.setFilterExtensions(new String[] { "*.zip"});
		} else if ("2".equals(getWhichDb())){
			fd.setFilterExtensions(new String[] { "*.sql" });
		}

		
		labelGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		fileText = new Text(container, SWT.BORDER);
		// Read-only, so the path can only come from the file chooser; okPressed treats empty text
		// as no file selected.
		fileText.setEditable(false);
		fileText.setLayoutData(labelGroupGridData);
		
		fileButton = new CMButton(container, SWT.NONE, "选择");
		fileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Reset on every click, so the chooser starts at C:/ rather than at the last
				// folder used.
				fd.setFilterPath("C:/");
				String saveFile = fd.open();
				// open returns null when the chooser is cancelled, and the field then keeps its
				// previous value.
				if(StringUtils.isNotEmpty(saveFile)){
					File directory = new File(saveFile);
					fileText.setText(directory.getPath());
				}
			}
		});

		return container;
	}

	/**
	 * 复制目录下的文件（不含子目录）
	 * 
	 * @param SrcDirectoryPath
	 *            源目录
	 * @param DesDirectoryPath
	 *            目标目录
	 * @return -如果复制成功返回true,否则返回false
	 */
	public boolean copyDirectory(String SrcDirectoryPath, String DesDirectoryPath) {
		// Only files directly in the source are copied, and subdirectories are skipped. A failed
		// mkdir is only printed, so the copy is still attempted and fails there. If the source is
		// not a listable directory, listFiles gives null and the resulting exception makes the
		// method return false.
		try {
			// 如果目标目录不存在，则创建
			File desDirectory = new File(DesDirectoryPath);
			if (!desDirectory.exists()) {
				if (!desDirectory.mkdir()) {
					System.out.println("目标文件夹不存在，创建失败!");
				}
			}
			File srcDirectory = new File(SrcDirectoryPath);
			File[] allFile = srcDirectory.listFiles();
			int totalNum = allFile.length;
			String srcName = "";
			String desName = "";
			int currentFile = 0;
			for (currentFile = 0; currentFile < totalNum; currentFile++) {
				if (!allFile[currentFile].isDirectory()) {
					srcName = allFile[currentFile].toString();
					desName = DesDirectoryPath + File.separator + allFile[currentFile].getName();
					// Stops at the first file that cannot be copied; files copied before it stay
					// in the target.
					if (!copyFile(srcName, desName)) {
						return false;
					}
				}

			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param src
	 *            源文件
	 * @param des
	 *            目标文件
	 * @return - 如果复制成功则返回true，否则返回false
	 */
	public boolean copyFile(String src, String des) {
		try {
			FIS = new FileInputStream(src);
			FOS = new FileOutputStream(des);
			// Copies in 1024-byte chunks and writes only the readNum bytes that each read filled.
			byte[] bt = new byte[1024];
			int readNum = 0;
			while ((readNum = FIS.read(bt)) != -1) {
				FOS.write(bt, 0, readNum);
			}
			FIS.close();
			FOS.close();
			return true;
		} catch (Exception e) {
			// Either stream may still be open when the exception came from a read or write, so
			// both are closed here before returning false.
			try {
				if (FIS != null)
					FIS.close();
				if (FOS != null)
					FOS.close();
			} catch (IOException ioE) {
				ioE.printStackTrace();
			}
			return false;
		}
	}
	

	private boolean unZipFile(String outputDirectory, String zipFilePath) {
		// Extracts every entry under outputDirectory and passes each name through entryFile first.
		// An entry whose path escapes the target throws, and the whole restore returns false,
		// leaving entries already written in place.
		try (ZipFile zipFile = new ZipFile(zipFilePath)) {
			Enumeration<?> e = zipFile.entries();
			ZipEntry zipEntry = null;
			createDirectory(outputDirectory, "");
			while (e.hasMoreElements()) {
				zipEntry = (ZipEntry) e.nextElement();
				System.out.println("unziping " + zipEntry.getName());
				if (zipEntry.isDirectory()) {
					String name = zipEntry.getName();
					// Directory entry names end in "/", so the last character is dropped: "db/"
					// becomes "db".
					name = name.substring(0, name.length() - 1);
					File f = entryFile(outputDirectory, name);
					f.mkdir();
				} else {
					String fileName = zipEntry.getName();
					File f = entryFile(outputDirectory, fileName);
					// Parent folders are created before the file: for "db/sub/a.script",
					// createDirectory builds db and then db/sub under the output directory.
					if (fileName.indexOf("/") != -1) {
						createDirectory(outputDirectory, fileName.substring(0,fileName.lastIndexOf("/")));
					}
					f.createNewFile();
					try (InputStream in = zipFile.getInputStream(zipEntry);
							FileOutputStream out = new FileOutputStream(f)) {
						byte[] by = new byte[1024];
						int c;
						while ((c = in.read(by)) != -1) {
							out.write(by, 0, c);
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

	/**
	 * Resolves name against outputDirectory and compares canonical paths, so ".." segments and
	 * links are resolved first. The result must equal the base or start with the base plus a
	 * separator; the separator keeps a sibling such as /data2 from matching the base /data. For
	 * base /data and name ../x, the canonical path is /x, so an IOException is thrown.
	 */
	private File entryFile(String outputDirectory, String name) throws IOException {
		File base = new File(outputDirectory).getCanonicalFile();
		File f = new File(outputDirectory + File.separator + name);
		String path = f.getCanonicalPath();
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!path.equals(basePath) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry is outside the target directory: " + name);
		}
		return f;
	}

	private void createDirectory(String directory, String subDirectory) {
		String dir[];
		File fl = new File(directory);
		try {
			// With an empty subDirectory only the base is created, one level via mkdir. Otherwise
			// each "/"-separated part is created in turn, extending directory as it goes, so "a/b"
			// makes a and then a/b.
			if (subDirectory == "" && fl.exists() != true) {
				fl.mkdir();
			} else if (subDirectory != "") {
				dir = subDirectory.split("/");
				for (int i = 0; i < dir.length; i++) {
					File subFile = new File(directory + File.separator + dir[i]);
					if (subFile.exists() == false)
						subFile.mkdir();
					directory += File.separator + dir[i];
				}
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	protected void okPressed() {
		IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();
		String srcDirectoryPath = fileText.getText();
		// HSQLDB database directory from the workbench preferences; it is the unzip target and
		// must already exist.
		String desDirectoryPath = store.getString("hsqldbPath");
		boolean okFlag = false;
		// Returns without closing, so the user can pick a file and try again.
		if(StringUtils.isEmpty(srcDirectoryPath)){
			MsgDialog.openInformation(null, "数据还原", "请选择数据文件路径");
			return;
		}
		if (dataSource != null && "org.hsqldb.jdbcDriver".equals(serviceFactory.getDBDriverClassName())){
			
			// A missing or non-directory target aborts before anything is unpacked, and the dialog
			// stays open.
			if (!new File(desDirectoryPath).exists() || !new File(desDirectoryPath).isDirectory()){
				MsgDialog.openInformation(null, "数据备份", "数据路径不存在或路径不正确，请在首选项中进行设置");
				return;
			}
			
			okFlag = unZipFile(desDirectoryPath, srcDirectoryPath);
		}
		if (dataSource != null && "com.mysql.jdbc.Driver".equals(serviceFactory.getDBDriverClassName())){
			String mysqlToolPath = store.getString("mysqlToolPath");
			if (!new File(mysqlToolPath).exists() || !new File(mysqlToolPath).isDirectory()){
				MsgDialog.openInformation(null, "数据备份", "数据工具文件路径不存在或路径不正确，请在首选项中进行设置");
				return;
			}
			
			try {
				String dataSourceUrl = serviceFactory.getDBUrl();
				if (dataSourceUrl.indexOf("localhost") > 0){
					dataSourceUrl = "localhost";
				}else {
					dataSourceUrl = dataSourceUrl.substring(dataSourceUrl.indexOf("jdbc:mysql://") + "jdbc:mysql://".length(),dataSourceUrl.lastIndexOf("/"));
				}
				// Runs the batch through cmd /c with host, user, password and the .sql path as
				// arguments, and blocks until it ends; only exit code 0 counts as success. An IO
				// or interrupt failure leaves okFlag false.
				okFlag = Runtime.getRuntime().exec(new String[] { "cmd", "/c", mysqlToolPath+"/mysql_restore.bat",
                        dataSourceUrl, serviceFactory.getDBUsername(), serviceFactory.getDBPassword(), srcDirectoryPath }).waitFor() == 0;
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(okFlag){
			MsgDialog.openInformation(null, "数据还原", "数据还原成功!");
		}else{
			MsgDialog.openInformation(null, "数据还原", "数据还原失败!");
		}
		// The dialog closes after the message whether or not the restore succeeded; only a
		// successful restore then restarts the workbench, as the help label warns.
		super.okPressed();
		
		if (okFlag) {
			try {
				PlatformUI.getWorkbench().restart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Return the initial size of the dialog
	 */
	protected Point getInitialSize() {
		return new Point(250, 170);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// create ok button
		createButton(parent, IDialogConstants.OK_ID, "数据还原", true);
	}

	@Override	
	protected Point getInitialLocation(Point initialSize) {
		Shell shell=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();//通过父窗口或主窗口的Shell
		// Centers the dialog over the active workbench window using getInitialSize rather than the
		// passed size: for a window at x 100 that is 1000 wide, x is 100 + (1000 - 250) / 2 = 475.
		int x = shell.getLocation().x + (shell.getBounds().width - this.getInitialSize().x) / 2;
		int y = shell.getLocation().y + (shell.getBounds().height - this.getInitialSize().y) / 2;
		return new Point(x, y);
	}
	
	/**
	 * Returns "1" for the HSQLDB driver and "2" for the MySQL driver. It returns "" when the data
	 * source is null or the driver is neither; createDialogArea uses the result to pick the file
	 * filter.
	 */
	private String getWhichDb(){
		if (dataSource != null && "org.hsqldb.jdbcDriver".equals(serviceFactory.getDBDriverClassName())){
			return "1";
		}else if (dataSource != null && "com.mysql.jdbc.Driver".equals(serviceFactory.getDBDriverClassName())){
			return "2";
		}
		return "";
	}
}
