/*
 * Stand-in for LeanCloud's RequestPasswordResetCallback (com.avos.avoscloud): answer to
 * AVUser.requestPasswordResetInBackground, posted to the main looper; e is null on success,
 * 205 for an e-mail no account has. Not the real SDK.
 */
package com.avos.avoscloud;

public abstract class RequestPasswordResetCallback {

	public abstract void done(AVException e);
}
