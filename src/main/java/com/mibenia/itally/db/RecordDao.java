/*
 * Keeps timed entries in the record table of itally.db3 and totals their interval_minites values
 * per type, day, month, year or date range. Every method opens the database through DBManager and
 * closes it before returning. Writes run inside a transaction, and reads turn each cursor row into
 * a Record or a RecordAccumulate through RecordDatabaseBuilder. Aggregate queries use sum with
 * GROUP BY, so each returned entry stands for one group rather than one record. Date ranges are
 * matched against an eight-digit yyyyMMdd text built from the year, month and day columns.
 */
package com.mibenia.itally.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordAccumulate;
import com.mibenia.itally.utils.StringUtil;

import java.util.ArrayList;

public class RecordDao {
    /**
     * The same name is written out literally in init's SQL, so both must change together.
     */
    private static final String TABLE_NAME = "record";

    private RecordDatabaseBuilder mBuilder;

    /**
     * Initializes the DBManager singleton for itally.db3; every method below reaches the database
     * through DBManager.getInstance().
     */
    public RecordDao(Context context) {
        DBManager.initializeInstance(context, "itally.db3");
        mBuilder = new RecordDatabaseBuilder();
    }

    /**
     * Drops the record table and then creates it again, which deletes all records. record_id is an
     * integer primary key, which in SQLite aliases the rowid, so it is filled automatically when
     * an insert leaves it out.
     */
    public void init() {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        db.execSQL("DROP TABLE IF EXISTS record");
        db.execSQL("CREATE TABLE IF NOT EXISTS record(record_id integer primary key,interval_minites integer,year integer,month integer,day integer,type_id integer,comment text)");
        DBManager.getInstance().closeDatabase();
    }

    public void insert(Record record) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        ContentValues cv = mBuilder.deconstruct(record);

