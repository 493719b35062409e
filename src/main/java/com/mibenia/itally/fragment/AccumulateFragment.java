/*
 * Shows totals of records or income records for one month, year or week, either as a pie of
 * per-type shares or as a list of per-period totals, and lets the user step between periods and
 * open detail screens. The shared Calendar cal acts as a cursor: the previous and next clicks move
 * it, and updateData derives the year, the month or the Monday-to-Sunday range from it, sets the
 * header labels, then starts a MyTask. The task loads totals off the main thread through the DAO
 * pair chosen by showType. Its onPostExecute publishes the lists and total that the pie listener,
 * list clicks and jumpToNext later index. Two receivers registered in onCreate and removed in
 * onDestroy rerun updateData when a broadcast arrives.
 */
package com.mibenia.itally.fragment;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.BaseFragment;
import com.mibenia.itally.R;
import com.mibenia.itally.adapter.DayAccumulateAdapter;
import com.mibenia.itally.adapter.MonthAccumulateAdapter;
import com.mibenia.itally.adapter.WeekAccumulateAdapter;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.RecordAccumulate;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.receiver.AccumulateTypeChangeBroadcastReceiver;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;
import com.mibenia.itally.ui.DayRecordListActivity;
import com.mibenia.itally.ui.MonthDayAccumulateListActivity;
import com.mibenia.itally.ui.MonthDayRecordListActivity;
import com.mibenia.itally.ui.WeekDayRecordListActivity;
import com.mibenia.itally.ui.YearMonthRecordListActivity;
import com.mibenia.itally.utils.Constants;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.view.autofittextview.AutofitTextView;
import com.mibenia.itally.view.pie.PerfectPie;
import com.mibenia.itally.view.viewflipper.FlippingImageView;
import com.mibenia.itally.view.viewflipper.MyViewFlipper;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Receives clicks for the previous and next labels, the count button and the pie centre; pie
 * selection and list rows use their own listeners.
 */
