/*
 * Fields the adapters read: day rows read day, month rows read month, and week rows read year,
 * month and day to compute the weekday. So data for a week list has to set all three.
 */
package com.mibenia.itally.domain;

/**
 * 累计统计：一组记录的合计。Only the fields a query selects are set; the others stay 0.
 */
public class RecordAccumulate {
	private int totalAmount;
	private int typeId;
	private int year;
	private int month;
	private int day;

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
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
}
