/*
 * Publishes the visibility states of seven system-menu entries as a workbench source provider.
 * getCurrentState reads the logged-in operator from Global, fetches that operator's function map
 * by id, and maps each entry's state key to ENABLED or DISENABLED depending on whether the map
 * holds that entry's function id. getProvidedSourceNames declares the same keys, and dispose has
 * nothing to release.
 */
package com.veldanex.system.preferences.menu.provider;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Function;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;

/**
 * 系统菜单项的状态变化通知
 *
 */
public class SystemMenuProvider extends AbstractSourceProvider {

	// 同步
	private static final int TRANSFER_INDEX = 51;
	/**
	 * Each *_STATE string is the source name published for one menu entry, and the *_INDEX beside
	 * it is the function id looked up for it.
	 */
	private static final String TRANSFER_STATE = "transfer.visible";
	
	// 数据备份
	private static final int DATA_BACKUP_INDEX = 47;
	private static final String DATA_BACKUP_STATE = "dataBackup.visible";
	
	// 数据恢复
	private static final int DATA_RESTORE_INDEX = 48;
	private static final String DATA_RESTORE_STATE = "dataRestore.visible";

	// 重新登录
	private static final int RELOGIN_INDEX = 38;
	private static final String RELOGIN_STATE = "reLogin.visible";

	// 锁定
	private static final int LOCK_INDEX = 39;
	private static final String LOCK_STATE = "lock.visible";

	// 退出
	private static final int EXIT_INDEX = 40;
	private static final String EXIT_STATE = "exit.visible";
	
	// 设置
	private static final int PREFERENCE_INDEX = 50;
	private static final String PREFERENCE_STATE = "preference.visible";

	/**
	 * Every value in the state map is one of these two strings.
	 */
	private static final String ENABLED = "ENABLED";
	private static final String DISENABLED = "DISENABLED";

	@Override
	public void dispose() {
	}

	/**
	 * Map<String, String>的键表示的是菜单的状态键<br>
	 * Map<String, String>的值表示的是与键对应的状态值(ENABLED， DISENABLED)
	 */
	public Map<String, String> getCurrentState() {
		// 获取当前登陆操作员信息
		Operator operator = Global.getInstance().getCurrentOperator();
		// The map is rebuilt from the service on every call rather than cached.
		return buildEnableOrNotMap(ServiceFactory.findFunctionsMapByOperId(operator.getId()));
	}

	/**
	 * 如果map中包含了某个功能，则在map中设置该功能的值为可用，否则不可用.
	 * 
	 * @param functionMap
	 *            操作员的功能权限列表
	 * @return 各个按钮的状态（是否可用）
	 */
	private Map<String, String> buildEnableOrNotMap(Map<Integer, Function> functionMap) {
		// Example: if the operator's map holds keys 38 and 50 only, reLogin.visible and
		// preference.visible become ENABLED and the other five DISENABLED; an empty map yields
		// seven DISENABLED entries.
		Map<String, String> result = new HashMap<String, String>();
		result.put(TRANSFER_STATE, functionMap.containsKey(TRANSFER_INDEX) ? ENABLED : DISENABLED);
		result.put(DATA_BACKUP_STATE, functionMap.containsKey(DATA_BACKUP_INDEX) ? ENABLED : DISENABLED);
		result.put(DATA_RESTORE_STATE, functionMap.containsKey(DATA_RESTORE_INDEX) ? ENABLED : DISENABLED);
		
		result.put(RELOGIN_STATE, functionMap.containsKey(RELOGIN_INDEX) ? ENABLED : DISENABLED);
		result.put(LOCK_STATE, functionMap.containsKey(LOCK_INDEX) ? ENABLED : DISENABLED);
		result.put(EXIT_STATE, functionMap.containsKey(EXIT_INDEX) ? ENABLED : DISENABLED);
		result.put(PREFERENCE_STATE, functionMap.containsKey(PREFERENCE_INDEX) ? ENABLED : DISENABLED);
		return result;
	}

	@Override
	public String[] getProvidedSourceNames() {
		// This must list the same seven keys that buildEnableOrNotMap fills.
		return new String[] {
				// 系统-同步
				TRANSFER_STATE,
				// 系统-数据备份
				DATA_BACKUP_STATE,
				// 系统-数据恢复
				DATA_RESTORE_STATE,
				// 系统-重新登录
				RELOGIN_STATE,
				// 系统-锁定
				LOCK_STATE,
				// 系统-退出
				EXIT_STATE,
				// 系统-设置
				PREFERENCE_STATE
				};
	}
}
