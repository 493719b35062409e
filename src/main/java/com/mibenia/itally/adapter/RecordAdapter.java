/*
 * Lists the Record entries passed in, one row each, showing the formatted amount and, when
 * present, the comment. The rows reuse views through a cached holder.
 */
package com.mibenia.itally.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibenia.itally.R;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.utils.StringUtil;

import java.util.List;

/**
 *@功能 某一类型某天的账单列表
 */
public class RecordAdapter extends BaseAdapter {

    private List<Record> mList;
    private Context context;

    public RecordAdapter(Context context, List<Record> mList) {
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
                    .inflate(R.layout.list_item_record_comment, null);
            holder.intervalTv = (TextView) convertView.findViewById(R.id.tv_interval);
            holder.commentTv = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Record record = mList.get(position);
        // The amount is the int Record keeps in hundredths, turned into text by
        // StringUtil.getMoneyString; the view is named intervalTv, but it shows money here.
        holder.intervalTv.setText(StringUtil.getMoneyString(record.getAmount()));
        // getComment must not be null; an empty comment frees its line.
        if (record.getComment().length() > 0) {
            // Visibility is set on both branches because a recycled row may come from a record
            // with the other case.
            holder.commentTv.setVisibility(View.VISIBLE);
            holder.commentTv.setText(record.getComment());
        } else {
            holder.commentTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView intervalTv;
        TextView commentTv;
    }
}
