/*
 * Tests the preference page with id wg in a non-blocking PreferenceDialog. The first test changes
 * the theme combo and toggles two checkboxes, presses OK, and checks the active theme, the page's
 * stored value and the theme engine's own node. It then sets the default theme again and restores
 * both boolean settings in finally. The second test writes one small image as GIF and BMP temp
 * files and uploads them. It checks that the files are copied into the cftcard.prototype bundle
 * and the launcher's configuration, and that one restart is requested.
 */
package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.ui.css.swt.theme.IThemeEngine;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.jupiter.api.Test;

class WgPageTest {

	/**
	 * The same store in which TestApplication keeps the login settings.
	 */
	private final IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();

	@Test
	void okAppliesAndStoresThemeAndOptions() {
		boolean autoLogin = store.getBoolean("USER_AUTO_LOGIN");
		boolean openTip = store.getBoolean("openTipWhenClose");
		IThemeEngine engine = PlatformUI.getWorkbench().getService(IThemeEngine.class);
		PreferenceDialog dialog = null;
		try {
			dialog = UI.preferences("wg");
			// Index 1 is the blue theme, as the assertions after OK show.
			UI.find(UI.page(dialog), Combo.class, c -> true).select(1);
			// UI.press flips a checkbox before notifying, so each press inverts the stored
			// setting.
			UI.press(UI.page(dialog), "系统启动时自动登录");
			UI.press(UI.page(dialog), "关闭主窗口时弹出提示框");
			UI.ok(dialog, true);
			assertTheme(engine, "theme_blue", "theme_blue");
			assertEquals(!autoLogin, store.getBoolean("USER_AUTO_LOGIN"));
			assertEquals(!openTip, store.getBoolean("openTipWhenClose"));

			dialog = UI.preferences("wg");
			UI.find(UI.page(dialog), Combo.class, c -> true).select(0);
			UI.ok(dialog, true);
			// The default theme stores an empty string in the page's value, while the engine's
			// node holds theme_default.
			assertTheme(engine, "theme_default", "");
		} finally {
			dialog.close();
			store.setValue("USER_AUTO_LOGIN", autoLogin);
			store.setValue("openTipWhenClose", openTip);
		}
	}

	@Test
	void uploadReplacesPrototypePicturesThenRestarts() throws Exception {
		File gif = File.createTempFile("logo", ".gif");
		File bmp = File.createTempFile("splash", ".bmp");
		ImageLoader loader = new ImageLoader();
		// A 16x16 image with a two-colour palette; the GIF and BMP hold the same pixels.
		loader.data = new ImageData[] { new ImageData(16, 16, 1, new PaletteData(new RGB(255, 128, 0), new RGB(0, 0, 0))) };
		loader.save(gif.getPath(), SWT.IMAGE_GIF);
		loader.save(bmp.getPath(), SWT.IMAGE_BMP);
		File prototype = new File(FileLocator.toFileURL(Platform.getBundle("cftcard.prototype").getEntry("/")).getPath());
		// The upload overwrites files in this directory, so the test stops unless it lies under
		// the tests' own target home.
		assertTrue(prototype.getPath().contains("/tests/target/home/"), prototype.getPath());
		// The copy of the splash image the launcher keeps under the install's configuration
		// directory.
		File launcherSplash = new File(Platform.getInstallLocation().getURL().getPath(),
				"configuration/org.eclipse.equinox.launcher/cftcard.prototype_1.0.0/splash.bmp");
		PreferenceDialog dialog = UI.preferences("wg");
		try (UI.Veto veto = new UI.Veto()) {
			// With both fields empty, the upload only shows this message and asks for no restart.
			UI.expect("图片上传", "请选择要上传的图片文件");
			UI.run(() -> UI.press(UI.page(dialog), "上传"));
			assertEquals(0, veto.requests);

			UI.text(UI.page(dialog), "LOGO(16x16)：").setText(gif.getPath());
			UI.text(UI.page(dialog), "启动图片(bmp格式)：").setText(bmp.getPath());
			// Confirms the upload dialog.
			UI.answer("图片上传", shell -> UI.press(shell, IDialogConstants.OK_LABEL));
			UI.run(() -> UI.press(UI.page(dialog), "上传"));
			assertEquals(1, veto.requests);
			// Files.mismatch returns -1 when the contents are identical.
			assertEquals(-1, Files.mismatch(gif.toPath(), new File(prototype, "icons/alt_window_16.gif").toPath()));
			assertEquals(-1, Files.mismatch(bmp.toPath(), new File(prototype, "splash.bmp").toPath()));
			assertEquals(-1, Files.mismatch(bmp.toPath(), launcherSplash.toPath()));
		} finally {
			dialog.close();
			gif.delete();
			bmp.delete();
		}
	}

	/** The engine's theme, the page's stored value, and the engine's own stored choice read at the next start. */
	private void assertTheme(IThemeEngine engine, String themeId, String stored) {
		assertEquals(themeId, engine.getActiveTheme().getId());
		assertEquals(stored, store.getString("themeProperties"));
		// The engine keeps its choice under the key themeid in its own instance node.
		assertEquals(themeId, InstanceScope.INSTANCE.getNode("org.eclipse.e4.ui.css.swt.theme").get("themeid", null));
	}
}
