/*
 * Function module with its numeric id and name; CftModuleManageService lists modules by ORDER_NUM,
 * then by id.
 */
package com.veldanex.server.po;

public class FuncModule {
	private Integer id;
	private String moduleName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
}
