/*
 * Adds nothing to MonthAccumulateAdapter: its rows show only the month label and the total.
 */
package com.mibenia.itally.adapter;

import android.content.Context;

import com.mibenia.itally.domain.RecordAccumulate;

import java.util.List;

/**
 *@功能 某一类型按月统计列表，行与 MonthAccumulateAdapter 相同
 */
public class YearMonthRecordAdapter extends MonthAccumulateAdapter {

    public YearMonthRecordAdapter(Context context, List<RecordAccumulate> mList) {
        super(context, mList);
    }
}
