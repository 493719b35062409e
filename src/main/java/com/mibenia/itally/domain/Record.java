package com.mibenia.itally.domain;

import java.io.Serializable;

/**
 * 一条记账记录。The amount is in hundredths (分); its field keeps the name that serialized records carry.
 */
public class Record implements Serializable {
	/**
	 * Records travel in intents; changing this value breaks instances serialized earlier.
	 */
	private static final long serialVersionUID = 2785934219867204031L;
	private int recordId;
	private int intervalMinites;
	private int year;
	private int month;
	private int day;
	private int typeId;
	private String comment;

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getAmount() {
		return intervalMinites;
	}

	public void setAmount(int amount) {
		this.intervalMinites = amount;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
