/*
 * Declares an empty public class with no members.
 */
package com.mibenia.itally.adapter;

public class RecordTypeGridAdapter {

}
