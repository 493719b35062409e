/*
 * Converts between rows of the record table and Record objects, and turns rows from aggregate
 * queries into RecordAccumulate objects. build and deconstruct handle one full row at a time.
 * build finds each column by name, so the order of columns in the cursor does not matter. The
 * accumulate builders read by position instead, so each one relies on the query that produced the
 * cursor selecting its columns in a fixed order. The SQL constants let a caller drop and recreate
 * the table.
 */
package com.mibenia.itally.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mibenia.itally.domain.Record;
import com.mibenia.itally.domain.RecordAccumulate;

public class RecordDatabaseBuilder extends DatabaseBuilder<Record> {
	public static final String TABLE_NAME = "record";
	public static final String C_RECORD_ID = "record_id";
	/**
	 * The interval_minites column stores the value that build and deconstruct pass through
	 * setAmount and getAmount.
	 */
	public static final String C_INTERVAL_MINITES = "interval_minites";
	public static final String C_YEAR = "year";
	public static final String C_MONTH = "month";
	public static final String C_DAY = "day";
	
	public static final String C_TYPE_ID = "type_id";
	public static final String C_COMMENT = "comment"; 
	
	/**
	 * All seven columns, in table order. Any cursor given to build must contain every one of them,
	 * because getColumnIndex returns -1 for a missing name.
	 */
	public static final String[] COLUMNS = new String[] {
		C_RECORD_ID, C_INTERVAL_MINITES, C_YEAR, C_MONTH, C_DAY, C_TYPE_ID, C_COMMENT
	};
	
	/**
	 * 创建record表
	 */
	public static final String SQL_CREATE_TABLE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + 
					C_RECORD_ID + " integer primary key," + 
					C_INTERVAL_MINITES + " integer," + 
					C_YEAR+ " integer," + 
					C_MONTH + " integer," + 
					C_DAY + " integer," + 
					C_TYPE_ID + " integer," + 
					C_COMMENT + " text" + 
				")";
	
	/**
	 * Dropping the table deletes all stored records, so it should be paired with SQL_CREATE_TABLE
	 * to get back an empty table.
	 */
	public static final String SQL_DELETE_TABLE = 
			"DROP TABLE IF EXISTS " + TABLE_NAME;

	@Override
	public Record build(Cursor c) {
		int recordId = c.getInt(c.getColumnIndex(C_RECORD_ID));
		int amount = c.getInt(c.getColumnIndex(C_INTERVAL_MINITES));
		int year = c.getInt(c.getColumnIndex(C_YEAR));
		int month = c.getInt(c.getColumnIndex(C_MONTH));
		int day = c.getInt(c.getColumnIndex(C_DAY));
		int typeId = c.getInt(c.getColumnIndex(C_TYPE_ID));
		// The comment column is the only text column and may be SQL NULL, in which case getString
		// returns null and the Record's comment is null.
		String comment = c.getString(c.getColumnIndex(C_COMMENT));
		
		Record record = new Record();
		record.setRecordId(recordId);
		record.setAmount(amount);
		record.setYear(year);
		record.setMonth(month);
		record.setDay(day);
		record.setTypeId(typeId);
		record.setComment(comment);
		
		return record;
	}

	@Override
	public ContentValues deconstruct(Record record) {
		// record_id is deliberately not put. On insert, SQLite then assigns the integer primary
		// key itself. An update built from these values never changes a row's id.
		ContentValues values = new ContentValues();
		
		values.put(C_INTERVAL_MINITES, record.getAmount());
		values.put(C_YEAR, record.getYear());
		values.put(C_MONTH, record.getMonth());
		values.put(C_DAY, record.getDay());
		values.put(C_TYPE_ID, record.getTypeId());
		values.put(C_COMMENT, record.getComment());
		
		return values;
	}
	
