/*
 * Applies a workbench CSS theme by id through the theme engine, using theme_default when the value
 * is null or empty.
 */
package com.veldanex.server.util;

import org.apache.commons.lang.StringUtils;
import org.eclipse.e4.ui.css.swt.theme.IThemeEngine;
import org.eclipse.ui.PlatformUI;

public class ThemeUtil {

	/**
	 * 切换界面风格: "" 为系统默认(theme_default), 否则为 theme_blue / theme_orange
	 */
	public static void changeTheme(String themeValue) {
		PlatformUI.getWorkbench().getService(IThemeEngine.class)
				.setTheme(StringUtils.isEmpty(themeValue) ? "theme_default" : themeValue, true);
	}
}
