/*
 * Department record read from CFT_DEPARTMENT; an empty id marks a department not yet inserted.
 */
package com.veldanex.server.po;

import java.util.Date;

public class Department {
	private String id;
	private String name;
	/**
	 * Filled from the CREATE_DATE timestamp; the service saves whatever value is set here.
	 */
	private Date createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