        db.beginTransaction();
        try {
            db.insert(TABLE_NAME,
                    null,
                    cv);

            // Commits only after insert returns. A thrown exception skips this line and
            // endTransaction rolls back, while the finally block closes the database on both
            // paths.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DBManager.getInstance().closeDatabase();
        }
    }

    public void delete(int recordId) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            db.delete(
                    TABLE_NAME,
                    "record_id=?",
                    new String[]{String.valueOf(recordId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * Removes every record whose type_id equals typeId in one statement. A type with no records
     * deletes nothing and raises no error.
     */
    public void deleteByTypeId(int typeId) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            db.delete(
                    TABLE_NAME,
                    "type_id=?",
                    new String[]{String.valueOf(typeId)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * Rewrites the row matched by record.getRecordId() with all deconstructed values; an id that
     * is not in the table leaves the table unchanged.
     */
    public void update(Record record) {
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        ContentValues cv = mBuilder.deconstruct(record);
        db.beginTransaction();
        try {
            db.update(TABLE_NAME,
                    cv,
                    "record_id=?",
                    new String[]{String.valueOf(record.getRecordId())});
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            DBManager.getInstance().closeDatabase();
        }
    }

    /**
     * Totals minutes per type for one date: rows are filtered to year, month and day, grouped by
     * type_id, summed, and sorted by sum descending. For example, type 1 with 30 and 45 minutes
     * and type 2 with 60 give type 1 (75), then type 2 (60). An empty list means that date has no
     * records.
     */
    public ArrayList<RecordAccumulate> getDayAccumulation(int year, int month, int day) {
        ArrayList<RecordAccumulate> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        Cursor c = db.query(TABLE_NAME, new String[]{"sum(interval_minites) as totalMinites", "type_id"}, "year=? and month=? and day=?",
                new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)},
                "type_id", null, "totalMinites  desc", null);

        while (c.moveToNext()) {
            RecordAccumulate recordAccumulate = mBuilder.buildTypeAccumulate(c);
            list.add(recordAccumulate);
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        return list;
    }

    /**
     * 获取月累计统计
     */
    public ArrayList<RecordAccumulate> getMonthAccumulation(int year, int month) {
        ArrayList<RecordAccumulate> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // Uses the same grouping and ordering as the single-date version, but each type's sum
        // spans every day of the month.
        Cursor c = db.query(TABLE_NAME, new String[]{"sum(interval_minites) as totalMinites", "type_id"}, "year=? and month=?",
                new String[]{String.valueOf(year), String.valueOf(month)},
                "type_id", null, "totalMinites  desc", null);

        while (c.moveToNext()) {
            RecordAccumulate recordAccumulate = mBuilder.buildTypeAccumulate(c);
            list.add(recordAccumulate);
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        return list;
    }

    /**
     * 年累计
     */
    public ArrayList<RecordAccumulate> getYearAccumulation(int year) {
        ArrayList<RecordAccumulate> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // Per-type totals for the whole year, highest first. Rows are mapped with
        // buildYearAccumulate instead of buildTypeAccumulate, although the selected columns are
        // the same.
        Cursor c = db.query(TABLE_NAME, new String[]{"sum(interval_minites) as totalMinites", "type_id"}, "year=?",
                new String[]{String.valueOf(year)},
                "type_id", null, "totalMinites  desc", null);

        while (c.moveToNext()) {
            RecordAccumulate recordAccumulate = mBuilder.buildYearAccumulate(c);
            list.add(recordAccumulate);
        }
        c.close();
        DBManager.getInstance().closeDatabase();

        return list;
    }

    /**
     * 年累计（按月）
     */
    public ArrayList<RecordAccumulate> getYearMonthAccumulation(int year, int typeId) {
        ArrayList<RecordAccumulate> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // Filtered to one type and grouped by month, so each entry is that type's sum for one
        // month, latest month first. type_id is the same in every group because of the filter.
        Cursor c = db.query(TABLE_NAME, new String[]{"sum(interval_minites) as totalMinites", "type_id", "month"}, "year=? and type_id=?",
                new String[]{String.valueOf(year), String.valueOf(typeId)},

                "month"
                , null, "month  desc", null);

        while (c.moveToNext()) {
            RecordAccumulate recordAccumulate = mBuilder.buildYearMonthAccumulate(c);
            list.add(recordAccumulate);
        }
        c.close();
        DBManager.getInstance().closeDatabase();

        return list;
    }

    public ArrayList<RecordAccumulate> getWeekAccumulation(int sYear, int sMonth, int sDay, int eYear, int eMonth,
                                                           int eDay) {
        // Builds a zero-padded yyyyMMdd string from year, month and day for range comparison
        String condition = "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";

        ArrayList<RecordAccumulate> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // The key is compared as text with both bounds, inclusive at each end, so the strings from
        // StringUtil.makeSqlDateString must use the same zero-padded layout for the comparison to
        // follow date order. For month 3, 0||3 is "03", length is 1 and substr from 1 for 2 gives
        // "03". For month 12, 0||12 is "012", length is 2 and substr from 2 gives "12".
        Cursor c = db.query(TABLE_NAME, new String[]{"sum(interval_minites) as totalMinites", "type_id"},
                condition + ">=? and " + condition + "<=?",
                new String[]{StringUtil.makeSqlDateString(sYear, sMonth, sDay),
                        StringUtil.makeSqlDateString(eYear, eMonth, eDay)},
                "type_id", null, "totalMinites  desc", null);

        while (c.moveToNext()) {
            RecordAccumulate recordAccumulate = mBuilder.buildTypeAccumulate(c);
            list.add(recordAccumulate);
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        return list;

    }

    /**
     * Per-day totals across all types for one month, one entry for each day that has records,
     * latest day first.
     */
    public ArrayList<RecordAccumulate> getDayAccumulation(int year, int month) {
        ArrayList<RecordAccumulate> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        Cursor c = db.query(TABLE_NAME,
                new String[]{"sum(interval_minites) as totalMinites",
                        "day"},
                "year=? and month=?",
                new String[]{String.valueOf(year), String.valueOf(month)}, "day", null,
                "day  desc", null);

        while (c.moveToNext()) {
            RecordAccumulate recordAccumulate = mBuilder.buildDayAccumulate(c);
            list.add(recordAccumulate);
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        return list;

    }

    //每周
    public ArrayList<RecordAccumulate> getWeekDayAccumulation(int sYear, int sMonth, int sDay, int eYear, int eMonth,
                                                              int eDay) {
        // Builds a zero-padded yyyyMMdd string from year, month and day for range comparison
        String condition = "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";

        ArrayList<RecordAccumulate> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // Groups by the day column inside the inclusive range, returning summed minutes with year,
        // month and day for each group, sorted newest first.
        Cursor c = db.query(TABLE_NAME,
                new String[]{"sum(interval_minites) as totalMinites",
                        "year", "month", "day"},
                condition + ">=? and " + condition + "<=?",
                new String[]{StringUtil.makeSqlDateString(sYear, sMonth, sDay),
                        StringUtil.makeSqlDateString(eYear, eMonth, eDay)},
                "day", null, "year desc,month desc,day  desc",
                null);

        while (c.moveToNext()) {
            RecordAccumulate recordAccumulate = mBuilder.buildWeekAccumulate(c);
            list.add(recordAccumulate);
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        return list;

    }

    /**
     * Per-month totals across all types for one year, latest month first; a month with no records
     * has no entry.
     */
    public ArrayList<RecordAccumulate> getMonthAccumulation(int year) {
        ArrayList<RecordAccumulate> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        Cursor c = db.query(TABLE_NAME,
                new String[]{"sum(interval_minites) as totalMinites",
                        "month"},
                "year=?", new String[]{String.valueOf(year)},
                "month", null, "month  desc", null);

        while (c.moveToNext()) {
            RecordAccumulate recordAccumulate = mBuilder.buildMonthAccumulate(c);
            list.add(recordAccumulate);
        }
        c.close();
        DBManager.getInstance().closeDatabase();

        return list;
    }

    /**
     * 获取每月总花费
     */
    public int getMonthSpend(int year, int month) {
        int totalSpend = 0;
        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // Filtering to one month and then grouping by month leaves at most one row. moveToFirst
        // either reads that sum or fails, and then the method returns 0 for a month with no
        // records.
        Cursor c = db.query(TABLE_NAME,
                new String[]{"sum(interval_minites) as totalMinites"},
                "year=? and month=?",
                new String[]{String.valueOf(year), String.valueOf(month)},
                "month", null, "month  desc", null);

        if (c.moveToFirst()) {
            totalSpend = c.getInt(0);
        }
        c.close();
        DBManager.getInstance().closeDatabase();

        return totalSpend;
    }

    /**
     * For one type in one month, one summed entry per day, latest day first.
     */
    public ArrayList<RecordAccumulate> getMonthDayAccumulation(int year, int month, int typeId) {

        ArrayList<RecordAccumulate> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        Cursor c = db.query(TABLE_NAME, new String[]{"sum(interval_minites) as totalMinites", "type_id", "day"}, "year=? and month=? and type_id=?",
                new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(typeId)},
                "day",
                null, "day  desc", null);

        while (c.moveToNext()) {
            RecordAccumulate recordAccumulate = mBuilder.buildMonthDayAccumulate(c);
            list.add(recordAccumulate);
        }
        c.close();
        DBManager.getInstance().closeDatabase();

        return list;

    }

    public ArrayList<Record> getWeekRecord(int sYear, int sMonth, int sDay, int eYear, int eMonth,
                                           int eDay) {
        // Builds a zero-padded yyyyMMdd string from year, month and day for range comparison
        String condition = "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";

        ArrayList<Record> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // Full records in the inclusive date range, newest date first; this query sets no order
        // among records on the same date.
        Cursor c = db.query(TABLE_NAME,
                RecordDatabaseBuilder.COLUMNS,
                condition + ">=? and " + condition + "<=?",
                new String[]{StringUtil.makeSqlDateString(sYear, sMonth, sDay),
                        StringUtil.makeSqlDateString(eYear, eMonth, eDay)},
                null, null, "year desc,month desc,day  desc", null);

        while (c.moveToNext()) {
            Record record = mBuilder.build(c);
            list.add(record);
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        return list;

    }

    public ArrayList<Record> getDayRecord(int year, int month, int day) {
        ArrayList<Record> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // All records of one date in ascending record_id order; an empty list means none were
        // stored.
        Cursor c = db.query(TABLE_NAME,
                RecordDatabaseBuilder.COLUMNS,
                "year=? and month=? and day=?",
                new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)},
                null, null, "record_id asc", null);

        while (c.moveToNext()) {
            Record record = mBuilder.build(c);
            list.add(record);
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        return list;

    }

    public ArrayList<Record> getDayRecordWithType(int year, int month, int day, int typeId) {
        ArrayList<Record> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // No ORDER BY is given, so the records come back in whatever order SQLite produces.
        Cursor c = db.query(TABLE_NAME,
                RecordDatabaseBuilder.COLUMNS,
                "year=? and month=? and day=? and type_id=?",
                new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day), String.valueOf(typeId)},
                null, null, null, null);

        while (c.moveToNext()) {
            Record record = mBuilder.build(c);
            list.add(record);
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        return list;

    }


    //每周
    public ArrayList<RecordAccumulate> getWeekDayAccumulation(int sYear, int sMonth, int sDay, int eYear, int eMonth,
                                                              int eDay, int typeId) {
        // Builds a zero-padded yyyyMMdd string from year, month and day for range comparison
        String condition = "year||substr(0||month,length(month),2)||substr(0||day,length(day),2)";

        ArrayList<RecordAccumulate> list = new ArrayList<>();

        SQLiteDatabase db = DBManager.getInstance().openDatabase();

        // Like the all-type range query above, but the extra type_id filter makes each day's sum
        // count only typeId's minutes.
        Cursor c = db.query(TABLE_NAME,
                new String[]{"sum(interval_minites) as totalMinites",
                        "type_id", "year", "month", "day"},
                condition + ">=? and " + condition + "<=? and " + "type_id" + "=?",
                new String[]{StringUtil.makeSqlDateString(sYear, sMonth, sDay),
                        StringUtil.makeSqlDateString(eYear, eMonth, eDay), String.valueOf(typeId)},
                "day",
                null,
                "year desc,month desc,day  desc",
                null);

        // A built entry whose type id is -1 is left out of the result, and every stored record
        // with type_id -1 is deleted from the table. All other entries are added to the list.
        while (c.moveToNext()) {
            RecordAccumulate recordAccumulate = mBuilder.buildWeekDayAccumulate(c);
            if (recordAccumulate.getTypeId() == -1) {
                db.delete(TABLE_NAME, "type_id=?", new String[]{String.valueOf(recordAccumulate.getTypeId())});
            } else {
                list.add(recordAccumulate);
            }
        }

        c.close();
        DBManager.getInstance().closeDatabase();

        return list;

    }
}
