/*
 * Plugin activator for the system-management bundle. On start it keeps itself as the shared
 * instance, then publishes an IBundleInfoService, then puts two defaults into the workbench
 * preference store. The published inner service hands out this bundle's help-page table and menu
 * order. At install time it runs two one-off column-type migrations, each guarded by its own
 * SysParam marker row, before the base install behaviour. Stop clears the shared instance.
 */
package com.veldanex.system.preferences;

import com.veldanex.server.po.SysParam;
import com.veldanex.server.service.BundleInfoAdapter;
import com.veldanex.server.service.IBundleInfoService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.server.service.SysParamService;
import com.veldanex.server.util.DBUtil;

import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "cftcard.system";
	/**
	 * Shared instance: set in start and cleared in stop, so getDefault returns null before start
	 * and after stop.
	 */
	private static Activator plugin;

	/**
	 * Help index where each row holds a title and a path under help/, and some rows add a third
	 * value. Rows hold either two or three entries, so readers must check each row's length. The
	 * inner service returns this same array, not a copy.
	 */
	private String[][] helpFileNodes = { { "帮助文档内容--系统管理",
			"help/system/system.html", "500" },
			{ "系统管理--数据备份", "help/system/system_1.html" }, {
					"系统管理--数据还原", "help/system/system_2.html" }, {
					"系统管理--重新登录", "help/system/system_3.html" }, {
					"系统管理--锁定系统", "help/system/system_4.html" }, {
					"系统管理--退出系统", "help/system/system_5.html" }, {
					"系统管理--系统设置", "help/system/system_6.html" }, {
					"系统设置--打印设置", "help/system/preference/print.html", "30" },
			{ "系统设置--外观设置", "help/system/preference/presentation.html" , "35"} };

	/**
	 * super.start runs first so the plugin is fully started before the service that reads its
	 * fields is registered.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		registOSGIServer(context);
		initStore();
		// Runs PreferenceInitializer now: the platform runs it only when this bundle's defaults are first read.
		DefaultScope.INSTANCE.getNode(PLUGIN_ID);
	}

	private void initStore() {
		// Defaults go into the workbench-wide store shared by the preference pages, not this
		// plugin's own store. setDefault only applies where no explicit value is saved.
		IPreferenceStore store = WorkbenchPlugin.getDefault()
				.getPreferenceStore();
		store.setDefault("title", "消费小票");
		store.setDefault("kitchenPrintType", "0");
	}

	private void registOSGIServer(BundleContext context) {
		// The "name" property carries PLUGIN_ID so consumers can filter registered
		// IBundleInfoService instances by bundle.
		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("name", PLUGIN_ID);
		context.registerService(IBundleInfoService.class,
				new SystemBundleInfoService(), ht);
	}

	/**
	 * Non-static inner class, so it reads the enclosing activator's helpFileNodes.
	 */
	class SystemBundleInfoService extends BundleInfoAdapter {

		public String[][] getHelpFileNodes() {
			return helpFileNodes;
		}

		public int getMenuOrder() {
			return 500;
		}

		public void doBusinessWhetherInstall() {
			// Both migrations run before the base install work, in this fixed order.
			updateCommNumColumnType();
			updateDiningSaleDetailPrintedNumColumn();
			super.doBusinessWhetherInstall();
		}

		/**
		 * 将CFT_COMMONDITY等表的NUM字段类型改为varchar(20)，只执行一次
		 */
		private void updateCommNumColumnType() {
			// The code is the marker key used in the lookup and in the saved SysParam. If no row
			// exists, the ALTERs run and a marker with value "1" is saved, so later runs skip this
			// step. If executeSqlArray throws, save is never reached and the step is tried again
			// next time.
			String code = "updateCommNumColumnType";
			SysParamService sysParamService = ServiceFactory.getInstance()
					.getSysParamService();
			List<SysParam> spList = sysParamService.getByCode(code);
			if (spList == null || spList.size() == 0) {
				// DBUtil supplies the database-specific keyword placed after the table name,
				// giving for example "alter table CFT_COMMONDITY <keyword> column NUM
				// varchar(20)".
				String[] sqlArray = new String[] {
						"alter table CFT_COMMONDITY "
								+ DBUtil.getModifyColumnKeyWord()
								+ " column NUM varchar(20)",
						"alter table CFT_DINING_SALE_DETAIL "
								+ DBUtil.getModifyColumnKeyWord()
								+ " column NUM varchar(20)",
						"alter table CFT_DEPOSITORY_PRODUCT_INFO "
								+ DBUtil.getModifyColumnKeyWord()
								+ " column COMMONDITY_NUM varchar(20)" };
				sysParamService.executeSqlArray(sqlArray);
				sysParamService.save(new SysParam(code, code, "1"));
			}
		}

		/**
		 * 将CFT_DINING_SALE_DETAIL表的PRINTED_NUM字段类型改为varchar(20)，只执行一次
		 */
		private void updateDiningSaleDetailPrintedNumColumn() {
			// This step has its own marker, so it runs independently of the NUM migration above.
			String code = "updateDiningSaleDetailPrintedNumColumn";
			SysParamService sysParamService = ServiceFactory.getInstance()
					.getSysParamService();
			List<SysParam> spList = sysParamService.getByCode(code);
			if (spList == null || spList.size() == 0) {
				String[] sqlArray = new String[] { "alter table CFT_DINING_SALE_DETAIL "
						+ DBUtil.getModifyColumnKeyWord()
						+ " column PRINTED_NUM varchar(20)", };
				sysParamService.executeSqlArray(sqlArray);
				sysParamService.save(new SysParam(code, code, "1"));
			}
		}
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

}
