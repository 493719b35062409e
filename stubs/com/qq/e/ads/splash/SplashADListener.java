/*
 * Stand-in for GDT (Tencent ads) splash ad listener (com.qq.e.ads.splash.SplashADListener). Not the
 * real SDK: the stand-in SplashAD only ever calls onNoAD.
 */
package com.qq.e.ads.splash;

public interface SplashADListener {

	void onADClicked();

	void onADDismissed();

	void onADPresent();

	void onNoAD(int errorCode);
}
