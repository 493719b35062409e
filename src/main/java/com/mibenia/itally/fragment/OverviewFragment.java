/*
 * Shows one day's totals per type, either spending or income depending on showType, with the day's
 * overall total above the list. The day lives in cal; the day arrows and a calendar dialog move
 * it, then updateData refreshes the header and starts a background task, cancelling one still
 * running. The task reads the day's per-type accumulation from RecordDao or IncomeRecordDao and
 * sums it. On the UI thread it hands the rows to the list and switches the flipper to loaded or
 * empty. A record-change broadcast reloads the shown day, and tapping a row opens
 * RecordListActivity for that day and type.
 */
package com.mibenia.itally.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itally.BaseFragment;
import com.mibenia.itally.R;
import com.mibenia.itally.adapter.RecordAccumulateAdapter;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.domain.RecordAccumulate;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;
import com.mibenia.itally.ui.RecordListActivity;
import com.mibenia.itally.utils.Constants;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.view.viewflipper.FlippingImageView;
import com.mibenia.itally.view.viewflipper.MyViewFlipper;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日概览
 * 
 * */
public class OverviewFragment extends BaseFragment implements OnClickListener {

	/********************** 全局变量Begin **************************/
	private int showType = 0;// 0：只显示消费；1：只显示收入；
	private List<RecordAccumulate> mList;
	private RecordAccumulateAdapter mAdapter;
	private int year;
	private int month;
	private int day;
	/**
	 * Today's date, captured in initDatas; updateData compares the shown day against it to label
	 * today and hide the next-day arrow.
	 */
	private int cYear;// 今日
	private int cMonth;
	private int cDay;
	/**
	 * The day on display; it starts as the current time and is moved by the arrows and the date
	 * dialog.
	 */
	private Calendar cal = Calendar.getInstance();
	private int totalCost = 0;// 总消费
	private RecordDao recordDao;// 我的消费数据存取类
	/**
	 * Only one of recordDao and incomeRecordDao is created, chosen by showType, and doInBackground
	 * picks the same one by the same test.
	 */
	private IncomeRecordDao incomeRecordDao;// 我的收入数据存取类
	private MyTask myTask;
	private PreferenceManager pm;
	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;
	private TextView preDayTv;
	private TextView nextDayTv;
	private TextView totalCostTv;
	private TextView currentDayTv;
	private ListView mListView;
	private MyViewFlipper viewFlipper;
	private FlippingImageView mflippingIv;
	private CalendarPickerView calendarPickerView;// 日历Dialog
	private AlertDialog calendarPickerDialog;// 日历Dialog
	private View selectDateView;// 显示日期view
	/********************** 全局变量End **************************/

	public static OverviewFragment newInstance(int showType) {
		OverviewFragment newFragment = new OverviewFragment();
		Bundle bundle = new Bundle();
		// showType travels in the arguments Bundle so onCreate reads it back, including when the
		// framework recreates the fragment.
		bundle.putInt("showType", showType);
		newFragment.setArguments(bundle);
		return newFragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// With no arguments it falls back to 0, the spending view.
		showType = bundle != null ? bundle.getInt("showType") : 0;
		registerBroadcast();// 注册消息接收广播
		pm = new PreferenceManager(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_overview, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.list_view);
		preDayTv = (TextView) findViewById(R.id.tv_pre_day);
		nextDayTv = (TextView) findViewById(R.id.tv_next_day);
		totalCostTv = (TextView) findViewById(R.id.tv_total_cost);
		currentDayTv = (TextView) findViewById(R.id.tv_current_day);
		viewFlipper = (MyViewFlipper) findViewById(R.id.vf_container);
		mflippingIv = (FlippingImageView) findViewById(R.id.iv_loading);
		selectDateView = findViewById(R.id.ll_select_date);
	}

