/*
 * Shows one record type's per-day totals for a month, either as a list or as a column chart with a
 * scrollable preview strip. initDatas reads year, month, typeId and showType from the intent, and
 * picks expense DAOs when showType is 0 and income DAOs otherwise. It then looks up the
 * RecordType, whose name and color drive the title, the action bar, the bars and the preview
 * highlight, and calls updateData. updateData fills mRecordAccumulateList, which both the list
 * adapter and showGraph read, and a record-change broadcast reruns it. The options menu switches
 * between list and chart, and row clicks open RecordListActivity for the chosen day.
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
import com.mibenia.itally.adapter.MonthDayRecordAdapter;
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

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PreviewColumnChartView;

public class MonthDayRecordListActivity extends BaseActivity {
	private int showType = 0;
	private RecordTypeDao recordTypeDao;
	private IncomeRecordTypeDao incomeRecordTypeDao;
	private RecordDao recordDao;
	private IncomeRecordDao incomeRecordDao;
	private RecordType recordType;
	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;
	private ListView mListView;

	private List<RecordAccumulate> mRecordAccumulateList;
	private MonthDayRecordAdapter mAdapter;
	private int year;
	private int month;
	private int typeId;
	private Calendar cal = Calendar.getInstance();
	private int cYear;
	private int cMonth;
	// graph
	public static final String[] days = { "1日", "2日", "3日", "4日", "5日", "6日",
			"7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日", "15日", "16日",
			"17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日",
			"26日", "27日", "28日", "29日", "30日", "31日" };
	private View graphView;
	private ColumnChartView chart;
	private PreviewColumnChartView previewChart;
	private ColumnChartData data;
	private ColumnChartData previewData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_day_record_list);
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
				// RecordListActivity.initDatas reads back these same keys plus the row's day, and
				// uses them to query that day's records of this type.
				bundle.putInt("typeId", typeId);
				bundle.putInt("showType", showType);
				IntentUtil.startActivity(MonthDayRecordListActivity.this,
						RecordListActivity.class, bundle);
			}
		});
	}

	@Override
	protected void initDatas() {
		year = getIntent().getIntExtra("year", 0);
		month = getIntent().getIntExtra("month", 0);
		typeId = getIntent().getIntExtra("typeId", 0);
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
		cYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 puts cMonth on the same scale as the month
		// extra it is compared with below.
		cMonth = cal.get(Calendar.MONTH) + 1;

		// Only an exact match on both year and month gets the current-month label; otherwise the
		// month number is shown, without the year.
		if (cYear == year && cMonth == month) {
			setTitle(recordType.getTypeName() + "(" + "本月" + ")");
		} else {
			setTitle(recordType.getTypeName() + "(" + month + "月" + ")");
		}

		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(recordType.getTypeColor()));
		updateData();
	}

	private void updateData() {
		if (showType == 0) {
			mRecordAccumulateList = recordDao.getMonthDayAccumulation(year,
					month, typeId);
		} else {
			mRecordAccumulateList = incomeRecordDao.getMonthDayAccumulation(
					year, month, typeId);
		}
		// An empty result calls defaultFinish, but the adapter is still rebuilt and bound
		// afterward.
		if (mRecordAccumulateList.size() == 0)
			defaultFinish();
		mAdapter = new MonthDayRecordAdapter(this, mRecordAccumulateList);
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Neither item requeries: the list item only swaps visibility, and the chart item rebuilds
		// from whatever updateData last loaded.
		SubMenu subMenu1 = menu.addSubMenu("查看方式");
		subMenu1.add("列表").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						graphView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						return true;
					}
				});
		subMenu1.add("图形").setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						showGraph();
						return true;
					}
				});
		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item
				.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
		subMenu1Item
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.list_view);
		graphView = findViewById(R.id.ll_graph);
		chart = (ColumnChartView) findViewById(R.id.chart);
		previewChart = (PreviewColumnChartView) findViewById(R.id.chart_preview);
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
		// The null check covers a destroy that happens before registerBroadcast has assigned the
		// receiver.
		if (recordChangeBroadReceiver != null)
			unregisterReceiver(recordChangeBroadReceiver);
		super.onDestroy();
	}

	/**
	 * Rebuilds both charts from scratch on every call, so choosing the chart again after a
	 * record-change broadcast picks up the refreshed list.
	 */
	private void showGraph() {
		graphView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);

		int numColumns = StringUtil.countSolarDates(month, year);
		List<Column> columns = new ArrayList<Column>();
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		// Builds one column per index, up to the count returned by countSolarDates, and labels
		// column i with days[i]. Days with no matching accumulation stay at 0. For example, with
		// totals only on days 3 and 10, columns 2 and 9 get those amounts and every other column
		// is 0.
		for (int i = 0; i < numColumns; ++i) {
			float money = 0;
			// Scans the list linearly for the entry whose day equals i+1; the break keeps the
			// first match if a day appears twice.
			for (int m = 0; m < mRecordAccumulateList.size(); m++) {
				if ((i + 1) == mRecordAccumulateList.get(m).getDay()) {
					// The amount comes from StringUtil.getMoney applied to getTotalAmount.
					money = StringUtil.getMoney(mRecordAccumulateList.get(m)
							.getTotalAmount());
					break;
				}
			}

			axisValues.add(new AxisValue(i).setLabel(days[i]));

			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			values.add(new SubcolumnValue(money, recordType.getTypeColor()));

			Column column = new Column(values);
			columns.add(column);
		}
		data = new ColumnChartData(columns);
		data.setAxisXBottom(new Axis(axisValues).setName("日期"));
		data.setAxisYLeft(new Axis().setHasLines(true).setName("金额"));

		// The preview gets its own ColumnChartData built from data, and its bars are recolored
		// dark so that only the preview's viewport highlight carries the type color.
		previewData = new ColumnChartData(data);
		for (Column column : previewData.getColumns()) {
			for (SubcolumnValue value : column.getValues()) {
				value.setColor(ChartUtils.DEFAULT_DARKEN_COLOR);
			}
		}
		chart.setColumnChartData(data);
		// The main chart cannot zoom by itself; its visible range changes through scrolling and
		// through ViewportListener, driven by the preview.
		chart.setZoomEnabled(false);
		chart.setScrollEnabled(true);
		previewChart.setColumnChartData(previewData);
		previewChart.setViewportChangeListener(new ViewportListener());
		previewChart.setPreviewColor(recordType.getTypeColor());
		previewChart.setZoomEnabled(false);
		// This call must come after chart.setColumnChartData, because previewX reads the main
		// chart's maximum viewport.
		previewX(false);
	}

	/**
	 * Selects the middle half of the full range: dx is a quarter of the width, and inset trims dx
	 * from both the left and the right. For a viewport 28 wide, dx is 7 and the remaining window
	 * is 14 wide and centered.
	 */
	private void previewX(boolean animate) {
		Viewport tempViewport = new Viewport(chart.getMaximumViewport());
		float dx = tempViewport.width() / 4;
		tempViewport.inset(dx, 0);
		if (animate) {
			previewChart.setCurrentViewportWithAnimation(tempViewport);
		} else {
			previewChart.setCurrentViewport(tempViewport);
		}
		previewChart.setZoomType(ZoomType.HORIZONTAL);
	}

	/**
	 * Registered on the preview chart in showGraph, so each change of the preview window is
	 * applied to the main chart.
	 */
	private class ViewportListener implements ViewportChangeListener {
		@Override
		public void onViewportChanged(Viewport newViewport) {
			// keep the main chart in sync with the preview selection
			chart.setCurrentViewport(newViewport);
		}
	}
}
