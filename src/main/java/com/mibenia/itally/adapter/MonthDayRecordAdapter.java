/*
 * Renames DayAccumulateAdapter with no changed behaviour; each row shows the day label and total.
 */
package com.mibenia.itally.adapter;

import android.content.Context;

import com.mibenia.itally.domain.RecordAccumulate;

import java.util.List;

/**
 *@功能 某一类型按日统计列表，行与 DayAccumulateAdapter 相同
 */
public class MonthDayRecordAdapter extends DayAccumulateAdapter {

    public MonthDayRecordAdapter(Context context, List<RecordAccumulate> mList) {
        super(context, mList);
    }
}
