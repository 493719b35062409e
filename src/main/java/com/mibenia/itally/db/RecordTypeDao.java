/*
 * Reads and writes the record_type table through the shared DBManager, using
 * RecordTypeDatabaseBuilder to convert between rows and RecordType objects. The constructor must
 * run before any other method, because it initializes DBManager with the database file name. Each
 * method opens the database and ends with closeDatabase. Writes run inside a transaction that
 * commits only once setTransactionSuccessful is reached.
 */
package com.mibenia.itally.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibenia.itally.domain.RecordType;

import java.util.ArrayList;

public class RecordTypeDao {
	/**
	 * Must match RecordTypeDatabaseBuilder.TABLE_NAME, since the builder's SQL creates the table
	 * this DAO queries.
	 */
	private final static String TABLE_NAME = "record_type";
	
	private RecordTypeDatabaseBuilder mBuilder;
	
	public RecordTypeDao(Context context) {
		DBManager.initializeInstance(context, "itally.db3");
		
		mBuilder = new RecordTypeDatabaseBuilder();
	}
	
	/**
	 * Drops the table before creating it, so every stored type is erased and the table is rebuilt
	 * with the builder's current columns.
	 */
	public void init() {
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		
		db.execSQL(RecordTypeDatabaseBuilder.SQL_DELETE_TABLE);
		db.execSQL(RecordTypeDatabaseBuilder.SQL_CREATE_TABLE);
		
		DBManager.getInstance().closeDatabase();
	}
	
	public void insert(RecordType rt) {
		SQLiteDatabase db = DBManager.getInstance().openDatabase();
		
		// deconstruct leaves out type_id, so the inserted row gets a new id from SQLite and any
		// typeId already set on rt is ignored.
		ContentValues values = mBuilder.deconstruct(rt);
		db.beginTransaction();
        try {
            db.insert(TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        }
        finally {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // work back. The finally block still releases the database either way.
            db.endTransaction();
            DBManager.getInstance().closeDatabase();
        }
	}
	
	public void delete(int typeId){
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        db.beginTransaction();
        try {
            // Deleting an id that does not exist removes zero rows without raising an error.
            db.delete(TABLE_NAME, 
            		RecordTypeDatabaseBuilder.C_TYPE_ID + "=?", 
            		new String[] { String.valueOf(typeId) });
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            DBManager.getInstance().closeDatabase();
        }
	}
	
	public void update(RecordType rt){
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        ContentValues values  = mBuilder.deconstruct(rt);
        db.beginTransaction();
        try {
            // Matches the row by rt's typeId. Because the values do not include type_id, the id
            // itself is never rewritten.
            db.update(TABLE_NAME, 
            		values, 
            		RecordTypeDatabaseBuilder.C_TYPE_ID + "=?", 
            		new String[] { String.valueOf(rt.getTypeId()) });
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            DBManager.getInstance().closeDatabase();
        }
	}
	
	public RecordType findRecordTypeById(int id){
		ArrayList<RecordType> result = new ArrayList<RecordType>();
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        
        Cursor c = db.query(TABLE_NAME, 
				RecordTypeDatabaseBuilder.COLUMNS, 
				RecordTypeDatabaseBuilder.C_TYPE_ID + "=?", 
				new String[] {String.valueOf(id)}, 
				null, 
				null, 
				RecordTypeDatabaseBuilder.C_TYPE_ID + " asc", 
				null);
		while (c.moveToNext()) {
			RecordType rt = mBuilder.build(c);
			result.add(rt);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		
		// type_id is the primary key, so at most one row can match. Returns null when the id is
		// unknown.
		return result.size() != 0 ? result.get(0) : null;
	}
	
	public ArrayList<RecordType> getRecordTypes() {
		ArrayList<RecordType> result = new ArrayList<RecordType>();
        SQLiteDatabase db = DBManager.getInstance().openDatabase();
        
        // Sorted by order_id ascending, so the list follows the stored ordering rather than the
        // ids. An empty table gives an empty list, not null.
        Cursor c = db.query(TABLE_NAME, 
				RecordTypeDatabaseBuilder.COLUMNS, 
				null, 
				null, 
				null, 
				null, 
				RecordTypeDatabaseBuilder.C_ORDER_ID + " asc", 
				null);
		while (c.moveToNext()) {
			RecordType rt = mBuilder.build(c);
			result.add(rt);
		}
		c.close();
		DBManager.getInstance().closeDatabase();
		
		return result;
	}
}
