/*
 * Loads and saves transfer records in CFT_TRANSFER_INFO. Rows are first mapped with id-only
 * operators, then each operator is replaced by a full lookup through the operator service. Saving
 * picks insert or update from the id and binds the same parameter array to both statements.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.Operator;
import com.veldanex.server.po.TransferInfo;
import com.veldanex.server.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class CftTransferService {

	public List<TransferInfo> getTransferInfo() {
		List<TransferInfo> list = JDBCUtil.query("select ID, TRANSFER_NO, OUT_OPERATOR_ID, IN_OPERATOR_ID, START_TIME,"
				+ " TRANSFER_TIME, SUM_CHARGE, SUM_TRANS_AMT, SUM_COST_REWARD, SUM_ACQUIRE_REWARD"
				+ " from CFT_TRANSFER_INFO order by TRANSFER_TIME", CftTransferService::map);
		CftOperatorService operatorService = ServiceFactory.getInstance().getCftOperatorService();
		// Each row costs two extra queries, so 3 transfers take 1 + 6 queries. find returns null
		// for an id with no operator row, and that side of the record then becomes null.
		for (TransferInfo info : list) {
			info.setOutOperator(operatorService.find(Operator.class, info.getOutOperator().getId()));
			info.setInOperator(operatorService.find(Operator.class, info.getInOperator().getId()));
		}
		return list;
	}

	public void saveOrUpdate(TransferInfo info) {
		if (StringUtils.isEmpty(info.getId())) {
			// The id is set before params is built, because the insert binds it as its last value.
			info.setId(UUID.randomUUID().toString());
			// The column list puts ID last to match the order that params produces.
			JDBCUtil.update("insert into CFT_TRANSFER_INFO (TRANSFER_NO, OUT_OPERATOR_ID, IN_OPERATOR_ID, START_TIME,"
					+ " TRANSFER_TIME, SUM_CHARGE, SUM_TRANS_AMT, SUM_COST_REWARD, SUM_ACQUIRE_REWARD, ID)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", params(info));
		} else {
			// Here ID again binds last, this time to the where clause.
			JDBCUtil.update("update CFT_TRANSFER_INFO set TRANSFER_NO = ?, OUT_OPERATOR_ID = ?, IN_OPERATOR_ID = ?,"
					+ " START_TIME = ?, TRANSFER_TIME = ?, SUM_CHARGE = ?, SUM_TRANS_AMT = ?, SUM_COST_REWARD = ?,"
					+ " SUM_ACQUIRE_REWARD = ? where ID = ?", params(info));
		}
	}

	/**
	 * 通知服务端停止服务: 关闭数据库, 之后的调用会重新打开
	 */
	public void systemExitTransfer() {
		JDBCUtil.shutdown();
	}

	private static Object[] params(TransferInfo info) {
		// The order must match both statements; calling getId on both operators requires them to
		// be non-null.
		return new Object[] { info.getTransferNo(), info.getOutOperator().getId(), info.getInOperator().getId(),
				info.getStartTime(), info.getTransferTime(), info.getSumCharge(), info.getSumTransAmt(),
				info.getSumCostReward(), info.getSumAcquireReward(), info.getId() };
	}

	private static TransferInfo map(ResultSet rs) throws SQLException {
		TransferInfo info = new TransferInfo();
		info.setId(rs.getString("ID"));
		info.setTransferNo(rs.getString("TRANSFER_NO"));
		// Only the id is known at this point; getTransferInfo fills in the rest.
		Operator out = new Operator();
		out.setId(rs.getString("OUT_OPERATOR_ID"));
		info.setOutOperator(out);
		Operator in = new Operator();
		in.setId(rs.getString("IN_OPERATOR_ID"));
		info.setInOperator(in);
		info.setStartTime(rs.getTimestamp("START_TIME"));
		info.setTransferTime(rs.getTimestamp("TRANSFER_TIME"));
		info.setSumCharge(rs.getBigDecimal("SUM_CHARGE"));
		info.setSumTransAmt(rs.getBigDecimal("SUM_TRANS_AMT"));
		info.setSumCostReward(rs.getInt("SUM_COST_REWARD"));
		info.setSumAcquireReward(rs.getInt("SUM_ACQUIRE_REWARD"));
		return info;
	}
}
