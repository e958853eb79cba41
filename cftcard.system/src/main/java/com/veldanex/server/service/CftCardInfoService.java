/*
 * Counts the cards of one card type.
 */
package com.veldanex.server.service;

import com.veldanex.server.util.JDBCUtil;

public class CftCardInfoService {

	public int getTotalCardCountByCardType(String cardTypeId) {
		// A count query returns exactly one row, so get(0) reads it; a type with no cards yields
		// 0.
		return JDBCUtil.query("select count(*) from CFT_CARD_INFO where CARD_TYPE_ID = ?",
				rs -> rs.getInt(1), cardTypeId).get(0);
	}
}
