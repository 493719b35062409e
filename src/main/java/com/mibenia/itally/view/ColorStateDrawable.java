package com.mibenia.itally.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * 用指定颜色绘制的色块
 */
public class ColorStateDrawable extends LayerDrawable {

	public ColorStateDrawable(Drawable[] layers, int color) {
		super(layers);
		// mutate so the colour does not spread to other users of the same drawable resource
		mutate();
		setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}
}
