/*
 * Adds nothing to FrameLayout yet; both constructors only pass through. The two-argument one is
 * the form used when the view is inflated from XML.
 */
package com.mibenia.itally.swipback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 滑动返回的容器，目前只被 SwipeBackActivityBase 引用
 */
public class SwipeBackLayout extends FrameLayout {

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
