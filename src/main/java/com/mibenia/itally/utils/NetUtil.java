/*
 * Reports whether the device has a network connection: ConnectivityManager must return a non-null
 * active NetworkInfo, and that NetworkInfo must report itself connected.
 */
package com.mibenia.itally.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	/**判断网络是否连接*/
	public static boolean networkIsAvailable(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// 判断网络连接
		if (info != null && info.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
}
