/*
 * Reads and writes card types in CFT_CARD_TYPE through JDBCUtil. All queries share one column list
 * and one row mapper. Lookups by code or name return a matching row or null. Saving chooses insert
 * or update from the id.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.CardType;
import com.veldanex.server.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class CftCardTypeService {
	/**
	 * Shared column list; each query appends its where or order clause to it.
	 */
	private static final String SELECT = "select ID, CODE, NAME, OPERATOR_NAME, CREATE_TIME from CFT_CARD_TYPE";

	public List<CardType> getAllCardTypes() {
		return JDBCUtil.query(SELECT + " order by CODE", CftCardTypeService::map);
	}

	public CardType getCardTypeByCode(String code) {
		List<CardType> list = JDBCUtil.query(SELECT + " where CODE = ?", CftCardTypeService::map, code);
		// Returns one of the rows if several types share the code, and null when none match.
		return list.isEmpty() ? null : list.get(0);
	}

	public CardType getCardTypeByName(String name) {
		List<CardType> list = JDBCUtil.query(SELECT + " where NAME = ?", CftCardTypeService::map, name);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * ID 为空时新增, 否则修改
	 */
	public void saveCardType(CardType cardType) {
		// For a new type, the id and creation time are generated here and written back into the
		// object, so the caller sees them after the call.
		if (StringUtils.isEmpty(cardType.getId())) {
			cardType.setId(UUID.randomUUID().toString());
			cardType.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			JDBCUtil.update("insert into CFT_CARD_TYPE (ID, CODE, NAME, OPERATOR_NAME, CREATE_TIME) values (?, ?, ?, ?, ?)",
					cardType.getId(), cardType.getCode(), cardType.getName(), cardType.getOperator(),
					cardType.getCreateTime());
		} else {
			// The update also writes CREATE_TIME from the object, so the object must still hold
			// the value loaded from the database.
			JDBCUtil.update("update CFT_CARD_TYPE set CODE = ?, NAME = ?, OPERATOR_NAME = ?, CREATE_TIME = ? where ID = ?",
					cardType.getCode(), cardType.getName(), cardType.getOperator(), cardType.getCreateTime(),
					cardType.getId());
		}
	}

	public void remove(CardType cardType) {
		// Deletes by id only; all other fields are ignored.
		JDBCUtil.update("delete from CFT_CARD_TYPE where ID = ?", cardType.getId());
	}

	private static CardType map(ResultSet rs) throws SQLException {
		CardType cardType = new CardType();
		cardType.setId(rs.getString("ID"));
		cardType.setCode(rs.getString("CODE"));
		cardType.setName(rs.getString("NAME"));
		cardType.setOperator(rs.getString("OPERATOR_NAME"));
		cardType.setCreateTime(rs.getString("CREATE_TIME"));
		return cardType;
	}
}
