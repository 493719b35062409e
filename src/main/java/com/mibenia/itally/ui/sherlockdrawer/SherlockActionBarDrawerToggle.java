/*
 * Drawer toggle that adds nothing to the support-library ActionBarDrawerToggle: its one
 * constructor forwards the activity, drawer layout, icon and the two accessibility description
 * resources unchanged.
 */
package com.mibenia.itally.ui.sherlockdrawer;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

/**
 * 抽屉开关。ActionBarSherlock 在 4.0 以上用系统的 ActionBar，所以交给 support-v4 的
 * ActionBarDrawerToggle 处理图标和抽屉事件。
 */
public class SherlockActionBarDrawerToggle extends ActionBarDrawerToggle {

	public SherlockActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
			int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
				closeDrawerContentDescRes);
	}
}
