/*
 * Stand-in for LeanCloud's SaveCallback (com.avos.avoscloud): answer to AVObject.saveInBackground,
 * posted to the main looper; e is null on success. Not the real SDK.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {

	public abstract void done(AVException e);
}
