/*
 * Feeds a two-level tree of function modules and their functions. Root elements come from the
 * inherited ArrayContentProvider handling of the input; a module's children are fetched from the
 * function service by module id, and functions are leaves whose parent is the module stored on
 * them.
 */
package com.veldanex.system.preferences.provider;

import com.veldanex.server.po.FuncModule;
import com.veldanex.server.po.Function;
import com.veldanex.server.service.CftFunctionService;
import com.veldanex.server.service.ServiceFactory;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;

public class FunctionTreeContentProvider extends ArrayContentProvider implements ITreeContentProvider {

	private CftFunctionService functionService = ServiceFactory.getInstance().getCftFunctionService();
	
	public Object[] getChildren(Object obj) {
		if(obj instanceof FuncModule){
			FuncModule funcModule = (FuncModule)obj;
			// The service is queried on every request for a module's children; the result is not
			// kept.
			List<Function> functionList = functionService.getFunctionListByModuleId(funcModule.getId());
			return functionList.toArray();
		}
		return null;
	}

	/**
	 * A module always reports children, even when the service would return an empty list for it.
	 */
	public boolean hasChildren(Object parObj) {
		if(parObj instanceof FuncModule ){
			return true;
		}
		if(parObj instanceof Function ){
			return false;
		}
		return false;
	}

	
	public Object getParent(Object obj) {
		if(obj instanceof FuncModule){
			return null;
		}
		if(obj instanceof Function){
			return ((Function)obj).getModule();
		}
		return null;
	}

	
}
