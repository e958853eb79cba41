/*
 * Supplies table text for commodity type rows: column 1 shows the id, column 2 the name, and every
 * other column, including 0, is blank and has no image.
 */
package com.veldanex.system.preferences.provider;

import com.veldanex.server.po.CommondityType;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CommTypeTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	public String getColumnText(Object element, int columnIndex) {
		CommondityType commType = (CommondityType)element;
		if(columnIndex == 1){
			return commType.getId().toString(); 
		}else if(columnIndex == 2){
			return commType.getName(); 
		}
		return null;
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
}
