/*
 * Shows this month's budget screen. A background task reads the month's per-type spending from
 * RecordDao and pairs it with every RecordType from RecordTypeDao. It puts a total row first,
 * whose budget lives in PreferenceManager. A load runs at start and on each record-change
 * broadcast; a new load cancels one still running, and the finished task hands its list to the
 * fragment. Tapping a row opens a dialog with its own number keypad that builds an amount from
 * integer and decimal digit strings, converts it to cents and saves it.
 */
package com.mibenia.itally.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itally.BaseFragment;
import com.mibenia.itally.R;
import com.mibenia.itally.adapter.TypeBudgetAdapter;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.Budget;
import com.mibenia.itally.domain.RecordAccumulate;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;
import com.mibenia.itally.utils.Constants;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.view.MyGridView;
import com.mibenia.itally.view.viewflipper.FlippingImageView;
import com.mibenia.itally.view.viewflipper.MyViewFlipper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Budget设定
 * 
 * */
public class BudgetFragment extends BaseFragment implements OnClickListener {

	/********************** 全局变量Begin **************************/
	private List<RecordAccumulate> mList;
	/**
	 * Filled from RecordTypeDao during a load; each entry becomes one Budget row after the total
	 * row.
	 */
	private List<RecordType> mRecordTypeList;
	/**
	 * Index 0 is the total row and positions match the ListView, so selectedItem indexes straight
	 * into this list.
	 */
	private List<Budget> mBudgetList;// 显示数据源，一种RecordType对应一条Budget
	private TypeBudgetAdapter mAdapter;
	/**
	 * year and month are copied from cal in updateData; month is 1-based, so January is 1.
	 */
	private int year;
	private int month;
	/**
	 * The date the screen is built for; it starts as the current time and is the only source of
	 * year and month.
	 */
	private Calendar cal = Calendar.getInstance();
	private int totalCost = 0;// 总消费
	private RecordDao recordDao;// 我的消费数据存取类
	private RecordTypeDao recordTypeDao;// 消费类型数据存取类
	private MyTask myTask;
	private PreferenceManager pm;
	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;
	private TextView topTv;
	private ListView mListView;
	private MyViewFlipper viewFlipper;
	private FlippingImageView mflippingIv;
	/**
	 * zs and xs hold the integer and decimal digits typed in the dialog; xs keeps at most two
	 * digits, which getCost reads as tenths and hundredths.
	 */
	private String zs = "";
	private String xs = "";
	boolean hasDot = false;// 是否输入了小数点
	private AlertDialog insertCostDialog;// 输入金额模态AlertDialog
	private int selectedItem = 0;// List选中的Item
	/**
	 * In cents, e.g. 1205 stands for 12.05.
	 */
	private int editedBudget = 0;// 正在编辑的budget值
	/********************** 全局变量End **************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so it spans the whole
		// fragment, not only the time its view exists.
		registerBroadcast();// 注册消息接收广播
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_budget, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		topTv = (TextView) findViewById(R.id.tv_top);
		mListView = (ListView) findViewById(R.id.list_view);
		viewFlipper = (MyViewFlipper) findViewById(R.id.vf_container);
		mflippingIv = (FlippingImageView) findViewById(R.id.iv_loading);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position doubles as an index into mBudgetList because the adapter is built
				// from that same list; position 0 is the total row.
				selectedItem = position;
				showInsertCostDialog();
			}
		});
	}

	@Override
	protected void initDatas() {
		pm = new PreferenceManager(getActivity());
		recordDao = new RecordDao(getActivity());
		recordTypeDao = new RecordTypeDao(getActivity());
		// Stays empty until the first load finishes; onPostExecute then replaces it with the
		// task's list.
		mBudgetList = new ArrayList<Budget>();
		// Must run before the next line because it sets year and month from cal. The top text is
		// StringUtil.getDaysOfMonth(year, month) minus today's day, so a result of 31 on the 10th
		// shows 21.
		updateData();
		// 顶端显示本月剩余天数
		topTv.setText((StringUtil.getDaysOfMonth(year, month) - cal.get(Calendar.DAY_OF_MONTH)) + "");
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
		// Calendar.MONTH counts from 0, so adding 1 gives the 1-based month passed to
		// getMonthAccumulation.
		month = cal.get(Calendar.MONTH) + 1;
		// 异步获取数据
		if (myTask != null && myTask.getStatus() == Status.RUNNING) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older load
			// never replaces the newer one's list.
			myTask.cancel(true);
		}
		// A new task every time, since an AsyncTask instance can execute only once.
		myTask = new MyTask();
		myTask.execute();
	}

	public class MyTask extends AsyncTask<Void, Void, Integer> {
		// Each load fills its own lists and total, so the list the screen shows is not changed
		// in the background.
		private List<RecordAccumulate> mList;
		private final List<Budget> mBudgetList = new ArrayList<Budget>();
		private int totalCost;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 更新界面
			totalCost = 0;
			// Runs on the UI thread before the background work and shows the loading child until
			// onPostExecute switches away from it.
			viewFlipper.setDisplayedChild(Constants.LOADING);
			mflippingIv.startAnimation();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// 月累计数据
			mList = recordDao.getMonthAccumulation(year, month);
			mBudgetList.clear();
			// 数据组装
			mRecordTypeList = recordTypeDao.getRecordTypes();
			// 计算总消费
			for (int i = 0; i < mList.size(); i++) {
				// Sum of every type's monthly total; this becomes the cost of the total row.
				totalCost = totalCost + mList.get(i).getTotalAmount();
			}
			// 第一项是总额
			Budget totalBudget = new Budget();
			// The total row's RecordType is built in code with pm.getTotalBudget() rather than
			// read from the database, which is why saving row 0 goes to preferences.
			totalBudget.setRecordType(new RecordType("整体", 0xFF1E90FF, 0, pm.getTotalBudget()));
			totalBudget.setCost(totalCost);
			mBudgetList.add(totalBudget);
			// 分项
			for (int i = 0; i < mRecordTypeList.size(); i++) {
				Budget budget = new Budget();
				budget.setRecordType(mRecordTypeList.get(i));
				int cost = 0;
				// Linear search for this type's accumulation. The first match wins, and a type
				// with no records this month keeps cost 0.
				for (int j = 0; j < mList.size(); j++) {
					// 某一种RecordType
					if (mRecordTypeList.get(i).getTypeId() == mList.get(j).getTypeId()) {
						cost = mList.get(j).getTotalAmount();
						break;
					}
				}
				budget.setCost(cost);
				mBudgetList.add(budget);
			}

			return mBudgetList.size() > 0 ? 1 : 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Published on the UI thread; the adapter and the dialog then share this one list, so
			// a budget changed in the dialog shows after notifyDataSetChanged.
			BudgetFragment.this.mBudgetList = mBudgetList;
			mAdapter = new TypeBudgetAdapter(getActivity(), mBudgetList);
			mListView.setAdapter(mAdapter);
			if (result == 1) {
				viewFlipper.setDisplayedChild(Constants.LOAD_SUCCESS);
			} else {// 嗯，没数据
				viewFlipper.setDisplayedChild(Constants.LOAD_NO_DATA);
			}
		}

	}

	/**
	 * 注册广播，用于更新界面数据
	 * */
	private void registerBroadcast() {
		// Each record-change broadcast reloads the month through updateData, which also cancels
		// any load still running.
		recordChangeBroadReceiver = new RecordChangeBroadcastReceiver(new ReceiverOperation() {

			@Override
			public void updateView() {
				updateData();
			}
		});
		IntentFilter iFilter = new IntentFilter("com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
		getActivity().registerReceiver(recordChangeBroadReceiver, iFilter);
	}

	@Override
	public void onClick(View v) {
		// Each arrow shifts cal by one day and reloads, which can change the month loaded, e.g.
		// stepping back from the 1st loads the previous month.
		switch (v.getId()) {
		case R.id.tv_pre_day:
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a running load once the views are gone, so its onPostExecute never touches
		// mListView or viewFlipper afterwards.
		if (myTask != null && myTask.getStatus() == Status.RUNNING) {
			myTask.cancel(true);
		}
	}

	// 输入Budget模态Dialog
	private void showInsertCostDialog() {
		// The dialog starts from the row's stored budget split back into digits: 1205 gives zs
		// "12", xs "05" and hasDot true; 1200 gives zs "12", empty xs and no dot; 0 leaves both
		// strings empty.
		editedBudget = mBudgetList.get(selectedItem).getRecordType().getBudget();
		zs = "";
		xs = "";
		// The dot follows the stored amount, not the previous dialog.
		hasDot = editedBudget % 100 > 0;
		if (editedBudget / 100 > 0) {
			zs = (editedBudget / 100) + "";
		}
		if (editedBudget % 100 > 0) {
			// 小数位始终保持两位，如5分为"05"
			xs = (editedBudget % 100 < 10 ? "0" : "") + (editedBudget % 100);
		}
		View insertCostView = getActivity().getLayoutInflater().inflate(R.layout.layout_cost_enter_dialog, null, false);
		final TextView dCostTv;
		final ImageView dDeleteIv;
		MyGridView numKeyboardGrid;
		dCostTv = (TextView) insertCostView.findViewById(R.id.tv_cost);
		// Shows the starting amount so the text matches zs and xs before any key is pressed.
		dCostTv.setText(StringUtil.getMoneyString(editedBudget));
		dDeleteIv = (ImageView) insertCostView.findViewById(R.id.iv_delete);

		// 设置Gridview的adapter
		numKeyboardGrid = (MyGridView) insertCostView.findViewById(R.id.gv_num_keyboard);
		// Grid positions 0 to 8 are the digits 1 to 9, 9 is the dot and 10 is zero; the key
		// handler below relies on this order.
		String[] nums = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0" };
		ArrayAdapter<String> numGridAdapter = new ArrayAdapter<String>(getActivity(), R.layout.num_keyboard_grid_item,
				nums);
		numKeyboardGrid.setAdapter(numGridAdapter);
		insertCostDialog = new AlertDialog.Builder(getActivity()).setTitle(null).setView(insertCostView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The amount is rebuilt only on confirm, so a cancelled dialog leaves the
						// stored budget untouched.
						editedBudget = getCost(zs, xs);
						mBudgetList.get(selectedItem).getRecordType().setBudget(editedBudget);
						// Row 0 is the total row kept in preferences; every other row is a record
						// type saved through the DAO.
						if (selectedItem != 0) {
							recordTypeDao.update(mBudgetList.get(selectedItem).getRecordType());
						} else {
							pm.setTotalBudget(editedBudget);
						}
						// Redraws the list from the Budget objects just changed, without a reload.
						mAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		insertCostDialog.show();

		numKeyboardGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				// The dot only sends later digits to the decimal part; pressing it again changes
				// nothing.
				case 9:
					hasDot = true;
					break;
				case 10:// 0
					if (hasDot) {// 小数位
						if (xs.length() < 2) {
							xs = xs + "0";
						}
					} else {
						if (zs.length() < 6 && zs.length() > 0) {// 整数部分第一位不可以输入0
							zs = zs + "0";
						}
					}
					break;

				default:
					if (hasDot) {// 小数位
						if (xs.length() < 2) {
							// position + 1 maps grid positions 0 to 8 onto the digits 1 to 9.
							xs = xs + (position + 1) + "";
						}
					} else {
						// The integer part stops at six digits, so getCost gives at most 999999 *
						// 100 + 99 = 99999999 cents, well within int.
						if (zs.length() < 6) {
							zs = zs + (position + 1) + "";
						}
					}
					break;
				}
				// Each key press redraws the amount from zs and xs, e.g. zs "3" with xs "5" is
				// formatted from 350 cents.
				dCostTv.setText(StringUtil.getMoneyString(getCost(zs, xs)));
			}
		});

		dDeleteIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete works right to left: decimal digits first, then the dot once xs is empty,
				// then integer digits, so "12.5" becomes "12.", then "12", then "1".
				if (hasDot) {
					if (xs.length() > 0) {
						xs = xs.substring(0, xs.length() - 1);
					} else {
						hasDot = false;
					}
				} else {
					if (zs.length() > 0) {
						zs = zs.substring(0, zs.length() - 1);
					}
				}
				dCostTv.setText(StringUtil.getMoneyString(getCost(zs, xs)));
			}
		});
	}

	/**
	 * 由整数部分和小数部分计算金额（单位：分）
	 */
	private int getCost(String zs, String xs) {
		// A single decimal digit counts as tenths: zs "12" with xs "5" gives 1200 + 50 = 1250,
		// while xs "05" gives 1205. Empty strings add nothing, so both empty give 0.
		int cost = 0;
		if (zs.length() > 0) {
			cost = cost + (Integer.parseInt(zs)) * 100;
		}
		if (xs.length() == 1) {
			cost = cost + (Integer.parseInt(xs)) * 10;
		} else if (xs.length() == 2) {
			cost = cost + Integer.parseInt(xs);
		}
		return cost;
	}
}
