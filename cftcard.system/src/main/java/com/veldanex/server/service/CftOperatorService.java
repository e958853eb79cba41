/*
 * Reads operators and their optional staff name from CFT_OPERATOR and CFT_STAFF_INFO, for login,
 * for lookup by id and for the full list.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Operator;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class CftOperatorService {
	private static final String SELECT = "select o.ID, o.USER_ID, s.NAME STAFF_NAME, s.ID STAFF_ID"
			+ " from CFT_OPERATOR o left join CFT_STAFF_INFO s on s.ID = o.STAFF_ID";

	/**
	 * 用户名和密码正确时返回操作员, 否则返回 null
	 */
	public Operator getLoginOperator(String userId, String password) {
		// User name and password must both match in one row; the first matching row is returned.
		List<Operator> list = JDBCUtil.query(SELECT + " where o.USER_ID = ? and o.LOGIN_PASSWORD = ?",
				CftOperatorService::map, userId, password);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> T find(Class<T> clazz, String id) {
		List<Operator> list = JDBCUtil.query(SELECT + " where o.ID = ?", CftOperatorService::map, id);
		// clazz.cast throws ClassCastException unless clazz is Operator or a supertype of it.
		return list.isEmpty() ? null : clazz.cast(list.get(0));
	}

	public List<Operator> getAllOperators() {
		return JDBCUtil.query(SELECT + " order by o.USER_ID", CftOperatorService::map);
	}

	private static Operator map(ResultSet rs) throws SQLException {
		Operator operator = new Operator();
		operator.setId(rs.getString("ID"));
		operator.setUserId(rs.getString("USER_ID"));
		// STAFF_ID is NULL when the left join found no staff row, and staffInfo then stays null.
		if (rs.getString("STAFF_ID") != null) {
			StaffInfo staffInfo = new StaffInfo();
			staffInfo.setName(rs.getString("STAFF_NAME"));
			operator.setStaffInfo(staffInfo);
		}
		return operator;
	}
}
