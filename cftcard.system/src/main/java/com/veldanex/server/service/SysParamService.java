/*
 * Reads and saves rows of CFT_SYS_PARAM and runs lists of raw SQL statements through JDBCUtil.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.SysParam;
import com.veldanex.server.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class SysParamService {

	/**
	 * Returns a list because nothing here makes CODE unique; the list is empty when no row
	 * matches.
	 */
	public List<SysParam> getByCode(String code) {
		return JDBCUtil.query("select ID, CODE, NAME, PARAM_VALUE from CFT_SYS_PARAM where CODE = ?",
				SysParamService::map, code);
	}

	/**
	 * 按顺序执行; 某条失败时抛出异常, 其后的不再执行
	 */
	public void executeSqlArray(String[] sqlArray) {
		for (String sql : sqlArray) {
			// Runs with no parameters, so each string executes as given. With auto-commit,
			// statements before a failing one stay applied.
			JDBCUtil.update(sql);
		}
	}

	public void save(SysParam sysParam) {
		// Same null-or-empty test as PrinterService.save: a new UUID is set on the object before
		// the insert.
		if (sysParam.getId() == null || sysParam.getId().length() == 0) {
			sysParam.setId(UUID.randomUUID().toString());
			JDBCUtil.update("insert into CFT_SYS_PARAM (ID, CODE, NAME, PARAM_VALUE) values (?, ?, ?, ?)",
					sysParam.getId(), sysParam.getCode(), sysParam.getName(), sysParam.getValue());
		} else {
			JDBCUtil.update("update CFT_SYS_PARAM set CODE = ?, NAME = ?, PARAM_VALUE = ? where ID = ?",
					sysParam.getCode(), sysParam.getName(), sysParam.getValue(), sysParam.getId());
		}
	}

	private static SysParam map(ResultSet rs) throws SQLException {
		// The constructor takes code, name and value; the id is set afterwards.
		SysParam sysParam = new SysParam(rs.getString("CODE"), rs.getString("NAME"), rs.getString("PARAM_VALUE"));
		sysParam.setId(rs.getString("ID"));
		return sysParam;
	}
}
