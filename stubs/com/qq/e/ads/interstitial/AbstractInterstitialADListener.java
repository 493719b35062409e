/*
 * Stand-in for GDT (Tencent ads) interstitial ad listener
 * (com.qq.e.ads.interstitial.AbstractInterstitialADListener). Not the real SDK: the stand-in
 * InterstitialAD only ever calls onNoAD.
 */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceive();
}
