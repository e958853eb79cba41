/*
 * Function record; CftFunctionService always attaches a module object, whose id is 0 and whose
 * name is null when the function has no module row.
 */
package com.veldanex.server.po;

public class Function {
	private Integer id;
	private String funcName;
	private FuncModule module;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public FuncModule getModule() {
		return module;
	}

	public void setModule(FuncModule module) {
		this.module = module;
	}
}
