/*
 * Lists the individual records between a start and end date taken from the launching intent, under
 * a fixed this-week title. updateData queries RecordDao.getWeekRecord, closes the screen when
 * nothing is found and otherwise binds a fresh WeekRecordAdapter. It runs at creation and again on
 * each record-change broadcast, until onDestroy unregisters the receiver. Tapping a row opens
 * EditRecordActivity with that Record as a serializable extra.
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
import com.mibenia.itally.adapter.WeekRecordAdapter;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;
import com.mibenia.itally.utils.IntentUtil;

import java.util.List;

public class WeekRecordListActivity extends BaseActivity {

	private ListView mListView;
	private WeekRecordAdapter mAdapter;
	private RecordDao recordDao;
	/**
	 * Indexed directly by click position, so updateData always replaces it together with the
	 * adapter.
	 */
	private List<Record> mRecordList;

	/**
	 * Range bounds from the intent, 0 when absent, passed unchanged to getWeekRecord.
	 */
	private int sYear, sMonth, sDay;
	private int eYear, eMonth, eDay;

	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_list);
		initViews();
		initEvents();
		initDatas();
		registerBroadcast();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.list_view);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The record object itself goes into the bundle under the key record, not just an
				// id.
				bundle.putSerializable("record", mRecordList.get(position));
				IntentUtil.startActivity(WeekRecordListActivity.this,
						EditRecordActivity.class, bundle);
			}
		});
	}

	@Override
	protected void initDatas() {
		sYear = getIntent().getIntExtra("sYear", 0);
		sMonth = getIntent().getIntExtra("sMonth", 0);
		sDay = getIntent().getIntExtra("sDay", 0);

		eYear = getIntent().getIntExtra("eYear", 0);
		eMonth = getIntent().getIntExtra("eMonth", 0);
		eDay = getIntent().getIntExtra("eDay", 0);

		recordDao = new RecordDao(this);
		// The title stays the same whatever dates were received.
		setTitle("本周");
		updateData();
	}

	private void updateData() {
		mRecordList = recordDao.getWeekRecord(sYear, sMonth, sDay, eYear,
				eMonth, eDay);
		// No records in the range, including after a change broadcast, closes the screen through
		// defaultFinish.
		if (mRecordList.size() == 0) {
			defaultFinish();
		}
		mAdapter = new WeekRecordAdapter(this, mRecordList, 0);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			result = true;
			defaultFinish();
			break;
		}
		return result;
	}

	private void registerBroadcast() {
		// 动态注册广播接收者，监听记录的变化
		recordChangeBroadReceiver = new RecordChangeBroadcastReceiver(
				new ReceiverOperation() {
					@Override
					public void updateView() {
						// Reloads from the database on any record change while this screen exists.
						updateData();
					}
				});
		IntentFilter iFilter = new IntentFilter(
				"com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
		registerReceiver(recordChangeBroadReceiver, iFilter);
	}

	@Override
	public void onDestroy() {
		// The null check covers a destroy that happens before registerBroadcast has run.
		if (recordChangeBroadReceiver != null) {
			unregisterReceiver(recordChangeBroadReceiver);
		}
		super.onDestroy();
	}
}
