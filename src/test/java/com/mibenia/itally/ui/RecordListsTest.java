/*
 * Exercises the record list screens and the EditRecordActivity they open. Each test seeds the
 * default types and inserts Records for chosen dates through RecordDao, with amounts in hundredths
 * (1250 shows as 12.50元). It then starts a list with date or range extras and reads rows by view
 * id. openRowScreen taps a row, checks the started intent and builds the edit screen from that
 * intent. This lets each edit be checked both in the database and in the list left behind. The
 * keypad, tap and plus-button helpers come from AddRecordActivityTest.
 */
package com.mibenia.itally.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.BaseApplication;
import com.mibenia.itally.R;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.mibenia.itally.ui.AddRecordActivityTest.addTypeByPlus;
import static com.mibenia.itally.ui.AddRecordActivityTest.keys;
import static com.mibenia.itally.ui.AddRecordActivityTest.openKeypad;
import static com.mibenia.itally.ui.AddRecordActivityTest.tap;
import static com.mibenia.itally.ui.AddRecordActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 record lists, and J5 editing / deleting a record reached from them. */
public class RecordListsTest extends AppTest {

	/**
	 * The date fields are computed once per test instance. month is made 1-based because the
	 * records store months that way.
	 */
	private final Calendar today = Calendar.getInstance();
	private final int year = today.get(Calendar.YEAR);
	private final int month = today.get(Calendar.MONTH) + 1;
	private final int day = today.get(Calendar.DATE);
	/**
	 * Holds the seeded spend types in table order, and insert takes an index into it: 0 is 食物, 1
	 * is 娱乐.
	 */
	private List<RecordType> types;

	@Before
	public void seed() {
		seedTypes();
		types = new RecordTypeDao(RuntimeEnvironment.getApplication()).getRecordTypes();
	}

	/**
	 * amount is in hundredths of a yuan, and each Record is written straight through RecordDao.
	 */
	private Record insert(int year, int month, int day, int type, int amount, String comment) {
		Record record = new Record();
		record.setYear(year);
		record.setMonth(month);
		record.setDay(day);
		record.setTypeId(types.get(type).getTypeId());
		record.setAmount(amount);
		record.setComment(comment);
		new RecordDao(RuntimeEnvironment.getApplication()).insert(record);
		return record;
	}

	private static Bundle date(int year, int month, int day) {
		Bundle extras = new Bundle();
		extras.putInt("year", year);
		extras.putInt("month", month);
		extras.putInt("day", day);
		return extras;
	}

	/**
	 * Passes showType 0 together with the typeId of the spend type whose records the list shows.
	 */
	private static Bundle typeOfDay(int year, int month, int day, int typeId) {
		Bundle extras = date(year, month, day);
		extras.putInt("typeId", typeId);
		extras.putInt("showType", 0);
		return extras;
	}

	private static View row(Activity list, int position, int id) {
		// getChildAt counts only rows that are laid out, which covers these short lists.
		return ((ListView) list.findViewById(R.id.list_view)).getChildAt(position).findViewById(id);
	}

	/** Taps a row of the list and opens the EditRecordActivity it asks for. */
	private static EditRecordActivity openRow(Activity list, int position) {
		return openRowScreen(list, position).get();
	}

	private static ActivityController<EditRecordActivity> openRowScreen(Activity list, int position) {
		tap((ListView) list.findViewById(R.id.list_view), position);
		Intent started = nextStarted(list);
		assertEquals(EditRecordActivity.class.getName(), started.getComponent().getClassName());
		// The edit screen is built from the very intent the list started, so it receives the same
		// extras.
		ActivityController<EditRecordActivity> edit = Robolectric.buildActivity(EditRecordActivity.class, started).setup();
		idle();
		return edit;
	}

