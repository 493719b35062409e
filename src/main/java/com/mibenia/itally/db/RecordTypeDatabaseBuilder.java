/*
 * Converts between rows of the record_type table and RecordType objects, and holds the SQL that
 * RecordTypeDao.init uses to drop and recreate that table. build reads each of the five columns by
 * name. deconstruct writes every column except type_id, so inserts get an id assigned by SQLite
 * and updates leave the id unchanged.
 */
package com.mibenia.itally.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mibenia.itally.domain.RecordType;

public class RecordTypeDatabaseBuilder extends DatabaseBuilder<RecordType> {
	public static final String TABLE_NAME = "record_type";
	public static final String C_TYPE_ID = "type_id";
	public static final String C_TYPE_NAME = "type_name";
	public static final String C_TYPE_COLOR = "type_color";
	
	public static final String C_ORDER_ID = "order_id";
	public static final String C_BUDGET = "budget";
	
	/**
	 * A cursor passed to build must include all five columns. RecordTypeDao queries with exactly
	 * this array.
	 */
	public static final String[] COLUMNS = new String[] {
		C_TYPE_ID, C_TYPE_NAME, C_TYPE_COLOR, C_ORDER_ID, C_BUDGET,
	};
	
	/**
	 * 创建record_type表
	 */
	public static final String SQL_CREATE_TABLE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + 
					C_TYPE_ID + " integer primary key," +  
					C_TYPE_NAME + " text," + 
					C_TYPE_COLOR + " integer," + 
					C_ORDER_ID + " integer," +
					C_BUDGET + " integer" + 
				")";
	
	public static final String SQL_DELETE_TABLE = 
			"DROP TABLE IF EXISTS " + TABLE_NAME;

	@Override
	public RecordType build(Cursor c) {
		int typeId = c.getInt(c.getColumnIndex(C_TYPE_ID));
		String typeName = c.getString(c.getColumnIndex(C_TYPE_NAME));
		int typeColor = c.getInt(c.getColumnIndex(C_TYPE_COLOR));
		int orderId = c.getInt(c.getColumnIndex(C_ORDER_ID));
		int budget = c.getInt(c.getColumnIndex(C_BUDGET));
		
		RecordType rt = new RecordType();
		rt.setTypeId(typeId);
		rt.setTypeName(typeName);
		rt.setTypeColor(typeColor);
		rt.setOrderId(orderId);
		rt.setBudget(budget);
		
		return rt;
	}

	@Override
	public ContentValues deconstruct(RecordType rt) {
		ContentValues values = new ContentValues();
		
		// type_id is not put: it is the integer primary key, and RecordTypeDao.update uses it only
		// in the WHERE clause.
		values.put(C_TYPE_NAME, rt.getTypeName());
		values.put(C_TYPE_COLOR, rt.getTypeColor());
		values.put(C_ORDER_ID, rt.getOrderId());
		values.put(C_BUDGET, rt.getBudget());
		
		return values;
	}
}
