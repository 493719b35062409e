/*
 * Holds the file extension for JSON files in the backup package.
 */
package com.mibenia.itally.utils.backup;

public class JsonConstants {
    public static final String FILE_EXTENSION = ".json";
}
