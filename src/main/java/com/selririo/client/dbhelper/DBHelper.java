/*
 * Keeps one shared helper over a local SQLite file that is copied from a bundled raw resource and
 * then reopened on every call. initializeDB must run first: it sets the file path that
 * getWritableDatabase opens and records success in shared preferences, which isLocalDBPresent
 * reads back. Each data method opens its own connection, runs one query or write, and closes
 * cursor and connection in a finally block. The two screen-status tables are read and written as a
 * single row through a select, then update-or-insert, pattern.
 */
package com.selririo.client.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selririo.client.SelririoApp;
import com.selririo.client.Messages;
import com.selririo.client.R;
import com.selririo.client.Settings;
import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.ConnectionHistory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper
{

	/**
	 * Status codes stored under the "LocalDBStatus" preference key.
	 */
	private static final int LOCALDB_ABSENT = 0;
	private static final int LOCALDB_CREATION_SUCCESSFUL = 1;
	private static String DATABASE_NAME = "selririo_db.sqlite";
	/**
	 * Stays null until initializeDB runs, so that must happen before any database method is
	 * called.
	 */
	private String DATABASE_FILE_PATH;
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static DBHelper dbHelper = new DBHelper();
	private SQLiteDatabase mDb;

	private DBHelper()
	{}

	public static DBHelper getInstance()
	{
		return dbHelper;
	}

	public SQLiteDatabase getWritableDatabase()
	{
		// Opens a fresh read-write connection without a create flag, so the file must already
		// exist; the caller owns it and closes it with safeCloseDataBase.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(DATABASE_FILE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		return database;
	}

	/**
	 * 
	 * @param trigerStatus
	 *            the status to store
	 */
	public boolean updateAutoTriggerScreenRunningStatus(String trigerStatus)
	{
		SQLiteDatabase database = null;
		Cursor c = null;
		boolean status = true;
		try
		{
			database = getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("status", trigerStatus);

			String selectQuery = "select id from AUTO_TRIGGER_SCREEN_STATUS";
			c = database.rawQuery(selectQuery, null);
			// Only the first row's id is used; if it is 3, the update sets status and id 3 where
			// "id=3".
			if (c.moveToFirst())
			{
				initialValues.put("id", c.getInt(0));
				database.update("AUTO_TRIGGER_SCREEN_STATUS", initialValues, "id=" + c.getInt(0), null);
			}
			else
			{
				// Empty table: a row is inserted with just the status, leaving id to the table.
				database.insert("AUTO_TRIGGER_SCREEN_STATUS", null, initialValues);
			}
		}
		catch (Exception e)
		{
			// Any failure, including failure to open the file, yields false; the finally block
			// still closes what was opened.
			status = false;
		}
		finally
		{
			safeCloseCursor(c);
			safeCloseDataBase(database);
		}

		return status;
	}

	public String getAutoTriggerScreenRunningStatus()
	{
		SQLiteDatabase database = null;
		Cursor c = null;
		// Returned unchanged when the table is empty or any exception occurs.
		String status = "no";
		try
		{
			database = getWritableDatabase();
			String selectQuery = "select status from AUTO_TRIGGER_SCREEN_STATUS";
			c = database.rawQuery(selectQuery, null);

			if (c.moveToFirst())
			{
				status = c.getString(0);
			}
		}
		catch (Exception e)
		{
			// The finally block still runs before this return, so the cursor and connection are
			// closed.
			return status;
		}
		finally
		{
			safeCloseCursor(c);
			safeCloseDataBase(database);
		}

		return status;
	}

	/**
	 * 
	 * @param cursor
	 *            the cursor
	 */
	public static void safeCloseCursor(Cursor cursor)
	{
		// Null is accepted because the cursor or database is never assigned when an exception
		// happens before the query.
		if (cursor != null)
		{
			cursor.close();
		}
	}

	/**
	 * 
	 * @param database
	 *            the sqlite database
	 */
	public static void safeCloseDataBase(SQLiteDatabase database)
	{
		if (database != null)
		{
			database.close();
		}
	}

	/**
	 * Same read as getAutoTriggerScreenRunningStatus, against the vcard screen table.
	 */
	public String getSNVcardScreenRunningStatus()
	{
		SQLiteDatabase database = null;
		Cursor c = null;
		String status = "no";
		try
		{
			database = getWritableDatabase();
			String selectQuery = "select status from SN_INVITATION_VCARD_SCREEN_STATUS";
			c = database.rawQuery(selectQuery, null);

			if (c.moveToFirst())
			{
				status = c.getString(0);
			}
		}
		catch (Exception e)
		{
			return status;
		}
		finally
		{
			safeCloseCursor(c);
			safeCloseDataBase(database);
		}

		return status;
	}

	/**
	 * 
	 * @param trigerStatus
	 *            the status to store
	 */
	public boolean updateSNVcardScreenRunningStatus(String trigerStatus)
	{
		SQLiteDatabase database = null;
		Cursor c = null;
		boolean status = true;
		try
		{
			// Same single-row update-or-insert as updateAutoTriggerScreenRunningStatus, against
			// the vcard screen table.
			database = getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put("status", trigerStatus);

			String selectQuery = "select id from SN_INVITATION_VCARD_SCREEN_STATUS";
			c = database.rawQuery(selectQuery, null);
			if (c.moveToFirst())
			{
				initialValues.put("id", c.getInt(0));
				database.update("SN_INVITATION_VCARD_SCREEN_STATUS", initialValues, "id=" + c.getInt(0), null);
			}
			else
			{
				database.insert("SN_INVITATION_VCARD_SCREEN_STATUS", null, initialValues);
			}
		}
		catch (Exception e)
		{
			status = false;
		}
		finally
		{
			safeCloseCursor(c);
			safeCloseDataBase(database);
		}

		return status;
	}

	// Copies the bundled database from raw resources into the app's files directory.
	public void initializeDB(Context ctx)
	{
		try
		{
			String DATABASE_DIR_FILE_PATH = ctx.getFilesDir().getAbsolutePath();
			// Stores the full path in the field that getWritableDatabase later opens.
			DATABASE_FILE_PATH = DATABASE_DIR_FILE_PATH + File.separator + DATABASE_NAME;
			File dbdir = new File(DATABASE_DIR_FILE_PATH);
			File dbfile = new File(DATABASE_FILE_PATH);

			if (!dbdir.exists())
			{
				dbdir.mkdir();
			}
			if (dbfile.exists())
			{
				// Any existing file is deleted, so each call replaces stored data with the bundled
				// copy.
				dbfile.delete();
			}

			dbfile.createNewFile();
			InputStream databaseInputStream = ctx.getResources().openRawResource(R.raw.selririo_db);
			OutputStream databaseOutputStream = new FileOutputStream(dbfile);
			// One-byte buffer: read returns 1 until end of stream (-1), so a resource of N bytes
			// takes N read and write pairs.
			byte[] buffer = new byte[1];
			while ((databaseInputStream.read(buffer)) > 0)
			{
				databaseOutputStream.write(buffer);
			}
			databaseOutputStream.flush();
			databaseOutputStream.close();
			databaseInputStream.close();
			// Reached only when the whole copy finished without an exception.
			saveLocalDBStatus(LOCALDB_CREATION_SUCCESSFUL);
		}
		catch (Exception e)
		{
			Log.e(Settings.LOG_TAG_SELRIRIO, "Exception in Database Copying ::", e);
		}
		// A flag saved by any earlier successful run stays set, so the toast appears only when no
		// copy has ever succeeded.
		if (!isLocalDBPresent())
		{
			SelriRioUtil.toast(ctx, Messages.MSG_DBCREATE_ERROR);
		}
		Log.i(Settings.LOG_TAG_SELRIRIO, "Successfully created SQLite in mobile : " + DATABASE_FILE_PATH);
	}

	private int getSavedLocalDBStatus()
	{
		SharedPreferences settings = SelririoApp.getSharedPreferences();
		// Unset key falls back to LOCALDB_ABSENT.
		return settings.getInt("LocalDBStatus", LOCALDB_ABSENT);
	}

	private void saveLocalDBStatus(int localDBStatus)
	{
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putInt("LocalDBStatus", localDBStatus);
		// commit writes synchronously, so the flag is stored before initializeDB reads it back.
		editor.commit();
	}

	public boolean isLocalDBPresent()
	{
		if (getSavedLocalDBStatus() == LOCALDB_CREATION_SUCCESSFUL)
		{
			return true;
		}
		return false;
	}

	/**
	 * Inserts a connection history record.
	 * 
	 * @param history
	 *            the connection history to store.
	 */
	public long createConnectionHistory(ConnectionHistory history)
	{

		ContentValues localContentValues = new ContentValues();

		// Non-positive ids are left out so the table assigns _id itself.
		if (history.id > 0)
		{
			localContentValues.put("_id", history.id);
		}
		localContentValues.put("mobileNumber", history.mobileNumber);

		localContentValues.put("connectionType", history.connectionType);

		localContentValues.put("connectionFromTo", history.connectionFromOrTo);

		localContentValues.put("connectionThrough", history.connectionThrough);

		localContentValues.put("sendData", history.sendData);

		localContentValues.put("connectionDate", history.connectionDate);

		localContentValues.put("connectionTime", history.connectionTime);

		localContentValues.put("connectionPlace", history.connectionPlace);

		// Opened outside the try, so an open failure propagates to the caller.
		SQLiteDatabase database = getWritableDatabase();
		try
		{
			// Returns the new row id, or -1 if the insert fails.
			return database.insert("category", null, localContentValues);
		}
		finally
		{
			safeCloseDataBase(database);
		}
	}

}
