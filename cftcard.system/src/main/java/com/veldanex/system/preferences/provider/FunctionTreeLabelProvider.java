/*
 * Labels the function tree: a module shows its module name, a function its function name, and both
 * use one icon loaded from the cftcard.system plugin when the provider is built.
 */
package com.veldanex.system.preferences.provider;

import com.veldanex.server.po.FuncModule;
import com.veldanex.server.po.Function;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FunctionTreeLabelProvider extends LabelProvider {

	private Image image = AbstractUIPlugin.imageDescriptorFromPlugin("cftcard.system", "icons/xtgn.gif").createImage();
	
	/**
	 * Both node types share one icon, created once per provider and disposed with it.
	 */
	public Image getImage(Object obj) {
		if(obj instanceof FuncModule){
			return image;
		}
		if(obj instanceof Function){
			return image;
		}
		return null;
	}

	/**
	 * The icon is created by this provider, so it is disposed here before the base class releases
	 * its own resources.
	 */
	public void dispose() {
		image.dispose();
		super.dispose();
	}

	
	public String getText(Object obj) {
		if(obj instanceof FuncModule){
			FuncModule module = (FuncModule)obj;
			return module.getModuleName();
		}
		if(obj instanceof Function){
			Function function = (Function)obj;
			return function.getFuncName();
		}
		return null;
	}

}
