/*
 * Supplies the text for each column of a card type table row; column 0 and any index past 5 get no
 * text, and no column has an image.
 */
package com.veldanex.system.preferences.provider;

import com.veldanex.server.po.CardType;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 表格 标签提供者
 *
 */
public class CardTypeTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	public String getColumnText(Object element, int columnIndex) {
		CardType cardType = (CardType)element;
		if(columnIndex == 1){
			return cardType.getId().toString(); 
		}else if(columnIndex == 2){
			return cardType.getCode(); 
		}else if(columnIndex == 3){
			return cardType.getName(); 
		}else if(columnIndex == 4){
			return cardType.getOperator(); 
		}else if(columnIndex == 5){
			// The creation time is rendered with its own toString, not with a fixed date pattern.
			return cardType.getCreateTime().toString();
		}
		return null;
	}
	
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
	
}
