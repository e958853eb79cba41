/*
 * Reads and edits the CFT_COMMTYPE_PRINTER link table between commodity types and printers through
 * JDBCUtil. getCommTypeList splits the types into those linked to a printer and those not,
 * building each row with map. addRelate and deleteRelate run one statement per id, and each
 * statement is committed on its own.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.CommondityType;
import com.veldanex.server.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class CommTypePrinterRelateService {

	/**
	 * related 为 true 时返回已关联该打印机的商品分类, 否则返回未关联的
	 */
	public List<CommondityType> getCommTypeList(String printerId, boolean related) {
		// Only the in or not in keyword is spliced into the SQL; the printer id is bound as a
		// parameter. For a printer with no links, related=true gives an empty list.
		return JDBCUtil.query("select ID, NAME from CFT_COMMONDITY_TYPE where ID " + (related ? "in" : "not in")
				+ " (select COMMTYPE_ID from CFT_COMMTYPE_PRINTER where PRINTER_ID = ?) order by NAME",
				CommTypePrinterRelateService::map, printerId);
	}

	public void addRelate(String printerId, String[] commTypeIds) {
		// An empty array runs no statement. If one insert throws, the links inserted before it
		// stay committed.
		for (String commTypeId : commTypeIds) {
			JDBCUtil.update("insert into CFT_COMMTYPE_PRINTER (PRINTER_ID, COMMTYPE_ID) values (?, ?)", printerId,
					commTypeId);
		}
	}

	public void deleteRelate(String printerId, String[] commTypeIds) {
		for (String commTypeId : commTypeIds) {
			JDBCUtil.update("delete from CFT_COMMTYPE_PRINTER where PRINTER_ID = ? and COMMTYPE_ID = ?", printerId,
					commTypeId);
		}
	}

	/**
	 * Fills only ID and NAME.
	 */
	private static CommondityType map(ResultSet rs) throws SQLException {
		CommondityType commType = new CommondityType();
		commType.setId(rs.getString("ID"));
		commType.setName(rs.getString("NAME"));
		return commType;
	}
}
