/*
 * Bundles the database handle, output directory and file base name, which ExportDataTask reads
 * directly through these package-private fields. The task closes db when it finishes, so a config
 * serves a single export.
 */
package com.mibenia.itally.utils.backup;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * What ExportDataTask writes: every table of db, to directory/databaseName + JsonConstants.FILE_EXTENSION.
 */
public class ExportConfig {
    public enum ExportType {JSON}

    ExportType type;
    SQLiteDatabase db;
    File directory;
    String databaseName;

    public ExportConfig(SQLiteDatabase db, String databaseName, File directory, ExportType type) {
        this.db = db;
        this.databaseName = databaseName;
        this.directory = directory;
        this.type = type;
    }

    public String getDatabaseName() {
        return databaseName;
    }
}
