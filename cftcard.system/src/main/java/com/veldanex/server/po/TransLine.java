/*
 * One transaction line from CFT_TRANS_LINE, as CftTransLineService maps it: card number, amount,
 * points spent and earned, status and time.
 */
package com.veldanex.server.po;

import java.math.BigDecimal;
import java.util.Date;

public class TransLine {
	private String id;
	private String transCode;
	private String cardNum;
	/**
	 * BigDecimal keeps the amount exact; rs.getBigDecimal gives null for a NULL column.
	 */
	private BigDecimal transAmt;
	/**
	 * Points are plain ints, so a NULL column reads as 0 through ResultSet.getInt.
	 */
	private int costRewards;
	private int acquireRewards;
	/**
	 * Int status; as with the points, a NULL in the database becomes 0.
	 */
	private int status;
	private Date transTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTransCode() {
		return transCode;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public BigDecimal getTransAmt() {
		return transAmt;
	}

	public void setTransAmt(BigDecimal transAmt) {
		this.transAmt = transAmt;
	}

	public int getCostRewards() {
		return costRewards;
	}

	public void setCostRewards(int costRewards) {
		this.costRewards = costRewards;
	}

	public int getAcquireRewards() {
		return acquireRewards;
	}

	public void setAcquireRewards(int acquireRewards) {
		this.acquireRewards = acquireRewards;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getTransTime() {
		return transTime;
	}

	public void setTransTime(Date transTime) {
		this.transTime = transTime;
	}
}
