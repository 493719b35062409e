/*
 * Immutable result of one draw, set once in the constructor and read through getters; LotteryView
 * draws the text grey for level 5 and red otherwise.
 */
package com.mibenia.itally.view.lottery;

/**
 * 抽奖结果
 */
public class LotteryInfo {
	private int type;	//1-4 中奖等级，5 没有中奖
	private String text;	//刮开后显示的文字
	private String code;	//兑奖码

	public LotteryInfo(int type, String text, String code) {
		this.type = type;
		this.text = text;
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getCode() {
		return code;
	}
}
