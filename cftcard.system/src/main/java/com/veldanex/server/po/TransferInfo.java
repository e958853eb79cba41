/*
 * Transfer record between an outgoing and an incoming operator, with the period and the summed
 * charge, transaction amount and points. CftTransferService first fills each operator with only
 * its id, then replaces it with the full operator. When saving, it reads both operator ids again.
 */
package com.veldanex.server.po;

import java.math.BigDecimal;
import java.util.Date;

public class TransferInfo {
	private String id;
	private String transferNo;
	/**
	 * Must be non-null, with an id, when the record is saved, since the service reads getId() from
	 * both operators.
	 */
	private Operator outOperator;
	private Operator inOperator;
	private Date startTime;
	private Date transferTime;
	/**
	 * Money totals are BigDecimal; point totals are int, which a NULL column turns into 0.
	 */
	private BigDecimal sumCharge;
	private BigDecimal sumTransAmt;
	private int sumCostReward;
	private int sumAcquireReward;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTransferNo() {
		return transferNo;
	}

	public void setTransferNo(String transferNo) {
		this.transferNo = transferNo;
	}

	public Operator getOutOperator() {
		return outOperator;
	}

	public void setOutOperator(Operator outOperator) {
		this.outOperator = outOperator;
	}

	public Operator getInOperator() {
		return inOperator;
	}

	public void setInOperator(Operator inOperator) {
		this.inOperator = inOperator;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getTransferTime() {
		return transferTime;
	}

	public void setTransferTime(Date transferTime) {
		this.transferTime = transferTime;
	}

	public BigDecimal getSumCharge() {
		return sumCharge;
	}

	public void setSumCharge(BigDecimal sumCharge) {
		this.sumCharge = sumCharge;
	}

	public BigDecimal getSumTransAmt() {
		return sumTransAmt;
	}

	public void setSumTransAmt(BigDecimal sumTransAmt) {
		this.sumTransAmt = sumTransAmt;
	}

	public int getSumCostReward() {
		return sumCostReward;
	}

	public void setSumCostReward(int sumCostReward) {
		this.sumCostReward = sumCostReward;
	}

	public int getSumAcquireReward() {
		return sumAcquireReward;
	}

	public void setSumAcquireReward(int sumAcquireReward) {
		this.sumAcquireReward = sumAcquireReward;
	}
}
