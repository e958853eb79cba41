package com.veldanex.server.util;

public class DBUtil {

	/**
	 * 修改列类型的关键字: HSQLDB 为 alter, MySQL 为 modify
	 */
	public static String getModifyColumnKeyWord() {
		return JDBCUtil.isHsqldb() ? "alter" : "modify";
	}
}
