/*
 * Daily rows for a week, labelled with month and day plus the weekday worked out from the row's
 * year, month and day.
 */
package com.mibenia.itally.adapter;

import android.content.Context;

import com.mibenia.itally.domain.RecordAccumulate;
import com.mibenia.itally.utils.StringUtil;

import java.util.Calendar;
import java.util.List;

/**
 *@功能 一周内按日统计列表
 */
public class WeekAccumulateAdapter extends DayAccumulateAdapter {

    public WeekAccumulateAdapter(Context context, List<RecordAccumulate> mList) {
        super(context, mList);
    }

    // A week can span two months or years, so each row carries its own date.
    @Override
    protected String getDateText(RecordAccumulate accumulate) {
        return accumulate.getMonth() + "月" + accumulate.getDay() + "日";
    }

    @Override
    protected String getDayOfWeekText(RecordAccumulate accumulate) {
        // The instance starts at the current time and only the date fields are overwritten.
        // Calendar months are zero-based, so month 3 becomes 2. DAY_OF_WEEK runs from 1 for Sunday
        // to 7 for Saturday, so the index passed runs from 0 for Sunday to 6 for Saturday.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, accumulate.getYear());
        cal.set(Calendar.MONTH, accumulate.getMonth() - 1);
        cal.set(Calendar.DAY_OF_MONTH, accumulate.getDay());
        return StringUtil.getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
