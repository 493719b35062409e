/*
 * Lists the individual records of one type on one day, drawn from expense DAOs when showType is 0
 * and from income DAOs otherwise. initDatas reads year, month, day, typeId and showType from the
 * intent, loads the RecordType for the title and action-bar color, and calls updateData. The
 * record-change broadcast calls updateData again so the list is requeried. Clicking a row passes
 * that Record, serialized, together with showType to EditRecordActivity.
 */
package com.mibenia.itally.ui;

import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.adapter.RecordAdapter;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;
import com.mibenia.itally.utils.IntentUtil;

import java.util.Calendar;
import java.util.List;

public class RecordListActivity extends BaseActivity {
	private int showType = 0;
	private RecordDao recordDao;
	private IncomeRecordDao incomeRecordDao;
	private RecordTypeDao recordTypeDao;
	private IncomeRecordTypeDao incomeRecordTypeDao;
	private RecordType recordType;
	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;
	private ListView mListView;

	private List<Record> mRecordList;
	private RecordAdapter mAdapter;
	private int year;
	private int month;
	private int day;
	private int typeId;
	private Calendar cal = Calendar.getInstance();
	private int cYear;
	private int cMonth;
	private int cDay;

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
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The whole Record object, not just its id, is handed to the editor, which relies
				// on Record being Serializable for putSerializable.
				bundle.putSerializable("record", mRecordList.get(position));
				bundle.putInt("showType", showType);
				IntentUtil.startActivity(RecordListActivity.this,
						EditRecordActivity.class, bundle);
			}
		});
	}

	@Override
	protected void initDatas() {
		// Calendar.MONTH counts from 0, hence the +1, so that cMonth matches the scale of the
		// month extra.
		cYear = cal.get(Calendar.YEAR);
		cMonth = cal.get(Calendar.MONTH) + 1;
		cDay = cal.get(Calendar.DAY_OF_MONTH);

		year = getIntent().getIntExtra("year", 0);
		month = getIntent().getIntExtra("month", 0);
		day = getIntent().getIntExtra("day", 0);
		typeId = getIntent().getIntExtra("typeId", 0);
		// Only one DAO pair is created, so updateData must branch on showType in the same way.
		showType = getIntent().getIntExtra("showType", 0);
		if (showType == 0) {
			recordDao = new RecordDao(this);
			recordTypeDao = new RecordTypeDao(this);
			recordType = recordTypeDao.findRecordTypeById(typeId);
		} else {
			incomeRecordDao = new IncomeRecordDao(this);
			incomeRecordTypeDao = new IncomeRecordTypeDao(this);
			recordType = incomeRecordTypeDao.findRecordTypeById(typeId);
		}

		// There are three title forms. A full match with today gets the today label, the same year
		// and month shows just the day, and anything else shows month and day with no year. For
		// example, if today is month 5 day 12, then day 9 of month 5 shows the day alone, while
		// month 4 day 12 shows both month and day.
		if (cYear == year && cMonth == month && cDay == day) {
			setTitle(recordType.getTypeName() + "(" + "今天" + ")");
		} else if (cYear == year && cMonth == month) {
			setTitle(recordType.getTypeName() + "(" + day + "日" + ")");
		} else {
			setTitle(recordType.getTypeName() + "(" + month + "月" + day + "日"
					+ ")");
		}

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(recordType.getTypeColor()));
		updateData();
	}

	private void updateData() {
		if (showType == 0) {
			mRecordList = recordDao.getDayRecordWithType(year, month, day,
					typeId);
		} else {
			mRecordList = incomeRecordDao.getDayRecordWithType(year, month, day,
					typeId);
		}
		// An empty day calls defaultFinish, though the adapter is still rebound below.
		if(mRecordList.size()==0)
			defaultFinish();
		mAdapter = new RecordAdapter(this, mRecordList);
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
		// Unregistering is skipped if registerBroadcast never ran, since that is the only place
		// the receiver is assigned.
		if (recordChangeBroadReceiver != null)
			unregisterReceiver(recordChangeBroadReceiver);
		super.onDestroy();
	}
}
