/*
 * Plain holder with no logic: a RecordType and an int cost, which stays 0 until setCost is called.
 */
package com.mibenia.itally.domain;

/**
 * 预算：一种记录类型（其 budget 为预算额）与本月已花费的 cost。
 */
public class Budget {
	private RecordType recordType;
	private int cost;

	public RecordType getRecordType() {
		return recordType;
	}

	public void setRecordType(RecordType recordType) {
		this.recordType = recordType;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}
}
