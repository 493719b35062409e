/*
 * Robolectric tests that feed the same records to both the spend and income DAOs. They check that
 * the week, month and year sums of the two DAOs agree and leave out records just outside each
 * range. Helpers flatten each result list into a string such as "[2:1000, 1:110]", so a whole
 * ordered result is compared in one assertion.
 */
package com.mibenia.itally.db;

import com.mibenia.itally.AppTest;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordAccumulate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The sums the statistics rest on: the yyyyMMdd week range, and the month and year sums. */
public class RecordDaoTest extends AppTest {

	private RecordDao spend;
	private IncomeRecordDao income;

	@Before
	public void daos() {
		spend = new RecordDao(RuntimeEnvironment.getApplication());
		income = new IncomeRecordDao(RuntimeEnvironment.getApplication());
	}

	/** Inserts the same record as spend and as income. */
	private void both(int fen, int year, int month, int day, int typeId) {
		Record r = new Record();
		r.setAmount(fen);
		r.setYear(year);
		r.setMonth(month);
		r.setDay(day);
		r.setTypeId(typeId);
		spend.insert(r);
		income.insert(r);
	}

	private static String byType(List<RecordAccumulate> list) {
		List<String> s = new ArrayList<>();
		for (RecordAccumulate a : list) {
			s.add(a.getTypeId() + ":" + a.getTotalAmount());
		}
		return s.toString();
	}

	private static String byDate(List<RecordAccumulate> list) {
		List<String> s = new ArrayList<>();
		for (RecordAccumulate a : list) {
			s.add(a.getYear() + "-" + a.getMonth() + "-" + a.getDay() + ":" + a.getTotalAmount());
		}
		return s.toString();
	}

	@Test
	public void weekRangeAcrossMonthAndYearEndKeepsBothEndDaysOnly() {
		// Monday 2024-12-30 to Sunday 2025-01-05, with the Sunday before and the Monday after.
		both(1, 2024, 12, 29, 3);
		both(10, 2024, 12, 30, 1);
		both(100, 2024, 12, 31, 1);
		both(1000, 2025, 1, 5, 2);
		both(10000, 2025, 1, 6, 3);
		both(20000, 2025, 1, 10, 3);

		// Type 2 has 1000 and type 1 has 10 + 100 = 110, listed largest first. Type 3 has nothing
		// inside the week, since its records fall on 29 December, 6 January and 10 January.
		String types = "[2:1000, 1:110]";
		// Day sums come newest date first.
		String days = "[2025-1-5:1000, 2024-12-31:100, 2024-12-30:10]";
		assertEquals(types, byType(spend.getWeekAccumulation(2024, 12, 30, 2025, 1, 5)));
		assertEquals(types, byType(income.getWeekAccumulation(2024, 12, 30, 2025, 1, 5)));
		assertEquals(days, byDate(spend.getWeekDayAccumulation(2024, 12, 30, 2025, 1, 5)));
		assertEquals(days, byDate(income.getWeekDayAccumulation(2024, 12, 30, 2025, 1, 5)));

		// Records also come newest first: 5 January (1000) first and 30 December (10) last.
		List<Record> records = spend.getWeekRecord(2024, 12, 30, 2025, 1, 5);
		assertEquals(3, records.size());
		assertEquals(1000, records.get(0).getAmount());
		assertEquals(10, records.get(2).getAmount());
	}

	@Test
	public void monthAndYearSumsLargestTypeFirst() {
		both(300, 2025, 3, 1, 1);
		both(200, 2025, 3, 31, 1);
		both(800, 2025, 3, 15, 2);
		both(100, 2025, 3, 9, 3);
		both(5000, 2025, 4, 1, 1);
		both(7000, 2024, 3, 1, 1);

		// March 2025 holds 300 + 200 + 800 + 100 = 1400, with the month's first and last days both
		// counted; the April record and the 2024 record are left out.
		assertEquals(1400, spend.getMonthSpend(2025, 3));
		assertEquals(1400, income.getMonthIncome(2025, 3));
		assertEquals(0, spend.getMonthSpend(2025, 5));
		assertEquals(0, income.getMonthIncome(2025, 5));
		assertEquals("[2:800, 1:500, 3:100]", byType(spend.getMonthAccumulation(2025, 3)));
		assertEquals("[2:800, 1:500, 3:100]", byType(income.getMonthAccumulation(2025, 3)));
		// For 2025, type 1 adds April's 5000 to March's 500 to reach 5500, while the 2024 record
		// of 7000 stays out.
		assertEquals("[1:5500, 2:800, 3:100]", byType(spend.getYearAccumulation(2025)));
		assertEquals("[1:5500, 2:800, 3:100]", byType(income.getYearAccumulation(2025)));
	}
}
