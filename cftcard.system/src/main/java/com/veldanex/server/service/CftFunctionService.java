package com.veldanex.server.service;

import com.veldanex.server.po.FuncModule;
import com.veldanex.server.po.Function;
import com.veldanex.server.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Reads functions together with their module from CFT_FUNCTION and CFT_FUNC_MODULE, either by
 * module or by the functions granted to an operator.
 */
public class CftFunctionService {
	/**
	 * The left join keeps functions without a module; for those, MID and MODULE_NAME are NULL.
	 */
	private static final String SELECT = "select f.ID, f.FUNC_NAME, m.ID MID, m.MODULE_NAME"
			+ " from CFT_FUNCTION f left join CFT_FUNC_MODULE m on m.ID = f.MODULE_ID";

	public List<Function> getFunctionListByModuleId(Integer moduleId) {
		return JDBCUtil.query(SELECT + " where f.MODULE_ID = ? order by f.ID", CftFunctionService::map, moduleId);
	}

	List<Function> getFunctionListByOperatorId(String operatorId) {
		// Package-private; the subquery picks the function ids linked to the operator in
		// CFT_OPERATOR_FUNCTION.
		return JDBCUtil.query(SELECT + " where f.ID in (select FUNCTION_ID from CFT_OPERATOR_FUNCTION where OPERATOR_ID = ?)"
				+ " order by f.ID", CftFunctionService::map, operatorId);
	}

	private static Function map(ResultSet rs) throws SQLException {
		Function function = new Function();
		function.setId(rs.getInt("ID"));
		function.setFuncName(rs.getString("FUNC_NAME"));
		FuncModule module = new FuncModule();
		// getInt maps a NULL MID to 0, so such a function gets a module with id 0 and no name.
		module.setId(rs.getInt("MID"));
		module.setModuleName(rs.getString("MODULE_NAME"));
		function.setModule(module);
		return function;
	}
}
