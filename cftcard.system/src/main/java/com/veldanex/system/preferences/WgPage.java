/*
 * Builds a workbench preference page for picking a UI theme, toggling two boolean options and
 * choosing replacement images: three logo sizes, a bmp splash image and a login background for
 * each coloured theme. The theme combo and both checkboxes read from and write to the workbench
 * preference store that the constructor sets. The image choices are never stored. Their read-only
 * path fields are filled only by file-dialog buttons and read by the upload button's listener.
 * That listener copies each chosen file into the "cftcard.prototype" bundle, then restarts the
 * workbench so the new images load.
 */
package com.veldanex.system.preferences;

import com.veldanex.server.common.FileUtil;
import com.veldanex.server.util.ThemeUtil;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * @Description 界面风格、登录选项及LOGO、启动图片设置页
 */
public class WgPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Same store as the page's preference store. Both checkboxes and the theme logic in initialize
	 * and performOk read and write it.
	 */
	IPreferenceStore store;

	/**
	 * Item order matters: indexes 0, 1 and 2 carry the values "", "theme_blue" and "theme_orange",
	 * and initialize selects by index.
	 */
	CMCombo themeCombo;

	BooleanFieldEditor openTipCheckBox;

	BooleanFieldEditor autoLoginCheckBox;

	/**
	 * One dialog is shared by the three logo buttons and the two login-image buttons, so all five
	 * offer the same gif/jpg filter.
	 */
	private FileDialog fd; // LOGO及登录图片

	private FileDialog bmpFileFd; // 启动图片只允许bmp

	/**16x16图片文件路径*/
	private Text imageFileText_16x16;
	/**16x16图片文件选择按钮*/
	private Button imageFileButton_16x16;

	/**32x32图片文件路径*/
	private Text imageFileText_32x32;
	/**32x32图片文件选择按钮*/
	private Button imageFileButton_32x32;

	/**48x48图片文件路径*/
	private Text imageFileText_48x48;
	/**48x48图片文件选择按钮*/
	private Button imageFileButton_48x48;

	/**
	 * Path of the chosen splash bitmap; the upload copies it to two destinations.
	 */
	private Text startImageFileText;
	private Button startImageBtn;

	/**蓝色风格登录图片文件路径*/
	private Text blueLoginImageFileText;
	/**蓝色风格登录图片文件选择按钮*/
	private Button blueLoginImageBtn;

	/**橙色风格登录图片文件路径*/
	private Text orangeLoginImageFileText;
	/**橙色风格登录图片文件选择按钮*/
	private Button orangeLoginImageBtn;

	/**图片上传按钮*/
	private Button upLoadButton;

	/**
	 * GRID style lays field editors out in a grid on the field editor parent.
	 */
	public WgPage() {
		super(FieldEditorPreferencePage.GRID);
		// The store must be set here, before createFieldEditors runs, because the field editors
		// are handed this same store.
		setPreferenceStore(WorkbenchPlugin.getDefault().getPreferenceStore());
		store = getPreferenceStore();
	}

	@Override
	protected void createFieldEditors() {
		// 页面的整体容器
		Composite composite = new Composite(getFieldEditorParent(), SWT.NONE);
		// A single column stacks the theme group, the two checkboxes and the logo group
		// vertically.
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Group paramGroup = new Group(composite, SWT.NONE);
		paramGroup.setText("界面风格");
		GridLayout paramGroupLayout = new GridLayout();
		paramGroup.setLayout(paramGroupLayout);
		paramGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Each item pairs a display label with the value saved under "themeProperties"; system
		// default saves an empty string.
		ComboItem ci[] = new ComboItem[3];
		ci[0] = new ComboItem("系统默认", "");
		ci[1] = new ComboItem("蓝色", "theme_blue");
		ci[2] = new ComboItem("橙色", "theme_orange");
		themeCombo = new CMCombo(paramGroup, SWT.READ_ONLY, ci, false);
		themeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// initialize is overridden without calling super, so the usual step that gives each field
		// editor its store and loads it never runs. The explicit setPreferenceStore and load calls
		// below do it instead. addField still lets super.performOk save the value.
		autoLoginCheckBox = new BooleanFieldEditor(
				"USER_AUTO_LOGIN", "系统启动时自动登录",
				composite);
		autoLoginCheckBox.setPreferenceStore(store);
		autoLoginCheckBox.load();
		addField(autoLoginCheckBox);

		openTipCheckBox = new BooleanFieldEditor("openTipWhenClose",
				"关闭主窗口时弹出提示框", composite);
		openTipCheckBox.setPreferenceStore(store);
		openTipCheckBox.load();
		addField(openTipCheckBox);

		Group logoGroup = new Group(composite, SWT.NONE);
		logoGroup.setText("软件LOGO、启动图片设置");
		// Three columns hold the label, path text and select button of each image row. Tip labels
		// span all three columns.
		GridLayout logoLayout = new GridLayout(3, false);
		logoGroup.setLayout(logoLayout);
		logoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label logoTipLabel = new Label(logoGroup, SWT.NONE);
        GridData tipGridData = new GridData(GridData.FILL_HORIZONTAL);
        tipGridData.horizontalSpan = 3;
        logoTipLabel.setLayoutData(tipGridData);
        logoTipLabel.setText("注意：重新设置后，需重新启动软件方能生效");
        // A Color built by hand must be disposed, so it is freed when logoTipLabel is disposed.
        // splashTipLabel reuses the same Color.
        Color red = new Color(composite.getDisplay(), 255, 38, 44);
        logoTipLabel.setForeground(red);
        logoTipLabel.addDisposeListener(e -> red.dispose());

		// Created once and reopened by each select button. The dialog title and filter are set
		// only here.
		fd = new FileDialog(logoGroup.getShell());
		fd.setText("文件保存路径");
		fd.setFilterExtensions(new String[] { "*.gif", "*.jpg" });
		// One GridData instance is passed to every path text so each fills the middle column.
		GridData imgGridData = new GridData(GridData.FILL_HORIZONTAL);
		// 导入图片
		Label label_16x16 = new Label(logoGroup, SWT.NONE);
		label_16x16.setLayoutData(new GridData());
		label_16x16.setText("LOGO(16x16)：");
		imageFileText_16x16 = new Text(logoGroup, SWT.BORDER);
		imageFileText_16x16.setEditable(false);
		imageFileText_16x16.setLayoutData(imgGridData);
		imageFileButton_16x16 = new CMButton(logoGroup, SWT.NONE, "选择");
		// The filter path is reset before every open. Cancelling returns null, which isNotEmpty
		// rejects, so the field keeps its previous path.
		imageFileButton_16x16
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						fd.setFilterPath("C:/");
						String saveFile = fd.open();
						if (StringUtils.isNotEmpty(saveFile)) {
							File directory = new File(saveFile);
							imageFileText_16x16.setText(directory.getPath());
						}
					}
				});

		Label label_32x32 = new Label(logoGroup, SWT.NONE);
		label_32x32.setLayoutData(new GridData());
		label_32x32.setText("LOGO(32x32)：");
		imageFileText_32x32 = new Text(logoGroup, SWT.BORDER);
		imageFileText_32x32.setEditable(false);
		imageFileText_32x32.setLayoutData(imgGridData);
		imageFileButton_32x32 = new CMButton(logoGroup, SWT.NONE, "选择");
		imageFileButton_32x32
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						fd.setFilterPath("C:/");
						String saveFile = fd.open();
						if (StringUtils.isNotEmpty(saveFile)) {
							File directory = new File(saveFile);
							imageFileText_32x32.setText(directory.getPath());
						}
					}
				});

		Label label_48x48 = new Label(logoGroup, SWT.NONE);
		label_48x48.setLayoutData(new GridData());
		label_48x48.setText("LOGO(48x48)：");
		imageFileText_48x48 = new Text(logoGroup, SWT.BORDER);
		imageFileText_48x48.setEditable(false);
		imageFileText_48x48.setLayoutData(imgGridData);
		imageFileButton_48x48 = new CMButton(logoGroup, SWT.NONE, "选择");
		imageFileButton_48x48
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						fd.setFilterPath("C:/");
						String saveFile = fd.open();
						if (StringUtils.isNotEmpty(saveFile)) {
							File directory = new File(saveFile);
							imageFileText_48x48.setText(directory.getPath());
						}
					}
				});

        // Reuses tipGridData so this hint also spans all three columns.
        Label splashTipLabel = new Label(logoGroup, SWT.NONE);
        splashTipLabel.setLayoutData(tipGridData);
        splashTipLabel.setText("启动图片、登录图片：建议图片大小为，447x243");
        splashTipLabel.setForeground(red);

        Label startImageLabel = new Label(logoGroup, SWT.NONE);
        startImageLabel.setLayoutData(new GridData());
        startImageLabel.setText("启动图片(bmp格式)：");
        startImageFileText = new Text(logoGroup, SWT.BORDER);
        startImageFileText.setEditable(false);
        startImageFileText.setLayoutData(imgGridData);
        startImageBtn = new CMButton(logoGroup, SWT.NONE, "选择");
        // A separate dialog exists because the splash image is restricted to bmp, while fd allows
        // gif/jpg.
        bmpFileFd = new FileDialog(logoGroup.getShell());
        bmpFileFd.setText("文件保存路径");
        bmpFileFd.setFilterExtensions(new String[] {"*.bmp"});
        startImageBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                bmpFileFd.setFilterPath("C:/");
                String saveFile = bmpFileFd.open();
                if (StringUtils.isNotEmpty(saveFile)) {
                    File directory = new File(saveFile);
                    startImageFileText.setText(directory.getPath());
                }
            }
        });

        Label blueLoginImageLabel = new Label(logoGroup, SWT.NONE);
        blueLoginImageLabel.setLayoutData(new GridData());
        blueLoginImageLabel.setText("蓝色风格登录图片：");
        blueLoginImageFileText = new Text(logoGroup, SWT.BORDER);
        blueLoginImageFileText.setEditable(false);
        blueLoginImageFileText.setLayoutData(imgGridData);
        blueLoginImageBtn = new CMButton(logoGroup, SWT.NONE, "选择");
        blueLoginImageBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                fd.setFilterPath("C:/");
                String saveFile = fd.open();
                if (StringUtils.isNotEmpty(saveFile)) {
                    File directory = new File(saveFile);
                    blueLoginImageFileText.setText(directory.getPath());
                }
            }
        });

        Label orangeLoginImageLabel = new Label(logoGroup, SWT.NONE);
        orangeLoginImageLabel.setLayoutData(new GridData());
        orangeLoginImageLabel.setText("橙色风格登录图片：");
        orangeLoginImageFileText = new Text(logoGroup, SWT.BORDER);
        orangeLoginImageFileText.setEditable(false);
        orangeLoginImageFileText.setLayoutData(imgGridData);
        orangeLoginImageBtn = new CMButton(logoGroup, SWT.NONE, "选择");
        orangeLoginImageBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                fd.setFilterPath("C:/");
                String saveFile = fd.open();
                if (StringUtils.isNotEmpty(saveFile)) {
                    File directory = new File(saveFile);
                    orangeLoginImageFileText.setText(directory.getPath());
                }
            }
        });

		// Placed in the next free grid cell after the last image row.
		upLoadButton = new CMButton(logoGroup, SWT.NONE, "上传");
		initUploadBtnListener();
	}

	/**
	 * 上传按钮监听器
	 */
	private void initUploadBtnListener() {
		// Copies each non-empty path to its fixed destination inside the bundle. On success it
		// shows a message and restarts the workbench.
		upLoadButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// If all six fields are empty, only an information dialog is shown;
						// nothing is copied and no restart happens.
						if (StringUtils.isEmpty(imageFileText_16x16.getText())
								&& StringUtils.isEmpty(imageFileText_32x32.getText())
								&& StringUtils.isEmpty(imageFileText_48x48.getText())
								&& StringUtils.isEmpty(startImageFileText.getText())
								&& StringUtils.isEmpty(blueLoginImageFileText.getText())
								&& StringUtils.isEmpty(orangeLoginImageFileText.getText())) {
							MsgDialog.openInformation(null, "图片上传", "请选择要上传的图片文件");
							return;
						}

						// Copies run in field order. The first exception skips the remaining
						// copies and the restart and shows an error, but files already copied stay
						// in place.
						try {
							if (StringUtils.isNotEmpty(imageFileText_16x16.getText())) doUpload(imageFileText_16x16, "icons/alt_window_16.gif");
							if (StringUtils.isNotEmpty(imageFileText_32x32.getText())) doUpload(imageFileText_32x32, "icons/alt_window_32.gif");
							if (StringUtils.isNotEmpty(imageFileText_48x48.getText())) doUpload(imageFileText_48x48, "icons/alt_window_48.gif");
							if (StringUtils.isNotEmpty(startImageFileText.getText())) {
								doUpload(startImageFileText,"splash.bmp");
								// Builds the launcher's cached splash location from the install
								// URL path, the configuration/org.eclipse.equinox.launcher/ folder
								// and "<symbolicName>_<version>/splash.bmp". substring(1) drops
								// the first character of the URL path; for example, "/C:/app/…"
								// becomes "C:/app/…".
								String splashFilePath = new StringBuilder(Platform.getInstallLocation().getURL().getPath())
										.append("configuration/org.eclipse.equinox.launcher/")
										.append(Platform.getBundle("cftcard.prototype").getSymbolicName()).append("_")
										.append(Platform.getBundle("cftcard.prototype").getVersion())
										.append("/splash.bmp").toString();
								// Logs the computed splash destination with its leading character
								// dropped, as in the copy below.
								WorkbenchPlugin.log(new StringBuilder("splashFilePath:").append(splashFilePath.substring(1)).append("/splash.bmp").toString());
								FileUtil.copyFile(startImageFileText.getText(),splashFilePath.substring(1), true);
							}
							if (StringUtils.isNotEmpty(blueLoginImageFileText.getText())) doUpload(blueLoginImageFileText, "icons/login/bg_login.jpg");
							if (StringUtils.isNotEmpty(orangeLoginImageFileText.getText())) doUpload(orangeLoginImageFileText, "icons/login/bg_login_orange.jpg");
							// A restart follows because the tip label states that the new images
							// take effect only after the software restarts.
							MsgDialog.openInformation(null, "图片上传", "上传成功，系统将重新启动已完成初始化工作");
							PlatformUI.getWorkbench().restart();
						} catch (Exception ex) {
							ex.printStackTrace();
							MsgDialog.openError(null, "图片上传", "上传失败");
						}
					}

					// Resolves relativePath inside the "cftcard.prototype" bundle through
					// FileUtil.getFilePath. The first six characters of the returned string are
					// dropped to form the copy destination. Any failure reaches the caller's catch
					// block.
					private void doUpload(Text uploadText,String relativePath) throws Exception {
						try {
							String srcPath = uploadText.getText();
							String desDirectoryPath = FileUtil.getFilePath(Platform.getBundle("cftcard.prototype"),relativePath);
							if (StringUtils.isEmpty(srcPath)) {
								MsgDialog.openInformation(null, "图片上传", "请选择图片文件");
								return;
							}
							FileUtil.copyFile(srcPath,desDirectoryPath.substring(6), true);

						}catch (Exception e) {
							throw e;
						}
					}
				});
	}

	@Override
	protected void initialize() {
		// An unset key yields an empty string, which falls through to index 0 like any other
		// unknown value.
		String currTheme = store.getString("themeProperties");
		if("theme_blue".equals(currTheme)){
			themeCombo.select(1);
		}else if("theme_orange".equals(currTheme)){
		    themeCombo.select(2);
		}else{
			themeCombo.select(0);
		}
	}

	@Override
	public boolean performOk() {
		// The theme is written and ThemeUtil.changeTheme is called only when the selected value
		// differs from the stored one. super.performOk then saves both checkbox field editors.
		String selectTheme = themeCombo.getComboItem().getValue();
		String currTheme = store.getString("themeProperties");
		if(!selectTheme.equals(currTheme)){
			store.setValue("themeProperties", themeCombo.getComboItem().getValue());
			ThemeUtil.changeTheme(themeCombo.getComboItem().getValue());
		}
		return super.performOk();
	}

	@Override
	public void init(IWorkbench workbench) {
		// Hides the Restore Defaults and Apply buttons, so changes on this page are saved only
		// through OK.
		super.noDefaultAndApplyButton();
	}

}
