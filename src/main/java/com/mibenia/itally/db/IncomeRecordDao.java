/*
 * Reads and writes income records in the income_record table, using IncomeRecordDatabaseBuilder
 * for column names, row mapping and ContentValues. The constructor sets up the shared DBManager.
 * Every method then takes a database from DBManager.getInstance().openDatabase() and hands it back
 * with closeDatabase() when done, so a DAO must be constructed before any call. Writes run inside
 * a transaction. Reads run one filtered or grouped query and turn each cursor row into a Record or
 * RecordAccumulate, using the builder method whose column positions match that query's projection.
 * Amounts are stored and summed in the interval_minites column.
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

public class IncomeRecordDao {

	private static final String TABLE_NAME = "income_record";

	private IncomeRecordDatabaseBuilder mBuilder;

	/**
	 * Initializes DBManager with the itally.db3 database name. Every other method calls
	 * DBManager.getInstance(), so this must run first.
	 */
	public IncomeRecordDao(Context context) {
		DBManager.initializeInstance(context, "itally.db3");
		mBuilder = new IncomeRecordDatabaseBuilder();
	}

	/**
	 * Drops and recreates income_record, deleting every stored income record; income_record_type
	 * is left untouched.
	 */
	public void init() {
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		mSQLiteDatabase.execSQL(IncomeRecordDatabaseBuilder.SQL_DELETE_TABLE);
		mSQLiteDatabase.execSQL(IncomeRecordDatabaseBuilder.SQL_CREATE_TABLE);

		DBManager.getInstance().closeDatabase();
	}

	/**
	 * deconstruct leaves out record_id, so SQLite assigns the integer primary key of the new row,
	 * and any id already set on the Record is ignored.
	 */
	public void insert(Record mRecord) {
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		ContentValues mContentValues = mBuilder.deconstruct(mRecord);
		// If the write throws, endTransaction rolls back because setTransactionSuccessful was
		// never reached. The finally block still returns the database to DBManager.
		mSQLiteDatabase.beginTransaction();
		try {
			mSQLiteDatabase.insert(IncomeRecordDatabaseBuilder.TABLE_NAME, null, mContentValues);
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			mSQLiteDatabase.endTransaction();
			DBManager.getInstance().closeDatabase();
		}

	}
	/**
	 * Removes the record whose record_id equals id; an id with no row deletes nothing.
	 */
	public void delete(int id) {
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		mSQLiteDatabase.beginTransaction();
		try {
			mSQLiteDatabase.delete(IncomeRecordDatabaseBuilder.TABLE_NAME,
					IncomeRecordDatabaseBuilder.C_RECORD_ID + "=?",
					new String[] { String.valueOf(id) });
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			mSQLiteDatabase.endTransaction();
			DBManager.getInstance().closeDatabase();
		}

	}
	/**
	 * Removes every record whose type_id equals typeId, all in one transaction.
	 */
	public void deleteByTypeId(int typeId) {
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		mSQLiteDatabase.beginTransaction();
		try {
			mSQLiteDatabase.delete(IncomeRecordDatabaseBuilder.TABLE_NAME,
					IncomeRecordDatabaseBuilder.C_TYPE_ID + "=?",
					new String[] { String.valueOf(typeId) });
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			mSQLiteDatabase.endTransaction();
			DBManager.getInstance().closeDatabase();
		}

	}
	/**
	 * Overwrites every column except record_id on the row matching mRecord.getRecordId(); if no
	 * row matches, nothing changes.
	 */
	public void update(Record mRecord){

		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		ContentValues mContentValues = mBuilder.deconstruct(mRecord);
		mSQLiteDatabase.beginTransaction();
		try {
			mSQLiteDatabase.update(IncomeRecordDatabaseBuilder.TABLE_NAME,
					mContentValues,
					IncomeRecordDatabaseBuilder.C_RECORD_ID + "=?",
					new String[] {String.valueOf(mRecord.getRecordId())});
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			mSQLiteDatabase.endTransaction();
			DBManager.getInstance().closeDatabase();
		}
	}

	/**
	 * Totals for one day, one entry per type. Rows are grouped by type_id, summed as totalMinites
	 * and ordered largest total first. Column 0 is the sum and column 1 the type id, the positions
	 * buildTypeAccumulate reads. A day with no records yields an empty list.
	 */
	public ArrayList<RecordAccumulate> getDayAccumulation(int mYear,int mMonth,int mDay) {
		ArrayList<RecordAccumulate> mAccumulates = new ArrayList<RecordAccumulate>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] {
						"sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
								+ ") as totalMinites",
						IncomeRecordDatabaseBuilder.C_TYPE_ID },
				IncomeRecordDatabaseBuilder.C_YEAR + "=? and "
						+ IncomeRecordDatabaseBuilder.C_MONTH + "=? and "
						+ IncomeRecordDatabaseBuilder.C_DAY + "=?",
				new String[] {
						String.valueOf(mYear),
						String.valueOf(mMonth),
						String.valueOf(mDay)
				}, IncomeRecordDatabaseBuilder.C_TYPE_ID, null, "totalMinites"
						+ "  desc", null);
		while (c.moveToNext()) {
			RecordAccumulate mRecordAccumulate = mBuilder.buildTypeAccumulate(c);
			mAccumulates.add(mRecordAccumulate);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mAccumulates;
	}

	/**
	 * Same per-type totals, largest first, over a whole month instead of one day.
	 */
	public ArrayList<RecordAccumulate> getMonthAccumulation(int mYear,int mMonth) {
		ArrayList<RecordAccumulate> mAccumulates = new ArrayList<RecordAccumulate>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] {
						"sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
								+ ") as totalMinites",
						IncomeRecordDatabaseBuilder.C_TYPE_ID },
				IncomeRecordDatabaseBuilder.C_YEAR + "=? and "
						+ IncomeRecordDatabaseBuilder.C_MONTH + "=?",
				new String[] {
						String.valueOf(mYear),
						String.valueOf(mMonth)
						}, IncomeRecordDatabaseBuilder.C_TYPE_ID, null,
				"totalMinites" + "  desc", null);
		while (c.moveToNext()) {
			RecordAccumulate mRecordAccumulate = mBuilder.buildTypeAccumulate(c);
			mAccumulates.add(mRecordAccumulate);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mAccumulates;
	}

	/**
	 * Per-type totals for a year, largest first; buildYearAccumulate reads the same two positions
	 * as buildTypeAccumulate.
	 */
	public ArrayList<RecordAccumulate> getYearAccumulation(int mYear) {
		ArrayList<RecordAccumulate> mAccumulates = new ArrayList<RecordAccumulate>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] {
						"sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
								+ ") as totalMinites",
						IncomeRecordDatabaseBuilder.C_TYPE_ID },
				IncomeRecordDatabaseBuilder.C_YEAR + "=?",
				new String[] { String.valueOf(mYear) },
				IncomeRecordDatabaseBuilder.C_TYPE_ID, null,
				"totalMinites" + "  desc", null);
		while (c.moveToNext()) {
			RecordAccumulate mRecordAccumulate = mBuilder.buildYearAccumulate(c);
			mAccumulates.add(mRecordAccumulate);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mAccumulates;
	}

	/**
	 * Per-type totals between two dates, both ends included. The key pads month and day to two
	 * digits: for month 3, '0'||3 is '03' and substr('03', length(3)=1, 2) gives '03'; for month
	 * 12, '012' with substr from 2 gives '12'. So year 2015, month 3, day 7 becomes 20150307. The
	 * bounds are compared as text, so they order correctly only if makeSqlDateString produces the
	 * same eight-digit form.
	 */
	public ArrayList<RecordAccumulate> getWeekAccumulation(int mStartYear,int mStartMonth,int mStartDay,int mEndYear,int mEndMonth,int mEndDay) {
		// yyyyMMdd built from the year, month and day columns, month and day zero-padded
		String mColmn = IncomeRecordDatabaseBuilder.C_YEAR+"||substr(0||"+IncomeRecordDatabaseBuilder.C_MONTH+",length("+IncomeRecordDatabaseBuilder.C_MONTH+"),2)||substr(0||"+IncomeRecordDatabaseBuilder.C_DAY+",length("+IncomeRecordDatabaseBuilder.C_DAY+"),2)";
		ArrayList<RecordAccumulate> mAccumulates = new ArrayList<RecordAccumulate>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] {
						"sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
								+ ") as totalMinites",
						IncomeRecordDatabaseBuilder.C_TYPE_ID },
				mColmn+">=? and "
						+mColmn+"<=?",
				new String[] {
				StringUtil.makeSqlDateString(mStartYear, mStartMonth, mStartDay),
				StringUtil.makeSqlDateString(mEndYear, mEndMonth, mEndDay)
				},
				IncomeRecordDatabaseBuilder.C_TYPE_ID, null,
				"totalMinites" + "  desc", null);
		while (c.moveToNext()) {
			RecordAccumulate mRecordAccumulate = mBuilder.buildTypeAccumulate(c);
			mAccumulates.add(mRecordAccumulate);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mAccumulates;
	}

	/**
	 * Monthly totals of one type within a year, latest month first. The projection order sum,
	 * type_id, month matches buildYearMonthAccumulate.
	 */
	public ArrayList<RecordAccumulate> getYearMonthAccumulation(
			int mYear,int mTypeId) {
		ArrayList<RecordAccumulate> mAccumulates = new ArrayList<RecordAccumulate>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] {
						"sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
								+ ") as totalMinites",
								IncomeRecordDatabaseBuilder.C_TYPE_ID,
								IncomeRecordDatabaseBuilder.C_MONTH},
				IncomeRecordDatabaseBuilder.C_YEAR + "=? and "
						+ IncomeRecordDatabaseBuilder.C_TYPE_ID + "=?",
						new String[]{
								String.valueOf(mYear),
								String.valueOf(mTypeId)},
								IncomeRecordDatabaseBuilder.C_MONTH, null,
								IncomeRecordDatabaseBuilder.C_MONTH + "  desc", null);
		while (c.moveToNext()) {
			RecordAccumulate mRecordAccumulate = mBuilder.buildYearMonthAccumulate(c);
			mAccumulates.add(mRecordAccumulate);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mAccumulates;
	}

	/**
	 * Overload taking only year and month: returns totals per day across all types, latest day
	 * first, read by buildDayAccumulate from positions 0 and 1.
	 */
	public ArrayList<RecordAccumulate> getDayAccumulation(int mYear,int mMonth) {
		ArrayList<RecordAccumulate> mAccumulates = new ArrayList<RecordAccumulate>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] {
						"sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
								+ ") as totalMinites",
								IncomeRecordDatabaseBuilder.C_DAY },
								IncomeRecordDatabaseBuilder.C_YEAR + "=? and "
										+ IncomeRecordDatabaseBuilder.C_MONTH + "=?",
										new String[]{
										String.valueOf(mYear),
										String.valueOf(mMonth)},
										IncomeRecordDatabaseBuilder.C_DAY, null,
										IncomeRecordDatabaseBuilder.C_DAY + "  desc", null);
		while (c.moveToNext()) {
			RecordAccumulate mRecordAccumulate = mBuilder.buildDayAccumulate(c);
			mAccumulates.add(mRecordAccumulate);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mAccumulates;
	}

	/**
	 * Totals per month across all types for one year, latest month first; buildMonthAccumulate
	 * reads the sum at 0 and the month at 1.
	 */
	public ArrayList<RecordAccumulate> getMonthAccumulation(int mYear) {
		ArrayList<RecordAccumulate> mAccumulates = new ArrayList<RecordAccumulate>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] {
						"sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
								+ ") as totalMinites",
								IncomeRecordDatabaseBuilder.C_MONTH },
								IncomeRecordDatabaseBuilder.C_YEAR + "=?",
								new String[] {
								String.valueOf(mYear)},
								IncomeRecordDatabaseBuilder.C_MONTH, null,
								IncomeRecordDatabaseBuilder.C_MONTH + "  desc", null);
		while (c.moveToNext()) {
			RecordAccumulate mRecordAccumulate = mBuilder.buildMonthAccumulate(c);
			mAccumulates.add(mRecordAccumulate);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mAccumulates;
	}

	/**
	 * Daily totals across all types over the same inclusive date-key range as getWeekAccumulation.
	 * Sum, year, month and day sit at positions 0 to 3 for buildWeekAccumulate, and results are
	 * ordered newest date first.
	 */
	public ArrayList<RecordAccumulate> getWeekDayAccumulation(int mStartYear,int mStartMonth,int mStartDay,int mEndYear,int mEndMonth,int mEndDay) {
		String mColmn = IncomeRecordDatabaseBuilder.C_YEAR+"||substr(0||"+IncomeRecordDatabaseBuilder.C_MONTH+",length("+IncomeRecordDatabaseBuilder.C_MONTH+"),2)||substr(0||"+IncomeRecordDatabaseBuilder.C_DAY+",length("+IncomeRecordDatabaseBuilder.C_DAY+"),2)";
		ArrayList<RecordAccumulate> mAccumulates = new ArrayList<RecordAccumulate>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] {
						"sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
								+ ") as totalMinites",
								IncomeRecordDatabaseBuilder.C_YEAR,
								IncomeRecordDatabaseBuilder.C_MONTH,
								IncomeRecordDatabaseBuilder.C_DAY},
								mColmn+">=? and "
										+mColmn+"<=?",
										new String[] {
										StringUtil.makeSqlDateString(mStartYear, mStartMonth, mStartDay),
										StringUtil.makeSqlDateString(mEndYear, mEndMonth, mEndDay)
										},
										IncomeRecordDatabaseBuilder.C_DAY, null,
										IncomeRecordDatabaseBuilder.C_YEAR + " desc,"+IncomeRecordDatabaseBuilder.C_MONTH + " desc,"+IncomeRecordDatabaseBuilder.C_DAY + "  desc", null);
		while (c.moveToNext()) {
			RecordAccumulate mRecordAccumulate = mBuilder.buildWeekAccumulate(c);
			mAccumulates.add(mRecordAccumulate);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mAccumulates;
	}
	/**
	 * Sum of amounts for one month. Because the filter fixes the month, grouping by month yields
	 * at most one row. When the month has no records the cursor is empty and 0 is returned.
	 */
	public int getMonthIncome(int mYear,int mMonth) {
		int totalIncome = 0;
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] { "sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
						+ ") as totalMinites" },
				IncomeRecordDatabaseBuilder.C_YEAR + "=? and "
						+ IncomeRecordDatabaseBuilder.C_MONTH + "=?",
				new String[] { String.valueOf(mYear), String.valueOf(mMonth) },
				IncomeRecordDatabaseBuilder.C_MONTH, null,
				IncomeRecordDatabaseBuilder.C_MONTH + "  desc", null);
		if (c.moveToFirst()) {
			totalIncome = c.getInt(0);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return totalIncome;
	}
	/**
	 * Daily totals of one type within one month, latest day first. Positions sum, type_id, day
	 * match buildMonthDayAccumulate.
	 */
	public ArrayList<RecordAccumulate> getMonthDayAccumulation(int mYear,int mMonth,int mTypeId) {
		ArrayList<RecordAccumulate> mAccumulates = new ArrayList<RecordAccumulate>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] {
						"sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
								+ ") as totalMinites",
								IncomeRecordDatabaseBuilder.C_TYPE_ID,
								IncomeRecordDatabaseBuilder.C_DAY},
								IncomeRecordDatabaseBuilder.C_YEAR + "=? and "
										+ IncomeRecordDatabaseBuilder.C_MONTH + "=? and "
										+ IncomeRecordDatabaseBuilder.C_TYPE_ID + "=?",
										new String[]{
										String.valueOf(mYear),
										String.valueOf(mMonth),
										String.valueOf(mTypeId)},
										IncomeRecordDatabaseBuilder.C_DAY, null,
										IncomeRecordDatabaseBuilder.C_DAY + "  desc", null);
		while (c.moveToNext()) {
			RecordAccumulate mRecordAccumulate = mBuilder.buildMonthDayAccumulate(c);
			mAccumulates.add(mRecordAccumulate);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mAccumulates;
	}

	/**
	 * Full records for one day in ascending record_id order. build reads columns by name, so the
	 * query projects all of COLUMNS.
	 */
	public ArrayList<Record> getDayRecord(int mYear,int mMonth,int mDay) {
		ArrayList<Record> mRecords = new ArrayList<Record>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				IncomeRecordDatabaseBuilder.COLUMNS,
				IncomeRecordDatabaseBuilder.C_YEAR + "=? and "
						+ IncomeRecordDatabaseBuilder.C_MONTH + "=? and "
						+ IncomeRecordDatabaseBuilder.C_DAY + "=?",
						new String[]{
						String.valueOf(mYear),
						String.valueOf(mMonth),
						String.valueOf(mDay)},
						null, null,
						IncomeRecordDatabaseBuilder.C_RECORD_ID+" asc", null);
		while (c.moveToNext()){
			Record mRecord = mBuilder.build(c);
			mRecords.add(mRecord);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mRecords;
	}

	/**
	 * Records of one type on one day. No ORDER BY is given, so row order is whatever SQLite
	 * returns.
	 */
	public ArrayList<Record> getDayRecordWithType(int mYear,int mMonth,int mDay,int mType) {
		ArrayList<Record> mRecords = new ArrayList<Record>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				IncomeRecordDatabaseBuilder.COLUMNS,
				IncomeRecordDatabaseBuilder.C_YEAR + "=? and "
						+ IncomeRecordDatabaseBuilder.C_MONTH + "=? and "
						+ IncomeRecordDatabaseBuilder.C_DAY + "=? and "
						+ IncomeRecordDatabaseBuilder.C_TYPE_ID + "=?",
						new String[]{
										String.valueOf(mYear),
										String.valueOf(mMonth),
										String.valueOf(mDay),
										String.valueOf(mType)},
										null, null,
										null, null);
		while (c.moveToNext()){
			Record mRecord = mBuilder.build(c);
			mRecords.add(mRecord);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mRecords;
	}
	/**
	 * Daily totals of one type within an inclusive date-key range, newest date first. Positions 0
	 * to 4 are sum, type_id, year, month and day, as buildWeekDayAccumulate reads them.
	 */
	public ArrayList<RecordAccumulate> getWeekDayAccumulation(int mStartYear,int mStartMonth,int mStartDay,int mEndYear,int mEndMonth,int mEndDay,int typeId) {
		String mColmn = IncomeRecordDatabaseBuilder.C_YEAR+"||substr(0||"+IncomeRecordDatabaseBuilder.C_MONTH+",length("+IncomeRecordDatabaseBuilder.C_MONTH+"),2)||substr(0||"+IncomeRecordDatabaseBuilder.C_DAY+",length("+IncomeRecordDatabaseBuilder.C_DAY+"),2)";
		ArrayList<RecordAccumulate> mAccumulates = new ArrayList<RecordAccumulate>();
		SQLiteDatabase mSQLiteDatabase = DBManager.getInstance()
				.openDatabase();
		Cursor c = mSQLiteDatabase.query(
				IncomeRecordDatabaseBuilder.TABLE_NAME,
				new String[] {
						"sum(" + IncomeRecordDatabaseBuilder.C_INTERVAL_MINITES
								+ ") as totalMinites",
								IncomeRecordDatabaseBuilder.C_TYPE_ID,
								IncomeRecordDatabaseBuilder.C_YEAR,
								IncomeRecordDatabaseBuilder.C_MONTH,
								IncomeRecordDatabaseBuilder.C_DAY},
								mColmn+">=? and "
										+mColmn+"<=? and "
										+ IncomeRecordDatabaseBuilder.C_TYPE_ID + "=?",
										new String[] {
										StringUtil.makeSqlDateString(mStartYear, mStartMonth, mStartDay),
										StringUtil.makeSqlDateString(mEndYear, mEndMonth, mEndDay),
												String.valueOf(typeId)
										},
										IncomeRecordDatabaseBuilder.C_DAY, null,
										IncomeRecordDatabaseBuilder.C_YEAR + " desc,"+IncomeRecordDatabaseBuilder.C_MONTH + " desc,"+IncomeRecordDatabaseBuilder.C_DAY + "  desc", null);
		while (c.moveToNext()) {
			RecordAccumulate mRecordAccumulate = mBuilder.buildWeekDayAccumulate(c);
			// A row whose type id is -1 is not added to the result. Instead, every record with
			// type_id -1 is deleted while the cursor is still being read.
			if(mRecordAccumulate.getTypeId()==-1){
				mSQLiteDatabase.delete(IncomeRecordDatabaseBuilder.TABLE_NAME,
						IncomeRecordDatabaseBuilder.C_TYPE_ID + "=?",
						new String[] { String.valueOf(mRecordAccumulate.getTypeId())});
				continue;
			}
			mAccumulates.add(mRecordAccumulate);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		return mAccumulates;
	}
}
