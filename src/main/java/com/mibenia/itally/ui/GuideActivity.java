/*
 * Shows three text pages of guidance in a ViewPager, and one button either moves to the next page
 * or, on the last page, may close the screen. The label follows the current page through
 * onPageSelected, and the "from" extra decides whether the last button closes the screen.
 */
package com.mibenia.itally.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;

/**
 * 用户指南：几页说明，可左右滑动或点按钮翻页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The page count, the last-page check in updateButton and the check in onClick all come from
	 * this array's length.
	 */
	private static final String[] PAGES = { "记录每一笔支出和收入", "按类型、按日期查看统计",
			"设置预算，掌握消费" };

	private ViewPager mViewPager;
	private Button nextBtn;
	/** 1：从设置打开，看完后直接关闭 */
	private int from = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.vp_guide);
		nextBtn = (Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void initEvents() {
		nextBtn.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateButton(position);
			}
		});
	}

	@Override
	protected void initDatas() {
		setTitle("用户指南");
		// A missing extra reads as 0.
		from = getIntent().getIntExtra("from", 0);
		mViewPager.setAdapter(new GuidePagerAdapter());
		// Set by hand because the listener fires only on a page change, not for the first page
		// shown.
		updateButton(0);
	}

	private void updateButton(int position) {
		// With three pages, position 2 shows "开始使用" and positions 0 and 1 show "下一页".
		nextBtn.setText(position == PAGES.length - 1 ? "开始使用" : "下一页");
	}

	@Override
	public void onClick(View v) {
		int position = mViewPager.getCurrentItem();
		// Before the last page, the button moves forward one page. On the last page it closes the
		// screen only when from is 1; for any other from value, the click does nothing here.
		if (position < PAGES.length - 1) {
			mViewPager.setCurrentItem(position + 1);
		} else if (from == 1) {
			defaultFinish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			defaultFinish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Each page is a new centred TextView, added to the container and returned as the key that
		 * isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView pageTv = new TextView(GuideActivity.this);
			pageTv.setText(PAGES[position]);
			pageTv.setTextSize(20);
			pageTv.setTextColor(0xff333333);
			pageTv.setGravity(Gravity.CENTER);
			container.addView(pageTv);
			return pageTv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, when the pager drops the page.
			container.removeView((View) object);
		}
	}
}
