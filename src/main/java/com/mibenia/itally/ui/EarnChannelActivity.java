/*
 * Lists EarnChannel entries fetched by a background cloud query, sorted by earnOrder ascending.
 * The list starts empty and is bound to the adapter at once. When the query returns, the results
 * are appended and the adapter is notified. Tapping an entry opens its earnUrl through
 * ACTION_VIEW.
 */
package com.mibenia.itally.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.adapter.EarnChannelAdapter;
import com.mibenia.itally.domain.EarnChannel;
import com.mibenia.itally.utils.T;

import java.util.ArrayList;
import java.util.List;

public class EarnChannelActivity extends BaseActivity
{
	private ListView mListView;
	private List<EarnChannel> mEarnChannelList;
	private EarnChannelAdapter mAdapter;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_channel);
		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews()
	{
		mListView = (ListView) findViewById(R.id.list_view);
		// The fetch callback appends to this list and then notifies the adapter that was built on
		// it.
		mEarnChannelList = new ArrayList<EarnChannel>();
		mAdapter = new EarnChannelAdapter(this, mEarnChannelList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvents()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// position indexes mEarnChannelList in the order returned by the query.
						Uri uri = Uri
								.parse(mEarnChannelList.get(position).getEarnUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						
					}
			
				});

	}

	@Override
	protected void initDatas()
	{
		setTitle("赚钱通道");
		progressDialog = ProgressDialog.show(this, null, "获取赚钱列表中...");
		progressDialog.show();
		AVQuery<EarnChannel> query = AVObject.getQuery(EarnChannel.class);
		// Entries appear in ascending earnOrder.
		query.orderByAscending("earnOrder");
		query.findInBackground(new FindCallback<EarnChannel>()
		{

			@Override
			public void done(List<EarnChannel> earnChannelList, AVException e)
			{
				// A null list is the only case treated as an error; e itself is not inspected. The
				// progress dialog is dismissed either way.
				if (earnChannelList != null)
				{
					mEarnChannelList.addAll(earnChannelList);
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					T.showShort(EarnChannelActivity.this, "出错");
				}
				progressDialog.dismiss();
			}
		});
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
}