	/** Presses an action-bar item (the action bar shows it by its title as content description). */
	static void pressAction(Activity activity, String title) {
		ArrayList<View> found = new ArrayList<>();
		// Matches both content description and text, so an item is found whether it shows as an
		// icon or as text. It clicks the first match, and get(0) throws if nothing matches.
		activity.getWindow().getDecorView().findViewsWithText(found, title,
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	private List<Record> todays() {
		// Returns all of today's records, whatever their type.
		return new RecordDao(RuntimeEnvironment.getApplication()).getDayRecord(year, month, day);
	}

	@Test
	public void recordListShowsTheTypesRecordsOfTheDay() {
		insert(year, month, day, 0, 1250, "午饭");
		// With an empty comment, the row hides tv_comment, which the loop below records as "-".
		insert(year, month, day, 0, 300, "");
		insert(year, month, day, 2, 500, "地铁");
		// Lists 食物 for today, so the type-2 record is left out and two rows remain.
		RecordListActivity list = start(RecordListActivity.class, typeOfDay(year, month, day, types.get(0).getTypeId()));

		assertEquals("食物(今天)", list.getTitle().toString());
		assertEquals(2, ((ListView) list.findViewById(R.id.list_view)).getCount());
		List<String> rows = new ArrayList<>();
		// The test does not fix row order, so the rows are checked with contains rather than by
		// position.
		for (int i = 0; i < 2; i++) {
			View comment = row(list, i, R.id.tv_comment);
			rows.add(text(row(list, i, R.id.tv_interval)) + "|"
					+ (comment.getVisibility() == View.VISIBLE ? text(comment) : "-"));
		}
		assertTrue(rows.toString(), rows.contains("12.50元|午饭") && rows.contains("3.00元|-"));
	}

	@Test
	public void dayRecordListTitlesAndRows() {
		Calendar monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.MONTH, -1);
		// otherDay is 1, or 2 when today is the 1st, so it always differs from today.
		int otherDay = day == 1 ? 2 : 1;
		insert(year, month, day, 1, 800, "电影");
		insert(year, month, day, 0, 1250, "");
		insert(year, month, otherDay, 3, 100, "");
		// The record a month back on the 5th gives the title check for another month something to
		// show.
		insert(monthAgo.get(Calendar.YEAR), monthAgo.get(Calendar.MONTH) + 1, 5, 4, 100, "");

		DayRecordListActivity list = start(DayRecordListActivity.class, date(year, month, day));
		assertEquals("今天", list.getTitle().toString());
		assertEquals(2, ((ListView) list.findViewById(R.id.list_view)).getCount());
		// The first row is the 800 娱乐 record, and tv_sub_type_name holds only the type name's
		// first character.
		assertEquals("娱乐", text(row(list, 0, R.id.tv_start_end)));
		assertEquals("娱", text(row(list, 0, R.id.tv_sub_type_name)));
		assertEquals("8.00元", text(row(list, 0, R.id.tv_interval)));
		assertEquals("电影", text(row(list, 0, R.id.tv_comment)));
		assertEquals(View.GONE, row(list, 1, R.id.tv_comment).getVisibility());

		// Another day of this month is titled by its day alone. A day in another month is titled
		// with month and day.
		assertEquals(otherDay + "日", start(DayRecordListActivity.class, date(year, month, otherDay)).getTitle().toString());
		assertEquals((monthAgo.get(Calendar.MONTH) + 1) + "月5日", start(DayRecordListActivity.class,
				date(monthAgo.get(Calendar.YEAR), monthAgo.get(Calendar.MONTH) + 1, 5)).getTitle().toString());
	}

	@Test
	public void weekListShowsMondayToSundayWithOneWeekdayLabelPerDate() {
		// Monday 2024-12-30 to Sunday 2025-01-05, across a year end
		insert(2024, 12, 29, 0, 100, "");
		// Records on 2024-12-29 and 2025-01-06 lie just outside the Monday-to-Sunday range,
		// leaving three rows inside it.
		insert(2024, 12, 30, 0, 200, "");
		insert(2024, 12, 30, 1, 300, "");
		insert(2025, 1, 5, 2, 400, "");
		insert(2025, 1, 6, 0, 500, "");
		Bundle extras = new Bundle();
		int[] range = {2024, 12, 30, 2025, 1, 5};
		// Each key pairs with the range value at the same index: start year, month and day, then
		// end year, month and day.
		String[] keys = {"sYear", "sMonth", "sDay", "eYear", "eMonth", "eDay"};
		for (int i = 0; i < keys.length; i++) {
			extras.putInt(keys[i], range[i]);
		}
		WeekRecordListActivity list = start(WeekRecordListActivity.class, extras);

		assertEquals("本周", list.getTitle().toString());
		// The Sunday 4.00元 row comes first, followed by the two Monday rows.
		assertEquals(3, ((ListView) list.findViewById(R.id.list_view)).getCount());
		assertEquals("4.00元", text(row(list, 0, R.id.tv_interval)));
		assertEquals("星期天", text(row(list, 0, R.id.tv_day_of_week)));
		assertEquals(View.VISIBLE, row(list, 1, R.id.tv_day_of_week).getVisibility());
		assertEquals("星期一", text(row(list, 1, R.id.tv_day_of_week)));
		// A second row on the same date hides its weekday label, so each date shows one label.
		assertEquals(View.GONE, row(list, 2, R.id.tv_day_of_week).getVisibility());
	}

	@Test
	public void emptyListsClose() {
		assertTrue(start(RecordListActivity.class, typeOfDay(year, month, day, types.get(0).getTypeId())).isFinishing());
		assertTrue(start(DayRecordListActivity.class, date(year, month, day)).isFinishing());
		// An empty Bundle carries no range, so the week list finds nothing and closes.
		assertTrue(start(WeekRecordListActivity.class, new Bundle()).isFinishing());
	}

	@Test
	public void editFromDayListUpdatesTheRow() {
		insert(year, month, day, 0, 1205, "早饭");
		DayRecordListActivity list = start(DayRecordListActivity.class, date(year, month, day));
		EditRecordActivity edit = openRow(list, 0);
		assertEquals("12.05元", text(edit.findViewById(R.id.tv_cost)));
		assertEquals("早饭", text(edit.findViewById(R.id.et_comment)));

		// the keypad starts from 12.05 as "12" "." "05": one delete leaves "0" as tenths
		AlertDialog keypad = openKeypad(edit);
		// "x" deletes the last digit, and typing 8 then fills the hundredths, giving 12.08元.
		assertEquals("12.00元", keys(keypad, "x"));
		assertEquals("12.08元", keys(keypad, "8"));
		keypad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		pressAction(edit, "完成");

		// The saved amount is 1208 hundredths.
		assertEquals(1208, todays().get(0).getAmount());
		assertEquals("更新成功", lastToast());
		assertTrue(edit.isFinishing());
		// Without reopening, the list row shows the new amount once the edit screen finishes.
		assertEquals("12.08元", text(row(list, 0, R.id.tv_interval)));
	}

	@Test
	public void editKeypadForgetsCancelledDigitsAndPlusAddsASpendType() {
		// 88000 hundredths shows as 880.00元.
		insert(year, month, day, 0, 88000, "房租");
		EditRecordActivity edit = openRow(start(DayRecordListActivity.class, date(year, month, day)), 0);
		AlertDialog keypad = openKeypad(edit);
		// ".5" is typed and then cancelled, so the reopened keypad starts again from the stored
		// 880.00. Typing 0 then gives 8,800.00 with a grouping comma.
		keys(keypad, ".5");
		keypad.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		keypad = openKeypad(edit);
		assertEquals("880.00元", text(keypad.findViewById(R.id.tv_cost)));
		assertEquals("8,800.00元", keys(keypad, "0"));

		// as after a visit to the 收入 page
		BaseApplication.getmInstance().setShowType(1);
		// With show type set to 1, the plus button still adds the new type to the spend types that
		// RecordTypeDao reads.
		addTypeByPlus(edit, "理财");
		List<RecordType> spendTypes = new RecordTypeDao(edit).getRecordTypes();
		assertEquals("理财", spendTypes.get(spendTypes.size() - 1).getTypeName());
	}

	/** Mended: the date dialog threw for a record older than its six months; a closed edit screen kept its receiver. */
	@Test
	public void editOldRecordKeepsItsDateAndLetsGoOfItsReceiver() {
		Calendar old = Calendar.getInstance();
		// Seven months back is older than the date dialog's six-month span.
		old.add(Calendar.MONTH, -7);
		int y = old.get(Calendar.YEAR), m = old.get(Calendar.MONTH) + 1, d = old.get(Calendar.DATE);
		insert(y, m, d, 0, 500, "旧");
		DayRecordListActivity list = start(DayRecordListActivity.class, date(y, m, d));
		// Counts the app's receivers before the edit screen exists.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		ActivityController<EditRecordActivity> screen = openRowScreen(list, 0);
		screen.get().findViewById(R.id.ll_select_date).performClick();
		idle();
		// Confirms the date dialog without changes. Saving must keep the record on its old date
		// with its comment.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		pressAction(screen.get(), "完成");
		assertEquals("旧", new RecordDao(list).getDayRecord(y, m, d).get(0).getComment());

		// After full teardown the receiver count must return to its earlier value, so the edit
		// screen must unregister every receiver it registered.
		screen.pause().stop().destroy();
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void deleteFromRecordListRemovesTheRow() {
		insert(year, month, day, 0, 1250, "午饭");
		insert(year, month, day, 0, 300, "水");
		RecordListActivity list = start(RecordListActivity.class, typeOfDay(year, month, day, types.get(0).getTypeId()));
		EditRecordActivity edit = openRow(list, 0);
		// The comment identifies which of the two records was deleted, since the test does not
		// assume row order.
		String deleted = text(edit.findViewById(R.id.et_comment));
		pressAction(edit, "删除");

		assertEquals(1, todays().size());
		assertNotEquals(deleted, todays().get(0).getComment());
		assertEquals("删除成功", lastToast());
		assertTrue(edit.isFinishing());
		// The list behind the edit screen reloads down to one row.
		assertEquals(1, ((ListView) list.findViewById(R.id.list_view)).getCount());
	}
}
