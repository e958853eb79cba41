package com.veldanex.server.service;

import com.veldanex.server.po.FuncModule;
import com.veldanex.server.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Lists function modules ordered by ORDER_NUM, with ID breaking ties.
 */
public class CftModuleManageService {

	public List<FuncModule> getAllModules() {
		return JDBCUtil.query("select ID, MODULE_NAME from CFT_FUNC_MODULE order by ORDER_NUM, ID",
				CftModuleManageService::map);
	}

	private static FuncModule map(ResultSet rs) throws SQLException {
		FuncModule module = new FuncModule();
		module.setId(rs.getInt("ID"));
		module.setModuleName(rs.getString("MODULE_NAME"));
		return module;
	}
}
