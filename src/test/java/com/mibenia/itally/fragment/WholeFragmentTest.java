/*
 * Checks the home screen MainActivity shows at start: month, today and week spend, income, the
 * budget balance, and the screens its taps open. setUp seeds the types, stores first use as false
 * and finds this week's Monday. Records are inserted with RecordDao before start so the first load
 * includes them. A record-change broadcast refreshes the figures in place. Expected strings are
 * built from the same fen amounts, as whole yuan plus two-digit fen.
 */
package com.mibenia.itally.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.ui.AddRecordActivity;
import com.mibenia.itally.ui.DayRecordListActivity;
import com.mibenia.itally.ui.MainActivity;
import com.mibenia.itally.ui.WeekRecordListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WholeFragmentTest extends AppTest {

	private PreferenceManager pm;
	private final Calendar today = Calendar.getInstance();
	private Calendar monday;

	@Before
	public void setUp() {
		seedTypes();
		pm = new PreferenceManager(RuntimeEnvironment.getApplication());
		pm.setFirstUse(false);
		monday = (Calendar) today.clone();
		// The week runs Monday to Sunday.
		int back = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		monday.add(Calendar.DATE, -back);
	}

	private static Calendar plusDays(Calendar day, int days) {
		Calendar c = (Calendar) day.clone();
		c.add(Calendar.DATE, days);
		return c;
	}

	/**
	 * Every record here is type 1 with an empty comment; DATE is the day of the month.
	 */
	private static Record record(Calendar day, int fen) {
		Record r = new Record();
		r.setAmount(fen);
		r.setYear(day.get(Calendar.YEAR));
		r.setMonth(day.get(Calendar.MONTH) + 1);
		r.setDay(day.get(Calendar.DATE));
		r.setTypeId(1);
		r.setComment("");
		return r;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static boolean sameMonth(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
	}

	/** J2 and the week rule: the month, today and Monday–Sunday sums; within budget shows what is left. */
	@Test
	public void homeShowsMonthTodayAndWeek() {
		Calendar lastSunday = plusDays(monday, -1);
		// The days are today twice, this Monday and the Sunday before it. The month and today sums
		// are worked out below, so the test holds whichever month Monday and Sunday fall in.
		Calendar[] days = {today, today, monday, lastSunday};
		int[] fens = {1000, 250, 400, 700};
		RecordDao dao = new RecordDao(RuntimeEnvironment.getApplication());
		int month = 0, todayCount = 0, todaySum = 0;
		for (int i = 0; i < days.length; i++) {
			dao.insert(record(days[i], fens[i]));
			if (sameMonth(days[i], today)) {
				month += fens[i];
			}
			// Comparing day of year and year picks the records dated today. When today is Monday,
			// the Monday record counts too.
			if (days[i].get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
					&& days[i].get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
				todayCount++;
				todaySum += fens[i];
			}
		}
		new IncomeRecordDao(RuntimeEnvironment.getApplication()).insert(record(today, 500000));
		// A budget 1000 fen above the month's spend leaves 10.00元.
		pm.setTotalBudget(month + 1000);

		MainActivity main = start(MainActivity.class, null);

		// For example, 2350 fen prints as 23.50元.
		assertEquals(String.format("%d.%02d元", month / 100, month % 100), text(main, R.id.tv_spending));
		assertEquals("5,000.00元", text(main, R.id.tv_income));
		assertEquals("预算剩余", text(main, R.id.tv_balance_tip));
		assertEquals("10.00元", text(main, R.id.tv_balance));
		assertEquals("今日支出" + todayCount + "笔", text(main, R.id.tv_today_spend_count));
		assertEquals(String.format("%d.%02d元", todaySum / 100, todaySum % 100), text(main, R.id.tv_today_spend));
		// This Monday's record counts, last Sunday's does not.
		assertEquals("本周支出3笔", text(main, R.id.tv_week_spend_count));
		// 1000 + 250 + 400 = 1650 fen, shown as 16.50元.
		assertEquals("16.50元", text(main, R.id.tv_week_spend));
	}

	/** Over budget the balance is spend − budget; spending the whole budget still counts as within. */
	@Test
	public void balanceSwitchesToOverspendAfterARecordChange() {
		RecordDao dao = new RecordDao(RuntimeEnvironment.getApplication());
		dao.insert(record(today, 1200));
		// Spend equals budget, 1200 − 1200 = 0, which shows as 预算剩余 0.00元.
		pm.setTotalBudget(1200);
		MainActivity main = start(MainActivity.class, null);
		assertEquals("预算剩余", text(main, R.id.tv_balance_tip));
		assertEquals("0.00元", text(main, R.id.tv_balance));

		dao.insert(record(today, 350));
		// The broadcast makes the open screen reload its figures; idle lets the receiver run.
		main.sendBroadcast(new Intent("com.mibenia.itime.BROADCAST_ACTION_RECORD_CHANGE"));
		idle();

		assertEquals("预算超支", text(main, R.id.tv_balance_tip));
		// 1200 + 350 = 1550 fen against a 1200 budget is 350 over, shown as 3.50元.
		assertEquals("3.50元", text(main, R.id.tv_balance));
		assertEquals("15.50元", text(main, R.id.tv_spending));
		assertEquals("12.00元", text(main, R.id.tv_budget));
	}

	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static Fragment tab(MainActivity main) {
		// The tab fragment sits in the child fragment manager of the page held in content_frame.
		return content(main).getChildFragmentManager().findFragmentById(R.id.fl_container);
	}

	private static void click(MainActivity main, int id) {
		main.findViewById(id).performClick();
		idle();
	}

	/** J2 taps: today's and this week's lists, add record, and the spend / budget / income tabs. */
	@Test
	public void tapsOpenListsAddAndTabs() {
		MainActivity main = start(MainActivity.class, null);

		click(main, R.id.ll_today);
		Intent dayList = nextStarted(main);
		assertEquals(DayRecordListActivity.class.getName(), dayList.getComponent().getClassName());
		Bundle day = dayList.getExtras();
		assertEquals(today.get(Calendar.YEAR), day.getInt("year"));
		assertEquals(today.get(Calendar.MONTH) + 1, day.getInt("month"));
		assertEquals(today.get(Calendar.DATE), day.getInt("day"));
		// showType 0 selects spend records.
		assertEquals(0, day.getInt("showType"));

		click(main, R.id.ll_week);
		Intent week = nextStarted(main);
		assertEquals(WeekRecordListActivity.class.getName(), week.getComponent().getClassName());
		// The week extras run from Monday to Sunday, each end given as year, 1-based month and
		// day.
		Calendar sunday = plusDays(monday, 6);
		assertEquals(monday.get(Calendar.YEAR), week.getIntExtra("sYear", 0));
		assertEquals(monday.get(Calendar.MONTH) + 1, week.getIntExtra("sMonth", 0));
		assertEquals(monday.get(Calendar.DATE), week.getIntExtra("sDay", 0));
		assertEquals(sunday.get(Calendar.YEAR), week.getIntExtra("eYear", 0));
		assertEquals(sunday.get(Calendar.MONTH) + 1, week.getIntExtra("eMonth", 0));
		assertEquals(sunday.get(Calendar.DATE), week.getIntExtra("eDay", 0));

		click(main, R.id.fab_add);
		Intent add = nextStarted(main);
		assertEquals(AddRecordActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(1, add.getIntExtra("from", 0));

		// A stored type of 2 is reset to 0 by the spending tap.
		pm.setAccumulateType(2);
		click(main, R.id.ll_spending);
		assertEquals(SpendFragment.class, content(main).getClass());
		assertTrue(tab(main) instanceof AccumulateFragment);
		assertEquals(0, pm.getAccumulateType());

		// Each later tap starts from the home page again.
		main.selectItem(0, 0);
		idle();
		click(main, R.id.ll_budget);
		assertEquals(SpendFragment.class, content(main).getClass());
		assertTrue(tab(main) instanceof BudgetFragment);

		main.selectItem(0, 0);
		idle();
		click(main, R.id.ll_income);
		assertEquals(IncomeFragment.class, content(main).getClass());
		// The income tap opens IncomeFragment, whose tab is again a statistics fragment.
		assertTrue(tab(main) instanceof AccumulateFragment);
	}
}
