/*
 * Drives the statistics tab of MainActivity under Robolectric. Each test seeds spend records with
 * RecordDao, starts the activity, selects item 1 tab 1, then reads the flipper child, the labels
 * and the Intents that taps start. A period change goes through the action-bar navigation list and
 * is checked against the stored accumulate type. The 按类型/按日期 views are switched through the
 * options menu, which pressMenu builds by hand. Amounts are in fen, so 3000 and 1000 together show
 * as 40.00元.
 */
package com.mibenia.itally.fragment;

import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.SubMenu;
import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.manager.PreferenceManager;
import com.mibenia.itally.ui.MainActivity;
import com.mibenia.itally.view.pie.PerfectPie;
import com.mibenia.itally.view.viewflipper.MyViewFlipper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import static com.mibenia.itally.fragment.OverviewFragmentTest.opened;
import static com.mibenia.itally.fragment.OverviewFragmentTest.record;
import static com.mibenia.itally.fragment.OverviewFragmentTest.ymd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J7: the statistics tab (支出, tab 1): pie by type or list by date, for a month, year or week. */
public class AccumulateFragmentTest extends AppTest {

	/**
	 * Set by openStatistics; every view helper reads from it, so openStatistics must run first in
	 * each test.
	 */
	private MainActivity main;
	/**
	 * The day that every seeded record is dated and that the expected labels and extras are built
	 * from.
	 */
	private final Calendar today = Calendar.getInstance();

