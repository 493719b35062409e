/*
 * Stand-in for LeanCloud's AVException (com.avos.avoscloud): the error a call of the LeanCloud
 * stand-in answers with. Not the real SDK. Codes used: 202 name taken, 205 unknown e-mail,
 * 210 wrong password, 211 unknown user, -1 the local store failed.
 */
package com.avos.avoscloud;

public class AVException extends Exception {

	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