	@Override
	protected void initEvents() {
		preDayTv.setOnClickListener(this);
		nextDayTv.setOnClickListener(this);
		selectDateView.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mList because the adapter was built from that same list in
				// onPostExecute; the list activity receives the day, the row's type id and
				// showType.
				Bundle bundle = new Bundle();
				bundle.putInt("year", year);
				bundle.putInt("month", month);
				bundle.putInt("day", day);
				bundle.putInt("typeId", mList.get(position).getTypeId());
				bundle.putInt("showType", showType);
				startActivity(RecordListActivity.class, bundle);
			}
		});
	}

	@Override
	protected void initDatas() {
		if (showType == 0) {
			recordDao = new RecordDao(getActivity());
		} else {
			incomeRecordDao = new IncomeRecordDao(getActivity());
		}
		// Records cal's date at this point as today; updateData compares every shown day against
		// these three values.
		cYear = cal.get(Calendar.YEAR);
		cMonth = cal.get(Calendar.MONTH) + 1;
		cDay = cal.get(Calendar.DAY_OF_MONTH);
		updateData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 更新数据
	 * */
	private void updateData() {
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		// On today the header reads "今天" and the next-day arrow hides, so the arrow cannot move
		// past today. Any other day gets its month and day from makeMonthDayString.
		if (cYear == year && cMonth == month && cDay == day) {
			currentDayTv.setText("今天");
			nextDayTv.setVisibility(View.GONE);
		} else {
			currentDayTv.setText(StringUtil.makeMonthDayString(month, day));
			nextDayTv.setVisibility(View.VISIBLE);
		}
		// 异步获取数据
		if (myTask != null && myTask.getStatus() == Status.RUNNING) {
			// A cancelled task gets onCancelled instead of onPostExecute, so only the newest load
			// updates the list and total.
			myTask.cancel(true);
		}
		// A new task every time, since an AsyncTask instance can execute only once.
		myTask = new MyTask();
		myTask.execute();
	}

	public class MyTask extends AsyncTask<Void, Void, Integer> {
		// Each load sums into its own rows and total, so a cancelled load that is still running
		// cannot change what the newer load shows.
		private List<RecordAccumulate> mList;
		private int totalCost;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 更新界面
			totalCost = 0;
			// Hides the old total while loading so it never sits next to a different day's rows.
			totalCostTv.setVisibility(View.GONE);
			viewFlipper.setDisplayedChild(Constants.LOADING);
			mflippingIv.startAnimation();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// 日累计数据
			if (showType == 0) {
				// Both DAOs return per-type day totals as RecordAccumulate rows, so the rest of
				// the task does not depend on showType.
				mList = recordDao.getDayAccumulation(year, month, day);
			} else {
				mList = incomeRecordDao.getDayAccumulation(year, month, day);
			}
			// 计算总消费
			for (int i = 0; i < mList.size(); i++) {
				// Rows of 1250 and 300, for example, give a total of 1550, which getMoneyString
				// formats after the load.
				totalCost = totalCost + mList.get(i).getTotalAmount();
			}
			return mList.size() > 0 ? 1 : 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The fragment's mList is replaced only here, on the UI thread, so item clicks index
			// the same list the adapter shows.
			OverviewFragment.this.mList = mList;
			// 更新界面
			mAdapter = new RecordAccumulateAdapter(getActivity(), mList, showType);
			mListView.setAdapter(mAdapter);
			// The total appears only when the day has rows; an empty day hides it and shows the
			// no-data child instead.
			if (result == 1) {
				// 显示总消费额度
				totalCostTv.setText(StringUtil.getMoneyString(totalCost));
				totalCostTv.setVisibility(View.VISIBLE);
				viewFlipper.setDisplayedChild(Constants.LOAD_SUCCESS);
			} else {// 嗯，没数据
				totalCostTv.setVisibility(View.GONE);
				viewFlipper.setDisplayedChild(Constants.LOAD_NO_DATA);
			}
		}

	}

	/**
	 * 注册广播，用于更新界面数据
	 * */
	private void registerBroadcast() {
		recordChangeBroadReceiver = new RecordChangeBroadcastReceiver(new ReceiverOperation() {

			@Override
			public void updateView() {
				// A record change reloads the day currently shown, not today.
				updateData();
			}
		});
		IntentFilter iFilter = new IntentFilter("com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
		getActivity().registerReceiver(recordChangeBroadReceiver, iFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_date:
			showSelectDateDialog();
			break;
		case R.id.tv_pre_day:
			// Stepping a day can cross a month or year end; Calendar rolls it over, e.g. back from
			// March 1 gives the last day of February.
			cal.add(Calendar.DAY_OF_MONTH, -1);
			updateData();
			break;
		case R.id.tv_next_day:
			cal.add(Calendar.DAY_OF_MONTH, 1);
			updateData();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// 注销广播
		if (recordChangeBroadReceiver != null) {
			getActivity().unregisterReceiver(recordChangeBroadReceiver);
		}
		super.onDestroy();
	}

	// 显示日历模态Dialog
	private void showSelectDateDialog() {

		// The pickable range runs from six months back to tomorrow.
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.add(Calendar.DAY_OF_MONTH, 1);
		Calendar beginCalendar = Calendar.getInstance();
		beginCalendar.add(Calendar.MONTH, -6);
		// The dialog opens on the day currently shown.
		Date selected = StringUtil.yearMonthDayToDate(year, month, day);
		// A day reached with the arrows before that stays pickable.
		if (selected.before(beginCalendar.getTime())) {
			beginCalendar.setTime(selected);
		}
		calendarPickerView = (CalendarPickerView) getActivity().getLayoutInflater().inflate(
				R.layout.calendar_pick_dialog, null, false);
		calendarPickerView.init(beginCalendar.getTime(), endCalendar.getTime()).withSelectedDate(selected);
		calendarPickerDialog = new AlertDialog.Builder(getActivity()).setTitle("选择日期").setView(calendarPickerView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Date chooseDate = calendarPickerView.getSelectedDate();
						// Setting cal and then calling updateData works like the arrows, so the
						// header and the today check follow the picked day.
						cal.setTime(chooseDate);
						// 刷新数据
						updateData();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		calendarPickerDialog.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				calendarPickerView.fixDialogDimens();
			}
		});
		calendarPickerDialog.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling once the view is gone keeps onPostExecute from touching its list and flipper.
		if (myTask != null && myTask.getStatus() == Status.RUNNING) {
			myTask.cancel(true);
		}
	}

}
