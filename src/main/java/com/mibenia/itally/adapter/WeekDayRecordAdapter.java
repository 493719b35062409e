/*
 * Adds nothing to WeekAccumulateAdapter, so its rows show the same month-day label, weekday and
 * total.
 */
package com.mibenia.itally.adapter;

import android.content.Context;

import com.mibenia.itally.domain.RecordAccumulate;

import java.util.List;

/**
 *@功能 某一类型一周内按日统计列表，行与 WeekAccumulateAdapter 相同
 */
public class WeekDayRecordAdapter extends WeekAccumulateAdapter {

    public WeekDayRecordAdapter(Context context, List<RecordAccumulate> mList) {
        super(context, mList);
    }
}
