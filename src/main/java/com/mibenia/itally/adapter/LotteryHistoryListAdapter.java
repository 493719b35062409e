/*
 * Lists LotteryHistory entries, one row each, showing the code, type and date strings as the entry
 * gives them, without formatting. The list reference passed in backs the count and the items
 * directly.
 */
package com.mibenia.itally.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibenia.itally.R;
import com.mibenia.itally.domain.LotteryHistory;

import java.util.List;

/**
 *@功能 中奖记录列表
 */
public class LotteryHistoryListAdapter extends BaseAdapter {

    private List<LotteryHistory> mList;
    private Context context;

    public LotteryHistoryListAdapter(Context context, List<LotteryHistory> mList) {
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
     * Follows the holder pattern: the row views are looked up once, when a row is first inflated,
     * and kept in the tag. On every bind, all three texts are written again, so recycled rows show
     * only the current entry's values.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_lottery_history, null);
            holder.codeTv = (TextView) convertView.findViewById(R.id.tv_lottery_code);
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_lottery_type);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_lottery_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LotteryHistory lotteryHistory = mList.get(position);
        holder.codeTv.setText(lotteryHistory.getLotteryCode());
        holder.typeTv.setText(lotteryHistory.getLotteryType());
        holder.dateTv.setText(lotteryHistory.getLotteryDate());
        return convertView;
    }

    class ViewHolder {
        TextView codeTv;
        TextView typeTv;
        TextView dateTv;
    }
}
