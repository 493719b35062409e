/*
 * TextView whose text size is fitted to its width by the library class it extends; it only passes
 * the two standard constructors through unchanged.
 */
package com.mibenia.itally.view.autofittextview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 文字大小自适应宽度的TextView，由 me.grantland.widget.AutofitTextView 完成
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {

	public AutofitTextView(Context context) {
		super(context);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
