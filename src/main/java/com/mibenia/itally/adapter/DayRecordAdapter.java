/*
 * Binds a list of Record entries to day-list rows: a badge with the category's first character on
 * the category color, the full category name, the money amount, and an optional comment. showType,
 * fixed in the constructor, picks which DAO is created: expense types for 0, income types for any
 * other value. getView resolves each record's type id through that DAO. Rows are recycled with a
 * ViewHolder tag, so findViewById runs only when a row is first inflated.
 */
package com.mibenia.itally.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibenia.itally.R;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.utils.StringUtil;

import java.util.List;

/**
 *@功能 日账单列表
 */
public class DayRecordAdapter extends BaseAdapter {


    private List<Record> mList;
    private Context context;
    private RecordTypeDao recordTypeDao;	//消费分类本地数据库控制
    private IncomeRecordTypeDao incomeRecordTypeDao;	//收入分类本地数据库控制
    /**
     * Only the matching DAO is created and the other stays null, so this value must not change
     * after construction.
     */
    private int showType=0;	//显示类型

    public DayRecordAdapter(
      Context context, List<Record> mList,int showType) {
        this.mList = mList;
        this.context = context;
        this.showType = showType;
        if(showType==0){
        	 recordTypeDao = new RecordTypeDao(context);
        }else{
        	 incomeRecordTypeDao = new IncomeRecordTypeDao(context);
        }
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay attached to a record when the list
        // changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        
    	ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_day_record, null);
            holder.startendTv=(TextView) convertView.findViewById(R.id.tv_start_end);

            holder.intervalTv=(TextView) convertView.findViewById(R.id.tv_interval);

            holder.commentTv=(TextView) convertView.findViewById(R.id.tv_comment);
           
            holder.subTypeNameTv = (TextView) convertView
                    .findViewById(R.id.tv_sub_type_name);
           
            
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        Record record = mList.get(position);
        
        RecordType recordType;
        if(showType==0){		//消费分类标签
        	// The result is used without a null check, so every record's type id must exist in the
        	// chosen table, or getView throws.
        	recordType=recordTypeDao.findRecordTypeById(record.getTypeId());
        }else{		//收入分类标签
        	recordType=incomeRecordTypeDao.findRecordTypeById(record.getTypeId());
        }
        // The type name must be non-empty; "食物" yields the one-character badge "食".
        holder.subTypeNameTv.setText(recordType.getTypeName().
                substring(0, 1));
        holder.subTypeNameTv.setBackgroundColor(recordType.getTypeColor());
        holder.startendTv.setText(recordType.getTypeName());

        // The amount is read through getAmount and shown as money.
        holder.intervalTv.setText(StringUtil.getMoneyString(record.getAmount()));
       
        // getComment must not be null. GONE frees the row space when there is no comment.
        if (record.getComment().length()>0){
        	holder.commentTv.setVisibility(View.VISIBLE);
        	holder.commentTv.setText(record.getComment());
        }else{
        	holder.commentTv.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    class ViewHolder {
        TextView startendTv;
        TextView intervalTv;
        TextView commentTv;
        TextView subTypeNameTv;
       
    }

	

}
