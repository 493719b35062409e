/*
 * GridView that asks for enough height to lay out every row, so the grid itself never needs to
 * scroll inside its parent.
 */
package com.mibenia.itally.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，高度撑开到显示全部item（用于对话框中的数字键盘）
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 keeps the size within the 30 bits MeasureSpec leaves beside its
		// two mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
