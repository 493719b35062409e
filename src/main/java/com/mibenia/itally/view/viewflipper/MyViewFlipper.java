/*
 * ViewFlipper with the two standard constructors passed through and no behaviour of its own.
 */
package com.mibenia.itally.view.viewflipper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 页面切换容器（列表、加载中、无数据）
 */
public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context) {
		super(context);
	}

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
