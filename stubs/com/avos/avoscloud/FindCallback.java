/*
 * Stand-in for LeanCloud's FindCallback (com.avos.avoscloud): answer to AVQuery.findInBackground,
 * posted to the main looper: the objects found (empty when there are none) or, on failure, null
 * and the error. Not the real SDK.
 */
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {

	public abstract void done(List<T> list, AVException e);
}
