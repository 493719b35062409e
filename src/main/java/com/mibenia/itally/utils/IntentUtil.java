package com.mibenia.itally.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtil {

	/**
	 * Starts cls from context; the bundle, when not null, becomes the intent's extras.
	 */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}
