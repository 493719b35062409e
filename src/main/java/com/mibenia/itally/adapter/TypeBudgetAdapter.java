/*
 * Lists per-category budgets: the name, the cost in the category color, the budget or overrun
 * amount, and a bar filled in proportion to cost over budget, capped at the screen width. The
 * constructor reads the screen width from an Activity context. getView picks one of three text
 * layouts: under budget, over budget, or no budget set. The first row's strip is drawn twice as
 * tall as the others. Bars grow from zero over one second with the same animator approach as the
 * accumulate list.
 */
package com.mibenia.itally.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenia.itally.R;
import com.mibenia.itally.domain.Budget;
import com.mibenia.itally.utils.BitmapHelper;
import com.mibenia.itally.utils.StringUtil;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

/**
 * @功能 分类预算汇总列表
 */
public class TypeBudgetAdapter extends BaseAdapter {

	private List<Budget> mList;
	private Context context;
	private int mScreenWidth; // 屏幕宽度
	/**
	 * Used as scratch storage: each getView reassigns it before use.
	 */
	private int colorViewHeight = 10;

	public TypeBudgetAdapter(Context context, List<Budget> mList) {
		this.mList = mList;
		this.context = context;

		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度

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

	@SuppressLint("InlinedApi")
	public View getView(int position, View convertView, ViewGroup parent) {
 
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_type_budget, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);

			holder.costTv = (TextView) convertView.findViewById(R.id.tv_cost);

			holder.budgetTv = (TextView) convertView
					.findViewById(R.id.tv_budget);

			holder.typeColorView = convertView
					.findViewById(R.id.view_type_color);

			holder.typeColorLl = convertView.findViewById(R.id.ll_type_color);
			
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		Budget budget = mList.get(position);
		holder.nameTv.setText(budget.getRecordType().getTypeName());
		holder.nameTv.setTextColor(budget.getRecordType().getTypeColor());

		holder.costTv.setTextColor(budget.getRecordType().getTypeColor());

		holder.typeColorView.setBackgroundColor(budget.getRecordType()
				.getTypeColor());

		// Row 0 gets a 20 dp strip and every other row 10 dp; both branches set it because
		// recycled rows keep their old params.
		if(position==0){
			colorViewHeight=20;
		}else{
			colorViewHeight=10;
		}
		LinearLayout.LayoutParams rl=new LinearLayout.LayoutParams(
	  			   LinearLayout.LayoutParams.MATCH_PARENT,BitmapHelper.dip2px(context, colorViewHeight));
		holder.typeColorLl.setLayoutParams(rl);
		
		// A budget of 0 or less counts as none set: only the cost is shown and the budget text is
		// cleared.
		if (budget.getRecordType().getBudget() > 0) {
			// A cost equal to the budget still counts as within budget.
			if (budget.getRecordType().getBudget() >= budget.getCost()) {
				holder.costTv.setText(StringUtil.getMoneyString(budget
						.getCost()));
				// The grey is set again here because a recycled row may still be red from an
				// over-budget item.
				holder.budgetTv.setTextColor(0xff666666);
				holder.budgetTv.setText(StringUtil.getMoneyString(budget
						.getRecordType().getBudget()));
			} else {

				// Over budget, for example with a budget of 500 and a cost of 620: the cost reads
				// the 620 amount with 500 in parentheses, and the budget column shows "+" and 120
				// in red.
				holder.costTv.setText(StringUtil.getMoneyString(budget
						.getCost())
						+ "("
						+ StringUtil.getMoneyString(budget.getRecordType()
								.getBudget()) + ")");
				holder.budgetTv.setTextColor(Color.RED);
				holder.budgetTv.setText("+"
						+ StringUtil.getMoneyString(budget.getCost()
								- budget.getRecordType().getBudget()));
			}
		} else {
			holder.costTv.setText(StringUtil.getMoneyString(budget.getCost()));
			holder.budgetTv.setText("");
		}

		if (budget.getRecordType().getBudget() > 0 && budget.getCost() > 0) {

			holder.typeColorView.setVisibility(View.VISIBLE);
			// For example, a width of 1080, a cost of 250 and a budget of 500 give 540 px. A cost
			// above the budget exceeds the width, hence the cap below.
			int width = (int) ((float) mScreenWidth * budget.getCost() / budget
					.getRecordType().getBudget());
			if (width > mScreenWidth) {
				width = mScreenWidth;
			}

			indicateBarAnim(width, holder.typeColorView);

			
		} else {

			// INVISIBLE keeps the bar's space, so row heights stay the same whether or not a bar
			// is shown.
			holder.typeColorView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView costTv;
		TextView budgetTv;
		View typeColorView;
		View typeColorLl;

	}

	private void indicateBarAnim(int width, View view) {
		ValueAnimator valueAnimation = ValueAnimator.ofInt(width);
		valueAnimation.setDuration(1000);
		final View animview = view;
		valueAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@SuppressLint("InlinedApi")
			public void onAnimationUpdate(ValueAnimator animation) {
				int lenght = (Integer) animation.getAnimatedValue();
				// Only the width animates; MATCH_PARENT height fills the strip sized in getView.
				animview.setLayoutParams(new LinearLayout.LayoutParams(lenght,
						LinearLayout.LayoutParams.MATCH_PARENT));

			}
		});
		valueAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		valueAnimation.start();
	}


}
