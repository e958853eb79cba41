/*
 * Supplies table text for department rows, showing the id in column 1, the name in column 2 and
 * the creation date in column 3; other columns are blank and no column has an image.
 */
package com.veldanex.system.preferences.provider;

import com.veldanex.server.po.Department;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DepartmentTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	public String getColumnText(Object element, int columnIndex) {
		Department dept = (Department)element;
		if(columnIndex == 1){
			return dept.getId().toString(); 
		}else if(columnIndex == 2){
			return dept.getName(); 
		}else if(columnIndex == 3){
			// The date is formatted with the pattern yyyy-MM-dd, using a new formatter on each
			// call.
			return new SimpleDateFormat("yyyy-MM-dd").format(dept.getCreateDate()); 
		}
		return null;
	}
	
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	
}