	/** Builds the activity's own options menu (create, prepare) and presses an item of a sub-menu. */
	public static void pressMenu(SherlockFragmentActivity activity, String title) {
		// The activity fills a fresh MenuBuilder and then prepares it, in the same
		// create-then-prepare order a shown menu gets, so state set in prepare applies before an
		// item is pressed.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			SubMenu sub = menu.getItem(i).getSubMenu();
			// Only items inside sub-menus are searched, and a top-level item without a sub-menu
			// ends the inner loop at once. Every title that matches is pressed.
			for (int j = 0; sub != null && j < sub.size(); j++) {
				if (title.equals(sub.getItem(j).getTitle().toString())) {
					((MenuBuilder) sub).performItemAction(sub.getItem(j), 0);
				}
			}
		}
		// Lets the work the pressed item posted run before the caller asserts.
		idle();
	}

	/** Picks 月 (0), 年 (1) or 周 (2) in the action-bar list; the spinner reports it at its next layout. */
	private void period(int type) {
		main.getSupportActionBar().setSelectedNavigationItem(type);
		// Moves the main looper 50 ms ahead so the spinner's layout delivers the selection. The
		// assert then reads the type the fragment stored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(type, new PreferenceManager(main).getAccumulateType());
	}

	/**
	 * Each argument is an amount in fen for type ids 1, 2, … in order, dated today. For example
	 * (3000, 1000) gives type 1 30.00元 and type 2 10.00元. With no arguments only the types are
	 * seeded.
	 */
	private void openStatistics(int... fenOfTypes) {
		seedTypes();
		RecordDao spend = new RecordDao(RuntimeEnvironment.getApplication());
		for (int type = 1; type <= fenOfTypes.length; type++) {
			spend.insert(record(fenOfTypes[type - 1], today, type));
		}
		// The records are written before start so the fragment's first load includes them.
		main = start(MainActivity.class, null);
		main.selectItem(1, 1);
		idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int shownChild() {
		return ((MyViewFlipper) main.findViewById(R.id.vf_container)).getDisplayedChild();
	}

	private int nextVisibility() {
		return main.findViewById(R.id.tv_next_month).getVisibility();
	}

	/**
	 * With no keys, no started Intent is read and null comes back. Otherwise the next started
	 * Intent is rendered by opened.
	 */
	private String click(int id, String... keys) {
		main.findViewById(id).performClick();
		idle();
		return keys.length == 0 ? null : opened(nextStarted(main), keys);
	}

	/**
	 * The row view is passed as null, so the click carries only the position.
	 */
	private String tapRow(int position, String... keys) {
		((ListView) main.findViewById(R.id.list_view)).performItemClick(null, position, 0);
		return opened(nextStarted(main), keys);
	}

	/** The Monday of the day's week, as the app computes it (weeks run Monday to Sunday). */
	private static Calendar monday(Calendar day, int plusDays) {
		// Example: a Wednesday (DAY_OF_WEEK 4) shifts by 2 − 4 = −2 days, and a Sunday (1) shifts
		// by −6 to the Monday before. Passing plusDays 6 gives that week's Sunday.
		Calendar monday = (Calendar) day.clone();
		int dow = day.get(Calendar.DAY_OF_WEEK);
		monday.add(Calendar.DAY_OF_MONTH, (dow == Calendar.SUNDAY ? -6 : 2 - dow) + plusDays);
		return monday;
	}

	@Test
	public void pieByTypeForMonthYearWeekWithPagingAndDrillDown() {
		// 3000 of 4000 fen is 75.0%, so type 1 (食物) is the slice named at the centre and on
		// btn_count.
		openStatistics(3000, 1000);
		assertEquals(0, shownChild());
		assertEquals("40.00元", text(R.id.tv_total_cost));
		assertEquals("食物", text(R.id.tv_center));
		assertEquals("75.0%", text(R.id.tv_percent));
		assertEquals("食物:30.00元", text(R.id.btn_count));
		// The forward arrow is hidden while the current period is shown.
		assertEquals(View.GONE, nextVisibility());
		assertEquals("MonthDayRecordListActivity " + today.get(Calendar.YEAR) + " " + (today.get(Calendar.MONTH) + 1)
				+ " 1", click(R.id.btn_count, "year", "month", "typeId"));

		// The month before holds nothing; paging forward again stops at this month.
		click(R.id.tv_pre_month);
		// Child 2 is the view shown for a period with no records.
		assertEquals(2, shownChild());
		assertEquals(View.VISIBLE, nextVisibility());
		click(R.id.tv_next_month);
		assertEquals(0, shownChild());
		assertEquals(View.GONE, nextVisibility());

		// Year view: btn_count now starts a month-by-month list for the year and type.
		period(1);
		assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(R.id.tv_current_month));
		assertEquals("YearMonthRecordListActivity " + today.get(Calendar.YEAR) + " 1",
				click(R.id.btn_count, "year", "typeId"));

		period(2);
		assertEquals("本周", text(R.id.tv_current_month));
		assertEquals(View.GONE, nextVisibility());
		// The expected week runs from Monday to Sunday around today, as monday computes it.
		assertEquals("WeekDayRecordListActivity " + ymd(monday(today, 0)) + " " + ymd(monday(today, 6)) + " 1",
				click(R.id.btn_count, "sYear", "sMonth", "sDay", "eYear", "eMonth", "eDay", "typeId"));
	}

	@Test
	public void listByDateRowsOpenTheDayOrTheMonth() {
		openStatistics(3000, 1000);
		// 按日期 flips to child 3, a list of date rows.
		pressMenu(main, "按日期");
		assertEquals(3, shownChild());
		assertEquals("40.00元", text(R.id.tv_total_cost));
		// All records are dated today, so row 0 is today's date.
		assertEquals("DayRecordListActivity " + ymd(today), tapRow(0, "year", "month", "day"));

		period(1);
		// In the year view each row is a month, so row 0 opens that month's day totals.
		assertEquals("MonthDayAccumulateListActivity " + today.get(Calendar.YEAR) + " " + (today.get(Calendar.MONTH) + 1),
				tapRow(0, "year", "month"));

		pressMenu(main, "按类型");
		assertEquals(0, shownChild());
	}

	/** Mended slip: a period total under 1.00元 divided by zero in getPercent. */
	@Test
	public void pieOpensForATotalUnderOneYuan() {
		// A single 50 fen record gives a total of 0.50元, with one type holding all of it.
		openStatistics(50);
		assertEquals(0, shownChild());
		assertEquals("0.50元", text(R.id.tv_total_cost));
		assertEquals("100.0%", text(R.id.tv_percent));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and event time are both set to now, and the meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Mended: a pie that settles at rotation 0 (two halves, dragged straight out from the centre) slid its slice out to NaN. */
	@Test
	public void pieSettledAtZeroStillSlidesItsSliceOut() throws Exception {
		// Two records of equal amount split the pie into two halves.
		openStatistics(1000, 1000);
		PerfectPie pie = (PerfectPie) main.findViewById(R.id.colorpicker);
		// The touches run straight down the vertical centre line, from 0.6 to 0.9 of the height.
		float x = pie.getWidth() / 2f;
		touch(pie, MotionEvent.ACTION_DOWN, x, pie.getHeight() * 0.6f);
		touch(pie, MotionEvent.ACTION_MOVE, x, pie.getHeight() * 0.9f);
		touch(pie, MotionEvent.ACTION_UP, x, pie.getHeight() * 0.9f);
		// Two seconds let the settle and slide-out animations finish before the rectangle is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The rectangle is not reached through a getter here, so it is read by reflection after
		// setAccessible.
		Field field = PerfectPie.class.getDeclaredField("mSelectedPieRectangle");
		field.setAccessible(true);
		RectF selected = (RectF) field.get(pie);
		// A finite centre at (0, 10) shows the selected slice moved along y by a real amount.
		assertEquals(0f, selected.centerX(), 0.01f);
		assertEquals(10f, selected.centerY(), 0.01f);
	}

	/** Mended slip: a week row of the other month opened the day with the shown period's month. */
	@Test
	public void weekListRowsKeepTheirOwnYearAndMonth() {
		Calendar day = (Calendar) today.clone();
		int weeksBack = 0;
		// Steps back one week at a time until that week's Monday and Sunday fall in different
		// months, and weeksBack counts the pages needed. For example, a Monday the 29th with a
		// Sunday the 4th of the next month stops the loop.
		while (monday(day, 0).get(Calendar.MONTH) == monday(day, 6).get(Calendar.MONTH)) {
			day.add(Calendar.DAY_OF_MONTH, -7);
			weeksBack++;
		}
		// Only the types are seeded before start. The two cross-month records are added after
		// start and are picked up when the menu and period reload the view.
		openStatistics();
		RecordDao spend = new RecordDao(main);
		// Monday gets 7.00元 under type 1 and Sunday gets 9.00元 under type 2, in different months.
		spend.insert(record(700, monday(day, 0), 1));
		spend.insert(record(900, monday(day, 6), 2));
		pressMenu(main, "按日期");
		period(2);
		for (int i = 0; i < weeksBack; i++) {
			click(R.id.tv_pre_month);
		}
		assertEquals(3, shownChild());
		// The later date is listed first, and each row opens with its own year and month.
		assertEquals("DayRecordListActivity " + ymd(monday(day, 6)), tapRow(0, "year", "month", "day"));
		assertEquals("DayRecordListActivity " + ymd(monday(day, 0)), tapRow(1, "year", "month", "day"));
	}
}
