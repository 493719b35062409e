/*
 * Runs a scratch card: LotteryView calls back through ScratchPercentageListener.updateView, and
 * this activity reveals the outcome. The first callback reads the LotteryInfo type. Type 5 shows a
 * no-win message. Types 1 to 4 set a prize amount and a code that StringUtil.getLotteryCode builds
 * from today's month, day and the type, then save a LotteryHistory record that
 * LotteryHistoryListActivity lists. isResultKnow makes later callbacks do nothing, so each
 * activity instance reveals and stores one result.
 */
package com.mibenia.itally.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.mibenia.itally.BaseActivity;
import com.mibenia.itally.R;
import com.mibenia.itally.db.LotteryHistoryDao;
import com.mibenia.itally.domain.LotteryHistory;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.view.lottery.LotteryInfo;
import com.mibenia.itally.view.lottery.LotteryView;

import java.util.Calendar;

public class LuckyDrawActivity extends BaseActivity implements View.OnClickListener,
		LotteryView.ScratchPercentageListener {

	private LotteryView lotteryView;
	private TextView tip1Tv;
	private TextView winCodeTv;

	/**
	 * Set on the first updateView so later scratch callbacks neither repeat the result nor insert
	 * another record.
	 */
	private boolean isResultKnow = false;

	/**
	 * Defaults that stay in place when the type matches none of the cases 1 to 4; the saved record
	 * then carries these values.
	 */
	private String winStr = "没有中奖";
	private String winCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_draw);

		initViews();
		initEvents();
		initDatas();
	}

	@Override
	protected void initViews() {

		lotteryView = (LotteryView) findViewById(R.id.lottery_view);
		// Registered here so updateView can be called as soon as scratching starts.
		lotteryView.setScratchPercentageListener(this);

		tip1Tv = (TextView) findViewById(R.id.tv_tip1);
		winCodeTv = (TextView) findViewById(R.id.tv_win_code);

	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initDatas() {
		setTitle("抽奖");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {// 返回
			defaultFinish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void updateView() {
		if (!isResultKnow) {
			isResultKnow = true;

			LotteryInfo info = lotteryView.getLotterInfo();
			if (info.getType() == 5) {
				tip1Tv.setText("很遗憾没有中奖，祝你下次好运！");
				tip1Tv.setVisibility(View.VISIBLE);
			} else {
				// One Calendar snapshot feeds both the code and the saved date, so the two always
				// agree.
				Calendar cal = Calendar.getInstance();
				switch (info.getType()) {
				case 1:
					winStr = "5元";
					// Calendar.MONTH is zero-based, hence the +1. For example, on March 7 the call
					// receives month 3, day 7 and type 1.
					winCode = StringUtil.getLotteryCode(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
							1);
					break;
				case 2:
					winStr = "2元";
					winCode = StringUtil.getLotteryCode(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
							2);
					break;
				case 3:
					winStr = "1元";
					winCode = StringUtil.getLotteryCode(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
							3);
					break;
				case 4:
					winStr = "0.5元";
					winCode = StringUtil.getLotteryCode(cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
							4);
					break;
				default:
					break;
				}
				// 保存中奖记录，中奖记录列表从这里读取
				LotteryHistory lotteryHistory = new LotteryHistory();
				lotteryHistory.setLotteryCode(winCode);
				// Saves the date as year, 1-based month and day from the same snapshot.
				lotteryHistory.setLotteryDate(StringUtil.makeDateString(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
				lotteryHistory.setLotteryType(winStr);
				// This stored record is what LotteryHistoryListActivity later reads and lists.
				new LotteryHistoryDao(this).insert(lotteryHistory);
				tip1Tv.setText("恭喜你中奖啦，加作者微信demo_user01，发送兑奖码就可以获得" + winStr + "微信红包。");
				winCodeTv.setText("兑奖码是:" + winCode);
				tip1Tv.setVisibility(View.VISIBLE);
				winCodeTv.setVisibility(View.VISIBLE);
			}

		}
	}
}
