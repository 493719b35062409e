/*
 * Stand-in for LeanCloud's GetDataCallback (com.avos.avoscloud): answer to AVFile.getDataInBackground,
 * posted to the main looper: the file's bytes, or null and the error. Not the real SDK.
 */
package com.avos.avoscloud;

public abstract class GetDataCallback {

	public abstract void done(byte[] data, AVException e);
}
