/*
 * Lists and saves departments in CFT_DEPARTMENT, oldest first by creation date.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Department;
import com.veldanex.server.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class CftDepartmentService {
	private static final String SELECT = "select ID, NAME, CREATE_DATE from CFT_DEPARTMENT";

	/**
	 * 查询条件: name 部门名称 (精确匹配); 没有时返回全部
	 */
	public List<Department> getAllDepartment(Map<String, String> queryMap) {
		// queryMap must not be null; a missing or empty name returns all departments.
		if (StringUtils.isNotEmpty(queryMap.get("name"))) {
			return JDBCUtil.query(SELECT + " where NAME = ? order by CREATE_DATE", CftDepartmentService::map,
					queryMap.get("name"));
		}
		return JDBCUtil.query(SELECT + " order by CREATE_DATE", CftDepartmentService::map);
	}

	public void save(Department department) {
		if (StringUtils.isEmpty(department.getId())) {
			// Only the id is generated on insert; CREATE_DATE comes from the object as the caller
			// set it, possibly null.
			department.setId(UUID.randomUUID().toString());
			JDBCUtil.update("insert into CFT_DEPARTMENT (ID, NAME, CREATE_DATE) values (?, ?, ?)", department.getId(),
					department.getName(), department.getCreateDate());
		} else {
			JDBCUtil.update("update CFT_DEPARTMENT set NAME = ?, CREATE_DATE = ? where ID = ?", department.getName(),
					department.getCreateDate(), department.getId());
		}
	}

	private static Department map(ResultSet rs) throws SQLException {
		Department department = new Department();
		department.setId(rs.getString("ID"));
		department.setName(rs.getString("NAME"));
		// getTimestamp returns a java.sql.Timestamp, which is stored as a Date.
		department.setCreateDate(rs.getTimestamp("CREATE_DATE"));
		return department;
	}
}
