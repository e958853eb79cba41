/*
 * Card type record that CftCardTypeService maps from CFT_CARD_TYPE; an empty id marks a type not
 * yet saved.
 */
package com.veldanex.server.po;

public class CardType {
	private String id;
	private String code;
	private String name;
	/**
	 * Holds the OPERATOR_NAME column.
	 */
	private String operator;
	/**
	 * Stored as text in yyyy-MM-dd HH:mm:ss form; the service sets it when the type is first
	 * inserted.
	 */
	private String createTime;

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

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
