/*
 * Background task that dumps every user table of an SQLite database into one UTF-8 JSON file, then
 * passes an error flag to the callback. doInBackground lists the tables from sqlite_master,
 * readRows turns each one into an array of column-to-value objects, and the whole document is
 * written in one go. The database is closed whatever the outcome, so the caller must not reuse
 * that handle afterwards.
 */
package com.mibenia.itally.utils.backup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes every table of the database as one JSON document:
 * {"tables": {"record": [{"record_id": 1, ...}, ...], ...}}. Integers are written as numbers,
 * text as strings and NULL as JSON null, so ImportDataTask restores the rows exactly.
 */
public class ExportDataTask extends AsyncTask<ExportConfig, Void, Boolean> {
    private static final String TAG = "ExportDataTask";
    /**
     * Key of the object that maps each table name to its rows; ImportDataTask reads it too.
     */
    static final String KEY_TABLES = "tables";

    /**
     * Receives the error flag in onPostExecute, which AsyncTask runs on the main thread.
     */
    private BackupRestoreCallback callback;

    public ExportDataTask(BackupRestoreCallback callback) {
        this.callback = callback;
    }

    /**
     * Answers true when errors are present.
     */
    @Override
    protected Boolean doInBackground(ExportConfig... configs) {
        // Only the first config is used; any further ones are ignored.
        ExportConfig config = configs[0];
        try {
            JSONObject tables = new JSONObject();
            // Skips android_metadata and SQLite's own tables. Because _ is a LIKE wildcard, any
            // name made of "sqlite" plus at least one more character is skipped too.
            Cursor names = config.db.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type=? AND name<>? AND name NOT LIKE ?",
                    new String[]{"table", "android_metadata", "sqlite_%"});
            try {
                while (names.moveToNext()) {
                    String table = names.getString(0);
                    tables.put(table, readRows(config.db, table));
                }
            } finally {
                names.close();
            }
            JSONObject document = new JSONObject();
            document.put(KEY_TABLES, tables);

            // The result of mkdirs is not checked; if the directory is still missing, opening the
            // stream throws and the task reports an error.
            config.directory.mkdirs();
            File file = new File(config.directory, config.databaseName + JsonConstants.FILE_EXTENSION);
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                writer.write(document.toString());
            } finally {
                writer.close();
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "export failed", e);
            // Any failure, from the table query to the write, is logged and turned into the error
            // flag instead of being thrown.
            return true;
        } finally {
            config.db.close();
        }
    }

    private JSONArray readRows(SQLiteDatabase db, String table) throws Exception {
        JSONArray rows = new JSONArray();
        Cursor c = db.query(table, null, null, null, null, null, null);
        try {
            String[] columns = c.getColumnNames();
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < columns.length; i++) {
                    // Each value keeps its SQLite storage type: an INTEGER 5 becomes the JSON
                    // number 5, and NULL becomes JSON null rather than the text "null". Text and
                    // any other type go through getString.
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            row.put(columns[i], JSONObject.NULL);
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(columns[i], c.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(columns[i], c.getDouble(i));
                            break;
                        default:
                            row.put(columns[i], c.getString(i));
                            break;
                    }
                }
                rows.put(row);
            }
        } finally {
            c.close();
        }
        return rows;
    }

    @Override
    protected void onPostExecute(Boolean errorsPresent) {
        callback.hasFinished(errorsPresent);
    }
}
