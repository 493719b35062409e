/*
 * Holds process-wide state: a static instance set in onCreate, the expense/income display
 * selectors, and one floating overlay view. onCreate registers a cloud object subclass and
 * initializes the cloud SDK before any activity runs. initApp seeds the expense and income type
 * tables through their DAOs. setAccumulateType broadcasts only when the value changes. createView
 * and removeView share the isDisplay flag, so at most one overlay is attached, and a listener
 * given to setFloatClickListener reaches only views created afterwards.
 */
package com.mibenia.itally;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.EarnChannel;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.view.FloatView;

public class BaseApplication extends Application {

	/**
	 * Assigned in onCreate, so getmInstance returns null if called before the platform creates the
	 * application.
	 */
	private static BaseApplication mInstance = null;
	/**
	 * Change it through setAccumulateType so listeners receive the change broadcast.
	 */
	private int accumulateType=0;
	// 统计类型：支出(0)/收入(1)
	private int showType=0;
	
	private RecordTypeDao recordTypeDao;
	private IncomeRecordTypeDao incomeRecordTypeDao;
	/**
	 * One mutable params object is shared with callers through getWindowParams; they adjust it
	 * before createView, which passes it to addView unchanged.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	private FloatView floatView=null;
	/**
	 * True only between a createView and the next removeView; it stops the overlay being added
	 * twice or removed while not attached.
	 */
	private boolean isDisplay=false;
	private View.OnClickListener floatViewClick;
	
	public void onCreate() {  
        super.onCreate();  
        mInstance = this;
        
        // 初始化参数依次为 this, AppId, AppKey
        AVObject.registerSubclass(EarnChannel.class);
        AVOSCloud.initialize(this,"YOUR_APP_ID","YOUR_APP_KEY");
        
    }  
  
    public static BaseApplication getmInstance() {  
        return mInstance;  
    }  

    
    /**
     * Creates both DAO fields here, so they stay null until this runs; each call inserts the
     * default rows again.
     */
    public  void initApp(){
    	initDBData();
    	initIncomeData();
    }
    
    public void  initDBData(){
    	recordTypeDao = new RecordTypeDao(this);
    	// Each row gets a name, an opaque ARGB color int, a third argument counting 0 to 5 across
    	// the six rows, and a final 0.
    	recordTypeDao.insert(new RecordType("食物",0xFF008972,0,0));
    	recordTypeDao.insert(new RecordType("娱乐",0xFFBA75DC,1,0));
    	recordTypeDao.insert(new RecordType("交通",0xFF1B7EA6,2,0));
    	recordTypeDao.insert(new RecordType("衣服",0xFFFF6B6B,3,0));
    	recordTypeDao.insert(new RecordType("住房",0xFFF38630,4,0));
    	recordTypeDao.insert(new RecordType("其他",0xFF3A5A60,5,0));
    }
    public void  initIncomeData(){
    	incomeRecordTypeDao = new IncomeRecordTypeDao(this);
    	incomeRecordTypeDao.insert(new RecordType("工资",0xFF1B7EA6,0,0));
    	incomeRecordTypeDao.insert(new RecordType("奖金",0xFFBF5349,1,0));
    	incomeRecordTypeDao.insert(new RecordType("其他",0xFF556270,2,0));
    	
    }
    
    public int getAccumulateType() {
		return accumulateType;
	}
	public void setAccumulateType(int accumulateType) {
		// The equality check suppresses repeats: setting 1 twice in a row sends only one intent.
		if(this.accumulateType != accumulateType){
			this.accumulateType = accumulateType;
			Intent intent = new Intent("com.mibenia.itime.BROADCAST_ACTION_ACCUMULATE_TYPE_CHANGE");
        	sendBroadcast(intent);
		}
	}
	
	public int getShowType() {
		return showType;
	}
	/**
	 * Unlike setAccumulateType, no broadcast is sent, so readers must fetch showType again
	 * themselves.
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}
	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}
	
	public void removeView() {
		if (isDisplay) {            
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);            
            windowManager.removeView(floatView);
            isDisplay = false;
        }
    }

    public void createView() {
    	if (!isDisplay) {                     
    		// A new FloatView is built on every show, which is why the stored listener is attached
    		// here rather than once.
    		floatView=new FloatView(this);
    		if(floatViewClick!=null) {
    			floatView.setOnClickListener(floatViewClick);
    		}
            WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(floatView, windowParams);

            isDisplay = true;
        }
    }
	
    public void setFloatClickListener(View.OnClickListener onClickListener){
    	this.floatViewClick=onClickListener;
    }
	
}
