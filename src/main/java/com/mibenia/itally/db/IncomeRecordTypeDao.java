/*
 * Stores and reads income record types in their own table, converting between RecordType objects
 * and rows with IncomeRecordTypeDatabaseBuilder, which also supplies the table name, column names
 * and schema SQL. Every method opens the database through DBManager and closes it again before
 * returning. Each write runs inside a transaction that commits only when the statement returns
 * without throwing.
 */
package com.mibenia.itally.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibenia.itally.domain.RecordType;

import java.util.ArrayList;

public class IncomeRecordTypeDao {
    private static final String TABLE_NAME = IncomeRecordTypeDatabaseBuilder.TABLE_NAME;

    private IncomeRecordTypeDatabaseBuilder mBuilder;

    /**
     * The DBManager singleton is initialized for itally.db3 here, and every method below reaches
     * the database through DBManager.getInstance().
     */
    public IncomeRecordTypeDao(Context context) {
        DBManager.initializeInstance(context, "itally.db3");
        mBuilder = new IncomeRecordTypeDatabaseBuilder();
    }

    /**
     * Drops the table and then creates it again, so every stored income type is lost.
     */
    public void init() {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        db.execSQL(IncomeRecordTypeDatabaseBuilder.SQL_DELETE_TABLE);
        db.execSQL(IncomeRecordTypeDatabaseBuilder.SQL_CREATE_TABLE);
        DBManager.getInstance().closeDatabase();
    }

    public void insert(RecordType recordType) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        ContentValues cv = mBuilder.deconstruct(recordType);

        db.beginTransaction();
        try {
            db.insert(TABLE_NAME,
                    null,
                    cv);

            // Marking success before endTransaction makes the insert commit. If insert throws,
            // this line is skipped and endTransaction rolls back, while the finally block closes
            // the database on both paths.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * When no row has this type id, nothing is removed and no error is raised.
     */
    public void delete(int typeId) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            db.delete(
                    TABLE_NAME,
                    IncomeRecordTypeDatabaseBuilder.C_TYPE_ID + "=?",
                    new String[]{String.valueOf(typeId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * The row matched by recordType.getTypeId() is overwritten with all of its deconstructed
     * values; an id that is not in the table changes nothing.
     */
    public void update(RecordType recordType) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        ContentValues cv = mBuilder.deconstruct(recordType);
        db.beginTransaction();
        try {
            db.update(TABLE_NAME,
                    cv,
                    IncomeRecordTypeDatabaseBuilder.C_TYPE_ID + "=?",
                    new String[]{String.valueOf(recordType.getTypeId())});
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * Collects every matching row, then returns the first one, or null when none match. All
     * matches share one type id, so the ascending sort does not change the result.
     */
    public RecordType findRecordTypeById(int typeId) {
        ArrayList<RecordType> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        Cursor c = db.query(TABLE_NAME, IncomeRecordTypeDatabaseBuilder.COLUMNS,
                IncomeRecordTypeDatabaseBuilder.C_TYPE_ID + "=?",
                new String[]{String.valueOf(typeId)},
                null, null, IncomeRecordTypeDatabaseBuilder.C_TYPE_ID + " asc", null);

        while (c.moveToNext()) {
            RecordType recordType = mBuilder.build(c);
            list.add(recordType);
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        if (list.size() == 0) {
            return null;
        }

        return list.get(0);

    }

    /**
     * Returns all types sorted by C_ORDER_ID ascending, or an empty list when the table has no
     * rows.
     */
    public ArrayList<RecordType> getRecordTypes() {
        ArrayList<RecordType> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        Cursor c = db.query(TABLE_NAME, IncomeRecordTypeDatabaseBuilder.COLUMNS,
                null,
                null,
                null, null, IncomeRecordTypeDatabaseBuilder.C_ORDER_ID + " asc", null);

        while (c.moveToNext()) {
            RecordType recordType = mBuilder.build(c);
            list.add(recordType);
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        return list;
    }

}
