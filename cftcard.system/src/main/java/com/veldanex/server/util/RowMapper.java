/*
 * Callback that JDBCUtil.query applies to each row; it must read only the current row, because
 * query advances the cursor itself.
 */
package com.veldanex.server.util;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 将结果集的当前行转换为对象
 */
public interface RowMapper<T> {
	T map(ResultSet rs) throws SQLException;
}
