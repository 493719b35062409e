/*
 * Checks whether a whole string is shaped like an email address, ending in a top-level label of at
 * least two letters.
 */
package com.mibenia.itally.utils;

import java.util.regex.Pattern;

public class ValidateUtils {
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 判断是否为邮箱地址
	 */
	public static boolean isEmail(String text) {
		return EMAIL.matcher(text).matches();
	}
}
