/*
 * Backs up the application's database to a folder the user picks. createDialogArea shows the
 * target folder, prefilled from the "hsqldbPath" preference and changed only through a directory
 * chooser. On OK, okPressed picks a path by the configured driver class: for HSQLDB it zips every
 * file under the data folder into a timestamped archive through zipFile and allFile, which gather
 * paths in a static list; for MySQL it runs a backup script and waits for its exit code. A message
 * reports the outcome, then the dialog closes. copyDirectory and copyFile are not called by
 * okPressed.
 */
package com.veldanex.system.preferences.dialog;

import com.veldanex.server.service.ServiceFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;

public class DataBackupDialog extends CMDialog {
	
	private Label fileLabel;
	private Text fileText;
	private Button fileButton;
	/**
	 * Both are fetched once in the constructor; okPressed backs up only when dataSource is
	 * non-null.
	 */
	private ServiceFactory serviceFactory;
	private Object dataSource;
	

	FileInputStream FIS;
	FileOutputStream FOS;
	/**
	 * Static, so one list is shared by all dialogs and calls; zipFile clears it before each
	 * collection and allFile appends to it at every depth.
	 */
	private static List<String> zipFileList = new ArrayList<String>();

	public DataBackupDialog(Shell parent) {
		super(parent);
		// Adds resizing to the default shell style.
		setShellStyle(getShellStyle() | SWT.RESIZE );
		serviceFactory = ServiceFactory.getInstance();
		dataSource = serviceFactory.getDataSourceObj();
	}

