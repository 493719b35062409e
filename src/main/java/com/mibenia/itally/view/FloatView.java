/*
 * ImageView that shows the float_view_icon drawable, set in its only constructor.
 */
package com.mibenia.itally.view;

import android.content.Context;
import android.widget.ImageView;

import com.mibenia.itally.R;

/**
 * 悬浮窗中显示的图标
 */
public class FloatView extends ImageView {

	public FloatView(Context context) {
		super(context);
		setImageResource(R.drawable.float_view_icon);
	}
}
