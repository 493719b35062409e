/*
 * Shows one row per category total: the name with the formatted total in the category color, and a
 * colored bar sized against the first list entry. The constructor reads the screen width, which
 * requires an Activity context, and fixes which type DAO, expense or income, is used. Each bind
 * resolves the type, computes the bar width, and animates the bar from zero up to that width over
 * one second.
 */
package com.mibenia.itally.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenia.itally.R;
import com.mibenia.itally.db.IncomeRecordTypeDao;
import com.mibenia.itally.db.RecordTypeDao;
import com.mibenia.itally.domain.RecordAccumulate;
import com.mibenia.itally.domain.RecordType;
import com.mibenia.itally.utils.BitmapHelper;
import com.mibenia.itally.utils.StringUtil;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

/**
 *@功能 记账统计信息列表
 */
public class RecordAccumulateAdapter extends BaseAdapter {


    private List<RecordAccumulate> mList;
    private Context context;
    private RecordTypeDao recordTypeDao;	//消费分类
    private IncomeRecordTypeDao incomeRecordTypeDao;	//收入分类
    private int showType=0;	//显示类型
    /**
     * Full display width in pixels; the first row's bar spans it.
     */
    private int mScreenWidth;	//屏幕宽度
    /**
     * Divisor for every bar width.
     */
    private int maxAmount=0;	//最大值


    public RecordAccumulateAdapter(
      Context context, List<RecordAccumulate> mList,int showType) {
        this.mList = mList;
        this.context = context;
        this.showType = showType;
        if(showType==0){
        	 recordTypeDao = new RecordTypeDao(context);
        }else{
        	 incomeRecordTypeDao = new IncomeRecordTypeDao(context);
        }
        
        
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException.
        DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度
		// The first entry is taken as the maximum, so the list must arrive sorted by total,
		// largest first. An empty list leaves maxAmount at 0, but then getView is never called.
		if (mList.size() > 0) {
			maxAmount = mList.get(0).getTotalAmount();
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
                    .inflate(R.layout.list_item_record_accumulate, null);
            holder.nameTv=(TextView) convertView.findViewById(R.id.tv_name);

            holder.typeColorView=convertView.findViewById(R.id.view_type_color);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        RecordAccumulate accumulate = mList.get(position);
        // A missing type is tolerated here; the row's text and bar then keep whatever an earlier
        // use of the recycled view set.
        RecordType recordType=null;
        if(showType==0){
        	recordType=recordTypeDao.findRecordTypeById(accumulate.getTypeId());
        }else{
        	recordType=incomeRecordTypeDao.findRecordTypeById(accumulate.getTypeId());
        }
        
        if(recordType!=null){
        	holder.nameTv.setText(recordType.getTypeName()+"("+StringUtil.getMoneyString(
                    accumulate.getTotalAmount())+")");
	        holder.nameTv.setTextColor(recordType.getTypeColor());
	        holder.typeColorView.setBackgroundColor(recordType.getTypeColor());
	        // Computed in float before truncation. For example, a width of 1080, a total of 300
	        // and a maximum of 1200 give 270 px.
	        int width=(int) ((float) mScreenWidth*accumulate.getTotalAmount()/maxAmount);
	        // Runs on every bind, so a scrolled-back row replays its growth animation.
	        indicateBarAnim(width,holder.typeColorView);
        }
	        
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
        View typeColorView;
       
    }
    private void indicateBarAnim(int width, View view) {
        // With a single value, the animator runs from 0 to width.
        ValueAnimator valueAnimation = ValueAnimator.ofInt(width);
        valueAnimation.setDuration(1000);
        final View animview = view;
        valueAnimation
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    public void onAnimationUpdate(
                            ValueAnimator animation) {
                        int lenght = (Integer) animation
                                .getAnimatedValue();
                        // Each frame replaces the bar's layout params: width from the animated
                        // value, height fixed at 15 dp converted to pixels.
                        animview
                                .setLayoutParams(new LinearLayout.LayoutParams(
                                		lenght,
                                        BitmapHelper.dip2px(context, 15.0F)));

                    }
                });
        valueAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimation.start();
    }

}
