package com.mibenia.itally.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one SQLiteDatabase between all DAOs. Every openDatabase must be paired with one
 * closeDatabase; the database is opened on the first open and closed on the last close.
 */
public class DBManager {
	private static DBManager instance;

	private final DBOpenHelper mDatabaseHelper;
	private SQLiteDatabase mDatabase;
	private int mOpenCounter;

	private DBManager(Context context, String dbName) {
		mDatabaseHelper = new DBOpenHelper(context, dbName);
	}

	/**
	 * Made once; later calls keep the existing instance.
	 */
	public static synchronized void initializeInstance(Context context, String dbName) {
		if (instance == null) {
			instance = new DBManager(context.getApplicationContext(), dbName);
		}
	}

	public static synchronized DBManager getInstance() {
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		mOpenCounter++;
		if (mOpenCounter == 1) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		mOpenCounter--;
		if (mOpenCounter == 0) {
			mDatabase.close();
		}
	}
}
