/*
 * Checks the provider's states for the limited operator "user": transfer, reLogin, lock, exit and
 * preference are ENABLED, while dataBackup and dataRestore are DISENABLED. The administrator is
 * set back in finally so later tests see the usual menu.
 */
package com.veldanex.system.preferences.menu.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.ServiceFactory;

import java.util.Map;

import org.junit.jupiter.api.Test;

class SystemMenuProviderTest {

	@Test
	void statesFollowOperatorFunctions() {
		Global global = Global.getInstance();
		Operator admin = global.getCurrentOperator();
		global.setCurrentOperator(ServiceFactory.getInstance().getCftOperatorService().getLoginOperator("user", "user"));
		try {
			// The map is compared whole, so any state added to the provider must be added here
			// too.
			assertEquals(Map.of("transfer.visible", "ENABLED", "reLogin.visible", "ENABLED", "lock.visible", "ENABLED",
					"exit.visible", "ENABLED", "preference.visible", "ENABLED", "dataBackup.visible", "DISENABLED",
					"dataRestore.visible", "DISENABLED"), new SystemMenuProvider().getCurrentState());
		} finally {
			global.setCurrentOperator(admin);
		}
	}
}
