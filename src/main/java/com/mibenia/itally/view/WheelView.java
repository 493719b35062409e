/*
 * Plain View with the two standard constructors and no drawing or touch handling of its own, so it
 * shows only what View itself draws.
 */
package com.mibenia.itally.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件，目前只被 OnWheelChangedListener / OnWheelScrollListener 引用
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
