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

import java.util.List;

/**
 *@功能 按日统计列表（月份由界面给出）
 */
public class DayAccumulateAdapter extends BaseAdapter {

    private List<RecordAccumulate> mList;
    private Context context;

    public DayAccumulateAdapter(Context context, List<RecordAccumulate> mList) {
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
            holder.totalTv = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecordAccumulate accumulate = mList.get(position);
        holder.dateTv.setText(accumulate.getDay() + "日");
        holder.totalTv.setText(StringUtil.getMoneyString(accumulate.getTotalMinites()));
        return convertView;
    }

    class ViewHolder {
        TextView dateTv;
        TextView totalTv;
    }
}
