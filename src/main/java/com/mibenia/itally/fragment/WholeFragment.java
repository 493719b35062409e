/*
 * Shows the home summary: this month's spending, income, budget and remaining or overspent
 * balance, today's and this week's spending counts and totals, and shortcut rows to other screens.
 * The totals are computed by the inner AsyncTask MyTask, which writes into this fragment's int
 * fields off the UI thread; onPostExecute then copies them into the text views and the wheel
 * indicator. updateData starts the task once from initDatas and again whenever the record-change
 * broadcast registered in initViews arrives. The receiver is unregistered in onDestroy.
 */
package com.mibenia.itally.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dlazaro66.wheelindicatorview.WheelIndicatorItem;
import com.dlazaro66.wheelindicatorview.WheelIndicatorView;
import com.github.clans.fab.FloatingActionButton;
import com.mibenia.itally.BaseFragment;
import com.mibenia.itally.R;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;
import com.mibenia.itally.ui.AddRecordActivity;
import com.mibenia.itally.ui.DayRecordListActivity;
import com.mibenia.itally.ui.EarnChannelActivity;
import com.mibenia.itally.ui.MainActivity;
import com.mibenia.itally.ui.WeekRecordListActivity;
import com.mibenia.itally.utils.IntentUtil;
import com.mibenia.itally.utils.NetUtil;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.utils.T;

import java.util.Calendar;
import java.util.List;

public class WholeFragment extends BaseFragment implements View.OnClickListener{
	
	private MainActivity mainActivity;
	private FloatingActionButton fabAdd;
	
	private View spendingView,incomeView,budgetView,todayView,weekView,moneyView,jdbView;
	private ScrollView scrollView;
	
	/**
	 * Created once with the fragment, so "today" and "this week" stay fixed to the creation moment
	 * for as long as the fragment lives.
	 */
	private Calendar cal = Calendar.getInstance();
	
	/**
	 * Filled by MyTask and read by onPostExecute and onClick; the week bounds s* and e* stay 0
	 * until the first task has finished.
	 */
	private int totalSpend=0,totalIncome=0,budget=0,balance=0,todaySpendCount=0,weekSpendCount=0,todaySpend=0,weekSpend=0,sYear,sMonth,sDay,eYear,eMonth,eDay,cYear,cMonth,cDay;
	private RecordDao recordDao;
	private IncomeRecordDao incomeRecordDao;
	private MyTask myTask;
	private List<Record> mRecordList;
	private PreferenceManager pm;
	
	private WheelIndicatorView wheelIndicatorView;
	private TextView spendingTv,incomeTv,budgetTv,balanceTv,todaySpendCountTv,todaySpendTv,
	weekSpendCountTv,weekSpendTv,balanceTipTv,closeJdbTv;
	
	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_whole, container,false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		mainActivity=(MainActivity) getActivity();
		wheelIndicatorView=(WheelIndicatorView) findViewById(R.id.wheel_indicator_view);
		scrollView=(ScrollView) findViewById(R.id.scroll_view);
		// Returning false leaves every touch to the scroll view's normal handling.
		scrollView.setOnTouchListener(new View.OnTouchListener() {  
		     @Override  
		     public boolean onTouch(View v, MotionEvent event) {  
		       return false;  
		     }  
		   }); 
		fabAdd=(FloatingActionButton) findViewById(R.id.fab_add);
		fabAdd.setOnClickListener(this);
		spendingView=findViewById(R.id.ll_spending);
		incomeView=findViewById(R.id.ll_income);
		budgetView=findViewById(R.id.ll_budget);
		todayView=findViewById(R.id.ll_today);
		weekView=findViewById(R.id.ll_week);
		moneyView=findViewById(R.id.ll_money);
		jdbView=findViewById(R.id.ll_jdb);
		closeJdbTv=(TextView) findViewById(R.id.tv_close_jdb);
		balanceTv=(TextView) findViewById(R.id.tv_balance);
		spendingTv=(TextView) findViewById(R.id.tv_spending);
		budgetTv=(TextView) findViewById(R.id.tv_budget);
		incomeTv=(TextView) findViewById(R.id.tv_income);
		todaySpendCountTv=(TextView) findViewById(R.id.tv_today_spend_count);
		todaySpendTv=(TextView) findViewById(R.id.tv_today_spend);
		weekSpendCountTv=(TextView) findViewById(R.id.tv_week_spend_count);
		weekSpendTv=(TextView) findViewById(R.id.tv_week_spend);
		balanceTipTv=(TextView) findViewById(R.id.tv_balance_tip);
		
		//注册广播
		registerBroadcast();
		
