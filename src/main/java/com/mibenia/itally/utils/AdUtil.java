/*
 * Declares an empty utility class with no members.
 */
package com.mibenia.itally.utils;

public class AdUtil {
}
