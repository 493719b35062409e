/*
 * Stand-in for GDT (Tencent ads) interstitial ad (com.qq.e.ads.interstitial.InterstitialAD). Not the
 * real SDK: no ad service is reached and no ad is ever served: loadAD answers onNoAD, posted to the
 * main looper, and show() has nothing to show.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {

	/** This stand-in's code for "no ad served". */
	private static final int NO_AD = 501;

	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		final AbstractInterstitialADListener adListener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				adListener.onNoAD(NO_AD);
			}
		});
	}

	public void show() {
	}
}
