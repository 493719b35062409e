/*
 * Binds a list of RecordAccumulate totals to rows showing a date label, an optional weekday and a
 * formatted total. getView fills each row from two overridable hooks, getDateText and
 * getDayOfWeekText, so the month and week adapters reuse this row layout and binding and change
 * only the texts. Rows are recycled through a ViewHolder kept in the view's tag.
 */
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
 *@功能 按日统计列表（月份由界面给出）；按月、按周的列表只换日期文字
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

    /**
     * When convertView is null, a new row is inflated and its three TextViews are cached in a
     * holder stored as the tag. A recycled row reuses that holder, so the findViewById lookups
     * happen once per row view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_date_total, null);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.dayOfWeekTv = (TextView) convertView.findViewById(R.id.tv_day_of_week);
            holder.totalTv = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecordAccumulate accumulate = mList.get(position);
        // The date text comes from the hook; for example, day 5 gives "5日" here.
        holder.dateTv.setText(getDateText(accumulate));
        String dayOfWeek = getDayOfWeekText(accumulate);
        if (dayOfWeek != null) {
            holder.dayOfWeekTv.setText(dayOfWeek);
            holder.dayOfWeekTv.setVisibility(View.VISIBLE);
        }
        // The int total is turned into display text by StringUtil.getMoneyString.
        holder.totalTv.setText(StringUtil.getMoneyString(accumulate.getTotalAmount()));
        return convertView;
    }

    protected String getDateText(RecordAccumulate accumulate) {
        return accumulate.getDay() + "日";
    }

    /** null：不显示星期 */
    protected String getDayOfWeekText(RecordAccumulate accumulate) {
        return null;
    }

    class ViewHolder {
        TextView dateTv;
        TextView dayOfWeekTv;
        TextView totalTv;
    }
}
