/*
 * Stand-in for Umeng update (com.umeng.update.UmengUpdateAgent). Not the real SDK: no update
 * service is reached, so a check always answers status 1 (no update), posted to the main looper to
 * the listener set when the answer runs.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** No update is ever found, so there is never anything to pop up. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void update(Context context) {
		answerNoUpdate();
	}

	public static void forceUpdate(Context context) {
		answerNoUpdate();
	}

	/** Only called for status 0, which never comes: there is no new version to show. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}

	private static void answerNoUpdate() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onUpdateReturned(1, null);
			}
		});
	}
}
