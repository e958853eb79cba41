/*
 * Operator account as CftOperatorService reads it: database id, login user name, optional staff
 * record and last login time.
 */
package com.veldanex.server.po;

import java.util.Date;

public class Operator {
	private String id;
	private String userId;
	/**
	 * null when the operator has no linked staff record; combo labels then fall back to userId.
	 */
	private StaffInfo staffInfo;
	/**
	 * Set in memory when the operator logs in.
	 */
	private Date lastLoginTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public StaffInfo getStaffInfo() {
		return staffInfo;
	}

	public void setStaffInfo(StaffInfo staffInfo) {
		this.staffInfo = staffInfo;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
