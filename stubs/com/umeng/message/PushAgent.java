/*
 * Stand-in for Umeng push (com.umeng.message.PushAgent). Not the real SDK: no push service is
 * reached, so enabling, disabling and the start report do nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void enable() {
	}

	public void disable() {
	}

	public void onAppStart() {
	}
}
