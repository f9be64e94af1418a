// Stand-in for the device's contacts, SMS and calendar providers, which Robolectric lacks: the URIs, columns and operations the app uses, on in-memory SQLite.
package com.selririo.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

// Register one instance per authority, e.g. under Robolectric:
//   Robolectric.buildContentProvider(DeviceProvider.class).create("com.android.contacts");  (also "sms", "com.android.calendar")
// Served URIs (authority com.android.contacts unless given):
//   contacts (query), contacts/#/photo (query data15), data, data/phones|emails|postals (query, insert, update, delete),
//   raw_contacts (query, insert, delete: its data rows go too), aggregation_exceptions (query, insert), phone_lookup/<number> (query);
//   content://sms, sms/inbox (query, insert), sms/conversations/# (query, delete); com.android.calendar events, reminders (query, insert).
// Selections, arguments and sort orders go to SQLite as they are, over the platform's column names.
// A raw contact inserted without contact_id becomes its own contact; an SMS without thread_id joins its address's thread.
public class DeviceProvider extends ContentProvider {

	static final String NAME = "vnd.android.cursor.item/name", PHONE = "vnd.android.cursor.item/phone_v2",
			EMAIL = "vnd.android.cursor.item/email_v2", ORG = "vnd.android.cursor.item/organization",
			PHOTO = "vnd.android.cursor.item/photo", POSTAL = "vnd.android.cursor.item/postal-address_v2";

	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		String data = "";
		for (int i = 1; i <= 14; i++)
			data += ", data" + i + " TEXT";
		String cd = " FROM cd WHERE cd.contact_id = r.contact_id AND mimetype";
		for (String sql : new String[] {
				"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT, account_type TEXT,"
						+ " aggregation_mode INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)",
				"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
						+ " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0" + data + ", data15 BLOB)",
				"CREATE TABLE aggregation_exceptions (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, raw_contact_id1 INTEGER, raw_contact_id2 INTEGER)",
				"CREATE TRIGGER rc_ins AFTER INSERT ON raw_contacts WHEN NEW.contact_id IS NULL"
						+ " BEGIN UPDATE raw_contacts SET contact_id = NEW._id WHERE _id = NEW._id; END",
				"CREATE TRIGGER rc_del AFTER DELETE ON raw_contacts BEGIN DELETE FROM data WHERE raw_contact_id = OLD._id; END",
				"CREATE VIEW cd AS SELECT data.*, r.contact_id, r.account_name, r.account_type FROM data JOIN raw_contacts r ON r._id = data.raw_contact_id",
				"CREATE VIEW contacts AS SELECT contact_id AS _id, (SELECT data1" + cd + " IN ('" + NAME + "','" + ORG + "','" + PHONE + "','" + EMAIL
						+ "') AND data1 <> '' ORDER BY CASE mimetype WHEN '" + NAME + "' THEN 0 WHEN '" + ORG + "' THEN 1 WHEN '" + PHONE
						+ "' THEN 2 ELSE 3 END, cd._id LIMIT 1) AS display_name, EXISTS (SELECT 1" + cd + " = '" + PHONE + "') AS has_phone_number,"
						+ " (SELECT cd._id" + cd + " = '" + PHOTO + "' AND data15 IS NOT NULL LIMIT 1) AS photo_id, contact_id AS lookup,"
						+ " 1 AS in_visible_group FROM raw_contacts r GROUP BY contact_id",
				"CREATE VIEW view_data AS SELECT cd.*, c.display_name, c.has_phone_number, c.photo_id, c.lookup, c.in_visible_group"
						+ " FROM cd JOIN contacts c ON c._id = cd.contact_id",
				"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER, date INTEGER,"
						+ " read INTEGER DEFAULT 0, type INTEGER DEFAULT 1, body TEXT)",
				"CREATE TRIGGER sms_ins AFTER INSERT ON sms WHEN NEW.thread_id IS NULL BEGIN UPDATE sms SET thread_id = coalesce("
						+ "(SELECT thread_id FROM sms WHERE address = NEW.address AND thread_id IS NOT NULL),"
						+ " (SELECT ifnull(max(thread_id), 0) + 1 FROM sms)) WHERE _id = NEW._id; END",
				"CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, description TEXT,"
						+ " eventTimezone TEXT, dtstart INTEGER, dtend INTEGER)",
				"CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, method INTEGER, minutes INTEGER)" })
			db.execSQL(sql);
		return true;
	}

	// the rows a URI stands for, as a table, view or sub-select
	String source(Uri uri) {
		List<String> p = uri.getPathSegments();
		String first = p.isEmpty() ? "sms" : p.get(0);
		if (p.size() > 1) {
			if (first.equals("phone_lookup"))
				return "(SELECT contact_id AS _id, data1 AS number, data2 AS type, data3 AS label, display_name, photo_id, lookup,"
						+ " in_visible_group FROM view_data WHERE mimetype = '" + PHONE + "' AND " + sameNumber(p.get(1)) + ")";
			if (first.equals("data"))
				return "(SELECT * FROM view_data WHERE mimetype = '" + (p.get(1).equals("phones") ? PHONE
						: p.get(1).equals("emails") ? EMAIL : POSTAL) + "')";
			if (first.equals("contacts"))
				return "(SELECT * FROM view_data WHERE contact_id = " + Long.parseLong(p.get(1)) + " AND mimetype = '" + PHOTO + "')";
			if (first.equals("conversations"))
				return "(SELECT * FROM sms WHERE thread_id = " + Long.parseLong(p.get(1)) + ")";
		}
		if (first.equals("inbox"))
			return "(SELECT * FROM sms WHERE type = 1)";
		return first.equals("data") ? "view_data" : first;
	}

	// the table that holds those rows
	String table(Uri uri) {
		List<String> p = uri.getPathSegments();
		return p.isEmpty() || p.get(0).equals("inbox") || p.get(0).equals("conversations") ? "sms" : p.get(0);
	}

	// loose phone-number match as on a device: same digits, or one ends with the other over at least 7 digits
	static String sameNumber(String number) {
		String q = number.replaceAll("\\D", ""), n = "data1";
		for (char c : " -()+./".toCharArray())
			n = "replace(" + n + ", '" + c + "', '')";
		return "(" + n + " = '" + q + "' OR (min(length(" + n + "), " + q.length() + ") >= 7 AND ('" + q + "' LIKE '%' || " + n + " OR " + n
				+ " LIKE '%" + q + "')))";
	}

	static String where(String selection) {
		return TextUtils.isEmpty(selection) ? "" : " WHERE " + selection;
	}

	String rows(Uri uri, String selection) {
		return "_id IN (SELECT _id FROM " + source(uri) + where(selection) + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.rawQuery("SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM " + source(uri) + where(selection)
				+ (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder), selectionArgs);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = new ContentValues(values);
		if (NAME.equals(values.getAsString("mimetype"))) {
			// the platform splits a given display name into its parts, or builds it from them
			String name = values.getAsString("data1");
			if (name == null) {
				name = "";
				for (String k : new String[] { "data2", "data5", "data3" })
					if (!TextUtils.isEmpty(values.getAsString(k)))
						name += (name.isEmpty() ? "" : " ") + values.getAsString(k);
				if (!name.isEmpty())
					values.put("data1", name);
			} else if (values.get("data2") == null && values.get("data3") == null && !name.trim().isEmpty()) {
				String[] t = name.trim().split("\\s+");
				values.put("data2", t[0]);
				if (t.length > 1)
					values.put("data3", t[t.length - 1]);
				if (t.length > 2)
					values.put("data5", TextUtils.join(" ", java.util.Arrays.copyOfRange(t, 1, t.length - 1)));
			}
		}
		long id = db.insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, rows(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), rows(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
