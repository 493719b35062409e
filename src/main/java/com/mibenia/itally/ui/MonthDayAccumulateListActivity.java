/*
 * Shows one month's per-day totals as a list. The totals come from expense records when the
 * showType extra is 0 and from income records otherwise. onCreate runs initViews, initEvents,
 * initDatas and registerBroadcast in that order, because both the click listener and the adapter
 * need mListView to be found first. initDatas reads year, month and showType from the launching
 * intent, sets the title and calls updateData. The record-change broadcast also calls updateData
 * to requery and rebind the list. Clicking a row opens DayRecordListActivity for that day.
 */
package com.mibenia.itally.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.adapter.DayAccumulateAdapter;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.domain.RecordAccumulate;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;

import java.util.Calendar;
import java.util.List;

public class MonthDayAccumulateListActivity extends BaseActivity {
	/**
	 * A value of 0 selects the expense DAO and any other value the income DAO, so it also decides
	 * which of recordDao and incomeRecordDao is non-null.
	 */
	private int showType = 0;
	private RecordDao recordDao;
	private IncomeRecordDao incomeRecordDao;
	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;
	private ListView mListView;
	private List<RecordAccumulate> mRecordAccumulateList;
	private DayAccumulateAdapter mAdapter;
	private int year;
	private int month;
	private Calendar cal = Calendar.getInstance();
	private int cYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_day_accumulate_list);
		initViews();
		initEvents();
		initDatas();
		registerBroadcast();
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("year", year);
				bundle.putInt("month", month);
				bundle.putInt("day", mRecordAccumulateList.get(position)
						.getDay());
				bundle.putInt("showType", showType);
				startActivity(DayRecordListActivity.class, bundle);
			}
		});
	}

	@Override
	protected void initDatas() {
		// Missing extras fall back to 0, and that value is then used as-is in the query and the
		// title.
		year = getIntent().getIntExtra("year", 0);
		month = getIntent().getIntExtra("month", 0);

		showType = getIntent().getIntExtra("showType", 0);
		if (showType == 0) {
			recordDao = new RecordDao(this);
		} else {
			incomeRecordDao = new IncomeRecordDao(this);
		}
		cYear = cal.get(Calendar.YEAR);
		// Only the year is checked against the current one: a month of the current year gets a
		// month-only title, and any other year gets both year and month.
		if (cYear == year) {
			setTitle(month + "月");
		} else {
			setTitle(year + "年" + month + "月");
		}

		updateData();
	}

	private void updateData() {
		if (showType == 0) {
			mRecordAccumulateList = recordDao.getDayAccumulation(year, month);
		} else {
			mRecordAccumulateList = incomeRecordDao.getDayAccumulation(year,
					month);
		}
		// An empty result calls defaultFinish, yet the method still goes on to build and bind an
		// adapter over the empty list.
		if (mRecordAccumulateList.size() == 0)
			defaultFinish();
		mAdapter = new DayAccumulateAdapter(this, mRecordAccumulateList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			defaultFinish();
			return true;
		}
		return false;
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.list_view);
	}

	private void registerBroadcast() {
		recordChangeBroadReceiver = new RecordChangeBroadcastReceiver(
				new ReceiverOperation() {

					@Override
					public void updateView() {
						updateData();
					}
				});
		IntentFilter iFilter = new IntentFilter(
				"com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
		registerReceiver(recordChangeBroadReceiver, iFilter);
	}

	@Override
	public void onDestroy() {
		if (recordChangeBroadReceiver != null)
			unregisterReceiver(recordChangeBroadReceiver);
		super.onDestroy();
	}
}
