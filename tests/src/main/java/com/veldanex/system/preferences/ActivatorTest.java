/*
 * Checks what the bundle's activator sets up at start and what its one-time work leaves behind.
 * The first test reads the IBundleInfoService it registered and the defaults it put in the
 * workbench store. The second test checks the column change recorded by markers in the system
 * parameters, which the program ran once at start.
 */
package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.service.SysParamService;
import com.veldanex.server.util.JDBCUtil;

import java.util.Collection;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

class ActivatorTest {

	@Test
	void registersBundleInfoServiceAndStoreDefaults() throws Exception {
		BundleContext context = Activator.getDefault().getBundle().getBundleContext();
		// The filter selects services by their name property, and exactly one must match, so a
		// second registration under the same name fails the test.
		Collection<ServiceReference<IBundleInfoService>> refs = context.getServiceReferences(IBundleInfoService.class,
				"(name=cftcard.system)");
		assertEquals(1, refs.size());
		IBundleInfoService service = context.getService(refs.iterator().next());
		assertEquals(500, service.getMenuOrder());
		assertEquals(9, service.getHelpFileNodes().length);
		// Each help node is an array whose first element is its title; node 1 is the backup page.
		assertEquals("系统管理--数据备份", service.getHelpFileNodes()[1][0]);
		IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();
		assertEquals("消费小票", store.getDefaultString("title"));
		assertEquals("0", store.getDefaultString("kitchenPrintType"));
	}

	/**
	 * The program ran doBusinessWhetherInstall once at start: the NUM columns take text and the
	 * markers are saved; a second run through the registered service changes nothing.
	 */
	@Test
	void columnChangeRunsOnce() throws Exception {
		// Each pair is a table and a column that the change turns into a text column.
		String[][] columns = { { "CFT_COMMONDITY", "NUM" }, { "CFT_DINING_SALE_DETAIL", "NUM" },
				{ "CFT_DINING_SALE_DETAIL", "PRINTED_NUM" }, { "CFT_DEPOSITORY_PRODUCT_INFO", "COMMONDITY_NUM" } };
		for (String[] column : columns) {
			// Inserting the text "A1" into each column succeeds only if the column already takes
			// text, so the insert checks the start-up change; the row 't' is deleted right after.
			JDBCUtil.update("insert into " + column[0] + " (ID, " + column[1] + ") values ('t', ?)", "A1");
			JDBCUtil.update("delete from " + column[0] + " where ID = 't'");
		}
		BundleContext context = Activator.getDefault().getBundle().getBundleContext();
		ServiceReference<IBundleInfoService> ref = context.getServiceReferences(IBundleInfoService.class,
				"(name=cftcard.system)").iterator().next();
		// Running it a second time must not add a marker row: each marker code still has exactly
		// one row afterwards.
		context.getService(ref).doBusinessWhetherInstall();
		// Releases the reference taken by getService above.
		context.ungetService(ref);
		SysParamService params = ServiceFactory.getInstance().getSysParamService();
		assertEquals(1, params.getByCode("updateCommNumColumnType").size());
		assertEquals(1, params.getByCode("updateDiningSaleDetailPrintedNumColumn").size());
	}
}
