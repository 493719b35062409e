package com.mibenia.itally.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibenia.itally.R;
import com.mibenia.itally.domain.RecordAccumulate;
import com.mibenia.itally.utils.StringUtil;

import java.util.Calendar;
import java.util.List;

/**
 *@功能 一周内按日统计列表
 */
public class WeekAccumulateAdapter extends BaseAdapter {

    private List<RecordAccumulate> mList;
    private Context context;

    public WeekAccumulateAdapter(Context context, List<RecordAccumulate> mList) {
        this.mList = mList;
        this.context = context;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_date_total, null);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.dayOfWeekTv = (TextView) convertView.findViewById(R.id.tv_day_of_week);
            holder.totalTv = (TextView) convertView.findViewById(R.id.tv_total);
            holder.dayOfWeekTv.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecordAccumulate accumulate = mList.get(position);
        holder.dateTv.setText(accumulate.getMonth() + "月" + accumulate.getDay() + "日");
        // A week can span two months or years, so each row carries its own date.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, accumulate.getYear());
        cal.set(Calendar.MONTH, accumulate.getMonth() - 1);
        cal.set(Calendar.DAY_OF_MONTH, accumulate.getDay());
        holder.dayOfWeekTv.setText(StringUtil.getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK) - 1));
        holder.totalTv.setText(StringUtil.getMoneyString(accumulate.getTotalMinites()));
        return convertView;
    }

    class ViewHolder {
        TextView dateTv;
        TextView dayOfWeekTv;
        TextView totalTv;
    }
}
