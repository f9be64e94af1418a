/*
 * Creates and upgrades a local SQLite database named contact_db with two tables of identical
 * contact columns, contact_list and contact_list_business. Android's SQLiteOpenHelper calls
 * onCreate when the database file doesn't exist yet and onUpgrade when the stored version is lower
 * than DATABASE_VERSION.
 */
package com.selririo.client.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ADBOpenHelper extends SQLiteOpenHelper
{

	// constants describing the database and its version
	private static final String DATABASE_NAME = "contact_db";
	/**
	 * Raising this number makes the helper call onUpgrade with the old and new values the next
	 * time an existing database is opened.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DICTIONARY_TABLE_NAME = "contact_list";
	private static final String DICTIONARY_TABLE_CREATE = "CREATE TABLE "
			+ DICTIONARY_TABLE_NAME + " (name TEXT, number_email TEXT, raw_contact_id TEXT, contact_id TEXT, mimetype TEXT, data_type TEXT, account_name TEXT);";
	private static final String DICTIONARY_TABLE_CREATE1 = "CREATE TABLE "
			+ "contact_list_business" + " (name TEXT, number_email TEXT, raw_contact_id TEXT, contact_id TEXT, mimetype TEXT, data_type TEXT, account_name TEXT);";

	// and the constructor that creates a helper for managing databases.
	public ADBOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(DICTIONARY_TABLE_CREATE);
		db.execSQL(DICTIONARY_TABLE_CREATE1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Only a version increase rebuilds: contact_list is dropped, so its rows are lost, and
		// onCreate runs again. Any SQL exception is logged and swallowed, so opening the database
		// continues.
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
