/*
 * Maps income_record rows to Record objects and back, and holds the table name, column names,
 * column list and create/drop statements shared with IncomeRecordDao and DBOpenHelper. build and
 * deconstruct handle whole records. The build...Accumulate methods read aggregate rows by column
 * position, so each depends on the projection order of the DAO query that calls it; every one
 * reads the summed amount from position 0.
 */
package com.mibenia.itally.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordAccumulate;

public class IncomeRecordDatabaseBuilder extends DatabaseBuilder<Record> {

	public static final String TABLE_NAME = "income_record";
	public static final String C_RECORD_ID = "record_id";
	public static final String C_INTERVAL_MINITES = "interval_minites";
	public static final String C_YEAR = "year";
	public static final String C_MONTH = "month";
	public static final String C_DAY = "day";
	public static final String C_TYPE_ID = "type_id";
	public static final String C_COMMENT = "comment";


	/**
	 * Projection for full-row queries; build needs each of these columns present in the cursor.
	 */
	public static final String[] COLUMNS = new String[] { C_RECORD_ID,
			C_INTERVAL_MINITES, C_YEAR, C_MONTH,
			C_DAY,C_TYPE_ID, C_COMMENT };

	/**
	 * Same column layout as the record table that DBOpenHelper creates.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + C_RECORD_ID + " integer primary key," + C_INTERVAL_MINITES
			+ " integer," + C_YEAR + " integer," + C_MONTH + " integer," + C_DAY
			+ " integer," + C_TYPE_ID + " integer," + C_COMMENT + " text)";

	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS "
			+ TABLE_NAME;


	/**
	 * Looks columns up by name, so their order in the cursor does not matter. The interval_minites
	 * value becomes the record's amount.
	 */
	@Override
	public Record build(Cursor c) {
		int mRecordId = c.getInt(c.getColumnIndex(C_RECORD_ID));
		int mAmount = c.getInt(c.getColumnIndex(C_INTERVAL_MINITES));
		int mYear = c.getInt(c.getColumnIndex(C_YEAR));
		int mMonth = c.getInt(c.getColumnIndex(C_MONTH));
		int mDay = c.getInt(c.getColumnIndex(C_DAY));
		int mTypeId = c.getInt(c.getColumnIndex(C_TYPE_ID));
		String mComment = c.getString(c.getColumnIndex(C_COMMENT));
		Record mRecord = new Record();
		mRecord.setRecordId(mRecordId);
		mRecord.setAmount(mAmount);
		mRecord.setYear(mYear);
		mRecord.setMonth(mMonth);
		mRecord.setDay(mDay);
		mRecord.setTypeId(mTypeId);
		mRecord.setComment(mComment);
		return mRecord;
	}

	/**
	 * record_id is left out, so the same values serve insert, where SQLite assigns the key, and
	 * update, where the key is matched in the WHERE clause.
	 */
	@Override
	public ContentValues deconstruct(Record t) {
		ContentValues mContentValues = new ContentValues();
		mContentValues
				.put(C_INTERVAL_MINITES, t.getAmount());
		mContentValues.put(C_YEAR, t.getYear());
		mContentValues.put(C_MONTH, t.getMonth());
		mContentValues.put(C_DAY, t.getDay());
		mContentValues.put(C_TYPE_ID, t.getTypeId());
		mContentValues.put(C_COMMENT, t.getComment());
		return mContentValues;
	}

	/**
	 * Expects the summed amount at position 0 and the type id at position 1.
	 */
	public RecordAccumulate buildTypeAccumulate(Cursor mCursor) {
		int mTotalAmount = mCursor.getInt(0);
		int mTypeId = mCursor.getInt(1);
		RecordAccumulate mAccumulate = new RecordAccumulate();
		mAccumulate.setTotalAmount(mTotalAmount);
		mAccumulate.setTypeId(mTypeId);
		return mAccumulate;
	}
	public RecordAccumulate buildDayAccumulate(Cursor mCursor) {
		int mTotalAmount = mCursor.getInt(0);
		int mDay = mCursor.getInt(1);
		RecordAccumulate mAccumulate = new RecordAccumulate();
		mAccumulate.setTotalAmount(mTotalAmount);
		mAccumulate.setDay(mDay);
		return mAccumulate;
	}
	public RecordAccumulate buildMonthAccumulate(Cursor mCursor) {
		int mTotalAmount = mCursor.getInt(0);
		int mMonth = mCursor.getInt(1);
		RecordAccumulate mAccumulate = new RecordAccumulate();
		mAccumulate.setTotalAmount(mTotalAmount);
		mAccumulate.setMonth(mMonth);
		return mAccumulate;
	}
	/**
	 * Reads sum, year, month and day from positions 0 to 3; used by getWeekDayAccumulation without
	 * a type filter.
	 */
	public RecordAccumulate buildWeekAccumulate(Cursor mCursor) {
		int mTotalAmount = mCursor.getInt(0);
		int mYear = mCursor.getInt(1);
		int mMonth = mCursor.getInt(2);
		int mDay = mCursor.getInt(3);
		RecordAccumulate mAccumulate = new RecordAccumulate();
		mAccumulate.setTotalAmount(mTotalAmount);
		mAccumulate.setDay(mDay);
		mAccumulate.setYear(mYear);
		mAccumulate.setMonth(mMonth);
		return mAccumulate;
	}


	/**
	 * Reads the same two positions as buildTypeAccumulate and fills the same fields.
	 */
	public RecordAccumulate buildYearAccumulate(Cursor mCursor) {
		int mTotalAmount = mCursor.getInt(0);
		int mTypeId = mCursor.getInt(1);
		RecordAccumulate mAccumulate = new RecordAccumulate();
		mAccumulate.setTotalAmount(mTotalAmount);
		mAccumulate.setTypeId(mTypeId);
		return mAccumulate;
	}
	public RecordAccumulate buildMonthDayAccumulate(Cursor mCursor) {
		int mTotalAmount = mCursor.getInt(0);
		int mTypeId = mCursor.getInt(1);
		int mDay = mCursor.getInt(2);
		RecordAccumulate mAccumulate = new RecordAccumulate();
		mAccumulate.setTotalAmount(mTotalAmount);
		mAccumulate.setTypeId(mTypeId);
		mAccumulate.setDay(mDay);
		return mAccumulate;
	}

	public RecordAccumulate buildYearMonthAccumulate(Cursor mCursor) {
		int mTotalAmount = mCursor.getInt(0);
		int mTypeId = mCursor.getInt(1);
		int mMonth = mCursor.getInt(2);
		RecordAccumulate mAccumulate = new RecordAccumulate();
		mAccumulate.setTotalAmount(mTotalAmount);
		mAccumulate.setTypeId(mTypeId);
		mAccumulate.setMonth(mMonth);
		return mAccumulate;
	}

	/**
	 * Reads sum, type_id, year, month and day from positions 0 to 4.
	 */
	public RecordAccumulate buildWeekDayAccumulate(Cursor mCursor) {
		int mTotalAmount = mCursor.getInt(0);
		int mTypeId = mCursor.getInt(1);
		int mYear = mCursor.getInt(2);
		int mMonth = mCursor.getInt(3);
		int mDay = mCursor.getInt(4);
		RecordAccumulate mAccumulate = new RecordAccumulate();
		mAccumulate.setTotalAmount(mTotalAmount);
		mAccumulate.setTypeId(mTypeId);
		mAccumulate.setYear(mYear);
		mAccumulate.setMonth(mMonth);
		mAccumulate.setDay(mDay);
		return mAccumulate;
	}
}
