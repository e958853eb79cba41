package com.veldanex.server.service;

import com.veldanex.server.po.TransLine;
import com.veldanex.server.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Queries transaction lines, with optional operator and start-time filters.
 */
public class CftTransLineService {

	/**
	 * 查询条件: operateId 操作员ID, startTime 交易时间起点 (yyyy-MM-dd HH:mm:ss)
	 */
	public List<TransLine> getAllTransLine(Map<String, String> queryMap) {
		// where 1 = 1 lets each optional filter start with and, whether or not another filter came
		// before it.
		StringBuilder sql = new StringBuilder("select ID, TRANS_CODE, CARD_NUM, TRANS_AMT, COST_REWARDS,"
				+ " ACQUIRE_REWARDS, STATUS, TRANS_TIME from CFT_TRANS_LINE where 1 = 1");
		// Parameters are added in the same order as their placeholders. For example, with only
		// operateId set, the query becomes ... where 1 = 1 and OPERATOR_ID = ? order by TRANS_TIME
		// with one parameter.
		List<Object> params = new ArrayList<Object>();
		if (StringUtils.isNotEmpty(queryMap.get("operateId"))) {
			sql.append(" and OPERATOR_ID = ?");
			params.add(queryMap.get("operateId"));
		}
		if (StringUtils.isNotEmpty(queryMap.get("startTime"))) {
			sql.append(" and TRANS_TIME >= ?");
			try {
				// Parsed into a Timestamp so the comparison runs on the time value; an unparseable
				// string raises IllegalArgumentException.
				params.add(new Timestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(queryMap.get("startTime"))
						.getTime()));
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
		}
		sql.append(" order by TRANS_TIME");
		return JDBCUtil.query(sql.toString(), CftTransLineService::map, params.toArray());
	}

	private static TransLine map(ResultSet rs) throws SQLException {
		TransLine line = new TransLine();
		line.setId(rs.getString("ID"));
		line.setTransCode(rs.getString("TRANS_CODE"));
		line.setCardNum(rs.getString("CARD_NUM"));
		line.setTransAmt(rs.getBigDecimal("TRANS_AMT"));
		line.setCostRewards(rs.getInt("COST_REWARDS"));
		line.setAcquireRewards(rs.getInt("ACQUIRE_REWARDS"));
		line.setStatus(rs.getInt("STATUS"));
		line.setTransTime(rs.getTimestamp("TRANS_TIME"));
		return line;
	}
}
