package com.mibenia.itally.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用市场评分
 */
public class GetUri {

	/**
	 * The ACTION_VIEW intent of the package's page in the market app.
	 */
	public static Intent getIntent(Context context, String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/**
	 * True when no installed activity can take the intent (no market app).
	 */
	public static boolean noActivityFor(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
