package com.veldanex.system.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldanex.server.service.IBundleInfoService;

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
		Collection<ServiceReference<IBundleInfoService>> refs = context.getServiceReferences(IBundleInfoService.class,
				"(name=cftcard.system)");
		assertEquals(1, refs.size());
		IBundleInfoService service = context.getService(refs.iterator().next());
		assertEquals(500, service.getMenuOrder());
		assertEquals(9, service.getHelpFileNodes().length);
		assertEquals("系统管理--数据备份", service.getHelpFileNodes()[1][0]);
		IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();
		assertEquals("消费小票", store.getDefaultString("title"));
		assertEquals("0", store.getDefaultString("kitchenPrintType"));
	}
}
