/*
 * Stand-in for LeanCloud's SignUpCallback (com.avos.avoscloud): answer to AVUser.signUpInBackground,
 * posted to the main looper; e is null on success, 202 when the name is taken. Not the real SDK.
 */
package com.avos.avoscloud;

public abstract class SignUpCallback {

	public abstract void done(AVException e);
}
