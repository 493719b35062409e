/*
 * Stand-in for GDT (Tencent ads) splash ad (com.qq.e.ads.splash.SplashAD). Not the real SDK: no ad
 * service is reached and no ad is ever served; the listener hears onNoAD, posted to the main looper.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAD {

	/** This stand-in's code for "no ad served". */
	private static final int NO_AD = 501;

	public SplashAD(Activity activity, ViewGroup adContainer, String appId, String posId,
			final SplashADListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(NO_AD);
			}
		});
	}
}
