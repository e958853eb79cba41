/*
 * System parameter made of a code, a name and a value.
 */
package com.veldanex.server.po;

public class SysParam {
	private String id;
	private String code;
	private String name;
	private String value;

	/**
	 * The only constructor takes code, name and value; id stays null until setId is called.
	 */
	public SysParam(String code, String name, String value) {
		this.code = code;
		this.name = name;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
