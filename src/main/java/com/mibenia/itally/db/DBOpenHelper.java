/*
 * Creates and migrates the app's SQLite schema through Android's SQLiteOpenHelper. onCreate builds
 * every table at the current version, and onUpgrade brings older files forward step by step. The
 * income_record DDL comes from IncomeRecordDatabaseBuilder, so changing its columns there affects
 * both fresh installs and upgrades. Every CREATE uses IF NOT EXISTS, so a step run against a
 * database that already has the table does nothing.
 */
package com.mibenia.itally.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mibenia.itally.domain.RecordType;

public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Schema version used by the two shorter constructors; onUpgrade handles any older value below
	 * it.
	 */
	private final static int VERSION = 3;

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		this(context, name, factory, VERSION);
	}

	public DBOpenHelper(Context context, String name) {
		this(context, name, null);
	}

	/**
	 * A fresh install creates all five tables directly at version 3. Unlike the version-3 upgrade
	 * step, it inserts no default income types, so income_record_type starts empty.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS record(record_id integer primary key,interval_minites integer,year integer,month integer,day integer,type_id integer,comment text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS record_type(type_id integer primary key,type_name text,type_color integer,order_id integer,budget integer)");
		db.execSQL("CREATE TABLE IF NOT EXISTS lottery_history(lottery_history_id integer primary key,lottery_code text,lottery_date text,lottery_type text)");

		db.execSQL(IncomeRecordDatabaseBuilder.SQL_CREATE_TABLE);
		db.execSQL("CREATE TABLE IF NOT EXISTS income_record_type(type_id integer primary key,type_name text,type_color integer,order_id integer,budget integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a database at exactly version 1 lacks lottery_history; a version-2 file already has
		// it.
		if(oldVersion == 1&&newVersion>=2){
			db.execSQL("CREATE TABLE IF NOT EXISTS lottery_history(lottery_history_id integer primary key,lottery_code text,lottery_date text,lottery_type text)");
		}
		// Runs for both version 1 and version 2, so a version-1 file gets lottery_history and then
		// the income tables in the same upgrade.
		if(oldVersion<3){
			db.execSQL(IncomeRecordDatabaseBuilder.SQL_CREATE_TABLE);
			db.execSQL("CREATE TABLE IF NOT EXISTS income_record_type(type_id integer primary key,type_name text,type_color integer,order_id integer,budget integer)");
			// Default income types
			IncomeRecordTypeDatabaseBuilder mBuilder = new IncomeRecordTypeDatabaseBuilder();
			ContentValues salaryValues = mBuilder.deconstruct(new RecordType("工资",0xff1b7ea6,0,0));
			ContentValues bonusValues = mBuilder.deconstruct(new RecordType("奖金",0xffbf5349,1,0));
			ContentValues otherValues = mBuilder.deconstruct(new RecordType("其他",0xff556270,2,0));
			// The three default types go in one transaction. endTransaction in finally commits
			// only when setTransactionSuccessful was reached; otherwise none of the three rows is
			// kept.
			db.beginTransaction();
			try {
				db.insert("income_record_type", null, salaryValues);
				db.insert("income_record_type", null, bonusValues);
				db.insert("income_record_type", null, otherValues);
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}
		}
	}
}
