/*
 * Shows the preset colours in a grid. Each cell is a swatch drawable tinted through
 * ColorStateDrawable with one colour from the list, plus a check mark on the selected position.
 * The selection lives only in the selected field.
 */
package com.mibenia.itally.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mibenia.itally.R;
import com.mibenia.itally.view.ColorStateDrawable;

import java.util.List;

/**
 *@功能 类型预设颜色选择
 */
public class TypeColorAdapter extends BaseAdapter {

    private List<Integer> mList;
    private Context context;
    /**
     * Starts at 0, so the first colour shows as checked until setSelected is called.
     */
    private int selected = 0;	//选中的位置，-1 表示没有选中（自定义颜色）

    public TypeColorAdapter(Context context, List<Integer> mList) {
        this.mList = mList;
        this.context = context;
    }

    /**
     * Only stores the index; the grid shows the change after the adapter is notified, for example
     * with notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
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
                    .inflate(R.layout.grid_item_type_color, null);
            holder.colorIv = (ImageView) convertView.findViewById(R.id.iv_type_color);
            holder.checkedView = convertView.findViewById(R.id.tv_color_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new one-layer array and swatch drawable are made on every bind, and the colour for
        // this position is handed to ColorStateDrawable with it.
        Drawable[] layers = {context.getResources().getDrawable(R.drawable.type_color_swatch)};
        holder.colorIv.setImageDrawable(new ColorStateDrawable(layers, mList.get(position)));
        // Exactly one cell matches a valid index; -1, or any index outside the list, leaves every
        // check hidden.
        holder.checkedView.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        ImageView colorIv;
        View checkedView;
    }
}
