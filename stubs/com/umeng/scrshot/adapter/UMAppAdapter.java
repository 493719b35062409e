/*
 * Stand-in for Umeng social's screenshot adapter for an app screen
 * (com.umeng.scrshot.adapter.UMAppAdapter). Not the real SDK: draws the activity's window (its
 * decor view) into a Bitmap.
 */
package com.umeng.scrshot.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class UMAppAdapter {

	private final Activity activity;

	public UMAppAdapter(Activity activity) {
		this.activity = activity;
	}

	/** The window as drawn now; null while it has no size yet. */
	public Bitmap toBitmap() {
		View decorView = activity.getWindow().getDecorView();
		if (decorView.getWidth() == 0 || decorView.getHeight() == 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(),
				Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(bitmap));
		return bitmap;
	}
}
