/*
 * Stand-in for Umeng analytics and online config (com.umeng.analytics.MobclickAgent). Not the real
 * SDK: no analytics service is reached, so sessions are not reported and no online parameter is
 * known ("" for every key, as when none was ever fetched).
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
