/*
 * Shows one day's records, either expenses or income depending on showType. The day and the type
 * arrive as intent extras, with the month counted from 1. Tapping a row opens EditRecordActivity
 * with that record and showType. A receiver for the record-change broadcast calls updateData,
 * which queries the matching DAO again and closes the screen once the day is empty.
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
import com.mibenia.itally.adapter.DayRecordAdapter;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;
import com.mibenia.itally.utils.IntentUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 每天的记录展示，会在日历控件的每日记录列表显示
 * 
 */
public class DayRecordListActivity extends BaseActivity
{
	private ListView mListView;

	private DayRecordAdapter mAdapter;
	private List<Record> mRecordList;
	private RecordDao recordDao;
	private IncomeRecordDao incomeRecordDao;
	/**
	 * Read from the intent. It decides which of the two DAOs is created and later queried; the
	 * other DAO stays null.
	 */
	private int showType = 0;

	private Calendar cal = Calendar.getInstance();

	/**
	 * Today's date with the month counted from 1, used only to build the title.
	 */
	private int cYear;
	private int cMonth;
	private int cDay;

	/**
	 * Requested day from the intent; each value is 0 if its extra is missing.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * 当记录有改变时候，需要刷新记录列表
	 */
	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);
		initViews();
		initEvents();
		initDatas();
		registerBroadcast();
	}

	@Override
	protected void initEvents()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Bundle bundle = new Bundle();
				// position indexes mRecordList, the same list the current adapter was built from,
				// because updateData always replaces the two together.
				bundle.putSerializable("record", mRecordList.get(position));
				bundle.putInt("showType", showType);
				IntentUtil.startActivity(DayRecordListActivity.this,
						EditRecordActivity.class, bundle);
			}

		});

	}

	@Override
	protected void initDatas()
	{
		cYear = cal.get(Calendar.YEAR);
		cMonth = cal.get(Calendar.MONTH) + 1;
		cDay = cal.get(Calendar.DAY_OF_MONTH);

		year = getIntent().getIntExtra("year", 0);
		month = getIntent().getIntExtra("month", 0);
		day = getIntent().getIntExtra("day", 0);
		showType = getIntent().getIntExtra("showType", 0);

		// 0 shows expenses, anything else shows income
		if (showType == 0)
			recordDao = new RecordDao(this);
		else
			incomeRecordDao = new IncomeRecordDao(this);

		// Today shows "今天". A day in the current month and year shows only the day number with 日,
		// and any other day shows month and day.
		if (cYear == year && cMonth == month && cDay == day)
			setTitle("今天");
		else if (cYear == year && cMonth == month)
			setTitle(day + "日");
		else
			setTitle(month + "月" + day + "日");

		updateData();

	}

	private void updateData()
	{
		if (showType == 0)
			mRecordList = recordDao.getDayRecord(year, month, day);
		else
			mRecordList = incomeRecordDao.getDayRecord(year, month, day);

		// An empty day closes the screen, for example when a change broadcast arrives after the
		// day's last record is deleted.
		if (mRecordList.size() == 0)
			defaultFinish();
		mAdapter = new DayRecordAdapter(this, mRecordList, showType);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		int itemId = item.getItemId();
		switch (itemId)
		{
		case android.R.id.home:
			defaultFinish();
			result = true;
			break;
		}
		return result;
	}

	@Override
	protected void initViews()
	{
		mListView = (ListView) findViewById(R.id.list_view);
	}

	/**
	 * 注册广播
	 */
	private void registerBroadcast()
	{
		// Each change broadcast calls updateData, which queries again and rebuilds the adapter.
		recordChangeBroadReceiver = new RecordChangeBroadcastReceiver(
				new ReceiverOperation()
				{

					@Override
					public void updateView()
					{
						updateData();
					}
				});
		// Receives only broadcasts sent with exactly this action string.
		IntentFilter iFilter = new IntentFilter(
				"com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
		registerReceiver(recordChangeBroadReceiver, iFilter);
	}

	@Override
	public void onDestroy()
	{
		// Unregistered here to balance the registration made in onCreate.
		if (recordChangeBroadReceiver != null)
			unregisterReceiver(recordChangeBroadReceiver);
		super.onDestroy();
	}
}
