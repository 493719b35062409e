/*
 * Shows the about screen. onCreate sets the layout, then runs initViews, initEvents and initDatas
 * in that order, because initDatas writes into the TextView that initViews looks up. initDatas
 * sets the title and shows the installed version name. The action bar's home button closes the
 * screen through defaultFinish.
 */
package com.mibenia.itally.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;

/**
 * 关于应用程序界面
 * 
 * 
 */
public class AboutActivity extends BaseActivity {

	private TextView versionTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
		initEvents();
		initDatas();
	}
	
	@Override
	protected void initViews() {
		versionTv = (TextView) findViewById(R.id.tv_version);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initDatas() {
		setTitle("关于爱记账");
		// 从手机管理器中获取包的管理器
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			// 从包管理器之中获取包的信息
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// 获取版本名称信息
			final String version = packInfo.versionName;
			// Prefixes the name, so a versionName of 1.2 shows as v1.2.
			versionTv.setText("v" + version);
		} catch (PackageManager.NameNotFoundException e) {
			// If this package's info cannot be found, a fixed "unknown" text is shown in place of
			// the version.
			versionTv.setText("未知");
			e.printStackTrace();
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // 左上角返回按钮
            case android.R.id.home:
                defaultFinish();
                result = true;
                break;
            // ActionBar上的其他按钮
            default:
                // Any other menu item goes to the base class handling, and its result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
