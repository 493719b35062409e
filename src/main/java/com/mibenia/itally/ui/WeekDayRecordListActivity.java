/*
 * Shows one record type's totals for each day of a chosen week, as a list or as a column chart.
 * initDatas reads the date range, week, type and showType from the launching intent, picks the
 * matching DAO pair and sets the title and bar colour. updateData then loads the per-day totals
 * into mRecordAccumulateList and a new adapter. Tapping a row opens RecordListActivity for that
 * date, and the menu switches between the list and showGraph, which rebuilds the chart from the
 * same list. A record-change broadcast reruns updateData, and onDestroy unregisters the receiver.
 */
package com.mibenia.itally.ui;

import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.adapter.WeekDayRecordAdapter;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.RecordAccumulate;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;
import com.mibenia.itally.utils.IntentUtil;
import com.mibenia.itally.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class WeekDayRecordListActivity extends BaseActivity {

	/**
	 * Weekday labels in Monday-to-Sunday order, used as chart axis labels. showGraph matches each
	 * row's weekday string against these exact texts, so they must equal what
	 * StringUtil.getDayOfWeekString returns.
	 */
	public static final String[] days = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天" };

	private ListView mListView;
	private WeekDayRecordAdapter mAdapter;

	/**
	 * initDatas creates only one of the two DAO pairs below, chosen by showType, and the other
	 * stays null. Every later use must therefore branch on showType the same way.
	 */
	private RecordDao recordDao;
	private RecordTypeDao recordTypeDao;

	private IncomeRecordDao incomeRecordDao;
	private IncomeRecordTypeDao incomeRecordTypeDao;

	/**
	 * Backs both the adapter rows and the chart. Click positions index into it directly, so
	 * updateData always replaces it together with the adapter.
	 */
	private List<RecordAccumulate> mRecordAccumulateList;

	private RecordType recordType;

	/**
	 * Start and end date of the week, passed unchanged to getWeekDayAccumulation. Each is 0 when
	 * the intent lacks it.
	 */
	private int sYear, sMonth, sDay;
	private int eYear, eMonth, eDay;
	/**
	 * Week number and year from the intent, compared with cWeekOfYear and cYear to decide whether
	 * the title says this week.
	 */
	private int weekOfYear;
	private int year;

	private int cYear;
	private int cWeekOfYear;

	private int typeId;
	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;
	private int showType;
	private View graphView;
	private ColumnChartView chart;

	private ColumnChartData data;
	private ColumnChartData previewData;

	/**
	 * Read once in initDatas, so cYear and cWeekOfYear reflect the moment the activity was
	 * created.
	 */
	private Calendar cal = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week_day_record_list);
		initViews();
		initEvents();
		// initDatas must run after initViews, because updateData sets the adapter on mListView.
		initDatas();
		registerBroadcast();
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.list_view);
		graphView = findViewById(R.id.ll_graph);
		chart = (ColumnChartView) findViewById(R.id.chart);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped row's date plus the current typeId and showType, so
				// RecordListActivity can list that day's records from the same data source.
				Bundle bundle = new Bundle();
				// 查找在该日期下的所有记录
				bundle.putInt("year",
						mRecordAccumulateList.get(position).getYear());
				bundle.putInt("month",
						mRecordAccumulateList.get(position).getMonth());
				bundle.putInt("day",
						mRecordAccumulateList.get(position).getDay());

				bundle.putInt("typeId", typeId);
				bundle.putInt("showType", showType);
				IntentUtil.startActivity(WeekDayRecordListActivity.this,
						RecordListActivity.class, bundle);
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

		weekOfYear = getIntent().getIntExtra("weekOfYear", 0);
		typeId = getIntent().getIntExtra("typeId", 0);
		year = getIntent().getIntExtra("year", 0);
		showType = getIntent().getIntExtra("showType", 0);
		// showType 0 selects RecordDao and RecordTypeDao; any other value selects the income DAOs.
		if (showType == 0) {
			recordDao = new RecordDao(this);
			recordTypeDao = new RecordTypeDao(this);
			// 选中的类型
			recordType = recordTypeDao.findRecordTypeById(typeId);
		} else {
			incomeRecordDao = new IncomeRecordDao(this);
			incomeRecordTypeDao = new IncomeRecordTypeDao(this);
			// 选中的类型
			recordType = incomeRecordTypeDao.findRecordTypeById(typeId);
		}

		cWeekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
		cYear = cal.get(Calendar.YEAR);

		// Example: a screen launched for week 12 of the current year while today is also in week
		// 12 gets the this-week label. Week 11 gives the type name followed by (11周).
		if (year == cYear && cWeekOfYear == weekOfYear) {
			setTitle(recordType.getTypeName() + "(" + "本周" + ")");
		} else {
			setTitle(recordType.getTypeName() + "(" + weekOfYear + "周" + ")");
		}
		// The action bar takes the type's colour, the same colour showGraph uses for its columns.
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(recordType.getTypeColor()));
		updateData();
	}

	/**
	 * Called once from initDatas and again from the broadcast receiver on every record change,
	 * rebuilding the adapter each time.
	 */
	private void updateData() {
		if (showType == 0) {
			mRecordAccumulateList = recordDao.getWeekDayAccumulation(sYear,
					sMonth, sDay, eYear, eMonth, eDay, typeId);
		} else {
			mRecordAccumulateList = incomeRecordDao.getWeekDayAccumulation(
					sYear, sMonth, sDay, eYear, eMonth, eDay, typeId);
		}
		// An empty result, for example when a change broadcast leaves no records in the range,
		// closes the screen through defaultFinish.
		if (mRecordAccumulateList.size() == 0) {
			defaultFinish();
		}
		if (mRecordAccumulateList.size() == 0) {
			defaultFinish();
		}
		mAdapter = new WeekDayRecordAdapter(this, mRecordAccumulateList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Only the home button is handled; any other item returns false.
		switch (item.getItemId()) {
		case android.R.id.home:
			result = true;
			defaultFinish();
			break;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One submenu holds two view modes. The list item hides the chart and shows the list,
		// while the graph item delegates to showGraph, which does the reverse and redraws.
		SubMenu mSubMenu = menu.addSubMenu("查看方式");
		mSubMenu.add("列表").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						graphView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						return true;
					}
				});
		mSubMenu.add("图形").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						showGraph();
						return true;
					}
				});
		MenuItem subMenuItem = mSubMenu.getItem();
		subMenuItem.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
		// Keeps the submenu on the action bar with its text instead of moving it to the overflow.
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Listens for the record-change action and reruns updateData; the matching unregister is in
	 * onDestroy.
	 */
	private void registerBroadcast() {
		// 动态注册广播接收者，监听记录的变化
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
		// The null check covers a destroy that happens before registerBroadcast has run.
		if (recordChangeBroadReceiver != null) {
			unregisterReceiver(recordChangeBroadReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Builds seven columns, one per entry in days. Each column's value comes from a linear scan of
	 * mRecordAccumulateList, so the work is seven times the list size.
	 */
	private void showGraph() {
		graphView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);

		// 最多存在7天
		int numColumns = 7;
		List<Column> columns = new ArrayList<Column>();
		AxisValue axisValue = null;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		// This local calendar shadows the field, so setting it to each row's date leaves the field
		// untouched.
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < numColumns; i++) {
			String weekDayStr = null;

			// A weekday with no matching row keeps money at 0, so the chart still shows all seven
			// bars.
			float money = 0;
			RecordAccumulate recordAccumulate = null;
			for (int m = 0; m < mRecordAccumulateList.size(); m++) {
				recordAccumulate = mRecordAccumulateList.get(m);
				// 当前获取的年
				cal.set(Calendar.YEAR, recordAccumulate.getYear());
				// 当前获取的系统时间是基于0的，但是当前获取到的月份是基于1的，因此，减1
				cal.set(Calendar.MONTH, recordAccumulate.getMonth() - 1);
				cal.set(Calendar.DATE, recordAccumulate.getDay());
				// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
				// gives 0 to 6 with Sunday at 0. For example, a Wednesday yields 4 and passes 3.
				weekDayStr = StringUtil.getDayOfWeekString(cal
						.get(Calendar.DAY_OF_WEEK) - 1);
				// 如果day相等，则返回对应的金额
				if (days[i].equals(weekDayStr)) {
					money = StringUtil.getMoney(mRecordAccumulateList.get(m)
							.getTotalAmount());
					// Stops at the first row for that weekday; any later row with the same weekday
					// is not added.
					break;
				}
			}

			// Index i ties this label to column i on the x axis.
			axisValue = new AxisValue(i).setLabel(days[i]);
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			values.add(new SubcolumnValue(money, recordType.getTypeColor()));
			Column column = new Column(values);// 创建一组
			columns.add(column);// 添加
			axisValues.add(axisValue);
		}
		data = new ColumnChartData(columns);
		data.setAxisXBottom(new Axis(axisValues).setName("星期"));
		data.setAxisYLeft(new Axis().setHasLines(true).setName("金额"));
		chart.setColumnChartData(data);
		// Zoom is off but scrolling stays on, so the chart can still be panned.
		chart.setZoomEnabled(false);
		chart.setScrollEnabled(true);
	}

}
