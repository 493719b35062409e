/*
 * Holds application-wide static final values that other classes read directly: loading-state
 * codes, database and preference file names, preference and setting keys, broadcast action
 * strings, backup file paths and a table of colour ints. LOCAL_FILE_NAME is the only value
 * computed at runtime. It is built from Environment when the class is first initialised.
 */
package com.mibenia.itally.utils;

import android.os.Environment;

public class Constants {
	/**
	 * Loading-state codes are plain ints compared by value, so each one must stay distinct.
	 */
	public static final int LOADING=1;
	public static final int LOAD_SUCCESS=0;
	public static final int LOAD_NO_DATA=2;
	public static final int LOAD_DAY_COST_LIST=3;
	public static final String DATABASE_NAME="itally.db3";	
	public static final String PERFERENCE_NAME="itime";
	public static final String PREF_KEY_DISPLAY_ON_HOME="display_on_home";
	public static final String PREF_KEY_FLOAT_X="float_x";
	public static final String PREF_KEY_FLOAT_Y="float_y";
	public static final String PREF_KEY_IS_RIGHT="is_right";
	
	public static final String SHARE_TIP="share_tip";
	public static final String PUSH_STATE="push_state";
	public static final String OPEN_TIMES="open_times";
	public static final String ISFIRSTUSE="isfirstuse";
	public static final String ACCUMULATE_TYPE="accumulate_type";
	
	//广告参数
	public static final String SHOW_AD="show_ad";
	public static final String OPEN_AD="open_ad";
	public static final String CLOSE_AD_URL="close_ad_url";
	public static final String EARN_MONEY_URL="earn_money_url";
	public static final String SHOW_LOTTERY="show_lottery";
	public static final String SHACK_SCREENCUT="shack_screencut";
	
	public static final String OPEN_JDB="open_jdb";
	public static final String JDB_TIP="jdb_tip";
	
	/**
	 * YearMonthRecordListActivity filters on this action string to reload its totals, so senders
	 * must use exactly the same string.
	 */
	public static final String BROADCAST_ACTION_RECORD_CHANGE="com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE";
	public static final String BROADCAST_ACTION_ACCUMULATE_TYPE_CHANGE="com.mibenia.itime.BROADCAST_ACTION_ACCUMULATE_TYPE_CHANGE";
	public static final String BROADCAST_ACTION_RECORD_TYPE_CHANGE="com.mibenia.itime.BROADCAST_ACTION_RECORD_TYPE_CHANGE";
	
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	public static final String PERSON_STORAGE_FILE_NAME = "/apps/iTally/backup/itally.db3.json";
	/**
	 * Evaluated once at class initialisation; it joins the external storage directory to the same
	 * iTally/backup/itally.db3.json tail that PERSON_STORAGE_FILE_NAME ends with.
	 */
	public static final String LOCAL_FILE_NAME=Environment.getExternalStorageDirectory().getAbsolutePath()+"/iTally/backup/itally.db3.json";
	
	/*自定义预算*/
	public static final String TOTAL_BUDGET = "total_budget";
	
	public static final String USERNAME="username";

	/**
	 * Twenty-three int values; code that picks an entry by index must keep the index below the
	 * array length.
	 */
	public static final int[] COLORS={0xFF16A5D7,
		0xFFF03131,
		0xFFFFAE18,
		0xFF83B600,
		0xFFBA75DC,
		0xFFF38630,
		0xFF556270,
		0xFFFF6B6B,
		0xFF00CBE7,
		0xFF669401,
		0xFF16579F,
		0xFFD1024E,
		0xFFA6026C,
		0xFFCC333F,
		0xFFD7A396,
		0xFF008972,
		0xFF6D9E99,
		0xFF4A8C54,
		0xFFC14906,
		0xFFBF5349,
		0xFF1B7EA6,
		0xFF3A5A60,
		0xFF298FA3};
}
