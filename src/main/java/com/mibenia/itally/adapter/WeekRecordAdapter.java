/*
 * Binds week-list rows from Records: the category badge, name, amount and optional comment as in
 * the day list, plus a weekday label. The label shows only on the first row of each run of records
 * sharing the same date. Runs are found by comparing each record with the one before it, so
 * records of one day must be adjacent in the list. The DAO used, expense or income, is chosen once
 * by showType in the constructor.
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

import java.util.Calendar;
import java.util.List;

/**
 *@功能 周账单列表
 */
public class WeekRecordAdapter extends BaseAdapter {


    private List<Record> mList;
    private Context context;
    private RecordTypeDao recordTypeDao;
    private IncomeRecordTypeDao incomeRecordTypeDao;
    private int showType=0;	//统计类型

    public WeekRecordAdapter(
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
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        
    	ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_week_record, null);
            holder.startendTv=(TextView) convertView.findViewById(R.id.tv_start_end);
            holder.intervalTv=(TextView) convertView.findViewById(R.id.tv_interval);
            holder.commentTv=(TextView) convertView.findViewById(R.id.tv_comment);
           
            holder.subTypeNameTv = (TextView) convertView
                    .findViewById(R.id.tv_sub_type_name);
           
            holder.dayOfWeekTv=(TextView) convertView.findViewById(R.id.tv_day_of_week);
            
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        Record record = mList.get(position);
        // Used without a null check, so every type id must resolve in the chosen table.
        RecordType recordType;
        if(showType==0){		//支出明细
        	recordType=recordTypeDao.findRecordTypeById(record.getTypeId());
        }else{		//收入明细
        	recordType=incomeRecordTypeDao.findRecordTypeById(record.getTypeId());
        }
      
        holder.subTypeNameTv.setText(recordType.getTypeName().
                substring(0, 1));
        holder.subTypeNameTv.setBackgroundColor(recordType.getTypeColor());
        
        holder.startendTv.setText(recordType.getTypeName());

        holder.intervalTv.setText(StringUtil.getMoneyString(record.getAmount()));

      
        if (record.getComment().length()>0){
        	holder.commentTv.setVisibility(View.VISIBLE);
        	holder.commentTv.setText(record.getComment());
        }else{
        	holder.commentTv.setVisibility(View.GONE);
        }
        
        // Starts from the current time and overwrites only the date fields. The record's month
        // runs 1 to 12, while Calendar.MONTH is zero-based, hence the minus 1.
        Calendar cal=Calendar.getInstance();
        cal.set(Calendar.YEAR,record.getYear());
        cal.set(Calendar.MONTH,record.getMonth()-1);
        cal.set(Calendar.DAY_OF_MONTH, record.getDay());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index passed is 0 to 6; a
        // Monday gives 2 - 1 = 1.
        holder.dayOfWeekTv.setText(StringUtil.getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK)-1));
        
        
        // The first row always shows its weekday. Every branch sets visibility because recycled
        // rows keep their previous state.
        if(position==0){		//隐藏相同的日期字符串
        	holder.dayOfWeekTv.setVisibility(View.VISIBLE);
        }else{
        	Record preRecord=mList.get(position-1);
	        String currentStr=StringUtil.makeDateString(record.getYear(),
	        		record.getMonth(),
	        		record.getDay());
	        String preStr=StringUtil.makeDateString(preRecord.getYear(),
	        		preRecord.getMonth(),
	        		preRecord.getDay());
	        // Equal date strings mean the same day as the row above, so the repeated label is
	        // hidden and its space freed.
	        if(currentStr.equals(preStr)){
	        	holder.dayOfWeekTv.setVisibility(View.GONE);
	        }else{
	        	holder.dayOfWeekTv.setVisibility(View.VISIBLE);
	        }
        }
        return convertView;
    }

    class ViewHolder {
        TextView startendTv;
        TextView intervalTv;
        TextView commentTv;
        TextView subTypeNameTv;
        TextView dayOfWeekTv;
       
    }

}
