/*
 * Stand-in for LeanCloud's LogInCallback (com.avos.avoscloud): answer to AVUser.logInInBackground,
 * posted to the main looper: the signed-in user, or null and the error (210, 211). Not the real SDK.
 */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {

	public abstract void done(T user, AVException e);
}
