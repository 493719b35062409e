/*
 * Appends and lists lottery history rows in itally.db3 through its own DBOpenHelper rather than
 * DBManager, mapping rows with LotteryHistoryDatabaseBuilder. Each method gets a database from the
 * helper and closes it before returning.
 */
package com.mibenia.itally.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibenia.itally.domain.LotteryHistory;

import java.util.ArrayList;

public class LotteryHistoryDao {

    private static final String TABLE_NAME = LotteryHistoryDatabaseBuilder.TABLE_NAME;
    private DBOpenHelper dbOpenHelper;

    private LotteryHistoryDatabaseBuilder mBuilder;

    public LotteryHistoryDao(Context context) {
        dbOpenHelper = new DBOpenHelper(context, "itally.db3");
        mBuilder = new LotteryHistoryDatabaseBuilder();
    }


    public void insert(LotteryHistory lotteryHistory) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues cv = mBuilder.deconstruct(lotteryHistory);

        db.beginTransaction();
        try {
            db.insert(TABLE_NAME,
                    null,
                    cv);

            // Commits only if insert returned without throwing; the finally block ends the
            // transaction and closes the database either way.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }


    /**
     * Returns every row with the highest C_LOTTERY_HISTORY_ID first, or an empty list when the
     * table is empty.
     */
    public ArrayList<LotteryHistory> getLotteryHistories() {
        ArrayList<LotteryHistory> list = new ArrayList<>();

        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        Cursor c = db.query(TABLE_NAME, LotteryHistoryDatabaseBuilder.COLUMNS,
                null,
                null,
                null, null, LotteryHistoryDatabaseBuilder.C_LOTTERY_HISTORY_ID + " desc", null);

        while (c.moveToNext()) {
            LotteryHistory lotteryHistory = mBuilder.build(c);
            list.add(lotteryHistory);
        }

        c.close();
        db.close();

        return list;
    }


}
