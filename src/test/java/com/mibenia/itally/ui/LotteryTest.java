/*
 * Drives the scratch card in LuckyDrawActivity and the win list in LotteryHistoryListActivity.
 * draw rebuilds the card until its random result is a win or a loss. scratch then feeds zigzag
 * touch rows through touch, and the tests read the tip text, the win code and the rows
 * LotteryHistoryDao stored. The history tests insert rows straight through the DAO, then check row
 * order, the how-to dialog, the clipboard copy and the finish on an empty list.
 */
package com.mibenia.itally.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.db.LotteryHistoryDao;
import com.mibenia.itally.domain.LotteryHistory;
import com.mibenia.itally.view.lottery.LotteryInfo;
import com.mibenia.itally.view.lottery.LotteryView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J18 scratch lottery and J19 its history. */
public class LotteryTest extends AppTest {

	@Test
	public void scratchingPastTheShareRevealsTheResultOnce() {
		LuckyDrawActivity activity = draw(false);
		LotteryView card = (LotteryView) activity.findViewById(R.id.lottery_view);
		// scratch derives its row height from getHeight, so the card must already be laid out with
		// a nonzero size.
		assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
		TextView tip = (TextView) activity.findViewById(R.id.tv_tip1);

		// One row of ten stays below the share that reveals the result, so the tip stays hidden.
		// Adding ten more rows crosses that share.
		scratch(card, 1);
		assertEquals(View.GONE, tip.getVisibility());
		scratch(card, 10);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("很遗憾没有中奖，祝你下次好运！", tip.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_win_code).getVisibility());
		// A loss stores nothing in lottery_history.
		assertTrue(new LotteryHistoryDao(activity).getLotteryHistories().isEmpty());
	}

	/** A win shows its code and is kept once in lottery_history, so the history lists it. */
	@Test
	public void winShowsCodeAndIsKept() {
		LuckyDrawActivity activity = draw(true);
		LotteryView card = (LotteryView) activity.findViewById(R.id.lottery_view);
		// The prize info is read before scratching so the revealed tip can be compared with the
		// card's own text.
		LotteryInfo info = card.getLotterInfo();
		scratch(card, 10);
		// The second full scratch comes after the reveal. The size check of 1 below shows the win
		// is stored only once.
		scratch(card, 10);

		TextView codeTv = (TextView) activity.findViewById(R.id.tv_win_code);
		assertEquals(View.VISIBLE, codeTv.getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.tv_tip1)).getText().toString().contains(info.getText()));
		List<LotteryHistory> kept = new LotteryHistoryDao(activity).getLotteryHistories();
		assertEquals(1, kept.size());
		String code = kept.get(0).getLotteryCode();
		assertEquals("兑奖码是:" + code, codeTv.getText().toString());
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1. Locale.ROOT keeps ASCII digits, so 5 March
		// 2024 formats as "2024-03-05".
		String today = String.format(Locale.ROOT, "%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		assertEquals(today, kept.get(0).getLotteryDate());
		assertEquals(info.getText(), kept.get(0).getLotteryType());

		LotteryHistoryListActivity history = start(LotteryHistoryListActivity.class, null);
		assertEquals(code, rowText(history, 0, R.id.tv_lottery_code));
	}

	@Test
	public void historyListsWinsShowsHowToAndCopiesCode() {
		LotteryHistoryDao dao = new LotteryHistoryDao(RuntimeEnvironment.getApplication());
		dao.insert(history("812345674258", "2024-03-05", "5元"));
		dao.insert(history("516555553241", "2024-04-01", "0.5元"));
		LotteryHistoryListActivity activity = start(LotteryHistoryListActivity.class, null);
		ListView list = (ListView) activity.findViewById(R.id.list_view);

		assertEquals(2, list.getChildCount());
		// The row inserted second, which has the later date, is listed first.
		assertEquals("516555553241", rowText(activity, 0, R.id.tv_lottery_code));
		assertEquals("0.5元", rowText(activity, 0, R.id.tv_lottery_type));
		assertEquals("2024-04-01", rowText(activity, 0, R.id.tv_lottery_date));
		assertEquals("812345674258", rowText(activity, 1, R.id.tv_lottery_code));

		shadowOf(list).performItemClick(0);
		idle();
		assertEquals("兑奖方法", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Calls the listener directly with position 1 and id 1, which is the 812345674258 row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("812345674258", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制兑奖码成功。", lastToast());
		// Copying leaves the screen open, unlike the empty-history case below.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyHistoryClosesWithToast() {
		LotteryHistoryListActivity activity = start(LotteryHistoryListActivity.class, null);
		assertEquals("您还没有中奖", lastToast());
		assertTrue(activity.isFinishing());
	}

	/** The card's result is random (18 in 1000 win): lay out new cards, as onCreate does, until one holds a win (types 1–4) or a loss (5). */
	private static LuckyDrawActivity draw(boolean win) {
		LuckyDrawActivity activity = start(LuckyDrawActivity.class, null);
		for (int i = 0; i < 3000; i++) {
			if ((((LotteryView) activity.findViewById(R.id.lottery_view)).getLotterInfo().getType() != 5) == win) {
				// Idles before returning so the chosen card finishes layout before it is
				// scratched.
				idle();
				return activity;
			}
			// setContentView followed by initViews builds a fresh card with a new random result.
			activity.setContentView(R.layout.activity_lucky_draw);
			activity.initViews();
		}
		throw new AssertionError("no " + (win ? "win" : "loss") + " drawn");
	}

	/** Drags a finger down the card, across and back, over its first rows (of 10). */
	private static void scratch(LotteryView card, int rows) {
		// step is a tenth of the height: at a height of 500, step is 50 and the first row runs
		// from y=25 to y=75.
		float w = card.getWidth(), step = card.getHeight() / 10f;
		touch(card, MotionEvent.ACTION_DOWN, 1, step / 2);
		for (int r = 0; r < rows; r++) {
			// Even rows sit at the right edge (w-1) and odd rows at the left edge (1), giving a
			// zigzag down the card.
			float x = r % 2 == 0 ? w - 1 : 1;
			touch(card, MotionEvent.ACTION_MOVE, x, step / 2 + r * step);
			touch(card, MotionEvent.ACTION_MOVE, x, step / 2 + (r + 1) * step);
		}
		touch(card, MotionEvent.ACTION_UP, 1, step / 2);
		idle();
	}

	private static void touch(View view, int action, float x, float y) {
		// Uses downTime 0 and metaState 0. The event is recycled after dispatch because obtain
		// draws it from a shared pool.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static String rowText(LotteryHistoryListActivity activity, int row, int id) {
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Package-private so other tests can build history rows.
	 */
	static LotteryHistory history(String code, String date, String prize) {
		LotteryHistory history = new LotteryHistory();
		history.setLotteryCode(code);
		history.setLotteryDate(date);
		history.setLotteryType(prize);
		return history;
	}
}
