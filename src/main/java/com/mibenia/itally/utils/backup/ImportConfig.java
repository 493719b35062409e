/*
 * Holds the settings for one database import: the open SQLiteDatabase, its name, the source
 * directory, the table names to import, and the format, which defaults to JSON.
 */
package com.mibenia.itally.utils.backup;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ImportConfig {
    public enum ImportType {JSON, XML_NOT_SUPPORTED}

    ;
    ImportType type = ImportType.JSON;
    Set<String> tables = new HashSet<String>();
    SQLiteDatabase db;
    File directory;
    String databaseName;

    private ImportConfig() {
    }

    public ImportConfig(SQLiteDatabase db, String databaseName, File directory) {
        this();
        this.db = db;
        this.directory = directory;
        this.databaseName = databaseName;
    }

    /**
     * Table names go into a HashSet, so a repeated name is kept once and insertion order is lost.
     */
    public void addTable(String tableName) {
        tables.add(tableName);
    }

    public String getDatabaseName() {
        return databaseName;
    }


}
