package com.mibenia.itally.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringUtilTest {

	@Test
	public void moneyInFenIsShownInYuan() {
		assertEquals("12,345.67元", StringUtil.getMoneyString(1234567));
		assertEquals("0.05元", StringUtil.getMoneyString(5));
		assertEquals("12.30元", StringUtil.getMoneyString(1230));
		assertEquals(12.05f, StringUtil.getMoney(1205), 0.0001f);
	}

	@Test
	public void percentInTenths() {
		assertEquals("25.0%", StringUtil.getPercent(2000, 500));
		// A total under 1.00元 used to divide by zero.
		assertEquals("100.0%", StringUtil.getPercent(50, 50));
	}

	@Test
	public void datesArePaddedAndMonthsWrap() {
		assertEquals("2026-03-05", StringUtil.makeDateString(2026, 3, 5));
		assertEquals("20261130", StringUtil.makeSqlDateString(2026, 11, 30));
		assertEquals("03月05日", StringUtil.makeMonthDayString(3, 5));
		assertEquals("2001年1月", StringUtil.makeYearMonthString(2000, 12, 1));
		assertEquals("1999年12月", StringUtil.makeYearMonthString(2000, 1, -1));
		assertEquals("12月", StringUtil.makePreOrNextMonthString(2000, 1, -1));
		Calendar cal = Calendar.getInstance();
		assertEquals("本月", StringUtil.makeYearMonthString(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 0));
		assertEquals("星期天", StringUtil.getDayOfWeekString(0));
		assertEquals("", StringUtil.getDayOfWeekString(7));
	}

	@Test
	public void leapYearsAndDaysOfMonth() {
		assertFalse(StringUtil.isLeapYear(1900));
		assertTrue(StringUtil.isLeapYear(2000));
		assertTrue(StringUtil.isSolarLeapYear(2024));
		assertEquals(29, StringUtil.getDaysOfMonth(2024, 2));
		assertEquals(28, StringUtil.countSolarDates(2, 2026));
		assertEquals(30, StringUtil.getDaysOfMonth(2026, 11));
		assertEquals(31, StringUtil.countSolarDates(12, 2026));
	}
}