public class AccumulateFragment extends BaseFragment implements
		View.OnClickListener {
	private PerfectPie perfectPie;

	private BaseApplication mApplication;
	private ListView mListView;

	private DayAccumulateAdapter mDayAccumulateAdapter;
	private WeekAccumulateAdapter mWeekAccumulateAdapter;
	private MonthAccumulateAdapter mMonthAccumulateAdapter;

	private TextView preMonthTv;
	private TextView nextMonthTv;
	private TextView totalCostTv;
	private TextView currentMonthTv;
	private AutofitTextView centerTv;
	private TextView percentTv;
	private Button countBtn;
	private View centerView;
	private MyViewFlipper viewFlipper;
	private FlippingImageView mflippingIv;
	private TextView timeScopeTv;
	private RecordDao recordDao;
	private RecordTypeDao recordTypeDao;
	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;
	private AccumulateTypeChangeBroadcastReceiver accumulateTypeChangeBroadcastRecerver;

	/**
	 * year and month follow cal on every updateData, with month counted from 1; cYear, cMonth and
	 * cWeekOfYear are captured once in initDatas and mark the current period, at which the next
	 * label is hidden.
	 */
	private int year, month, cYear, cMonth, cWeekOfYear;
	/**
	 * Used in week mode only: the week number of cal plus the Monday start (s) and Sunday end (e)
	 * of its week, set by updateData and read by MyTask and jumpToNext.
	 */
	private int weekOfYear, sYear, sMonth, sDay, eYear, eMonth, eDay;
	/**
	 * Index of the pie slice the user picked; MyTask resets it to 0 when a load starts, so it
	 * matches the first slice that onPostExecute shows.
	 */
	private int currentSelected = 0;
	/**
	 * Sum of getTotalAmount over the loaded rows, copied from the last finished MyTask; it is 0
	 * when nothing was found.
	 */
	private int totalCost = 0;

	/**
	 * Filled only on the pie path of MyTask, where entry i is the type of accumulate row i, so
	 * both lists share indices with the pie slices.
	 */
	private List<RecordType> recordTypeList;
	private List<RecordAccumulate> recordAccumlateList;

	private MyTask myTask;

	private PreferenceManager pm;
	/**
	 * Period from preferences: 0 month, 1 year, 2 week, reread on each updateData. Separate from
	 * mApplication.getAccumulateType(), which picks pie (0) or list.
	 */
	private int accumulateType;
	/**
	 * 0 selects RecordDao and RecordTypeDao; any other value selects the income DAOs.
	 */
	private int showType = 0;
	private IncomeRecordTypeDao incomeRecordTypeDao;
	private IncomeRecordDao incomeRecordDao;
	/**
	 * Starts at the present moment and is moved only by preViewClick and nextViewClick; every
	 * shown period is derived from it.
	 */
	private Calendar cal = Calendar.getInstance();

	/**
	 * The type goes into the arguments under showType, where onCreate reads it back.
	 */
	public static AccumulateFragment newInstance(int type) {
		AccumulateFragment newFragment = new AccumulateFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("showType", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Without arguments the fragment falls back to showType 0.
		showType = bundle != null ? bundle.getInt("showType") : 0;

		// 注册广播接收者
		registerBroadcast();

		// 从配置管理中读取统计显示类型
		pm = new PreferenceManager(getActivity());
		accumulateType = pm.getAccumulateType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is stored in the inherited mView before the base call, whose result
		// is what gets returned.
		mView = inflater.inflate(R.layout.fragment_accumulate, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		perfectPie = (PerfectPie) findViewById(R.id.colorpicker);
		countBtn = (Button) findViewById(R.id.btn_count);
		mListView = (ListView) findViewById(R.id.list_view);
		preMonthTv = (TextView) findViewById(R.id.tv_pre_month);
		nextMonthTv = (TextView) findViewById(R.id.tv_next_month);
		totalCostTv = (TextView) findViewById(R.id.tv_total_cost);
		currentMonthTv = (TextView) findViewById(R.id.tv_current_month);
		centerView = findViewById(R.id.ll_center);
		centerTv = (AutofitTextView) findViewById(R.id.tv_center);
		percentTv = (TextView) findViewById(R.id.tv_percent);

		viewFlipper = (MyViewFlipper) findViewById(R.id.vf_container);
		mflippingIv = (FlippingImageView) findViewById(R.id.iv_loading);

		timeScopeTv = (TextView) findViewById(R.id.tv_time_scope);

	}

	@Override
	protected void initEvents() {
		perfectPie.setOnPieSelectedListener(new PerfectPie.OnPieSelectedListener() {
			@Override
			public void onPieSelected(int index) {
				// The index is applied to both lists, which match the slice order because MyTask
				// builds colors, angles and recordTypeList in one loop over recordAccumlateList.
				currentSelected = index;
				centerTv.setText(recordTypeList.get(index).getTypeName());
				centerTv.setTextColor(recordTypeList.get(index).getTypeColor());
				// getPercent receives the overall total first and this slice's amount second.
				percentTv.setText(StringUtil.getPercent(totalCost,
						recordAccumlateList.get(index).getTotalAmount()));

				Log.e("OnPieSelected",
						"totalCost:"
								+ totalCost
								+ ",curCost:"
								+ recordAccumlateList.get(index)
										.getTotalAmount()
								+ "persent:"
								+ StringUtil.getPercent(totalCost, recordAccumlateList
										.get(index).getTotalAmount())
						);
				percentTv.setTextColor(recordTypeList.get(index).getTypeColor());

				countBtn.setText(recordTypeList.get(index).getTypeName() + ":"
						+ StringUtil.getMoneyString(recordAccumlateList.get(index).getTotalAmount()));
				countBtn.setTextColor(recordTypeList.get(index).getTypeColor());

			}

		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle;
				switch (accumulateType) {
				// Day rows open the list of records for that row's day, using year and month from
				// the shown period; week rows carry their own year and month.
				case 0:
					bundle = new Bundle();
					bundle.putInt("year", year);
					bundle.putInt("month", month);
					bundle.putInt("day", recordAccumlateList.get(position).getDay());
					bundle.putInt("showType", showType);
					startActivity(DayRecordListActivity.class, bundle);
					break;
				// Month rows from the year view open that month's per-day totals, keeping the
				// shown year.
				case 1:
					bundle = new Bundle();
					bundle.putInt("year", year);
					bundle.putInt("month", recordAccumlateList.get(position).getMonth());
					bundle.putInt("showType", showType);
					startActivity(MonthDayAccumulateListActivity.class, bundle);
					break;

				case 2:
					bundle = new Bundle();
					bundle.putInt("year", recordAccumlateList.get(position).getYear());
					bundle.putInt("month", recordAccumlateList.get(position).getMonth());
					bundle.putInt("day", recordAccumlateList.get(position).getDay());
					bundle.putInt("showType", showType);
					startActivity(DayRecordListActivity.class, bundle);
					break;
				}
			}
		});

		preMonthTv.setOnClickListener(this);
		nextMonthTv.setOnClickListener(this);
		countBtn.setOnClickListener(this);
		centerView.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		// Only the DAO pair for showType is created and the other stays null, so every later DAO
		// call branches on showType the same way.
		mApplication = (BaseApplication) getActivity().getApplication();

		if (showType == 0) {
			recordDao = new RecordDao(getActivity());
			recordTypeDao = new RecordTypeDao(getActivity());
		} else {
			incomeRecordDao = new IncomeRecordDao(getActivity());
			incomeRecordTypeDao = new IncomeRecordTypeDao(getActivity());
		}

		// Snapshot of the present period, taken before cal is ever moved, so updateData can tell
		// when the shown period is the current one.
		cYear = cal.get(Calendar.YEAR);
		cMonth = cal.get(Calendar.MONTH) + 1;
		cWeekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
		updateData();
	}

	private void updateData() {
		// Hidden first and shown again only by the week branch.
		timeScopeTv.setVisibility(View.INVISIBLE);
		year = cal.get(Calendar.YEAR);
		// Calendar.MONTH runs from 0 to 11, so a MONTH of 0 becomes month 1.
		month = cal.get(Calendar.MONTH) + 1;
		// Reread here so that the period-type broadcast, which only calls updateData, takes
		// effect.
		accumulateType = pm.getAccumulateType();

		switch (accumulateType) {
		case 0:
			currentMonthTv.setText(StringUtil.makeYearMonthString(year, month,
					0));
			preMonthTv.setText(StringUtil.makePreOrNextMonthString(year, month,
					-1));
			nextMonthTv.setText(StringUtil.makePreOrNextMonthString(year, month,
					1));
			// Hiding the next label on the current month keeps the user from stepping past it.
			if (cYear == year && cMonth == month) {
				nextMonthTv.setVisibility(View.GONE);
			} else {
				nextMonthTv.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			currentMonthTv.setText(year + "");
			preMonthTv.setText((year - 1) + "");
			nextMonthTv.setText((year + 1) + "");
			if (cYear == year) {
				nextMonthTv.setVisibility(View.GONE);
			} else {
				nextMonthTv.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			// Works on a clone so that cal, the navigation cursor, stays on its own day.
			weekOfYear = cal.get(Calendar.WEEK_OF_YEAR);
			Calendar newCalendar = (Calendar) cal.clone();
			// Weeks run Monday to Sunday. Calendar numbers Sunday 1, Monday 2 up to Saturday 7, so
			// Sunday steps back 6 days and any other day adds MONDAY minus its own number: a
			// Wednesday (4) adds 2 - 4 = -2.
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				newCalendar.add(Calendar.DAY_OF_MONTH, -6);
			} else {
				newCalendar.add(Calendar.DAY_OF_MONTH,
						Calendar.MONDAY - cal.get(Calendar.DAY_OF_WEEK));
			}
			sYear = newCalendar.get(Calendar.YEAR);
			sMonth = newCalendar.get(Calendar.MONTH) + 1;
			sDay = newCalendar.get(Calendar.DAY_OF_MONTH);
			// Adding 6 days to the Monday gives the Sunday; Calendar carries over into month and
			// year, so a week may start and end in different months or years.
			newCalendar.add(Calendar.DAY_OF_MONTH, 6);
			eYear = newCalendar.get(Calendar.YEAR);
			eMonth = newCalendar.get(Calendar.MONTH) + 1;
			eDay = newCalendar.get(Calendar.DAY_OF_MONTH);
			// Neighbouring week labels are plain arithmetic on the week number of cal.
			preMonthTv.setText((weekOfYear - 1) + "周");
			nextMonthTv.setText((weekOfYear + 1) + "周");
			// The this-week label replaces the number only when both the year and the week number
			// match the snapshot.
			if (cYear == year && cWeekOfYear == weekOfYear) {
				currentMonthTv.setText("本周");
				nextMonthTv.setVisibility(View.GONE);
			} else {
				currentMonthTv.setText((weekOfYear) + "周");
				nextMonthTv.setVisibility(View.VISIBLE);
			}
			timeScopeTv.setText(StringUtil.makeDateString(sYear, sMonth, sDay)
					+ "至" + StringUtil.makeDateString(eYear, eMonth, eDay));
			timeScopeTv.setVisibility(View.VISIBLE);
			break;
		}

		// A cancelled task does not get onPostExecute, so only the new task publishes results to
		// the views.
		if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
			myTask.cancel(true);
		}
		myTask = new MyTask();
		myTask.execute();
	}

	/**
	 * Both receivers simply rerun updateData. They are registered on the activity, which is why
	 * onDestroy unregisters each of them from it.
	 */
	private void registerBroadcast() {
		recordChangeBroadReceiver = new RecordChangeBroadcastReceiver(
				new ReceiverOperation() {

					@Override
					public void updateView() {
						updateData();
					}
				});
		IntentFilter iFilter1 = new IntentFilter(
				"com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
		getActivity().registerReceiver(recordChangeBroadReceiver, iFilter1);

		accumulateTypeChangeBroadcastRecerver = new AccumulateTypeChangeBroadcastReceiver(
				new ReceiverOperation() {

					@Override
					public void updateView() {
						updateData();
					}
				});
		IntentFilter iFilter2 = new IntentFilter(
				"com.mibenia.itime.BROADCAST_ACTION_ACCUMULATE_TYPE_CHANGE");
		getActivity().registerReceiver(accumulateTypeChangeBroadcastRecerver,
				iFilter2);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_pre_month:
			preViewClick();
			break;
		case R.id.tv_next_month:
			nextViewClick();
			break;
		// The pie centre and the count button both open the detail screen for the selected slice.
		case R.id.ll_center:
			jumpToNext();
			break;
		case R.id.btn_count:
			jumpToNext();
			break;
		default:
			break;
		}
	}

	/**
	 * Calendar.add carries over, so one month back from month 1 lands on month 12 of the previous
	 * year; a week step is 7 days.
	 */
	public void preViewClick() {
		switch (accumulateType) {
		case 0:
			cal.add(Calendar.MONTH, -1);
			break;
		case 1:
			cal.add(Calendar.YEAR, -1);
			break;
		case 2:
			cal.add(Calendar.DATE, -7);
			break;
		}
		updateData();
	}

	/**
	 * Mirrors preViewClick; reached through the next label, which updateData hides at the current
	 * period.
	 */
	public void nextViewClick() {
		switch (accumulateType) {
		case 0:
			cal.add(Calendar.MONTH, 1);
			break;
		case 1:
			cal.add(Calendar.YEAR, 1);
			break;
		case 2:
			cal.add(Calendar.DATE, 7);
			break;
		}
		updateData();
	}

	/**
	 * Opens the records of the selected slice's type for the shown period, taking the type from
	 * recordTypeList at currentSelected. The week case passes the full Monday-to-Sunday range,
	 * because that week may span two months.
	 */
	public void jumpToNext() {
		Bundle bundle;
		switch (accumulateType) {
		case 0:
			bundle = new Bundle();
			bundle.putInt("year", year);
			bundle.putInt("month", month);
			bundle.putInt("typeId", recordTypeList.get(currentSelected)
					.getTypeId());
			bundle.putInt("showType", showType);
			startActivity(MonthDayRecordListActivity.class, bundle);
			break;
		case 1:
			bundle = new Bundle();
			bundle.putInt("year", year);
			bundle.putInt("typeId", recordTypeList.get(currentSelected)
					.getTypeId());
			bundle.putInt("showType", showType);
			startActivity(YearMonthRecordListActivity.class, bundle);
			break;
		case 2:
			bundle = new Bundle();
			bundle.putInt("year", year);
			bundle.putInt("sYear", sYear);
			bundle.putInt("sMonth", sMonth);
			bundle.putInt("sDay", sDay);
			bundle.putInt("eYear", eYear);
			bundle.putInt("eMonth", eMonth);
			bundle.putInt("eDay", eDay);
			bundle.putInt("weekOfYear", weekOfYear);
			bundle.putInt("showType", showType);
			bundle.putInt("typeId", recordTypeList.get(currentSelected)
					.getTypeId());
			startActivity(WeekDayRecordListActivity.class, bundle);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Each receiver is unregistered only if it was created in onCreate.
		if (recordChangeBroadReceiver != null) {
			getActivity().unregisterReceiver(recordChangeBroadReceiver);
		}

		if (accumulateTypeChangeBroadcastRecerver != null) {
			getActivity().unregisterReceiver(
					accumulateTypeChangeBroadcastRecerver);
		}
		super.onDestroy();
	}

	/**
	 * One load: onPreExecute shows the loading child, doInBackground queries with the period
	 * fields set by the updateData that started it, and onPostExecute publishes the results and
	 * picks the flipper child.
	 */
	public class MyTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Slice colours and angles, index-aligned with the accumulate rows; built only on the pie
		 * path.
		 */
		int[] colors;
		float[] angles;
		// Each load fills its own lists and total, so a cancelled load that is still running
		// cannot change what the newer load shows.
		private List<RecordType> recordTypeList;
		private List<RecordAccumulate> recordAccumlateList;
		private int totalCost;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset so that the first slice, shown by default on success, is also the one
			// jumpToNext uses.
			currentSelected = 0;
			totalCostTv.setVisibility(View.GONE);
			viewFlipper.setDisplayedChild(Constants.LOADING);
			mflippingIv.startAnimation();

		}

		@Override
		protected Integer doInBackground(Void... voids) {
			int isSuccess = 0;
			// Application setting 0 builds pie data per type; any other value only sums the totals
			// for a list.
			if (mApplication.getAccumulateType() == 0) {
				// 根据不同的统计类型读取数据
				switch (accumulateType) {
				case 0:
					if (showType == 0) {
						recordAccumlateList = recordDao.getMonthAccumulation(
								year, month);
					} else {
						recordAccumlateList = incomeRecordDao.getMonthAccumulation(
								year, month);
					}
					break;
				case 1:
					if (showType == 0) {
						recordAccumlateList = recordDao.getYearAccumulation(year);
					} else {
						recordAccumlateList = incomeRecordDao.getYearAccumulation(year);
					}
					break;
				case 2:
					if (showType == 0) {
						recordAccumlateList = recordDao.getWeekAccumulation(sYear,
								sMonth, sDay, eYear, eMonth, eDay);
					} else {
						recordAccumlateList = incomeRecordDao.getWeekAccumulation(sYear,
								sMonth, sDay, eYear, eMonth, eDay);
					}
					break;
				}

				// Types are looked up one row at a time, so recordTypeList ends up in the same
				// order as recordAccumlateList.
				recordTypeList = new ArrayList<RecordType>();
				int size = recordAccumlateList.size();

				totalCost = 0;
				// An empty result leaves isSuccess 0, which makes onPostExecute show the no-data
				// child.
				if (size > 0) {
					colors = new int[recordAccumlateList.size()];
					angles = new float[recordAccumlateList.size()];
					RecordAccumulate recordAccumulate;
					RecordType recodeType;
					for (int i = 0; i < size; i++) {
						recordAccumulate = recordAccumlateList.get(i);
						if (showType == 0) {
							recodeType = recordTypeDao
									.findRecordTypeById(recordAccumulate
											.getTypeId());
						} else {
							recodeType = incomeRecordTypeDao
									.findRecordTypeById(recordAccumulate
											.getTypeId());
						}

						recordTypeList.add(recodeType);
						colors[i] = recodeType.getTypeColor();
						totalCost += recordAccumulate.getTotalAmount();
					}

					// The second pass needs the finished total: each slice gets its share of 360
					// degrees, so amounts 30 and 90 (total 120) give 90 and 270 degrees.
					for (int i = 0; i < size; i++) {
						recordAccumulate = recordAccumlateList.get(i);
						angles[i] = recordAccumulate.getTotalAmount() * 360.0f
								/ totalCost;
					}
					isSuccess = 1;
				}
			} else {
				switch (accumulateType) {
				case 0:
					if (showType == 0) {
						recordAccumlateList = recordDao.getDayAccumulation(year,
								month);
					} else {
						recordAccumlateList = incomeRecordDao.getDayAccumulation(year,
								month);
					}
					break;
				case 1:
					if (showType == 0) {
						recordAccumlateList = recordDao.getMonthAccumulation(year);
					} else {
						recordAccumlateList = incomeRecordDao.getMonthAccumulation(year);
					}
					break;
				case 2:
					if (showType == 0) {
						recordAccumlateList = recordDao.getWeekDayAccumulation(
								sYear, sMonth, sDay, eYear, eMonth, eDay);
					} else {
						recordAccumlateList = incomeRecordDao.getWeekDayAccumulation(
								sYear, sMonth, sDay, eYear, eMonth, eDay);
					}
					break;
				}
				totalCost = 0;
				// The list path only needs the total; the adapters display the rows themselves.
				int size = recordAccumlateList.size();
				if (recordAccumlateList.size() > 0) {
					RecordAccumulate recordAccumulate;
					for (int i = 0; i < size; i++) {
						recordAccumulate = recordAccumlateList.get(i);
						totalCost += recordAccumulate.getTotalAmount();
					}
					isSuccess = 1;
				}
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Published even when the result is 0, so the fragment then holds this load's empty
			// list and zero total; in list mode the type list copied here is null.
			AccumulateFragment.this.recordTypeList = recordTypeList;
			AccumulateFragment.this.recordAccumlateList = recordAccumlateList;
			AccumulateFragment.this.totalCost = totalCost;
			if (result == 1) {
				totalCostTv.setText(StringUtil.getMoneyString(totalCost));
				totalCostTv.setVisibility(View.VISIBLE);
				// The first row is shown as the initial selection, matching the currentSelected of
				// 0 set in onPreExecute.
				if (mApplication.getAccumulateType() == 0) {
					viewFlipper.setDisplayedChild(Constants.LOAD_SUCCESS);
					countBtn.setText(recordTypeList.get(0).getTypeName() + ":"
							+ StringUtil.getMoneyString(recordAccumlateList.get(0)
									.getTotalAmount()));
					countBtn.setTextColor(recordTypeList.get(0).getTypeColor());

					centerTv.setText(recordTypeList.get(0).getTypeName());
					centerTv.setTextColor(recordTypeList.get(0).getTypeColor());

					percentTv.setText(StringUtil.getPercent(totalCost,
							recordAccumlateList.get(0).getTotalAmount()));
					percentTv.setTextColor(recordTypeList.get(0).getTypeColor());

					perfectPie.initPieData(colors, angles);
					perfectPie.invalidate();
				} else {
					// A new adapter is made for each load, chosen by the period type.
					viewFlipper.setDisplayedChild(Constants.LOAD_DAY_COST_LIST);
					switch (accumulateType) {
					case 0:
						mDayAccumulateAdapter = new DayAccumulateAdapter(
								getActivity(), recordAccumlateList);
						mListView.setAdapter(mDayAccumulateAdapter);
						break;
					case 1:
						mMonthAccumulateAdapter = new MonthAccumulateAdapter(
								getActivity(), recordAccumlateList);
						mListView.setAdapter(mMonthAccumulateAdapter);
						break;
					case 2:
						mWeekAccumulateAdapter = new WeekAccumulateAdapter(
								getActivity(), recordAccumlateList);
						mListView.setAdapter(mWeekAccumulateAdapter);
						break;
					}
				}
			} else {
				totalCostTv.setVisibility(View.GONE);
				viewFlipper.setDisplayedChild(Constants.LOAD_NO_DATA);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a running load so that its onPostExecute does not touch views of the destroyed
		// hierarchy.
		if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
			myTask.cancel(true);
		}
	}

}