		pm=new PreferenceManager(getActivity());
		// The tip row is made visible only when the flag is set and the stored string is longer
		// than 5 characters; otherwise it keeps whatever visibility the layout gives it.
		if(pm.getShowJdbTip() && pm.getOpenJdb().length()>5)
		{
			jdbView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void initEvents() {
		spendingView.setOnClickListener(this);
		incomeView.setOnClickListener(this);
		budgetView.setOnClickListener(this);
		todayView.setOnClickListener(this);
		weekView.setOnClickListener(this);
		moneyView.setOnClickListener(this);
		jdbView.setOnClickListener(this);
		closeJdbTv.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {
		cYear = cal.get(Calendar.YEAR);
    	// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 (March becomes 3), the form
    	// passed to the DAOs and to the list screens.
    	cMonth = cal.get(Calendar.MONTH) + 1;
    	cDay = cal.get(Calendar.DATE);
		
		recordDao=new RecordDao(getActivity());
		incomeRecordDao=new IncomeRecordDao(getActivity());
		
		updateData();
	}

	
	private void updateData()
	{
		// A task still running is cancelled before a new one starts; a cancelled AsyncTask does
		// not run onPostExecute, so its partial results never reach the views.
		if(myTask!=null && myTask.getStatus()==AsyncTask.Status.RUNNING)
		{
			myTask.cancel(true);
		}
		myTask=new MyTask();
		myTask.execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_today:
			Bundle bundle=new Bundle();
			bundle.putInt("year", cYear);
			bundle.putInt("month", cMonth);
			bundle.putInt("day", cDay);
			bundle.putInt("showType", 0);
			startActivity(DayRecordListActivity.class, bundle);
			break;
		case R.id.ll_week:
			Bundle weekBundle=new Bundle();
			weekBundle.putInt("sYear", sYear);
			weekBundle.putInt("sMonth", sMonth);
			weekBundle.putInt("sDay", sDay);
			weekBundle.putInt("eYear", eYear);
			weekBundle.putInt("eMonth", eMonth);
			weekBundle.putInt("eDay", eDay);
			startActivity(WeekRecordListActivity.class, weekBundle);
			break;
		case R.id.fab_add:
			Bundle addBundle=new Bundle();
			addBundle.putInt("showType", 0);
			addBundle.putInt("from", 1);
			IntentUtil.startActivity(getActivity(), AddRecordActivity.class, addBundle);
			break;
		case R.id.ll_spending:
			// The accumulate type is reset before switching pages, and the options menu is
			// invalidated so it is rebuilt for the newly selected page.
			pm.setAccumulateType(0);
			mainActivity.selectItem(1,1);
			mainActivity.invalidateOptionsMenu();
			break;
		case R.id.ll_budget:
			mainActivity.selectItem(1,2);
			mainActivity.invalidateOptionsMenu();
			break;
		case R.id.ll_income:
			pm.setAccumulateType(0);
			mainActivity.selectItem(2,1);
			mainActivity.invalidateOptionsMenu();
			break;
		case R.id.ll_money:
			// The earn-money screen is opened only when the network is available; otherwise a
			// toast is shown.
			if(NetUtil.networkIsAvailable(mContext))
			{
				Bundle earnBundle=new Bundle();
				earnBundle.putString("title", "赚钱妙招");
				earnBundle.putString("url", pm.getEarnMoneyUrl());
				earnBundle.putString("urlTitle", "赚钱如此简单，不信你看！");
				startActivity(EarnChannelActivity.class, earnBundle);
			}else{
				T.showShort(mContext,"网络异常，请检查网络设置！");
			}
			break;
		case R.id.ll_jdb:
			Uri uri = Uri.parse("http://events.jiedaibao.com/inviteEvent/index.html#/acceptInvitation?icode=INVITE_CODE&from=qq");  
		    // ACTION_VIEW hands the fixed web address to whichever app handles it.
		    Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		    startActivity(it);  
			break;
		case R.id.tv_close_jdb:
			// Storing false makes the next initViews leave the tip hidden, and hiding the view now
			// removes it from the current screen.
			pm.setShowJdbTip(false);
			jdbView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Computes all summary values in doInBackground and publishes them in onPostExecute; it
	 * returns 0, a value onPostExecute does not use.
	 */
	public class MyTask extends AsyncTask<Void, Void, Integer>{

		@Override
    	protected void onPreExecute() {
    	    super.onPreExecute();
    	}
		
		@Override
		protected Integer doInBackground(Void... params) {
			//当日记录
			todaySpend=0;
			mRecordList=recordDao.getDayRecord(cYear, cMonth, cDay);
			todaySpendCount=mRecordList.size();
			for(int i=0;i<mRecordList.size();i++)
			{
				todaySpend+=mRecordList.get(i).getAmount();
			}
			
			//本月记录统计
			totalSpend = recordDao.getMonthSpend(cYear, cMonth);
			totalIncome=incomeRecordDao.getMonthIncome(cYear,cMonth);
			budget=pm.getTotalBudget();
			//本周记录（周一至周日）
			Calendar calendar = (Calendar) cal.clone();
			// The week runs Monday to Sunday, and DAY_OF_WEEK counts Sunday as 1 and Monday as 2.
			// On a Wednesday (4) the clone moves by 2-4 = -2 to Monday; on a Sunday that formula
			// would give +1, the next Monday, so it moves back 6 instead. Cloning leaves cal
			// untouched.
			if (cal.get(Calendar.DAY_OF_WEEK) == (Calendar.SUNDAY)) {
				calendar.add(Calendar.DATE, -6);
			} else {
				calendar.add(Calendar.DATE, Calendar.MONDAY - cal.get(Calendar.DAY_OF_WEEK));
			}
			sYear = calendar.get(Calendar.YEAR);
			sMonth = calendar.get(Calendar.MONTH) + 1;
			sDay = calendar.get(Calendar.DATE);
			
			// Adding 6 days to Monday gives Sunday, and add rolls over month and year, so Monday
			// the 28th of December ends on Sunday the 3rd of January of the next year.
			calendar.add(Calendar.DATE, 6);
			
			eYear = calendar.get(Calendar.YEAR);
			eMonth = calendar.get(Calendar.MONTH) + 1;
			eDay = calendar.get(Calendar.DATE);
			
			weekSpend=0;
   		 	mRecordList=recordDao.getWeekRecord(sYear,sMonth,sDay,eYear,eMonth,eDay);
   		 	weekSpendCount=mRecordList.size();
   		 	for(int i=0;i<mRecordList.size();i++)
   		 	{
   		 		weekSpend+=mRecordList.get(i).getAmount();
   		 	}
			
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
			spendingTv.setText(StringUtil.getMoneyString(totalSpend));
			incomeTv.setText(StringUtil.getMoneyString(totalIncome));
			budgetTv.setText(StringUtil.getMoneyString(budget));
			
            // When spending exceeds the budget, the wheel is full and the balance is the overrun:
            // spending 1200 against 1000 gives 100% and a balance of 200.
            if(totalSpend>budget)
            {
            	wheelIndicatorView.setFilledPercent(100);
            	balance=totalSpend-budget;
            	balanceTipTv.setText("预算超支");
            }else{
                // The float cast avoids integer division, so spending 250 against a budget of 1000
                // fills 25% instead of 0.
                wheelIndicatorView.setFilledPercent((int)((float) totalSpend/budget*100));
                balance=budget-totalSpend;
                balanceTipTv.setText("预算剩余");
            }
            
            // Existing items are cleared before the single item is added, so repeated refreshes do
            // not stack items on the wheel.
            wheelIndicatorView.removeAllWheelIndicatorItem();
            WheelIndicatorItem wheelIndicatorItem = new WheelIndicatorItem(1.8f, Color.parseColor("#fffbf0"));
            wheelIndicatorView.addWheelIndicatorItem(wheelIndicatorItem);
			balanceTv.setText(StringUtil.getMoneyString(balance));
			todaySpendCountTv.setText("今日支出"+todaySpendCount+"笔");
			todaySpendTv.setText(StringUtil.getMoneyString(todaySpend));
			weekSpendCountTv.setText("本周支出"+weekSpendCount+"笔");
			weekSpendTv.setText(StringUtil.getMoneyString(weekSpend));
	    }
	}
	
	
	private void registerBroadcast()
    {
      //注册广播
      recordChangeBroadReceiver=new RecordChangeBroadcastReceiver(new ReceiverOperation() {
		
		@Override
		public void updateView() {
			updateData();
		}
	  });
      // Only broadcasts with exactly this action reach the receiver, so any code that sends the
      // record-change broadcast must use the same string.
      IntentFilter iFilter = new IntentFilter("com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE");
      getActivity().registerReceiver(recordChangeBroadReceiver, iFilter);
    }
	
	
	@Override
	public void onDestroy() {
		// Guards against the receiver not having been created, in which case there is nothing to
		// unregister.
		if(recordChangeBroadReceiver!=null)
		{
		   getActivity().unregisterReceiver(recordChangeBroadReceiver); 
		}
		super.onDestroy();
	}
	
	
	
}
