/*
 * Labels a printer table. The text columns show the id, name, alias, font size and line spacing,
 * and the image columns show a printer icon beside the name plus checked or unchecked boxes for
 * the kitchen and sale flags. Three icons are created once per provider and released in dispose.
 */
package com.veldanex.system.preferences.provider;

import com.veldanex.server.po.PrinterVO;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 表格 标签提供者
 *
 */
public class PrinterTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	
	private Image printerImg = AbstractUIPlugin.imageDescriptorFromPlugin("cftcard.system", "/icons/png/printer.png").createImage();
	private Image checkedImg = AbstractUIPlugin.imageDescriptorFromPlugin("cftcard.system", "/icons/checked.gif").createImage();
	private Image uncheckedImg = AbstractUIPlugin.imageDescriptorFromPlugin("cftcard.system", "/icons/unchecked.gif").createImage();
	
	public String getColumnText(Object element, int columnIndex) {
		PrinterVO printer = (PrinterVO)element;
		if(columnIndex == 1){
			return printer.getId().toString(); 
		}else if(columnIndex == 2){
			return printer.getName(); 
		}else if(columnIndex == 3){
			return printer.getAlias(); 
		}else if(columnIndex == 6){
			// A null font size or line spacing is shown as 100, so a printer with no font size and
			// a line spacing of 120 shows 100 and 120.
			return String.valueOf(printer.getFontSize() == null ? 100 : printer.getFontSize());
		}else if(columnIndex == 7){
			return String.valueOf(printer.getLineSpacing() == null ? 100 : printer.getLineSpacing());
		}
		return null;
	}
	
	
	public Image getColumnImage(Object element, int columnIndex) {
		PrinterVO printer = (PrinterVO)element;
		// Column 2 gets both the name text and the printer icon; columns 4 and 5 carry only an
		// image, because getColumnText returns null for them.
		if(columnIndex == 2){
			return printerImg;
		}else if(columnIndex == 4){
			return printer.isKitchen() ? checkedImg : uncheckedImg;
		}else if(columnIndex == 5){
			return printer.isSale() ? checkedImg : uncheckedImg;
		}
		return null;
	}

	/**
	 * All three images were created by this provider, so each must be disposed here.
	 */
	public void dispose() {
		printerImg.dispose();
		checkedImg.dispose();
		uncheckedImg.dispose();
		super.dispose();
	}
}
