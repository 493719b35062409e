/*
 * Reuses SpendFragment's tab logic with show type 1 and the income layout.
 */
package com.mibenia.itally.fragment;

import com.mibenia.itally.R;

/**
 * 收入：日概览、统计两个分栏
 */
public class IncomeFragment extends SpendFragment {

	@Override
	protected int getShowType() {
		return 1;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_income;
	}
}
