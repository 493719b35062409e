/*
 * Shows one record type's totals for each month of a single year, either as a list or as a
 * twelve-column chart. onCreate binds the views and wires the row click. It then reads year,
 * typeId and showType from the launching intent. showType 0 selects the expense DAOs and any other
 * value selects the income DAOs, and updateData loads the monthly totals into
 * mRecordAccumulateList, which the adapter, the click handler and showGraph all read. A receiver
 * registered in onCreate and unregistered in onDestroy reloads that list whenever the
 * record-change broadcast arrives.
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
import com.mibenia.itally.adapter.YearMonthRecordAdapter;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.RecordAccumulate;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.receiver.ReceiverOperation;
import com.mibenia.itally.receiver.RecordChangeBroadcastReceiver;
import com.mibenia.itally.utils.Constants;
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

/**
 * 某一年 每个月的记录汇总列表
 */
public class YearMonthRecordListActivity extends BaseActivity {
	private ListView mListView;
	private YearMonthRecordAdapter mAdapter;
	/**
	 * Monthly totals for the selected year and type. updateData replaces it wholesale, and the row
	 * click handler reads it by row position.
	 */
	private List<RecordAccumulate> mRecordAccumulateList;
	/**判断点击的是“支出”，还是"收入" 默认为支出*/
	private int showType=0;
	private int year;
	private int typeId;
	private RecordDao recordDao;
	private RecordTypeDao recordTypeDao;
	private IncomeRecordDao incomeRecordDao;
	private IncomeRecordTypeDao incomeRecordTypeDao;
	private RecordType recordType;
	private int cYear;
	/**
	 * Created once with the activity; only its year is read, to compare with the requested year
	 * for the title.
	 */
	private Calendar cal=Calendar.getInstance();
	private RecordChangeBroadcastReceiver recordChangeBroadReceiver;
	
