/*
 * Robolectric tests for the list screens that total one type's spending per day of a month, per
 * day of a week or per month of a year, and for one that totals all types per day of a month. Each
 * test inserts records with spend, amounts in hundredths, including rows of another type or
 * outside the range that must not count. It starts the screen with int extras and checks the
 * title, the rows, the column chart values and what a row tap opens. pressMenu and opened come
 * from the fragment tests.
 */
package com.mibenia.itally.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mibenia.itally.AppTest;
import com.mibenia.itally.R;
import com.mibenia.itally.db.RecordDao;
import com.mibenia.itally.domain.Record;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import static com.mibenia.itally.fragment.AccumulateFragmentTest.pressMenu;
import static com.mibenia.itally.fragment.OverviewFragmentTest.opened;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** J10: one type's totals per day / weekday / month as list and column chart; J11: a month's days. */
public class ChartListsTest extends AppTest {

	private static void spend(int fen, int year, int month, int day, int typeId) {
		Record r = new Record();
		r.setAmount(fen);
		r.setYear(year);
		r.setMonth(month);
		r.setDay(day);
		r.setTypeId(typeId);
		new RecordDao(RuntimeEnvironment.getApplication()).insert(r);
	}

	/**
	 * Key and value alternate; every value must be an Integer, which putInt unboxes.
	 */
	private static Bundle extras(Object... pairs) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < pairs.length; i += 2) {
			bundle.putInt((String) pairs[i], (Integer) pairs[i + 1]);
		}
		return bundle;
	}

	/** The rows as "date total", the way the list shows them. */
	private static String rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_view);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no view to reuse builds every row, laid out or not.
			View row = list.getAdapter().getView(i, null, list);
			s.append(((TextView) row.findViewById(R.id.tv_date)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.tv_total)).getText()).append(';');
		}
		return s.toString();
	}

	/** Presses 图形, reads the columns, checks the graph replaced the list, then presses 列表. */
	private static float[] chart(SherlockFragmentActivity activity) {
		pressMenu(activity, "图形");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_graph).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.list_view).getVisibility());
		// Each column's first value is that slot's total in 元.
		List<Column> columns = ((ColumnChartView) activity.findViewById(R.id.chart)).getChartData().getColumns();
		float[] values = new float[columns.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = columns.get(i).getValues().get(0).getValue();
		}
		// Switching back also checks the toggle works in both directions.
		pressMenu(activity, "列表");
		assertEquals(View.GONE, activity.findViewById(R.id.ll_graph).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_view).getVisibility());
		return values;
	}

	private static String tapRow(Activity activity, int position, String... keys) {
		((ListView) activity.findViewById(R.id.list_view)).performItemClick(null, position, 0);
		return opened(nextStarted(activity), keys);
	}

	@Test
	public void typeTotalsPerDayOfMonth() {
		seedTypes();
		spend(1250, 2024, 2, 3, 1);
		spend(250, 2024, 2, 3, 1);
		spend(800, 2024, 2, 29, 1);
		spend(999, 2024, 2, 3, 2);
		spend(999, 2024, 3, 1, 1);
		MonthDayRecordListActivity activity = start(MonthDayRecordListActivity.class,
				extras("year", 2024, "month", 2, "typeId", 1, "showType", 0));
		assertEquals("食物(2月)", activity.getTitle().toString());
		// Newest first: the 3rd totals 1250 + 250 = 15.00元; the other type and the March row are
		// left out.
		assertEquals("29日 8.00元;3日 15.00元;", rows(activity));
		// February 2024 has 29 days, one column each, at index day - 1.
		float[] expected = new float[29];
		expected[2] = 15f;
		expected[28] = 8f;
		assertArrayEquals(expected, chart(activity), 0.001f);

		assertEquals("RecordListActivity 2024 2 3 1", tapRow(activity, 1, "year", "month", "day", "typeId"));
	}

	@Test
	public void typeTotalsPerWeekdayOfAWeekAcrossTheYearEnd() {
		seedTypes();
		spend(500, 2024, 12, 30, 1);
		spend(300, 2025, 1, 1, 1);
		spend(700, 2025, 1, 5, 1);
		spend(999, 2024, 12, 29, 1);
		spend(999, 2025, 1, 6, 1);
		spend(999, 2025, 1, 2, 2);
		// The week runs from Monday 30 December 2024 to 5 January 2025; the rows on the 29th, on
		// the 6th and of type 2 fall outside.
		WeekDayRecordListActivity activity = start(WeekDayRecordListActivity.class,
				extras("sYear", 2024, "sMonth", 12, "sDay", 30, "eYear", 2025, "eMonth", 1, "eDay", 5,
						"weekOfYear", 1, "year", 2025, "typeId", 1, "showType", 0));
		assertEquals("食物(1周)", activity.getTitle().toString());
		assertEquals("1月5日 7.00元;1月1日 3.00元;12月30日 5.00元;", rows(activity));
		// One column per day from the start date: 30 Dec at 0, 1 Jan at 2, 5 Jan at 6.
		assertArrayEquals(new float[] {5f, 0, 3f, 0, 0, 0, 7f}, chart(activity), 0.001f);

		// Row 2 is the oldest day, 30 December.
		assertEquals("RecordListActivity 2024 12 30 1", tapRow(activity, 2, "year", "month", "day", "typeId"));
	}

	@Test
	public void typeTotalsPerMonthOfYear() {
		seedTypes();
		spend(1000, 2023, 1, 5, 1);
		spend(200, 2023, 12, 1, 1);
		spend(300, 2023, 12, 31, 1);
		spend(999, 2024, 1, 1, 1);
		spend(999, 2023, 6, 1, 2);
		YearMonthRecordListActivity activity = start(YearMonthRecordListActivity.class,
				extras("year", 2023, "typeId", 1, "showType", 0));
		assertEquals("食物(2023年)", activity.getTitle().toString());
		// December totals 200 + 300 = 5.00元; the January 2024 row and the type 2 row are left out.
		assertEquals("12月 5.00元;1月 10.00元;", rows(activity));
		float[] expected = new float[12];
		expected[0] = 10f;
		expected[11] = 5f;
		assertArrayEquals(expected, chart(activity), 0.001f);

		// A month row opens the month's day list for the same type.
		assertEquals("MonthDayRecordListActivity 2023 12 1", tapRow(activity, 0, "year", "month", "typeId"));
	}

	@Test
	public void dayTotalsOfAMonthOpenTheDay() {
		seedTypes();
		spend(1250, 2024, 2, 3, 1);
		spend(750, 2024, 2, 3, 2);
		spend(800, 2024, 2, 29, 3);
		spend(999, 2024, 3, 3, 1);
		MonthDayAccumulateListActivity activity = start(MonthDayAccumulateListActivity.class,
				extras("year", 2024, "month", 2, "showType", 0));
		// All types count: the 3rd totals 1250 + 750 = 20.00元.
		assertEquals("29日 8.00元;3日 20.00元;", rows(activity));

		assertEquals("DayRecordListActivity 2024 2 3 0", tapRow(activity, 1, "year", "month", "day", "showType"));
	}
}
