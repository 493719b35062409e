/*
 * Hosts the tabs of one money side: a SegmentButton chooses a tab, and showTab swaps the matching
 * child fragment into fl_container. It also tells MainActivity which side and tab are showing.
 * getShowType and getLayoutId are the hooks that IncomeFragment overrides to reuse the same flow.
 */
package com.mibenia.itally.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibenia.itally.BaseFragment;
import com.mibenia.itally.R;
import com.mibenia.itally.ui.MainActivity;
import com.mibenia.itally.view.SegmentButton;

/**
 * 支出：日概览、统计、预算三个分栏
 */
public class SpendFragment extends BaseFragment {

	private SegmentButton segmentButton;
	/**
	 * The -1 start differs from every tab index, so the first showTab call always runs.
	 */
	private int currentTab = -1;

	/** 0：支出；1：收入 */
	protected int getShowType() {
		return 0;
	}

	protected int getLayoutId() {
		return R.layout.fragment_spend;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates into mView before calling super, because BaseFragment's init steps look up
		// views through mView.
		mView = inflater.inflate(getLayoutId(), container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		segmentButton = (SegmentButton) findViewById(R.id.segment_button);
	}

	@Override
	protected void initEvents() {
		segmentButton.setOnCheckedChangeListener(new SegmentButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(int position, TextView button) {
				showTab(position);
			}
		});
	}

	@Override
	protected void initDatas() {
		// Expects an arguments Bundle with "selectTab"; a missing key reads as 0.
		int selectTab = getArguments().getInt("selectTab");
		// 选中并显示初始分栏（会回调 onCheckedChanged）
		segmentButton.getSegmentButton(selectTab).performClick();
	}

	private void showTab(int tab) {
		// Clicking the tab that is already shown does nothing, which avoids building a new child
		// fragment.
		if (tab == currentTab) {
			return;
		}
		currentTab = tab;
		Fragment fragment;
		// Tab 0 is the overview, tab 1 is the statistics, and any other index gets a
		// BudgetFragment.
		if (tab == 0) {
			fragment = OverviewFragment.newInstance(getShowType());
		} else if (tab == 1) {
			fragment = AccumulateFragment.newInstance(getShowType());
		} else {
			fragment = new BudgetFragment();
		}
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_container, fragment).commit();
		// Tells MainActivity, through its static accessor, which side (0 or 1) and which tab are
		// now showing.
		MainActivity.getMainActivity().changeBarMenu(getShowType(), tab);
	}
}
