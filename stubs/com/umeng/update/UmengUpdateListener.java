/*
 * Stand-in for Umeng update's listener (com.umeng.update.UmengUpdateListener). Not the real SDK.
 * Status 0 update, 1 no update, 2 no wifi, 3 time out; the stand-in only ever answers 1.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
