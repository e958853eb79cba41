/*
 * Supplies the text for transaction line rows in the transfer table, turning the transaction code
 * and status code into display text through CftMessageType and TransLineUtil. No column has an
 * image.
 */
package com.veldanex.system.preferences.provider;

import com.veldanex.server.message.CftMessageType;
import com.veldanex.server.po.TransLine;
import com.veldanex.server.util.TransLineUtil;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 表格 标签提供者<br/>
 *
 */
public class TransLineTransferTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	public String getColumnText(Object element, int columnIndex) {
		TransLine transLine = (TransLine)element;
		if(columnIndex == 0){
			return transLine.getId(); 
		}else if(columnIndex == 1){
			String code = transLine.getTransCode();
			return CftMessageType.getTypeNameByCode(code);
		}else if(columnIndex == 2){
			return transLine.getCardNum(); 
		}else if(columnIndex == 3){
			return transLine.getTransAmt().toString();
		}else if(columnIndex == 4){
			// Rewards-sale rows show getCostRewards and all other rows getAcquireRewards; equals
			// is called on the constant's code, so a null transaction code falls to the second
			// branch.
			if(CftMessageType.REWARDS_SALE.getTypeCode().equals(transLine.getTransCode())){
				return transLine.getCostRewards() + "";
			} else{
				return transLine.getAcquireRewards() + "";
			}
		}else if(columnIndex == 5){
			return TransLineUtil.getTransStatusByCode(transLine.getStatus());
		}else if(columnIndex == 6){
			// The transaction time uses the pattern yyyy-MM-dd HH:mm:ss, with a new formatter on
			// each call.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(transLine.getTransTime());
		}
		return null;
	}
	
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
	
}
