/*
 * Lists the transaction types, each with a two-character code and a display name, and maps a code
 * back to its name.
 */
package com.veldanex.server.message;

/**
 * 交易类型
 */
public enum CftMessageType {
	SALE("01", "消费"),
	CHARGE("02", "充值"),
	REWARDS_SALE("03", "积分消费"),
	CANCEL("04", "撤销");

	private String typeCode;
	private String typeName;

	private CftMessageType(String typeCode, String typeName) {
		this.typeCode = typeCode;
		this.typeName = typeName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public static String getTypeNameByCode(String code) {
		// Linear scan over the four constants; an unknown or null code returns an empty string.
		// For example, 02 gives the CHARGE name.
		for (CftMessageType type : values()) {
			if (type.typeCode.equals(code)) {
				return type.typeName;
			}
		}
		return "";
	}
}
