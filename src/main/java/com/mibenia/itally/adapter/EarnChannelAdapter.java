/*
 * Shows each EarnChannel's name as one list row. The list passed in is used as given: this adapter
 * neither sorts nor copies it.
 */
package com.mibenia.itally.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibenia.itally.R;
import com.mibenia.itally.domain.EarnChannel;

import java.util.List;

/**
 *@功能 赚钱通道列表
 */
public class EarnChannelAdapter extends BaseAdapter {

    private List<EarnChannel> mList;
    private Context context;

    public EarnChannelAdapter(Context context, List<EarnChannel> mList) {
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
     * Inflates a row only when there is no view to recycle and caches its name TextView in the
     * tag. Every call rewrites the text, so a reused row never keeps the previous item's name.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_earn_channel, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_earn_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(mList.get(position).getEarnName());
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
    }
}
