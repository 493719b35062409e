/*
 * Stand-in for Umeng push registration (com.umeng.message.UmengRegistrar). Not the real SDK: the
 * device is never registered with a push service, so it has no token ("").
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return "";
	}
}