	/**
	 * The accumulate builders read by position, not by name: column 0 must be the summed amount
	 * and column 1 the type id. Fields not read keep RecordAccumulate's defaults.
	 */
	public RecordAccumulate buildTypeAccumulate(Cursor c) {
		int totalAmount = c.getInt(0);
		int typeId = c.getInt(1); 
		
		RecordAccumulate accumulate = new RecordAccumulate();
		accumulate.setTotalAmount(totalAmount);
		accumulate.setTypeId(typeId);
		return accumulate;
	}
	
	/**
	 * Expects columns (sum, day). For example, a row (120, 15) gives totalAmount 120 and day 15,
	 * and typeId, year and month keep their defaults.
	 */
	public RecordAccumulate buildDayAccumulate(Cursor c) {
		int totalAmount = c.getInt(0);
		int day = c.getInt(1); 
		
		RecordAccumulate accumulate = new RecordAccumulate();
		accumulate.setTotalAmount(totalAmount);
		accumulate.setDay(day);
		return accumulate;
	}
	
	/**
	 * Expects four columns in the order sum, year, month, day. Note that the setters below are
	 * called in a different order from the reads.
	 */
	public RecordAccumulate buildWeekAccumulate(Cursor c) {
		int totalAmount = c.getInt(0);
		int year = c.getInt(1);
		int month = c.getInt(2);
		int day = c.getInt(3); 
		
		RecordAccumulate accumulate = new RecordAccumulate();
		accumulate.setTotalAmount(totalAmount);
		accumulate.setDay(day);
		accumulate.setYear(year);
		accumulate.setMonth(month);
		return accumulate;
	}
	
	public RecordAccumulate buildMonthAccumulate(Cursor c) {
		int totalAmount = c.getInt(0);
		int month = c.getInt(1); 
		
		RecordAccumulate accumulate = new RecordAccumulate();
		accumulate.setTotalAmount(totalAmount);
		accumulate.setMonth(month);
		return accumulate;
	}
	
	/**
	 * Reads the same layout as buildTypeAccumulate: column 1 is stored as a type id, not a year.
	 * No year field is set.
	 */
	public RecordAccumulate buildYearAccumulate(Cursor c) {
		int totalAmount = c.getInt(0);
		int typeId = c.getInt(1); 
		
		RecordAccumulate accumulate = new RecordAccumulate();
		accumulate.setTotalAmount(totalAmount);
		accumulate.setTypeId(typeId);
		return accumulate;
	}
	
	/**
	 * Expects (sum, type id, day). Month and year are left at their defaults.
	 */
	public RecordAccumulate buildMonthDayAccumulate(Cursor c) {
		int totalAmount = c.getInt(0);
		int typeId = c.getInt(1);
		int day = c.getInt(2); 
		
		RecordAccumulate accumulate = new RecordAccumulate();
		accumulate.setTotalAmount(totalAmount);
		accumulate.setTypeId(typeId);
		accumulate.setDay(day);
		return accumulate;
	}
	
	/**
	 * Expects (sum, type id, month). Day and year are left at their defaults.
	 */
	public RecordAccumulate buildYearMonthAccumulate(Cursor c) {
		int totalAmount = c.getInt(0);
		int typeId = c.getInt(1);
		int month = c.getInt(2); 
		
		RecordAccumulate accumulate = new RecordAccumulate();
		accumulate.setTotalAmount(totalAmount);
		accumulate.setTypeId(typeId);
		accumulate.setMonth(month);
		return accumulate;
	}
	
	/**
	 * Widest layout: five columns (sum, type id, year, month, day), all copied into the
	 * accumulate.
	 */
	public RecordAccumulate buildWeekDayAccumulate(Cursor c) {
		int totalAmount = c.getInt(0);
		int typeId = c.getInt(1);
		int year = c.getInt(2); 
		int month = c.getInt(3);
		int day = c.getInt(4); 
		
		RecordAccumulate accumulate = new RecordAccumulate();
		accumulate.setTotalAmount(totalAmount);
		accumulate.setTypeId(typeId);
		accumulate.setYear(year);
		accumulate.setMonth(month);
		accumulate.setDay(day);
		return accumulate;
	}
}
