/*
 * Creates and upgrades the selririo_db SQLite database, which holds one black_list table of mobile
 * numbers with a connection status, date columns stored as text, a numeric bulkRequest value and
 * an active flag. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored
 * version is lower than DATABASE_VERSION.
 */
package com.selririo.client.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper
{

	private static final String DATABASE_NAME = "selririo_db";
	private static final int DATABASE_VERSION = 2;
	private static final String DICTIONARY_TABLE_NAME = "black_list";
	private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE " + DICTIONARY_TABLE_NAME
			+ " (mobileNo TEXT, connectionStatus TEXT, dateCreated TEXT, dateUpdated TEXT, bulkRequest NUMERIC,activeFlag TEXT);";

	// and the constructor that creates a helper for managing databases.
	public DBOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(DICTIONARY_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// An upgrade discards every black_list row by dropping the table and recreating it empty.
		// Failures are only logged.
		if (newVersion > oldVersion)
		{
			try
			{
				db.execSQL("DROP TABLE IF EXISTS " + DICTIONARY_TABLE_NAME);
				onCreate(db);
			}
			catch (Exception e)
			{
				Log.e("SelriRioError", "Unable to upgrade database" + e.getMessage(), e);
			}
		}
	}
}
