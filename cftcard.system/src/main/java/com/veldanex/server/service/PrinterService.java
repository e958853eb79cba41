/*
 * Keeps the CFT_PRINTER table in step with the printers the Java print service reports, and lets
 * callers list, look up and save printer rows. initPrinterDevice checks each installed print
 * service by name and calls save for any without a row. save inserts with a new UUID when the id
 * is empty and updates by id otherwise. map turns each row back into a PrinterVO.
 */
package com.veldanex.server.service;

import com.veldanex.server.po.PrinterVO;
import com.veldanex.server.util.JDBCUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.commons.lang.StringUtils;

public class PrinterService {
	private static final String SELECT = "select ID, NAME, ALIAS, KITCHEN, SALE, FONT_SIZE, LINE_SPACING from CFT_PRINTER";

	/**
	 * 保存系统中尚未保存的打印机
	 */
	public void initPrinterDevice() {
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
			// Matching is by device name, so an existing row is left untouched and a printer
			// removed from the system keeps its row.
			if (JDBCUtil.query(SELECT + " where NAME = ?", PrinterService::map, service.getName()).isEmpty()) {
				PrinterVO printer = new PrinterVO();
				printer.setName(service.getName());
				printer.setAlias("");
				save(printer);
			}
		}
	}

	public List<PrinterVO> findAllPrinters() {
		return JDBCUtil.query(SELECT + " order by NAME", PrinterService::map);
	}

	public PrinterVO getByAlias(String alias) {
		List<PrinterVO> list = JDBCUtil.query(SELECT + " where ALIAS = ?", PrinterService::map, alias);
		// Returns the first row when several share the alias, and null when none do.
		return list.isEmpty() ? null : list.get(0);
	}

	public void save(PrinterVO printer) {
		// A null or empty id means a new printer. The UUID is set on the object before the insert,
		// so the caller sees the id afterwards.
		if (StringUtils.isEmpty(printer.getId())) {
			printer.setId(UUID.randomUUID().toString());
			// isKitchen and isSale go in as Booleans, which JDBCUtil.prepare stores as 1 or 0; map
			// reads them back with == 1.
			JDBCUtil.update("insert into CFT_PRINTER (ID, NAME, ALIAS, KITCHEN, SALE, FONT_SIZE, LINE_SPACING)"
					+ " values (?, ?, ?, ?, ?, ?, ?)", printer.getId(), printer.getName(), printer.getAlias(),
					printer.isKitchen(), printer.isSale(), printer.getFontSize(), printer.getLineSpacing());
		} else {
			JDBCUtil.update("update CFT_PRINTER set NAME = ?, ALIAS = ?, KITCHEN = ?, SALE = ?, FONT_SIZE = ?,"
					+ " LINE_SPACING = ? where ID = ?", printer.getName(), printer.getAlias(), printer.isKitchen(),
					printer.isSale(), printer.getFontSize(), printer.getLineSpacing(), printer.getId());
		}
	}

	private static PrinterVO map(ResultSet rs) throws SQLException {
		PrinterVO printer = new PrinterVO();
		printer.setId(rs.getString("ID"));
		printer.setName(rs.getString("NAME"));
		printer.setAlias(rs.getString("ALIAS"));
		printer.setKitchen(rs.getInt("KITCHEN") == 1);
		printer.setSale(rs.getInt("SALE") == 1);
		// getObject with a cast keeps a NULL column as null, where getInt would give 0.
		printer.setFontSize((Integer) rs.getObject("FONT_SIZE"));
		printer.setLineSpacing((Integer) rs.getObject("LINE_SPACING"));
		return printer;
	}
}
