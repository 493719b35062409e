/*
 * Turns off ads when the user enters a code equal to StringUtil.removeAdCode for the current month
 * and day. On a match, two ad flags in PreferenceManager are cleared and the screen closes; the
 * other link opens an address stored in preferences.
 */
package com.mibenia.itally.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.utils.T;

import java.util.Calendar;

public class CloseAdActivity extends BaseActivity implements View.OnClickListener
{
	private EditText removeEt;
	private Button commitBtn;
	private TextView noCloseCodeTv;
	/**
	 * Captured once when the activity is created, so the expected code follows that day even if
	 * the user submits after midnight.
	 */
	private Calendar cal = Calendar.getInstance();
	private PreferenceManager pm;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_close_ad);
		pm = new PreferenceManager(this);
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews()
	{
		removeEt = (EditText) findViewById(R.id.et_remove_code);
		commitBtn = (Button) findViewById(R.id.btn_commit);
		noCloseCodeTv = (TextView) findViewById(R.id.tv_no_close_code);
	}

	@Override
	protected void initEvents()
	{
		commitBtn.setOnClickListener(this);
		noCloseCodeTv.setOnClickListener(this);
	}

	@Override
	protected void initDatas()
	{
		setTitle("去除广告");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if ((item.getItemId() == android.R.id.home))
		{
			defaultFinish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_commit:
			String removeCode = removeEt.getText().toString().trim();
			if ("".equals(removeCode) || removeCode == null)
			{
				T.showLong(this, "请输入去除码！");
			}
			else
			{
				// Calendar.MONTH counts from 0, hence the +1: the third month with day 5 gives
				// removeAdCode(3, 5).
				if (StringUtil.removeAdCode(cal.get(Calendar.MONTH) + 1, cal
						.get(Calendar.DAY_OF_MONTH)).equals(removeCode))
				{
					// Both the show flag and the open flag are cleared, and the confirmation
					// message says ads stay gone on the next launch.
					pm.setShowAd(false);
					pm.setOpenAd(false);
					T.showLong(this, "广告去除成功，再次打开应用就不会有广告了。");
					defaultFinish();
				}

				else
					T.showLong(this, "去除码错误，请按照红色字提示信息获取去除码。");
			}
			break;
		case R.id.tv_no_close_code:
			// ACTION_VIEW on the stored address lets the system choose an app to open it.
			Uri uri = Uri.parse(pm.getCloseAdUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		}
	}
}
