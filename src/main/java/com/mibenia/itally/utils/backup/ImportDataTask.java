/*
 * Background task that restores tables from the JSON file the export writes, finding it by the
 * same directory and name rule. doInBackground parses the whole file. Then, for each table named
 * in the config, it deletes that table's rows and inserts the saved ones, all inside one
 * transaction, so a failing insert rolls every table back. Like the export, it closes the database
 * in every outcome and reports the error flag through the callback.
 */
package com.mibenia.itally.utils.backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Reads the file ExportDataTask wrote and, in one transaction, replaces the rows of every table
 * given with ImportConfig.addTable by the backed-up rows, all columns and ids kept. A table the
 * file does not hold is left as it is.
 */
public class ImportDataTask extends AsyncTask<ImportConfig, Void, Boolean> {
    private static final String TAG = "ImportDataTask";

    private BackupRestoreCallback callback;

    public ImportDataTask(BackupRestoreCallback callback) {
        this.callback = callback;
    }

    /**
     * Answers true when errors are present; then nothing is changed.
     */
    @Override
    protected Boolean doInBackground(ImportConfig... configs) {
        ImportConfig config = configs[0];
        SQLiteDatabase db = config.db;
        try {
            File file = new File(config.directory, config.databaseName + JsonConstants.FILE_EXTENSION);
            // A file without the tables key throws here, before the transaction starts, and is
            // reported as an error.
            JSONObject tables = new JSONObject(readFile(file)).getJSONObject(ExportDataTask.KEY_TABLES);

            db.beginTransaction();
            try {
                for (String table : config.tables) {
                    // optJSONArray gives null both when the table is absent and when its value is
                    // not an array; in either case that table is skipped untouched.
                    JSONArray rows = tables.optJSONArray(table);
                    if (rows == null) {
                        continue;
                    }
                    db.delete(table, null, null);
                    for (int i = 0; i < rows.length(); i++) {
                        // insertOrThrow raises on a constraint failure instead of returning -1.
                        // That skips setTransactionSuccessful, so endTransaction rolls back.
                        db.insertOrThrow(table, null, toValues(rows.getJSONObject(i)));
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "import failed", e);
            return true;
        } finally {
            db.close();
        }
    }

    /**
     * org.json parses whole numbers as Integer or Long and decimals as Double, so 7 is stored as
     * long 7 and 2.5 as double 2.5. Strings and any other value are stored as their text.
     */
    private ContentValues toValues(JSONObject row) throws Exception {
        ContentValues values = new ContentValues();
        Iterator<String> keys = row.keys();
        while (keys.hasNext()) {
            String column = keys.next();
            Object value = row.get(column);
            if (value == JSONObject.NULL) {
                values.putNull(column);
            } else if (value instanceof Integer || value instanceof Long) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8, the charset the export writes.
     */
    private String readFile(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(Boolean errorsPresent) {
        callback.hasFinished(errorsPresent);
    }
}
