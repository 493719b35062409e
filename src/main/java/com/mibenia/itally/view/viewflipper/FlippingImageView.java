/*
 * ImageView that can put an endlessly repeating full turn about its own centre on itself.
 */
package com.mibenia.itally.view.viewflipper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载中不停旋转的图片
 */
public class FlippingImageView extends ImageView {

	public FlippingImageView(Context context) {
		super(context);
	}

	public FlippingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Turns around its centre once a second until the view goes away.
	 */
	public void startAnimation() {
		// Pivots of 0.5 relative to self put the rotation centre in the middle of the view
		// whatever its size. The linear interpolator keeps the speed constant, so turns join
		// without slowing.
		RotateAnimation rotate = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}
}
