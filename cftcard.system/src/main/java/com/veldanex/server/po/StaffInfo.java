/*
 * Staff record reduced to its name, which is filled from STAFF_NAME when an operator is read.
 */
package com.veldanex.server.po;

public class StaffInfo {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