	//以下是画图表需要的变量
	private View graphView;
	/**
	 * Axis labels indexed 0 to 11, so month m uses months[m-1].
	 */
	public static final String[] months=new String[] {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月","12月"};
	private ColumnChartData data;
	private ColumnChartView chart;
	
	/**
	 * initViews must run first because initEvents and initDatas use mListView; registerBroadcast
	 * comes last, after initDatas has created the DAOs that updateData needs.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_year_month_record_list);
		
		initViews();
		initEvents();
		initDatas();
		
		registerBroadcast();
	}
	
	protected void initEvents(){
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("year", year);
				// position is the tapped row, which matches the list index because the adapter is
				// built from mRecordAccumulateList.
				bundle.putInt("month",mRecordAccumulateList.get(position).getMonth());
				bundle.putInt("typeId", typeId);
				bundle.putInt("showType", showType);
				// The detail screen receives the same year, typeId and showType, plus the tapped
				// month.
				IntentUtil.startActivity(YearMonthRecordListActivity.this, MonthDayRecordListActivity.class,bundle);
			}
		});
	}

	protected void initDatas() {
		// Missing extras fall back to 0, which for showType means the expense branch.
		year =getIntent().getIntExtra("year", 0);
		typeId=getIntent().getIntExtra("typeId", 0);
		showType=getIntent().getIntExtra("showType", 0);
		// Only one DAO pair is created here and the other stays null, so updateData must branch on
		// showType the same way.
		if(showType==0){
			recordDao=new RecordDao(this);
			recordTypeDao=new RecordTypeDao(this);
			recordType=recordTypeDao.findRecordTypeById(typeId);
		}else{
			incomeRecordDao=new IncomeRecordDao(this);
			incomeRecordTypeDao=new IncomeRecordTypeDao(this);
			recordType=incomeRecordTypeDao.findRecordTypeById(typeId);
		}
		
		cYear=cal.get(Calendar.YEAR);
		// Viewing the current calendar year shows 本年 in the title instead of the year number.
		if(cYear==year){
			setTitle(recordType.getTypeName()+"("+"本年"+")");
		}else{
			setTitle(recordType.getTypeName()+"("+year+"年"+")");
		}
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(recordType.getTypeColor()));
		// Must come after the DAO branch above because updateData reads the DAO created there.
		updateData();
	}
	
	private void updateData(){
		if(showType==0){
			mRecordAccumulateList=recordDao.getYearMonthAccumulation(year,typeId);
		}else{
			mRecordAccumulateList=incomeRecordDao.getYearMonthAccumulation(year,typeId);
		}
		// An empty result calls defaultFinish; the adapter lines below still run.
		if(mRecordAccumulateList.size()==0){
			defaultFinish();
		}
		mAdapter=new YearMonthRecordAdapter(this,mRecordAccumulateList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// The action bar home button closes the screen; returning false for any other item leaves
		// it unhandled here.
		if (item.getItemId() == android.R.id.home){
			defaultFinish();
			return true;
		} else {
			return false;
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One always-shown overflow entry whose two items switch between list and chart by
		// swapping the visibility of mListView and graphView.
		SubMenu subMenu1 = menu.addSubMenu("查看方式");
		subMenu1.add("列表").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				graphView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				return true;
			}
		});
		subMenu1.add("图形") .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				showGraph();
				return true;
			}
		});
		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	protected void initViews() {
		mListView=(ListView)findViewById(R.id.list_view);
		graphView=findViewById(R.id.ll_graph);
		chart = (ColumnChartView)findViewById(R.id.chart);
	}
	
	private void registerBroadcast(){
		recordChangeBroadReceiver=new RecordChangeBroadcastReceiver(new ReceiverOperation() {
			@Override
			public void updateView() {
				// Reloading replaces the list and adapter; a chart already on screen keeps its old
				// values until 图形 is chosen again.
				updateData();
			}
		});
		IntentFilter iFilter = new IntentFilter(Constants.BROADCAST_ACTION_RECORD_CHANGE);
		registerReceiver(recordChangeBroadReceiver,iFilter);
	}
	
	@Override
	public void onDestroy(){
		if (recordChangeBroadReceiver != null) {
			unregisterReceiver(recordChangeBroadReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Rebuilds the chart from mRecordAccumulateList every time it is shown, with one single-value
	 * column per calendar month.
	 */
	private void showGraph(){
		graphView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		int numColumns = months.length;
		//最终显示的columns
        List<Column> columns = new ArrayList<Column>();
        //对应一个column的数据列表
        List<SubcolumnValue> values;
        //每个Column下的表标签
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        float money;
        // For month index i, scans the list for an entry whose month is i+1, and a month with no
        // entry keeps money at 0. Example: if the list holds only month 3 with total 12345, column
        // index 2 gets 123.45 and the other eleven columns get 0.
        for (int i = 0; i < numColumns; ++i) {
        	//清空上次的数据,重置为0
        	 money=0;
             for (int j=0;j<mRecordAccumulateList.size();j++){
            	 if(i+1==mRecordAccumulateList.get(j).getMonth()){
            		 // getTotalAmount is treated as fen, e.g. 12345 becomes 123.45.
            		 money=StringUtil.getMoney(mRecordAccumulateList.get(j).getTotalAmount());
            		 // Only the first entry found for a month is used.
            		 break;
            	 }
            }
        	 axisValues.add(new AxisValue(i).setLabel(months[i]));
            //每个普通Colum包含的数据,这里只有一条数据
            values = new ArrayList<SubcolumnValue>();
            // Every column takes the record type's colour, the same one set on the action bar.
            values.add(new SubcolumnValue(money,recordType.getTypeColor()));
            
            //追加Column
            columns.add(new Column(values));
        }
        
        data = new ColumnChartData(columns);
        data.setAxisXBottom(new Axis(axisValues).setName("月份"));
        data.setAxisYLeft(new Axis().setHasLines(true).setName("金额"));
        
        chart.setColumnChartData(data);
        // Zoom is off and scrolling is on, so the twelve columns are browsed by scrolling.
        chart.setZoomEnabled(false);
        chart.setScrollEnabled(true);
	}
}