	protected Control createDialogArea(Composite parent) {
		final Composite container = (Composite) super.createDialogArea(parent);
		container.getShell().setText("数据备份");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginRight = 6;
		container.setLayout(gridLayout);

		GridData labelGroupGridData;

		// The label spans all three grid columns, so the path field and button start on the next
		// row.
		labelGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		labelGroupGridData.horizontalSpan = 3;

		fileLabel = new Label(container, SWT.NONE);
		fileLabel.setText("备份文件保存路径");
		fileLabel.setLayoutData(labelGroupGridData);

		labelGroupGridData = new GridData(GridData.FILL_HORIZONTAL);
		
		final DirectoryDialog dd = new DirectoryDialog(container.getShell());
		dd.setText("文件保存路径");
		fileText = new Text(container, SWT.BORDER);
		// The path can only come from the directory chooser or the stored preference.
		fileText.setEditable(false);

		fileText.setText(WorkbenchPlugin.getDefault()
				.getPreferenceStore().getString("hsqldbPath"));

		fileText.setLayoutData(labelGroupGridData);

		fileButton = new CMButton(container, SWT.NONE, "选择");

		fileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The chooser opens at C:/ every time; a cancelled chooser returns null, which
				// isNotEmpty rejects, so the field keeps its previous path.
				dd.setFilterPath("C:/");
				String saveFile = dd.open();

				if (StringUtils.isNotEmpty(saveFile)) {
					File directory = new File(saveFile);
					fileText.setText(directory.getPath());

				}
			}
		});
		return container;
	}

	
	
	
	//拷贝文件夹
		public boolean copyDirectory(String SrcDirectoryPath,String DesDirectoryPath){
			// Copies only the top-level files of the source into DesDirectoryPath/temp, skipping
			// subfolders, and returns false at the first failed copy. If the temp folder cannot be
			// made, only a message is printed and copying goes on. A source that is not a
			// directory gives null from listFiles, so .length throws and the catch returns false.
			try{		
				File desDirectory = new File(DesDirectoryPath, "temp");//新建目标文件夹及其中的temp文件夹
				if((!desDirectory.exists())&&(!desDirectory.mkdirs())){
					System.out.println("目标文件夹不存在，创建失败!");
				}
				
				
				File srcDirectory = new File(SrcDirectoryPath);//源文件夹
				File[] allFile = srcDirectory.listFiles();//源文件夹所有文件
				int totalNum = allFile.length;
				String srcName = "";
				String desName = "";
				int currentFile = 0;
				for(currentFile = 0;currentFile < totalNum;currentFile++){
					if(allFile[currentFile].isDirectory()){
						continue;
					}
					else{
						srcName = allFile[currentFile].toString();
						desName = DesDirectoryPath + File.separator + "temp" + File.separator + allFile[currentFile].getName();
						if(!copyFile(srcName,desName)){
							return false;
						}
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
		
		
		
		//拷贝文件
		public boolean copyFile(String src,String des){
			// Copies in 1024-byte chunks and returns true only after the whole file is written and
			// both streams are closed.
			try{
				// The streams are instance fields, so they are shared by every call on this
				// dialog.
				FIS = new FileInputStream(src);
				FOS = new FileOutputStream(des);
				byte[] bt=new byte[1024];
				int readNum = 0;
				while((readNum = FIS.read(bt))!=-1)
				{
					FOS.write(bt, 0, readNum);
				}
				FIS.close();
				FOS.close();
			}
			catch(Exception e){
				try{
					if(FIS != null)
						FIS.close();
					if(FOS != null)
						FOS.close();
				}catch(IOException ioE){
					ioE.printStackTrace();
				}
				return false;
			}
			return true;
		}

	
	
	

	/**
	 * Writes one archive at zipFile holding every file found below filepath, read in 512-byte
	 * chunks; any exception, including a null list from allFile, is printed and gives false.
	 */
	private boolean zipFile(String zipFile, String filepath) {
		try {
			byte[] b = new byte[512];

			// 清除上次备份收集的文件列表
			zipFileList.clear();
			List<String> fileList = allFile(filepath);
			FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
			CheckedOutputStream cs = new CheckedOutputStream(fileOutputStream,
					new CRC32());
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					cs));
			for (int i = 0; i < fileList.size(); i++) {
				InputStream in = new FileInputStream(fileList.get(i));
				String fileName = fileList.get(i).replace(File.separatorChar,
						'/');

				// 打印出正在压缩的文件名
				System.out.println("ziping " + fileName);
				// The entry name is the path below the data folder, so files in subfolders keep
				// their folder and equal names in different subfolders stay apart.
				fileName = new File(filepath).toURI().relativize(new File(fileList.get(i)).toURI()).getPath();
				// For data folder C:/db and file C:/db/sub/a.log the entry is "sub/a.log", since
				// toURI gives an existing directory a trailing slash.
				ZipEntry e = new ZipEntry(fileName);
				out.putNextEntry(e);
				int len = 0;
				while ((len = in.read(b)) != -1) {
					out.write(b, 0, len);
				}
				in.close();
				out.closeEntry();
			}
			// Closing the zip stream writes the archive's central directory and closes the wrapped
			// file stream.
			out.close();
			System.out.println("done!");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	
	
	/**
	 * Walks path depth-first, adding files but not folders to zipFileList, and returns that list;
	 * it returns null when path is not a directory or has no entries.
	 */
	private List<String> allFile(String path) {
		File file = new File(path);
		String[] array = null;
		String sTemp = "";
		if (!file.isDirectory()) {
			// Null is also returned for an empty directory. zipFile then fails on fileList.size()
			// and reports false.
			return null;
		}
		array = file.list();
		if (array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				sTemp = new File(path, array[i]).getPath();
				file = new File(sTemp);
				if (file.isDirectory()) {
					// The return value is not needed here; the recursive call adds to the same
					// shared list.
					allFile(sTemp + "/");
				} else {
					zipFileList.add(sTemp);
				}
			}
			// At a nested level this is the same shared list, so the top-level call returns every
			// file collected.
			return zipFileList;
		} else {
			return null;
		}
	}

	protected void okPressed() {
		// 根据配置文件得到
		IPreferenceStore  store = WorkbenchPlugin
		.getDefault().getPreferenceStore();
	
		String srcDirectoryPath = store.getString("hsqldbPath");
		String desDirectoryPath =  fileText.getText();
		boolean okFlag = false;
		// An empty destination shows a prompt and returns without closing the dialog.
		if(StringUtils.isEmpty(desDirectoryPath)){
			MsgDialog.openInformation(null,"数据备份", "请选择备份文件保存路径");
			return;	
		}
		
		if( dataSource!= null && "org.hsqldb.jdbcDriver".equals(serviceFactory.getDBDriverClassName())){
            // A missing or non-directory data path stops here, before any archive file is created.
            if(!(new File(srcDirectoryPath).exists()) || !(new File(srcDirectoryPath).isDirectory())){
				MsgDialog.openInformation(null,"数据备份", "数据路径不存在或路径不正确，请在首选项中进行设置");
				return;	
			}
            // Archive name is the chosen folder plus a 12-digit timestamp, two-digit year first,
            // so backups made in different seconds never overwrite each other.
            okFlag =zipFile(desDirectoryPath+File.separator+  new SimpleDateFormat(
			"yyMMddHHmmss").format(new Date())+".zip", srcDirectoryPath );
            
			
		}
		if(dataSource != null && "com.mysql.jdbc.Driver".equals(serviceFactory.getDBDriverClassName())){
			
			String mysqlToolPath = store.getString("mysqlToolPath");
			// The backup script is looked up inside this folder, so the folder must exist first.
			if(!(new File(mysqlToolPath).exists()) || !(new File(mysqlToolPath).isDirectory())){
				MsgDialog.openInformation(null,"数据备份", "数据工具文件路径不存在或路径不正确，请在首选项中进行设置");
				return;	
			}
			
			try {
				String url = serviceFactory.getDBUrl();
				// A "localhost" anywhere after the first character replaces the whole URL.
				if(url.indexOf("localhost") > 0){
					url = "localhost";
				}else{
					url = url.substring(url.indexOf("jdbc:mysql://") + "jdbc:mysql://".length(), url.lastIndexOf("/"));
				}
				// The script gets host, user name, password and output file as separate arguments;
				// the dump name uses a four-digit year, unlike the two-digit year of the zip name.
				String[] command = new String[] {
						mysqlToolPath + "/mysql_backup.bat",
						url,
						serviceFactory.getDBUsername(),
						serviceFactory.getDBPassword(),
						desDirectoryPath + File.separator
								+ new SimpleDateFormat(
								"yyyyMMddHHmmss").format(new Date()) + ".sql" };
				// The script is waited for: only its exit code 0 means the dump was written.
				okFlag = Runtime.getRuntime().exec(command).waitFor() == 0;
			} catch (IOException | InterruptedException e) {		
				// On failure to start or an interrupted wait, okFlag stays false and the failure
				// message follows.
				e.printStackTrace();
			}
		
		}
		// With neither driver matched, okFlag stays false and failure is shown. The dialog closes
		// on both outcomes.
		if(okFlag){
			MsgDialog.openInformation(null,"数据备份", "数据备份成功!");
		}else{
			MsgDialog.openInformation(null,"数据备份", "数据备份失败!");
		}
          super.okPressed();

	}

	
	protected void createButtonsForButtonBar(Composite parent) {
		// Only the OK button is created, labelled for backup; no Cancel button is added here.
		createButton(parent, IDialogConstants.OK_ID, "数据备份", true);
	}

	protected Point getInitialSize() {
		// A fixed 250 by 150 size, also read by getInitialLocation for centring.
		return new Point(250, 150);
	}

	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		// Centres the dialog over the workbench window: at x=100 with width 1000, x = 100 + (1000
		// - 250) / 2 = 475.
		int x = shell.getLocation().x
				+ (shell.getBounds().width - getInitialSize().x) / 2;
		// Same centring vertically: window at y=50 with height 800 gives 50 + (800 - 150) / 2 =
		// 375.
		int y = shell.getLocation().y
				+ (shell.getBounds().height - getInitialSize().y) / 2;
		return new Point(x, y);
	}
	
	
	
	
	
}
