/*
 * Holds the helpers the fragment tests share and drives tab 0 of the spend and income pages.
 * record turns a Calendar day into a Record with a 1-based month, and ymd prints a day in the same
 * year, month, day order. opened renders a started Intent as its simple class name followed by int
 * extras, so one string checks a whole navigation. The tests insert records, start MainActivity,
 * page by day, pick a date in the dialog and read rows from the list adapter.
 */
package com.mibenia.itally.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.db.IncomeRecordDao;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.ui.MainActivity;
import com.mibenia.itally.utils.StringUtil;
import com.mibenia.itally.view.viewflipper.MyViewFlipper;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** J6: the day overview of spend (or income) by type, as the 支出/收入 tab 0 shows it. */
public class OverviewFragmentTest extends AppTest {

	private MainActivity main;

	/** The started screen's simple name and the given int extras, e.g. "DayRecordListActivity 2024 2 3". */
	public static String opened(Intent intent, String... keys) {
		// The greedy pattern removes everything up to the last dot, leaving the simple class name.
		StringBuilder s = new StringBuilder(intent.getComponent().getClassName().replaceAll(".*\\.", ""));
		for (String key : keys) {
			// An extra that is absent prints as -1.
			s.append(' ').append(intent.getIntExtra(key, -1));
		}
		return s.toString();
	}

	static String ymd(Calendar day) {
		// Calendar months count from 0, so 1 is added to match the app's months.
		return day.get(Calendar.YEAR) + " " + (day.get(Calendar.MONTH) + 1) + " " + day.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * fen is the amount in hundredths of a yuan. The day's fields are copied with the month made
	 * 1-based.
	 */
	static Record record(int fen, Calendar day, int typeId) {
		Record r = new Record();
		r.setAmount(fen);
		r.setYear(day.get(Calendar.YEAR));
		r.setMonth(day.get(Calendar.MONTH) + 1);
		r.setDay(day.get(Calendar.DAY_OF_MONTH));
		r.setTypeId(typeId);
		return r;
	}

	private TextView text(int id) {
		return (TextView) main.findViewById(id);
	}

	private String row(int position) {
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// Row views come straight from the adapter, not from whatever the list has laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
	}

	private int shownChild() {
		return ((MyViewFlipper) main.findViewById(R.id.vf_container)).getDisplayedChild();
	}

	@Test
	public void dayTotalsByTypeWithDayPagingDatePickAndTypeRows() {
		seedTypes();
		Calendar today = Calendar.getInstance();
		Calendar twoDaysAgo = (Calendar) today.clone();
		twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
		RecordDao spend = new RecordDao(RuntimeEnvironment.getApplication());
		// Type 1 gets 1250 + 250 = 1500 fen (15.00元) and type 3 gets 800 fen, so today totals 2300
		// fen, 23.00元. The 4200 fen two days back and the income record fall outside that total.
		spend.insert(record(1250, today, 1));
		spend.insert(record(250, today, 1));
		spend.insert(record(800, today, 3));
		spend.insert(record(4200, twoDaysAgo, 2));
		new IncomeRecordDao(RuntimeEnvironment.getApplication()).insert(record(900000, today, 1));

		main = start(MainActivity.class, null);
		main.selectItem(1, 0);
		idle();
		assertEquals("今天", text(R.id.tv_current_day).getText().toString());
		assertEquals(View.GONE, text(R.id.tv_next_day).getVisibility());
		assertEquals(0, shownChild());
		assertEquals("23.00元", text(R.id.tv_total_cost).getText().toString());
		assertEquals("食物(15.00元)", row(0));
		assertEquals("交通(8.00元)", row(1));

		ListView list = (ListView) main.findViewById(R.id.list_view);
		// Row 1 is type 3, so the list opens with typeId 3 and showType 0.
		list.performItemClick(null, 1, 0);
		assertEquals("RecordListActivity " + ymd(today) + " 3 0",
				opened(nextStarted(main), "year", "month", "day", "typeId", "showType"));

		// A day back: its label, the next arrow, and nothing that day.
		Calendar yesterday = (Calendar) today.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		text(R.id.tv_pre_day).performClick();
		idle();
		assertEquals(StringUtil.makeMonthDayString(yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH)), text(R.id.tv_current_day).getText().toString());
		assertEquals(View.VISIBLE, text(R.id.tv_next_day).getVisibility());
		// Nothing was recorded yesterday, so the empty child 2 shows and the total is hidden.
		assertEquals(2, shownChild());
		assertEquals(View.GONE, text(R.id.tv_total_cost).getVisibility());

		// The date dialog picks a day two days back.
		main.findViewById(R.id.ll_select_date).performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((CalendarPickerView) dialog.findViewById(R.id.calendar_view)).selectDate(twoDaysAgo.getTime());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(StringUtil.makeMonthDayString(twoDaysAgo.get(Calendar.MONTH) + 1,
				twoDaysAgo.get(Calendar.DAY_OF_MONTH)), text(R.id.tv_current_day).getText().toString());
		assertEquals("娱乐(42.00元)", row(0));

		// The income tab shows the income of today.
		main.selectItem(2, 0);
		idle();
		assertEquals("今天", text(R.id.tv_current_day).getText().toString());
		assertEquals("工资(9,000.00元)", row(0));
		assertEquals("9,000.00元", text(R.id.tv_total_cost).getText().toString());
	}

	/** Mended: a day stepped back to before the picker's six months made the date dialog throw. */
	@Test
	public void datePickerOpensOnADayBeforeItsSixMonths() {
		main = start(MainActivity.class, null);
		main.selectItem(1, 0);
		idle();
		Calendar day = Calendar.getInstance();
		// 200 single-day steps, each idled so the page reloads before the next click. day tracks
		// the expected date.
		for (int i = 0; i < 200; i++) {
			text(R.id.tv_pre_day).performClick();
			idle();
			day.add(Calendar.DAY_OF_MONTH, -1);
		}
		String shown = StringUtil.makeMonthDayString(day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		assertEquals(shown, text(R.id.tv_current_day).getText().toString());
		main.findViewById(R.id.ll_select_date).performClick();
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(shown, text(R.id.tv_current_day).getText().toString());
	}
}
