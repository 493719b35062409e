/*
 * Stand-in for Umeng social's screenshot controller (com.umeng.scrshot.UMScrShotController). Not
 * the real SDK: holds the listener the shake service hands its screenshot to.
 */
package com.umeng.scrshot;

import android.graphics.Bitmap;

public interface UMScrShotController {

	interface OnScreenshotListener {
		/** bmp is the screenshot, null when the window could not be drawn. */
		void onComplete(Bitmap bmp);
	}
}
