/*
 * Holds one eagerly built instance of each service and hands them out through getters, so every
 * caller of getInstance shares the same service objects. The database getters pass through to
 * JDBCUtil.getConfig, which loads the stored configuration on first use. findFunctionsMapByOperId
 * asks the function service for an operator's functions and indexes them by id.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Function;
import com.veldanex.server.util.JDBCUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFactory {
	/**
	 * Built during class initialisation, which also constructs every service field below. Java
	 * makes class initialisation thread-safe, so getInstance needs no locking.
	 */
	private static final ServiceFactory instance = new ServiceFactory();

	private final SysParamService sysParamService = new SysParamService();
	private final CftCardTypeService cardTypeService = new CftCardTypeService();
	private final CftCardInfoService cardInfoService = new CftCardInfoService();
	private final CftModuleManageService moduleManageService = new CftModuleManageService();
	private final CftFunctionService functionService = new CftFunctionService();
	private final PrinterService printerService = new PrinterService();
	private final CommTypePrinterRelateService commTypePrinterRelateService = new CommTypePrinterRelateService();
	private final CftTransferService transferService = new CftTransferService();
	private final CftTransLineService transLineService = new CftTransLineService();
	private final CftOperatorService operatorService = new CftOperatorService();
	private final CftDepartmentService departmentService = new CftDepartmentService();

	/**
	 * Private so the static instance stays the only one.
	 */
	private ServiceFactory() {
	}

	public static ServiceFactory getInstance() {
		return instance;
	}

	public SysParamService getSysParamService() {
		return sysParamService;
	}

	public CftCardTypeService getCftCardTypeService() {
		return cardTypeService;
	}

	public CftCardInfoService getCftCardInfoService() {
		return cardInfoService;
	}

	public CftModuleManageService getCftModuleManageService() {
		return moduleManageService;
	}

	public CftFunctionService getCftFunctionService() {
		return functionService;
	}

	public PrinterService getPrinterService() {
		return printerService;
	}

	public CommTypePrinterRelateService getCommTypePrinterRelateService() {
		return commTypePrinterRelateService;
	}

	public CftTransferService getTransferService() {
		return transferService;
	}

	public CftTransLineService getCftTransLineService() {
		return transLineService;
	}

	public CftOperatorService getCftOperatorService() {
		return operatorService;
	}

	public CftDepartmentService getDepartmentService() {
		return departmentService;
	}

	/**
	 * 当前使用的数据库配置
	 */
	public Object getDataSourceObj() {
		// Returns the live JDBCConfig held by JDBCUtil, so changes to its fields affect JDBCUtil's
		// next connect.
		return JDBCUtil.getConfig();
	}

	public String getDBDriverClassName() {
		// Each getter calls getConfig again, so after JDBCUtil.setConfig or refreshDbConfig it
		// reports the new settings.
		return JDBCUtil.getConfig().getDriver();
	}

	public String getDBUrl() {
		return JDBCUtil.getConfig().getUrl();
	}

	public String getDBUsername() {
		return JDBCUtil.getConfig().getUser();
	}

	public String getDBPassword() {
		return JDBCUtil.getConfig().getPassword();
	}

	/**
	 * 操作员拥有的功能, 键为功能ID
	 */
	public static Map<Integer, Function> findFunctionsMapByOperId(String operatorId) {
		// Reads the service through the static instance, so callers need not call getInstance
		// first.
		List<Function> functions = instance.functionService.getFunctionListByOperatorId(operatorId);
		Map<Integer, Function> map = new HashMap<Integer, Function>();
		for (Function function : functions) {
			// If two functions share an id, the later one in the list replaces the earlier.
			map.put(function.getId(), function);
		}
		return map;
	}
}
