/*
 * Lists the prize records stored locally through LotteryHistoryDao, each carrying a redemption
 * code. onCreate runs initViews first so mListView exists before initEvents attaches listeners and
 * initDatas loads the rows. A tap opens a dialog that explains how to redeem. A long press copies
 * that row's code to the clipboard. With no records the screen closes and shows a toast.
 */
package com.mibenia.itally.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.adapter.LotteryHistoryListAdapter;
import com.mibenia.itally.db.LotteryHistoryDao;
import com.mibenia.itally.domain.LotteryHistory;
import com.mibenia.itally.utils.T;

import java.util.List;

public class LotteryHistoryListActivity extends BaseActivity {

	private LotteryHistoryDao lotteryHistoryDao;

	private ListView mListView;
	/**
	 * The same list instance goes to the adapter, so a list position indexes straight into it in
	 * the long-click listener.
	 */
	private List<LotteryHistory> mLotteryHistoryList;

	private LotteryHistoryListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_history_list);

		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every row shows the same dialog text; the tapped position is not used.
				showLotteryDialog();
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the older android.text.ClipboardManager, hence the deprecation suppression;
				// setText replaces the clipboard contents with the plain code string.
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
				clip.setText(mLotteryHistoryList.get(position).getLotteryCode()); // 复制

				T.showShort(LotteryHistoryListActivity.this, "复制兑奖码成功。");
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
	}

	private void showLotteryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("兑奖方法");
		// Html.fromHtml turns the font color tags into colored spans that highlight the key words.
		builder.setMessage(Html
				.fromHtml("关注微信公众号<font color=#1aa6c0 > demo_account01</font> 发送<font color=#1aa6c0 >兑奖码</font>和<font color=#1aa6c0 >手机号</font>即可兑奖，兑奖后将于24小时内将获奖话费充入所发送的手机号，同一兑奖码仅可兑换一次。"));
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	protected void initDatas() {

		// The dao must exist before updateData reads from it.
		lotteryHistoryDao = new LotteryHistoryDao(this);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bar_bg_color)));
		setTitle("中奖记录");
		updateData();
	}

	private void updateData() {
		mLotteryHistoryList = lotteryHistoryDao.getLotteryHistories();
		// An empty result closes the screen and tells the user there are no wins yet.
		if (mLotteryHistoryList.size() == 0) {
			defaultFinish();
			T.showShort(LotteryHistoryListActivity.this, "您还没有中奖");
		}
		mAdapter = new LotteryHistoryListAdapter(this, mLotteryHistoryList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			defaultFinish();
			return true;

		default:
			// Other menu items are reported as unhandled rather than passed to the superclass.
			return false;
		}
	}

	@Override
	protected void initViews() {
		mListView = (ListView) findViewById(R.id.list_view);
	}

}
