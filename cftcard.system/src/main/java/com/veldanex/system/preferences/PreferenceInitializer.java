/*
 * Registers default preference values, which apply only while no explicit value has been saved for
 * a key. The workspace paths come from the platform's instance location, and printing on sale is
 * on by default. It also sets the default of the p2 automatic update plugin's "enabled" preference
 * to true.
 */
package com.veldanex.system.preferences;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.equinox.internal.p2.ui.sdk.scheduler.AutomaticUpdatePlugin;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends
		AbstractPreferenceInitializer {
static {
	System.out.println("aaaa");
}

	public void initializeDefaultPreferences() {

		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		// The instance location's URL path becomes the default directory for both the HSQLDB and
		// the MySQL tool settings.
		store.setDefault(PreferenceConstants.P_HSQLDB_PATH, Platform.getInstanceLocation().getURL().getPath());
		store.setDefault(PreferenceConstants.P_MYSQL_TOOL_PATH, Platform.getInstanceLocation().getURL().getPath());
		store.setDefault(PreferenceConstants.P_SALE_PRINT, PreferenceConstants.P_SALE_PRINT_YES);
		store.setDefault(PreferenceConstants.P_PRINT_DRIVER_DEFAULT, false);
		//数据更新服务地址
		store.setDefault(PreferenceConstants.DATA_SYNCH_URL, "http://www.data-sync.example/");
		
		// A separate store from the one above, so this default applies to the update plugin's own
		// "enabled" key.
		IPreferenceStore preferenceStore = AutomaticUpdatePlugin.getDefault().getPreferenceStore();
		preferenceStore.setDefault("enabled", true);
	}

}
