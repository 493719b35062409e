/*
 * Reuses the daily rows for monthly totals, changing only the date label.
 */
package com.mibenia.itally.adapter;

import android.content.Context;

import com.mibenia.itally.domain.RecordAccumulate;

import java.util.List;

/**
 *@功能 按月统计列表（年份由界面给出）
 */
public class MonthAccumulateAdapter extends DayAccumulateAdapter {

    public MonthAccumulateAdapter(Context context, List<RecordAccumulate> mList) {
        super(context, mList);
    }

    @Override
    protected String getDateText(RecordAccumulate accumulate) {
        // Month 3, for instance, shows as "3月"; no weekday is shown, because the hook stays null.
        return accumulate.getMonth() + "月";
    }
}
