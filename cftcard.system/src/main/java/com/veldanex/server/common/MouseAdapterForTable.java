package com.veldanex.server.common;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;

/**
 * For a check-box table: a left click on a row outside the check-box column (column 0) toggles
 * that row's check.
 */
public class MouseAdapterForTable extends MouseAdapter {
	private TableViewer tableViewer;

	public MouseAdapterForTable(TableViewer tableViewer) {
		this.tableViewer = tableViewer;
	}

	public void mouseDown(MouseEvent e) {
		if (e.button != 1) {
			return;
		}
		ViewerCell cell = tableViewer.getCell(new Point(e.x, e.y));
		if (cell == null || cell.getColumnIndex() == 0) {
			return;
		}
		TableItem item = (TableItem) cell.getItem();
		item.setChecked(!item.getChecked());
	}
}
