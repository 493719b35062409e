/*
 * A Serializable bean for a lottery draw history entry: an int id plus code, date and type stored
 * as strings, each with a getter and setter. No database builder in these files reads or writes
 * it.
 */
package com.mibenia.itally.domain;

import java.io.Serializable;

/**
 * 开奖历史记录
 */
public class LotteryHistory implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after class changes that Java serialization
	 * treats as compatible.
	 */
	private static final long serialVersionUID = -278108804273536475L;
	private int lotteryHistoryId;
	private String lotteryCode;
	private String lotteryDate;
	private String lotteryType;

	public int getLotteryHistoryId() {
		return lotteryHistoryId;
	}

	public void setLotteryHistoryId(int lotteryHistoryId) {
		this.lotteryHistoryId = lotteryHistoryId;
	}

	public String getLotteryCode() {
		return lotteryCode;
	}
	
	public void setLotteryCode(String lotteryCode) {
		this.lotteryCode = lotteryCode;
	}
	
	public String getLotteryDate() {
		return lotteryDate;
	}
	
	public void setLotteryDate(String lotteryDate) {
		this.lotteryDate = lotteryDate;
	}

	public String getLotteryType() {
		return lotteryType;
	}

	public void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}

}
