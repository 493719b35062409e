package com.mibenia.itally.utils.backup;

/**
 * FILE_NAME holds only the extension with its leading dot, not a full file name.
 */
public class JsonConstants {
    public static final String FILE_NAME = ".json";
}
