package com.mibenia.itally.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Converts between a database row and an object of type T. In each subclass, build and deconstruct
 * must use the same column names.
 */
public abstract class DatabaseBuilder<T> {

	/**
	 * Builds a database objects using the information from this cursor (the
	 * cursor should already be set to the proper position).
	 * 
	 * @param c
	 *            The cursor to use to build the object.
	 * @return An instance of the specified data type.
	 */
	public abstract T build(Cursor c);

	/**
	 * Deconstructs the giving object into a Content Values set for use in the
	 * database's various insert/update methods.
	 * 
	 * @param t
	 *            The object to deconstruct.
	 * @return The Content Values representing this object that can be inserted
	 *         into the database.
	 */
	public abstract ContentValues deconstruct(T t);
}
