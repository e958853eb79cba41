/*
 * Builds combo entries for all operators, in the user-name order the operator service returns
 * them.
 */
package com.veldanex.server.common;

import com.veldanex.server.po.Operator;
import com.veldanex.server.service.ServiceFactory;

import java.util.List;

import org.eclipse.swt.widgets.ComboItem;

public class ComboItemList {

	/**
	 * 所有操作员: 显示员工姓名(没有时为用户名), 值为操作员ID
	 */
	public static ComboItem[] getOperatorItem() {
		List<Operator> operators = ServiceFactory.getInstance().getCftOperatorService().getAllOperators();
		ComboItem[] items = new ComboItem[operators.size()];
		for (int i = 0; i < items.length; i++) {
			Operator operator = operators.get(i);
			// Operators without a linked staff record show their user name instead of a staff
			// name; the item value is always the operator ID.
			String label = operator.getStaffInfo() == null ? operator.getUserId() : operator.getStaffInfo().getName();
			items[i] = new ComboItem(label, operator.getId());
		}
		return items;
	}
}
