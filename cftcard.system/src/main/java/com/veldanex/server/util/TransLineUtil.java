/*
 * Maps a transaction status code to its display text; any code other than 0, 1 or 2 gives an empty
 * string.
 */
package com.veldanex.server.util;

public class TransLineUtil {

	/**
	 * 交易状态名称: 0 成功, 1 失败, 2 已撤销
	 */
	public static String getTransStatusByCode(int status) {
		switch (status) {
		case 0:
			return "成功";
		case 1:
			return "失败";
		case 2:
			return "已撤销";
		default:
			return "";
		}
	}
}
