/*
 * Collects the client's shared helpers in one static class: SharedPreferences flags, counters and
 * the saved User profile; a SQLite black_list of phone numbers; HTTP posts to the server, with the
 * replies parsed into the current user; phone-number formatting through libphonenumber; contact
 * lookups; sampled bitmap decoding; and launching SMS, MMS and receiver screens. Most methods read
 * or change SelririoApp.getCurrentUser() and SelririoApp.getSharedPreferences(), so the user
 * object, the preferences file and the static mainObject, mCache and mClient fields are state
 * shared by every caller. Server calls go through connectPost, and changes to the user are kept
 * across restarts only after saveUserDetails writes them; getSavedUser reads the same keys back.
 * Numbers written to or updated in black_list, and numbers used as connection-status keys, first
 * pass through removePrefixZerosAndCountryCode, so different spellings of one number share one
 * entry.
 */
package com.selririo.client.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.selririo.client.CreateVcard;
import com.selririo.client.SelririoApp;
import com.selririo.client.InvitationToReciever;
import com.selririo.client.NonUserAfterMMSActivity;
import com.selririo.client.R;
import com.selririo.client.SASJ_Async_Task;
import com.selririo.client.Settings;
import com.selririo.client.dbhelper.DBOpenHelper;
import com.selririo.client.log_details;
import com.selririo.client.vo.ConnectionReportData;
import com.selririo.client.vo.User;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelriRioUtil {
	/**
	 * Holds the last JSON object that setUserProfiles parsed. It is static, so each call replaces
	 * whatever an earlier call left here, and all callers see the same object.
	 */
	private static JSONObject mainObject;
	/**
	 * Bitmaps that getProfilePicture decoded, keyed by the request URL. A decode that yields null
	 * is never stored, so every value in the map is a real bitmap.
	 */
	private static Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	/**
	 * One HTTP client shared by every getProfilePicture call. Each call rewrites the client's
	 * connect and socket timeouts to 20 seconds before executing. connectPost does not use it and
	 * builds a fresh client for each request.
	 */
	private static HttpClient mClient = new DefaultHttpClient();

	/**
	 * Shows a short toast with centre gravity, using half of the toast's default x and y offsets
	 * as the shift from exact centre.
	 */
	public static void toast(Context ctx, String msg) {
		Toast toastMessage = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		toastMessage.setGravity(Gravity.CENTER,
				toastMessage.getXOffset() / 2, toastMessage.getYOffset() / 2);
		toastMessage.show();
	}

	public static void saveOutGoingNumber(Context mContext, String param1) {

		SharedPreferences.Editor et = SelririoApp.getSharedPreferences().edit();
		et.putString("outnumber", param1);
		// commit() writes to disk synchronously before returning, so a read made right after, from
		// any component, sees the new outgoing number.
		et.commit();
	}

	/**
	 * Starts a new SASJ_Async_Task only when all three SelririoApp task flags (delete, merge,
	 * merge duplicates) are true; otherwise nothing runs and only an error-level line is logged. A
	 * fresh task is created on each call because an AsyncTask instance can execute only once.
	 */
	public static void issueSASJApi() {
		if (SelririoApp.delete_task && SelririoApp.merge_task && SelririoApp.merge_dups_task) {

			SASJ_Async_Task sj = new SASJ_Async_Task();
			sj.execute();
		}else
			Log.e("selririo", "not SASJApi");
	}
	
	
	/**
	 * Builds the personal vCard text for the current user on a fresh CreateVcard. Each non-empty
	 * field is set with the code that CreateVcard's setters take: mobile number 12, personal cell
	 * 2, personal phone 1, personal fax 5, basic email 99 with flag true, and personal email 1
	 * with flag false. Empty fields are left out entirely.
	 */
	public static String getPersonalVcard() {
		CreateVcard crv = new CreateVcard();
		crv.init_all();
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getFirstName()))
			crv.firstName = SelririoApp.getCurrentUser().getFirstName();
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getLastName()))
			crv.lastName = SelririoApp.getCurrentUser().getLastName();
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getMobileNo()))
			crv.setPhone(SelririoApp.getCurrentUser().getMobileNo(), 12);
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalCellNo()))
			crv.setPhone(SelririoApp.getCurrentUser().getPersonalCellNo(), 2);
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalPhoneNo()))
			crv.setPhone(SelririoApp.getCurrentUser().getPersonalPhoneNo(), 1);
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalFaxNo()))
			crv.setPhone(SelririoApp.getCurrentUser().getPersonalFaxNo(), 5);
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBasicEmail()))
			crv.setEmail(SelririoApp.getCurrentUser().getBasicEmail(), 99, true);
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalEmail()))
			crv.setEmail(SelririoApp.getCurrentUser().getPersonalEmail(), 1, false);
		// The address is added when any one of the five personal address parts has text. Empty
		// parts still leave their separators, as formatAddress shows.
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalStreetAddress())
				|| !TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalZip())
				|| !TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalCity())
				|| !TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalCountry())
				|| !TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalState())) {
			
			String addressStr = formatAddress(SelririoApp.getCurrentUser().getPersonalStreetAddress(),
					SelririoApp.getCurrentUser().getPersonalState(), SelririoApp.getCurrentUser().getPersonalCity(),
					SelririoApp.getCurrentUser().getPersonalCountry(), SelririoApp.getCurrentUser().getPersonalZip());
			
			// Address code 1 is used here, and getBusinessVcard passes 2 for the business address.
			crv.setAddrs(addressStr, 1);

		}

		return crv.toString();
	}
	
	/**
	 * Joins the parts in the order street, city, state, zip, country with ", " between them and
	 * always writes all four separators, even for empty parts. Example: with only city "Lyon" and
	 * country "France" the result is ", Lyon, , , France". The parameter order (street, state,
	 * city, country, zip) differs from the output order, so callers must pass arguments by
	 * position, as both vCard builders do.
	 */
	private static String formatAddress(String streetAddress, String state,
			String city, String country, String zip) {
		
		String address = "";
		if(!TextUtils.isEmpty(streetAddress)){
			address += streetAddress;
		}
		address += ", ";
		if(!TextUtils.isEmpty(city)){
			address += city;
		}
		address += ", ";
		if(!TextUtils.isEmpty(state)){
			address += state;
		}
		address += ", ";
		if(!TextUtils.isEmpty(zip)){
			address += zip;
		}
		address += ", ";
		if(!TextUtils.isEmpty(country)){
			address += country;
		}
		return address;
	}

	/**
	 * Same as getPersonalVcard but with business fields: business cell 2, business phone 3,
	 * business fax 4, business email 2 with flag false, and address code 2. The mobile number (12)
	 * and basic email (99, true) appear on both cards with the same codes.
	 */
	public static String getBusinessVcard() {
		CreateVcard crv = new CreateVcard();
		crv.init_all();
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getFirstName()))
			crv.firstName = SelririoApp.getCurrentUser().getFirstName();
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getLastName()))
			crv.lastName = SelririoApp.getCurrentUser().getLastName();
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getMobileNo()))
			crv.setPhone(SelririoApp.getCurrentUser().getMobileNo(), 12);
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessCellNo()))
			crv.setPhone(SelririoApp.getCurrentUser().getBusinessCellNo(), 2);
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessPhoneNo()))
			crv.setPhone(SelririoApp.getCurrentUser().getBusinessPhoneNo(), 3);
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessFaxNo()))
			crv.setPhone(SelririoApp.getCurrentUser().getBusinessFaxNo(), 4);
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBasicEmail()))
			crv.setEmail(SelririoApp.getCurrentUser().getBasicEmail(), 99, true);
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessEmail()))
			crv.setEmail(SelririoApp.getCurrentUser().getBusinessEmail(), 2, false);
		// The parts are tested in a different order than on the personal card, but the outcome is
		// the same: any non-empty business address part adds the address.
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessStreetAddress())
				|| !TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessZip())
				|| !TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessCity())
				|| !TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessState())
				|| !TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessCountry())) {
			String addressStr = formatAddress(SelririoApp.getCurrentUser().getBusinessStreetAddress(),
					SelririoApp.getCurrentUser().getBusinessState(), SelririoApp.getCurrentUser().getBusinessCity(),
					SelririoApp.getCurrentUser().getBusinessCountry(), SelririoApp.getCurrentUser().getBusinessZip());
			
			crv.setAddrs(addressStr, 2);
		}
		return crv.toString();
	}

	/**
	 * This method is used to check whether a mobile number is present inside
	 * the black list table of the database.
	 */

	public static boolean checkNumberExist(Context ctx, String mobileNo) {
		// Existence test: the result becomes true as soon as the query returns at least one row.
		// The connectionStatus value itself is not looked at.
		boolean status = Boolean.FALSE;
		SQLiteDatabase database = null;
		Cursor c = null;
		String selectQuery;
		DBOpenHelper dbh = new DBOpenHelper(ctx);

		try {
			// A writable handle is opened even for this read. Each call opens its own handle and
			// closes it in finally together with the cursor.
			database = dbh.getWritableDatabase();
			selectQuery = "select connectionStatus from black_list where mobileNo=?";
			// The number is matched exactly as passed. writeIntoBlackList stores numbers after
			// removePrefixZerosAndCountryCode, so callers must pass that stripped form for a
			// stored row to be found.
			c = database.rawQuery(selectQuery, new String[] { mobileNo });

			if (c.moveToFirst()) {
				status = Boolean.TRUE;
			}
		} catch (Exception e) {
			// Any failure, such as a missing table, is logged and the method answers false.
			Log.e("SelriRioError", "Error while reading into db,"
					+ e.getMessage());
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(database);
		}
		return status;
	}

	/**
	 * This method is used to get the connection status of a black list mobile
	 * number, or "no" when it is not found.
	 */
	public static String readBlackList(Context ctx, String mobileNo) {
		// Returns the connectionStatus of the first matching row. For rows written by this class
		// that is "NOT-CONNECTED" or "SENT-CONNECTION". When no row matches, or any exception is
		// caught, the default "no" is kept.
		SQLiteDatabase database = null;
		Cursor c = null;
		String status = "no";
		DBOpenHelper dbh = new DBOpenHelper(ctx);

		try {
			database = dbh.getWritableDatabase();

			String selectQuery = "select connectionStatus from black_list where mobileNo=?";

			// Same exact-string match as checkNumberExist: the number is not stripped before the
			// lookup.
			c = database.rawQuery(selectQuery, new String[] { mobileNo });

			if (c.moveToFirst()) {
				status = c.getString(0);
			}
		} catch (Exception e) {

		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(database);
		}
		return status;
	}

	/**
	 * This method is used to add a mobile number to the black list with the
	 * status NOT-CONNECTED.
	 * 
	 * @return row id of the inserted row, or -1 on error
	 */
	public static long writeIntoBlackList(Context ctx, String mobileNo) {
		// Inserts one new row and returns its row id. The result stays -1 when an exception is
		// caught, the same value SQLiteDatabase.insert itself returns when it fails.
		long status = -1;
		SQLiteDatabase database = null;
		Cursor c = null;
		DBOpenHelper dbh = new DBOpenHelper(ctx);

		try {
			database = dbh.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			// The number is normalised before it is stored; for example "+15550001111" is stored
			// as "5550001111". updateBlackList normalises the same way, so both reach the same
			// row.
			String otherPartyNumberNoPrefix = removePrefixZerosAndCountryCode(mobileNo);
			initialValues.put("mobileNo",
					otherPartyNumberNoPrefix);
			initialValues.put("connectionStatus",
					"NOT-CONNECTED");
			// The creation time uses the pattern yyyy/MM/dd HH:mm:ss in the default time zone.
			// dateUpdated starts empty until updateBlackList fills it.
			DateFormat dateFormat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			Date date = new Date();
			System.out.println(dateFormat.format(date));
			initialValues.put("dateCreated",
					dateFormat.format(date));
			initialValues.put("dateUpdated", "");
			initialValues.put("activeFlag", "TRUE");
			// bulkRequest 0 marks a single request. writeIntoBlackListBulk writes the same row
			// with 1, so the two methods must be changed together if the row layout changes.
			initialValues.put("bulkRequest", 0);
			status = database
					.insert("black_list", null, initialValues);
		} catch (Exception e) {
			Log.e("SelriRioError",
					"Error while writing into db," + e.getMessage());
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(database);
		}
		return status;
	}
	
	/**
	 * Same as writeIntoBlackList, but marks the entry as a bulk request.
	 * 
	 * @return row id of the inserted row, or -1 on error
	 */
	public static long writeIntoBlackListBulk(Context ctx, String mobileNo) {
		// Writes the same columns and values as writeIntoBlackList, except that bulkRequest is 1.
		// Results and error handling are the same.
		long status = -1;
		SQLiteDatabase database = null;
		Cursor c = null;
		DBOpenHelper dbh = new DBOpenHelper(ctx);

		try {
			database = dbh.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			String otherPartyNumberNoPrefix = removePrefixZerosAndCountryCode(mobileNo);
			initialValues.put("mobileNo",
					otherPartyNumberNoPrefix);
			initialValues.put("connectionStatus",
					"NOT-CONNECTED");
			DateFormat dateFormat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			Date date = new Date();
			System.out.println(dateFormat.format(date));
			initialValues.put("dateCreated",
					dateFormat.format(date));
			initialValues.put("dateUpdated", "");
			initialValues.put("activeFlag", "TRUE");
			initialValues.put("bulkRequest", 1);
			status = database
					.insert("black_list", null, initialValues);
		} catch (Exception e) {
			Log.e("SelriRioError",
					"Error while writing into db," + e.getMessage());
		} finally {
			safeCloseCursor(c);
			safeCloseDataBase(database);
		}
		return status;
	}

	public static void isMobileNoPresentInBlackList(){
		
	}
	/**
	 * This method is used to update the status of a black list mobile number to
	 * SENT-CONNECTION.
	 * 
	 * @return number of updated rows, or -1 on error
	 */
	public static long updateBlackList(Context ctx, String mobileNo) {
		// Sets every row whose mobileNo equals the stripped number to SENT-CONNECTION and stamps
		// dateUpdated with the same date pattern as the inserts. Returns the number of rows
		// changed, which is 0 when the number was never written, or -1 when an exception was
		// caught.
		long status = -1;
		SQLiteDatabase database = null;
		DBOpenHelper dbh = new DBOpenHelper(ctx);
		try {
			database = dbh.getWritableDatabase();
			ContentValues initialValues = new ContentValues();
			// Stripping here mirrors writeIntoBlackList, so "+1555..." and the bare "555..."
			// update the same row.
			String otherPartyNumberNoPrefix = removePrefixZerosAndCountryCode(mobileNo);
			initialValues.put("connectionStatus",
					"SENT-CONNECTION");

			DateFormat dateFormat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			Date date = new Date();
			initialValues.put("dateUpdated",
					dateFormat.format(date));
			status = database.update("black_list", initialValues,
					"mobileNo=?", new String[] { otherPartyNumberNoPrefix });
		} catch (Exception e) {
			Log.e("SelriRioError",
					"Error while writing into db," + e.getMessage());
		} finally {
			safeCloseDataBase(database);
		}
		return status;
	}

	/**
	 * Null-tolerant close for finally blocks, where the cursor is still null if opening the
	 * database or running the query failed.
	 */
	public static void safeCloseCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Null-tolerant close that also logs and swallows close failures. This way a failing close
	 * inside a finally block cannot replace the method's own result with an exception.
	 */
	public static void safeCloseDataBase(SQLiteDatabase database) {
		if (database != null) {
			try {
				database.close();
			} catch (Exception e) {
				Log.e("SelriRioError", "Error while closing db");
			}
		}
	}

	/**
	 * Returns the number stored by saveOutGoingNumber, or null when none has been saved.
	 */
	public static String getOutGoingNumber(Context mContext) {

		return SelririoApp.getSharedPreferences().getString("outnumber", null);
	}

	/**
	 * Stores the flag under "call_in". getCallIncoming defaults to true, so it reads true until
	 * false has been stored here.
	 */
	public static void SaveCallIncoming(Context mContext, boolean state) {

		SharedPreferences.Editor et = SelririoApp.getSharedPreferences().edit();
		et.putBoolean("call_in", state);
		et.commit();
	}

	/**
	 * The default is true, unlike the "incoming" flag read by getIncomingState, which defaults to
	 * false.
	 */
	public static boolean getCallIncoming(Context mContext) {

		return SelririoApp.getSharedPreferences().getBoolean("call_in", true);
	}

	public static void SaveCallOutgoing(Context mContext, boolean state) {

		SharedPreferences.Editor et = SelririoApp.getSharedPreferences().edit();
		et.putBoolean("call_out", state);
		et.commit();
	}

	public static boolean getCallOutgoing(Context mContext) {

		return SelririoApp.getSharedPreferences().getBoolean("call_out", true);
	}

	/**
	 * Reads "incoming", which is written by SaveIncomingState. getOutGoingState reads "outgoing"
	 * the same way, and SaveOutGoingState writes it.
	 */
	public static boolean getIncomingState(Context mContext) {

		return SelririoApp.getSharedPreferences().getBoolean("incoming", false);
	}

	public static boolean getOutGoingState(Context mContext) {

		return SelririoApp.getSharedPreferences().getBoolean("outgoing", false);
	}

	/**
	 * Increments the stored counter and then returns the new value, so every read also counts. On
	 * a fresh install the first call returns 1 and the next returns 2. There is no way to read the
	 * value here without raising it.
	 */
	public static int getFlippingState(Context mContext) {
		SelririoApp.getSharedPreferences().edit()
				.putInt("flipping_state", SelririoApp.getSharedPreferences().getInt("flipping_state", 0) + 1).commit();
		return SelririoApp.getSharedPreferences().getInt("flipping_state", 0);
	}

	/**
	 * Performs the same increment as getFlippingState but does not return the value.
	 */
	public static void setFlippingState(Context mContext) {
		SelririoApp.getSharedPreferences().edit()
				.putInt("flipping_state", SelririoApp.getSharedPreferences().getInt("flipping_state", 0) + 1).commit();
	}

	/**
	 * Upload-status flag under "abuploadstatus", false until SaveAbUploadStatus stores true.
	 */
	public static boolean getAbUploadStatus(Context mContext) {

		return SelririoApp.getSharedPreferences().getBoolean("abuploadstatus", false);
	}

	public static void SaveAbUploadStatus(Context mContext, boolean state) {

		SharedPreferences.Editor et = SelririoApp.getSharedPreferences().edit();
		et.putBoolean("abuploadstatus", state);
		et.commit();
	}

	/**
	 * Reads the whole private file "addressbook_backup", which SaveVcardString writes, into memory
	 * in 2048-byte chunks. The bytes are decoded with the platform default charset. If the file
	 * does not exist the error is logged and an empty string is returned.
	 */
	public static String getVcardString(Context mContext) {

		byte[] data_vcard = new byte[2048];
		ByteArrayOutputStream vcard_str = new ByteArrayOutputStream();
		FileInputStream fos;
		try {
			fos = mContext.openFileInput("addressbook_backup");
			Log.e("vdata", "start");
			int len;
			while ((len = fos.read(data_vcard)) > 0) {
				if (data_vcard != null) {
					vcard_str.write(data_vcard, 0, len);
				}
			}
			Log.e("vdata", "end");
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("vdata", "file_error=" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("vdata", "io_error=" + e.getMessage());
			e.printStackTrace();
		}

		// Bytes read before an I/O error are still returned, so a failed read can give a partial
		// string instead of an empty one.
		return vcard_str.toString();
	}

	/**
	 * Replaces the file's contents with the string's bytes in the default charset, the same
	 * charset getVcardString decodes with. MODE_PRIVATE without the append flag truncates the
	 * file. Write errors are only printed, so the caller cannot tell whether the backup was
	 * stored.
	 */
	public static void SaveVcardString(Context mContext, String data) {
		FileOutputStream fos;
		try {
			fos = mContext.openFileOutput("addressbook_backup", Context.MODE_PRIVATE);
			byte[] bytes = data.getBytes();
			fos.write(bytes);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes raw image bytes to a named file in the SelriRio folder on external storage, replacing
	 * any file of that name. The folder is created when absent. If creating it fails, the failure
	 * shows up later as a logged write exception.
	 */
	public static void SavePictureData(Context mContext, byte[] data, String file_name) {

		File dir = new File(Environment.getExternalStorageDirectory(), "/SelriRio");
		if (!dir.exists()) {
			if (dir.mkdir()) {

			}
		}

		File photo;
		try {
			// resolveInside rejects names such as "../x" that would land outside the folder. In
			// that case the method logs and returns without writing anything.
			photo = resolveInside(dir, file_name);
		} catch (java.io.IOException e) {
			Log.e("inti", "Exception in photoCallback", e);
			return;
		}

		if (photo.exists()) {
			photo.delete();
		}

		try {
			FileOutputStream fos = new FileOutputStream(photo.getPath());
			fos.write(data);
			fos.close();
			Log.e("inti", "saved");
		} catch (java.io.IOException e) {
			Log.e("inti", "Exception in photoCallback", e);
		}

	}

	/**
	 * Builds base/name and compares canonical paths, which resolves ".." segments and symbolic
	 * links. A separator is appended to the base path before the prefix test, so a sibling folder
	 * such as "SelriRio2" does not count as inside "SelriRio". Example: with base /x/SelriRio,
	 * "a/../b.jpg" passes and "../b.jpg" throws. Returns the plain, non-canonical File.
	 */
	private static File resolveInside(File base, String name) throws IOException {
		File file = new File(base, name);
		String basePath = base.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("File name points outside of " + basePath);
		}
		return file;
	}

	/**
	 * Base64.DEFAULT inserts a line break after every 76 output characters and at the end, so the
	 * receiver of the photo field must accept wrapped Base64. The full encoded text is also
	 * written to the error log.
	 */
	public static String encodeTobase64(byte[] bc) {
		String imageEncoded = Base64.encodeToString(bc, Base64.DEFAULT);
		Log.e("int1", imageEncoded);
		return imageEncoded;
	}

	/**
	 * Encodes the image and posts {authcode, photo} as JSON to Settings.URL_UPI_API. It
	 * authenticates with the auth code, or with the temporary token when the auth code is empty,
	 * the same rule as getCurrentAuthcode. Returns the server's raw reply, null when connectPost
	 * fails, or an empty string only if an exception escapes connectPost.
	 */
	public static String uploadProfileImage(byte[] imge_bytes) {
		String result = "";

		Log.e("int11", "1111111111uploadProfileImage");
		String enc_str = encodeTobase64(imge_bytes);
		String auth_code;
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getAuthCode())) {
			auth_code = SelririoApp.getCurrentUser().getAuthCode();
		} else {
			auth_code = SelririoApp.getCurrentUser().getToken();
		}

		JSONObject reqJsonObject = new JSONObject();
		try {
			reqJsonObject.put("authcode", auth_code);
			reqJsonObject.put("photo", enc_str);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {

			Log.e("int11", "start11111=" + Settings.URL_UPI_API);
			result = connectPost(Settings.URL_UPI_API, reqJsonObject.toString());

			Log.e("int11", "resp=" + result);

		} catch (Exception e1) {
			Log.e("int11", "error=" + e1.getMessage());
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * Loads SelriRio/photo.jpg from external storage, the file SavePictureData writes when given
	 * that name. It is decoded with subsampling toward 800x800 by
	 * decodeSampledBitmapFromResourceMemOpt. Returns null when the file is missing or cannot be
	 * decoded.
	 */
	public static Bitmap getPictureData(Context mContext) {

		FileInputStream fos;
		Bitmap mBitmap = null;

		try {
			File photo = new File(Environment.getExternalStorageDirectory(), "SelriRio/photo.jpg");
			fos = new FileInputStream(photo.getPath());
			if (fos != null) {
				mBitmap = decodeSampledBitmapFromResourceMemOpt(fos, 800, 800);
			}
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("vdata", "file_error=" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("vdata", "io_error=" + e.getMessage());
			e.printStackTrace();
		}

		return mBitmap;
	}

	/**
	 * Same as getPictureData, but for SelriRio/photox.jpg and logging under another tag.
	 */
	public static Bitmap getPictureData2(Context mContext) {

		FileInputStream fos;
		Bitmap mBitmap = null;
		try {
			File photo = new File(Environment.getExternalStorageDirectory(), "SelriRio/photox.jpg");
			fos = new FileInputStream(photo.getPath());
			if (fos != null) {
				mBitmap = decodeSampledBitmapFromResourceMemOpt(fos, 800, 800);
			}
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("intmms", "file_error=" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("intmms", "io_error=" + e.getMessage());
			e.printStackTrace();
		}

		return mBitmap;
	}

	  /**
	   * Reads the stream fully into a byte array, decodes only the bounds to learn the image size,
	   * picks inSampleSize with calculateInSampleSize1, then decodes the pixels from the same
	   * bytes. Buffering first is what allows two decodes of data that a stream could deliver only
	   * once. Returns null on any exception. The caller still owns the stream and must close it.
	   */
	  public static Bitmap decodeSampledBitmapFromResourceMemOpt(
			    InputStream inputStream, int reqWidth, int reqHeight) {

			    byte[] byteArr = new byte[0];
			    byte[] buffer = new byte[1024];
			    int len;
			    int count = 0;
			    Bitmap bitmap= null;
			    try {
				    while ((len = inputStream.read(buffer)) > -1) {
				        if (len != 0) {
				            // Grows the array to twice the size needed when the next chunk does
				            // not fit. Example with 1024-byte reads: the first read grows 0 to
				            // 2048, the second fits exactly at 2048, and the third needs 3072 and
				            // grows the array to 6144.
				            if (count + len > byteArr.length) {
				                byte[] newbuf = new byte[(count + len) * 2];
				                System.arraycopy(byteArr, 0, newbuf, 0, count);
				                byteArr = newbuf;
				            }

				            System.arraycopy(buffer, 0, byteArr, count, len);
				            count += len;
				        }
				    }

				    
			    final BitmapFactory.Options options = new BitmapFactory.Options();
			    	// Bounds-only pass: fills outWidth and outHeight without allocating any pixel
			    	// memory.
			    	options.inJustDecodeBounds = true;
			    	BitmapFactory.decodeByteArray(byteArr, 0, count, options);
			    	options.inSampleSize = calculateInSampleSize1(options, reqWidth, reqHeight);
			    	// inPurgeable and inInputShareable only take effect on older platform
			    	// versions; newer ones ignore them.
			    	options.inPurgeable = true;
			    	options.inInputShareable = true;
			    	options.inJustDecodeBounds = false;
			    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			    Log.e("inty", "byte array is not null");
			    	// The second pass decodes the pixels at the chosen sample size in ARGB_8888,
			    	// which uses 4 bytes per pixel.
			    	bitmap= BitmapFactory.decodeByteArray(byteArr, 0, count,options);
			    } catch (Exception e) {
			      e.printStackTrace();
			      Log.e("inty", "error="+e.getMessage());
			    }

			    return bitmap;
			  }	
	  
	  
	  
		/**
		 * Rounds the ratio of each dimension to its requested size and returns the larger ratio,
		 * so the decoded image fits the box up to rounding. Example: 3200x2400 for 800x800 gives
		 * round(4.0)=4 and round(3.0)=3, so 4. Images smaller than half the box give 0, which
		 * BitmapFactory treats like 1, meaning no scaling.
		 */
		public static int calculateInSampleSize1(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			final int height = options.outHeight;
			final int width = options.outWidth;
			
			int stretch_width = Math.round((float)width / (float)reqWidth);
		    int stretch_height = Math.round((float)height / (float)reqHeight);
			
			return stretch_width > stretch_height ? stretch_width : stretch_height;

		}
	  
	  
	  
	
	/**
	 * Writes the "incoming" flag that getIncomingState reads. SaveOutGoingState does the same for
	 * "outgoing".
	 */
	public static void SaveIncomingState(Context mContext, boolean state) {

		SharedPreferences.Editor et = SelririoApp.getSharedPreferences().edit();
		et.putBoolean("incoming", state);
		et.commit();
	}

	public static void SaveOutGoingState(Context mContext, boolean state) {

		SharedPreferences.Editor et = SelririoApp.getSharedPreferences().edit();
		et.putBoolean("outgoing", state);
		et.commit();
	}

	
	/**
	 * Parses the number with the network's country code, upper-cased as libphonenumber's region
	 * codes are, as the default region. It then formats the number the way it would be dialled
	 * from that region, so a domestic number comes back in national form and a foreign one with
	 * the international prefix. On a parse error, or any other exception, the input is returned
	 * unchanged.
	 */
	public static String formatNumber(String inputNumber){
		String outputNo = inputNumber;
		try {

			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			  try {
				  Phonenumber.PhoneNumber NumberProto = phoneUtil.parse(inputNumber, SelririoApp.getTelephonyManager()
							.getNetworkCountryIso().toUpperCase());
				  
				  String data = phoneUtil.formatOutOfCountryCallingNumber(NumberProto, SelririoApp.getTelephonyManager()
							.getNetworkCountryIso().toUpperCase());
				  
				  outputNo = data;
			    } 
			    catch (NumberParseException e) {
			    }
				
		} catch (Exception e) {
			Log.e("intaa", "error=" + e.getMessage());
			e.printStackTrace();
		}
		
		return outputNo;
	}
	
	/**
	 * Like formatNumber, but the default region is the user's stored phoneCountry and the output
	 * is libphonenumber's INTERNATIONAL format, which starts with '+' and the country code. Input
	 * that cannot be parsed is returned unchanged.
	 */
	public static String formatIntNumber(String inputNumber){
		String outputNo = inputNumber;
		try {

			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			  try {
				  Phonenumber.PhoneNumber NumberProto = phoneUtil.parse(inputNumber, SelririoApp.getCurrentUser().getPhoneCountry());
				
				  String data =  phoneUtil.format(NumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
				  outputNo = data;
			    } 
			    catch (NumberParseException e) {
			      
			    }
				
		} catch (Exception e) {
			Log.e("inty", "error=" + e.getMessage());
			e.printStackTrace();
		}
		
		return outputNo;
	}
	
	/**
	 * Parses with an empty default region, so only numbers written with a leading '+' and country
	 * code can parse. Returns that calling code, for example 33 for "+33 1 ...", or 0 when parsing
	 * fails.
	 */
	public static int checkPhoneCountry(String input) {
		int countryCode = 0;
		PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber numberProto = instance.parse(input, "");
			
			  countryCode = numberProto.getCountryCode();
			  
			  Log.e("intnumb","countryCode="+countryCode);
			  
		} catch (NumberParseException e) {
			System.err.println("NumberParseException was thrown: " + e.toString());
		}
		
		return countryCode;
		

	}
	
	/**
	 * Converts the number to E.164 form: '+' followed by digits, with no separators. For example,
	 * "(555) 000-1111" parsed in region US gives "+15550001111". The input is returned unchanged
	 * on failure.
	 */
	public static String unformatNumber(String inputNumber){
		String outputNo = inputNumber;
		try {

			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			  try {
				  Phonenumber.PhoneNumber NumberProto = phoneUtil.parse(inputNumber, SelririoApp.getTelephonyManager()
							.getNetworkCountryIso().toUpperCase());
				  
				  String data =  phoneUtil.format(NumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
				  
				  outputNo = data;
			    } 
			    catch (NumberParseException e) {
			      Log.e("intaa", "NumberParseException was thrown: " + e.toString());
			    }
				
		} catch (Exception e) {
			Log.e("intaa", "error=" + e.getMessage());
			e.printStackTrace();
		}
		
		return outputNo;
	}

	/**
	 * Reads the stream line by line with the platform default charset and rejoins the lines with
	 * "\n". As a result, CRLF endings become LF, and a newline follows the last line too. The
	 * stream is closed in finally.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * On API level 10 and above, this replaces the calling thread's StrictMode policy with one
	 * that permits everything. Blocking network and disk calls such as connectPost are then not
	 * flagged on that thread. Only the thread that makes this call is affected.
	 */
	public static void setStrictMode() {
		if (android.os.Build.VERSION.SDK_INT > 9) {
			Log.e("inte", "---------------------setStrictMode");
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	/**
	 * Posts the given text as a UTF-8 JSON body and returns the whole reply body as a string. A
	 * new client with 20-second connect and read timeouts is built for every call. The HTTP status
	 * is not examined, so server error pages come back like normal bodies, which is why
	 * updateAuthdetailsFromServer filters known error texts. Returns null when the reply has no
	 * body or when any exception, timeouts included, is caught.
	 */
	public static String connectPost(final String urlToSendRequest, String jsonContentToSend) {

		String result = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(urlToSendRequest);
		httpPost.addHeader("Accept", "application/json");
		httpPost.addHeader("Content-Type", "application/json; charset=UTF-8");
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params,
				20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		try {
			// Several callers pass "" and carry all their parameters in the URL's query string,
			// which produces an empty JSON-typed body.
			StringEntity entity = new StringEntity(jsonContentToSend, "UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();
			if (responseEntity != null) {
				InputStream instream = responseEntity.getContent();
				result = convertStreamToString(instream);
				instream.close();
			}
		} catch (Exception ex) {
			Log.e("intUtil", "exception--" + ex.getMessage());
			ex.printStackTrace();
		}

		return result;

	}

	/**
	 * Posts the JSON request with the shared mClient and decodes the reply body directly as an
	 * image. A status other than 200 throws an IOException carrying the code. A protocol error is
	 * rethrown as an IOException, and other I/O errors propagate unchanged. A body that is not an
	 * image gives null with a warning. A decoded bitmap is also put into mCache under the request
	 * URL.
	 */
	public static Bitmap getProfilePicture(String urlToSendRequest, String reqJsonObject) throws IOException {

		Log.e("int1", "inside getProfilePicture()-----");
		HttpParams params = mClient.getParams();
		Bitmap bitmap = null;
		StringEntity entity;
		HttpPost post = new HttpPost(urlToSendRequest);
		HttpConnectionParams.setConnectionTimeout(params,
				20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		try {

			entity = new StringEntity(reqJsonObject, "UTF-8");

			entity.setContentType("application/json");
			post.setEntity(entity);
			HttpResponse response = mClient.execute(post);

			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.e("int1", "start2error");
				throw new IOException("Non OK response: " + response.getStatusLine().getStatusCode());
			}
			long length = entity.getContentLength();
			System.out.println("Length" + length);

			// The 8 KB buffer lets BitmapFactory read the network stream in larger chunks.
			final BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent(), 1024 * 8);
			bitmap = BitmapFactory.decodeStream(bis);
			bis.close();
			Log.e("int1", "start_close");
			if (bitmap == null) {
				Log.e("int1", "start3error");
				Log.w(Settings.LOG_TAG_SELRIRIO, "Retrieved bitmap is null.");
			} else {
				mCache.put(urlToSendRequest, bitmap);
			}
		} catch (ClientProtocolException e) {
			Log.e("int1", "start4error");
			Log.e(Settings.LOG_TAG_SELRIRIO, e.getMessage(), e);
			throw new IOException("Invalid client protocol.");
		}

		return bitmap;
	}

	/**
	 * Serialises every profile field of the given user into one JSON object and posts it to
	 * Settings.URL_UPDATE_PROFILE. Returns the raw reply, or null on failure. Several keys differ
	 * from the getter names: brivovanID comes from getnewaerID, pushRegistrationID from
	 * getC2dmRegistrationId, and authToken and tempsecret carry the auth code and the token.
	 * JSONObject.put with a null value removes the key, so empty-as-null fields are simply absent
	 * from the request.
	 */
	public static String updateUserDetails(User user) {

		String result = "";
		JSONObject mainObject;
		String jsonContentToSend = "";

		try {
			mainObject = new JSONObject();

			mainObject.put("firstName", user.getFirstName());
			mainObject.put("middleName", user.getMiddleName());
			mainObject.put("lastName", user.getLastName());
			mainObject.put("basicEmail", user.getBasicEmail());
			mainObject.put("googleVoiceNo", user.getGoogleVoiceNo());
			mainObject.put("brivovanID", user.getnewaerID());
			mainObject.put("blueToothID", user.getbluetoothID());
			mainObject.put("notes", user.getNotes());
			Log.e("intb","--user.getnewaerID()="+user.getnewaerID());
			mainObject.put("highlights", user.gethighLight());
			mainObject.put("tagline", user.getTagLine());
			mainObject.put("authToken", user.getAuthCode());
			mainObject.put("tempsecret", user.getToken());

			mainObject.put("personalEmail", user.getPersonalEmail());
			mainObject.put("personalCellNo", user.getPersonalCellNo());
			mainObject.put("personalPhoneNo", user.getPersonalPhoneNo());
			mainObject.put("personalStreetAddress", user.getPersonalStreetAddress());
			mainObject.put("personalCity", user.getPersonalCity());
			mainObject.put("personalState", user.getPersonalState());
			mainObject.put("personalZip", user.getPersonalZip());
			mainObject.put("personalCountry", user.getPersonalCountry());
			mainObject.put("personalVoip", user.getPersonalVoip());
			mainObject.put("personalFaxNo", user.getPersonalFaxNo());
			mainObject.put("personalBlog", user.getPersonalBlog());
			mainObject.put("personalBirthdate", user.getPersonalBirthdate());
			mainObject.put("personalFBUserID", user.getPersonalFBUserID());
			mainObject.put("personalFB", user.getPersonalFB());
			mainObject.put("fbProfilePicUrl", user.getFbProfilePicUrl());
			mainObject.put("personalFBID", user.getPersonalFBID());
			mainObject.put("personalTwitterUserID", user.getPersonalTwitterUserID());
			mainObject.put("personalGoogleUserID", user.getPersonalGoogleUserID());
			
			mainObject.put("businessFoursquareUserID", user.getBusinessFourSquareUserID());
			mainObject.put("personalFoursquareUserID", user.getPersonalFourSquareUserID());
			mainObject.put("businessInstagramUserID", user.getBusinessInstagramUserID());
			mainObject.put("businessAngellistUserID", user.getBusinessAngelListUserID());
			mainObject.put("personalInstagramUserID", user.getPersonalInstagramUserID());

			mainObject.put("businessEmail", user.getBusinessEmail());
			mainObject.put("businessCellNo", user.getBusinessCellNo());
			mainObject.put("businessPhoneNo", user.getBusinessPhoneNo());
			mainObject.put("businessStreetAddress", user.getBusinessStreetAddress());
			mainObject.put("businessCity", user.getBusinessCity());
			mainObject.put("businessState", user.getBusinessState());
			mainObject.put("businessZip", user.getBusinessZip());
			mainObject.put("businessCountry", user.getBusinessCountry());
			mainObject.put("businessFBUserID", user.getBusinessFBUserID());
			mainObject.put("businessFB", user.getBusinessFB());
			mainObject.put("fbProfilePicUrl", user.getFbProfilePicUrl());
			mainObject.put("businessFBID", user.getBusinessFBID());
			mainObject.put("businessTwitterUserID", user.getBusinessTwitterUserID());
			mainObject.put("businessLinkedInUserID", user.getBusinessLinkedInUserID());
			mainObject.put("companyName", user.getCompanyName());
			mainObject.put("jobTitle", user.getJobTitle());
			mainObject.put("blackberryIM", user.getBlackberryIM());
			mainObject.put("assistantName", user.getAssistantName());
			mainObject.put("assistantNumber", user.getAssistantNumber());
			mainObject.put("businessVoip", user.getBusinessVoip());
			mainObject.put("businessFaxNo", user.getBusinessFaxNo());
			mainObject.put("businessBlog", user.getBusinessBlog());
			
			mainObject.put("pushRegistrationID", user.getC2dmRegistrationId());

			jsonContentToSend = mainObject.toString();
		} catch (JSONException e) {

			e.printStackTrace();

		}

		
		
			// If building the JSON failed, the empty string is posted as the body.
			result = connectPost(Settings.URL_UPDATE_PROFILE, jsonContentToSend);
		
		
		
		
			Log.e("SelriRio","result=" + result);

		return result;

	}

	/**
	 * Fetches the user's profile from the provisioning endpoint and retries until the server
	 * reports a mobile number. It then copies every returned field into the current user and
	 * persists it with saveUserDetails. Returns "over" when the retry budget of six runs out, and
	 * an empty string otherwise. The fetched data reaches callers through
	 * SelririoApp.getCurrentUser() and the static mainObject, not through the return value.
	 */
	public static String setUserProfiles(String authenticationCode) {

		Log.e("SelriRio","setUserProfiles");
		String status ="";
	
		String encodedAuthcode = null;
		try {
			// URL-encoding keeps characters such as '+' or '&' in the auth code from breaking the
			// query string.
			encodedAuthcode = URLEncoder.encode(authenticationCode, "utf-8");
		} catch (UnsupportedEncodingException e1) {

			Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e1);
		}
		
		String mobileNoToServer = SelririoApp.getCurrentUser().getMobileNo();
		// When no mobile number is stored, the request falls back to Settings.test_mobile_number.
		if (mobileNoToServer == null || mobileNoToServer.length() <= 0)
			mobileNoToServer = Settings.test_mobile_number;
		String jsonFormat = "";
		int retry = 6;
		do {
	        Log.i("info", Settings.URL_PROVISION + "?up=y&m=" + mobileNoToServer);
	        Log.e("int", Settings.URL_PROVISION + "?up=y&m=" + mobileNoToServer);
			Log.e("int","-------------------Provisioning start--------------------------------------------");
		
			// The auth code and number travel in the query string with an empty body. The mobile
			// number is appended without URL-encoding.
			jsonFormat= connectPost(Settings.URL_PROVISION+"?a="+ encodedAuthcode + "&up=y&m=" + mobileNoToServer, "");

			Log.e("SelriRio","user_details=" + jsonFormat);

			Log.e("int","-------------------Provisioning end--------------------------------------------");
			
			try {
				// A reply that is null or is not JSON raises an exception that is caught below,
				// which leaves the number unchanged for the checks that follow.
				mainObject = new JSONObject(jsonFormat);

				// The server may send the literal text "null". It is treated like a missing value
				// here and in every field check below, so it is never copied into the user.
				if ((mainObject.has("mobileNo") && !mainObject.isNull("mobileNo")) && !mainObject.getString("mobileNo").equals("null")){
					SelririoApp.getCurrentUser().setMobileNo(mainObject.getString("mobileNo"));
					mobileNoToServer = SelririoApp.getCurrentUser().getMobileNo();
				
				}
				 
			} catch (JSONException | NullPointerException e1) {
				e1.printStackTrace();
			}

			// When no number came back, the method waits 5 seconds, asks once more and spends one
			// retry. After six such rounds it gives up and returns "over".
			if(mobileNoToServer.equalsIgnoreCase("") || mobileNoToServer== null){

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				jsonFormat = connectPost(Settings.URL_PROVISION+"?a="+ encodedAuthcode + "&up=y&m=" + mobileNoToServer, "");
				try {
					mainObject = new JSONObject(jsonFormat);
					SelririoApp.getCurrentUser().setMobileNo(mainObject.getString("mobileNo"));
					mobileNoToServer = SelririoApp.getCurrentUser().getMobileNo();

				} catch (JSONException | NullPointerException e) {
					e.printStackTrace();
				}
				retry--;
				if(retry == 0){
					return "over";
				}
			}
		} while ((mobileNoToServer==null) || 
				(mobileNoToServer=="")||
				((mobileNoToServer.equalsIgnoreCase("null")) && retry > 0)); 

		try {
			// Parses the last reply again to copy the profile fields. Each field is copied only
			// when it is present, not JSON null and not the text "null", so values already stored
			// survive a partial reply.
			mainObject = new JSONObject(jsonFormat);

			if ((mainObject.has("mobileNo") && !mainObject.isNull("mobileNo")) && !mainObject.getString("mobileNo").equals("null"))
			{
				SelririoApp.getCurrentUser().setMobileNo(mainObject.getString("mobileNo"));
			}
			if ((mainObject.has("firstName") && !mainObject.isNull("firstName")) && !mainObject.getString("firstName").equals("null"))
			{
				SelririoApp.getCurrentUser().setFirstName(mainObject.getString("firstName"));
			}
			if ((mainObject.has("lastName") && !mainObject.isNull("lastName")) && !mainObject.getString("lastName").equals("null"))
			{
				Log.e("int","lastName="+mainObject.getString("lastName"));
				SelririoApp.getCurrentUser().setLastName(mainObject.getString("lastName"));
			}
			if ((mainObject.has("middleName") && !mainObject.isNull("middleName")) && !mainObject.getString("middleName").equals("null"))
			{
				SelririoApp.getCurrentUser().setMiddleName(mainObject.getString("middleName"));
			}
			if ((mainObject.has("basicEmail") && !mainObject.isNull("basicEmail")) && !mainObject.getString("basicEmail").equals("null"))
			{
				SelririoApp.getCurrentUser().setBasicEmail(mainObject.getString("basicEmail"));
			}
			
			/*SET GooGle Voice Number*/
			if ((mainObject.has("googleVoiceNo") && !mainObject.isNull("googleVoiceNo")) && !mainObject.getString("googleVoiceNo").equals("null"))
			{
				SelririoApp.getCurrentUser().setGoogleVoiceNo(mainObject.getString("googleVoiceNo"));
			}
			// The server's brivovanID key feeds setnewaerID, the same pairing updateUserDetails
			// uses in the other direction.
			if ((mainObject.has("brivovanID") && !mainObject.isNull("brivovanID")) && !mainObject.getString("brivovanID").equals("null"))
			{
				SelririoApp.getCurrentUser().setnewaerID(mainObject.getString("brivovanID"));
			}
			if ((mainObject.has("tagline") && !mainObject.isNull("tagline")) && !mainObject.getString("tagline").equals("null"))
			{
				SelririoApp.getCurrentUser().setTagLine(mainObject.getString("tagline"));
			}
			if ((mainObject.has("highlights") && !mainObject.isNull("highlights")) && !mainObject.getString("highlights").equals("null"))
			{
				SelririoApp.getCurrentUser().sethighLight(mainObject.getString("highlights"));
			}

			if ((mainObject.has("personalEmail") && !mainObject.isNull("personalEmail")) && !mainObject.getString("personalEmail").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalEmail(mainObject.getString("personalEmail"));
			}
			if ((mainObject.has("personalCellNo") && !mainObject.isNull("personalCellNo")) && !mainObject.getString("personalCellNo").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalCellNo(mainObject.getString("personalCellNo"));
			}
			if ((mainObject.has("personalPhoneNo") && !mainObject.isNull("personalPhoneNo")) && !mainObject.getString("personalPhoneNo").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalPhoneNo(mainObject.getString("personalPhoneNo"));
			}
			if ((mainObject.has("personalFBUserID") && !mainObject.isNull("personalFBUserID")) && !mainObject.getString("personalFBUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalFBUserID(mainObject.getString("personalFBUserID"));
			}
			if ((mainObject.has("personalTwitterUserID") && !mainObject.isNull("personalTwitterUserID")) && !mainObject.getString("personalTwitterUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalTwitterUserID(mainObject.getString("personalTwitterUserID"));
			}
			if ((mainObject.has("personalGoogleUserID") && !mainObject.isNull("personalGoogleUserID")) && !mainObject.getString("personalGoogleUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalGoogleUserID(mainObject.getString("personalGoogleUserID"));
			}
			if ((mainObject.has("personalStreetAddress") && !mainObject.isNull("personalStreetAddress")) && !mainObject.getString("personalStreetAddress").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalStreetAddress(mainObject.getString("personalStreetAddress"));
			}
			if ((mainObject.has("personalCity") && !mainObject.isNull("personalCity")) && !mainObject.getString("personalCity").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalCity(mainObject.getString("personalCity"));
			}
			if ((mainObject.has("personalState") && !mainObject.isNull("personalState")) && !mainObject.getString("personalState").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalState(mainObject.getString("personalState"));
			}
			if ((mainObject.has("personalZip") && !mainObject.isNull("personalZip")) && !mainObject.getString("personalZip").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalZip(mainObject.getString("personalZip"));
			}
			if ((mainObject.has("personalCountry") && !mainObject.isNull("personalCountry")) && !mainObject.getString("personalCountry").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalCountry(mainObject.getString("personalCountry"));
			}
			if ((mainObject.has("personalVoip") && !mainObject.isNull("personalVoip")) && !mainObject.getString("personalVoip").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalVoip(mainObject.getString("personalVoip"));
			}
			if ((mainObject.has("personalFaxNo") && !mainObject.isNull("personalFaxNo")) && !mainObject.getString("personalFaxNo").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalFaxNo(mainObject.getString("personalFaxNo"));
			}
			if ((mainObject.has("personalBlog") && !mainObject.isNull("personalBlog")) && !mainObject.getString("personalBlog").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalBlog(mainObject.getString("personalBlog"));
			}
			if ((mainObject.has("personalBirthdate") && !mainObject.isNull("personalBirthdate")) && !mainObject.getString("personalBirthdate").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalBirthdate(mainObject.getString("personalBirthdate"));
			}
			
			if ((mainObject.has("businessEmail") && !mainObject.isNull("businessEmail")) && !mainObject.getString("businessEmail").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessEmail(mainObject.getString("businessEmail"));
			}
			if ((mainObject.has("businessCellNo") && !mainObject.isNull("businessCellNo")) && !mainObject.getString("businessCellNo").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessCellNo(mainObject.getString("businessCellNo"));
			}
			if ((mainObject.has("businessPhoneNo") && !mainObject.isNull("businessPhoneNo")) && !mainObject.getString("businessPhoneNo").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessPhoneNo(mainObject.getString("businessPhoneNo"));
			}
			if ((mainObject.has("businessFBUserID") && !mainObject.isNull("businessFBUserID")) && !mainObject.getString("businessFBUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessFBUserID(mainObject.getString("businessFBUserID"));
			}
			if ((mainObject.has("businessTwitterUserID") && !mainObject.isNull("businessTwitterUserID")) && !mainObject.getString("businessTwitterUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessTwitterUserID(mainObject.getString("businessTwitterUserID"));
			}
			if ((mainObject.has("businessLinkedInUserID") && !mainObject.isNull("businessLinkedInUserID")) && !mainObject.getString("businessLinkedInUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessLinkedInUserID(mainObject.getString("businessLinkedInUserID"));
			}
			if ((mainObject.has("businessStreetAddress") && !mainObject.isNull("businessStreetAddress")) && !mainObject.getString("businessStreetAddress").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessStreetAddress(mainObject.getString("businessStreetAddress"));
			}
			if ((mainObject.has("businessCity") && !mainObject.isNull("businessCity")) && !mainObject.getString("businessCity").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessCity(mainObject.getString("businessCity"));
			}
			if ((mainObject.has("businessState") && !mainObject.isNull("businessState")) && !mainObject.getString("businessState").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessState(mainObject.getString("businessState"));
			}
			if ((mainObject.has("businessZip") && !mainObject.isNull("businessZip")) && !mainObject.getString("businessZip").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessZip(mainObject.getString("businessZip"));
			}
			if ((mainObject.has("businessCountry") && !mainObject.isNull("businessCountry")) && !mainObject.getString("businessCountry").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessCountry(mainObject.getString("businessCountry"));
			}
			if ((mainObject.has("companyName") && !mainObject.isNull("companyName")) && !mainObject.getString("companyName").equals("null"))
			{
				Log.e("int","companyName="+mainObject.getString("companyName"));
				SelririoApp.getCurrentUser().setCompanyName(mainObject.getString("companyName"));
			}
			if ((mainObject.has("jobTitle") && !mainObject.isNull("jobTitle")) && !mainObject.getString("jobTitle").equals("null"))
			{
				Log.e("int","jobTitle="+mainObject.getString("jobTitle"));
				SelririoApp.getCurrentUser().setJobTitle(mainObject.getString("jobTitle"));
			}
			if ((mainObject.has("blackberryIM") && !mainObject.isNull("blackberryIM")) && !mainObject.getString("blackberryIM").equals("null"))
			{
				SelririoApp.getCurrentUser().setBlackberryIM(mainObject.getString("blackberryIM"));
			}
			if ((mainObject.has("assistantName") && !mainObject.isNull("assistantName")) && !mainObject.getString("assistantName").equals("null"))
			{
				SelririoApp.getCurrentUser().setAssistantName(mainObject.getString("assistantName"));
			}
			if ((mainObject.has("assistantNumber") && !mainObject.isNull("assistantNumber")) && !mainObject.getString("assistantNumber").equals("null"))
			{
				SelririoApp.getCurrentUser().setAssistantNumber(mainObject.getString("assistantNumber"));
			}
			if ((mainObject.has("businessVoip") && !mainObject.isNull("businessVoip")) && !mainObject.getString("businessVoip").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessVoip(mainObject.getString("businessVoip"));
			}
			if ((mainObject.has("businessFaxNo") && !mainObject.isNull("businessFaxNo")) && !mainObject.getString("businessFaxNo").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessFaxNo(mainObject.getString("businessFaxNo"));
			}
			if ((mainObject.has("businessBlog") && !mainObject.isNull("businessBlog")) && !mainObject.getString("businessBlog").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessBlog(mainObject.getString("businessBlog"));
			}
			
			if ((mainObject.has("businessFoursquareUserID") && !mainObject.isNull("businessFoursquareUserID")) && !mainObject.getString("businessFoursquareUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessFourSquareUserID(mainObject.getString("businessFoursquareUserID"));
			}
			
			
			if ((mainObject.has("personalFoursquareUserID") && !mainObject.isNull("personalFoursquareUserID")) && !mainObject.getString("personalFoursquareUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalFourSquareUserID(mainObject.getString("personalFoursquareUserID"));
			}
			
			if ((mainObject.has("businessInstagramUserID") && !mainObject.isNull("businessInstagramUserID")) && !mainObject.getString("businessInstagramUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessInstagramUserID(mainObject.getString("businessInstagramUserID"));
			}
			if ((mainObject.has("businessAngellistUserID") && !mainObject.isNull("businessAngellistUserID")) && !mainObject.getString("businessAngellistUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setBusinessAngelListUserID(mainObject.getString("businessAngellistUserID"));
			}
			if ((mainObject.has("personalInstagramUserID") && !mainObject.isNull("personalInstagramUserID")) && !mainObject.getString("personalInstagramUserID").equals("null"))
			{
				SelririoApp.getCurrentUser().setPersonalInstagramUserID(mainObject.getString("personalInstagramUserID"));
			}
			
			// Persists the merged user, so getSavedUser returns it after a restart.
			saveUserDetails(SelririoApp.getCurrentUser());
			
			
			Log.e("itnoo","after saving user details--LASTNAME"+SelririoApp.getCurrentUser().getLastName());

		} catch (JSONException | NullPointerException e) {
			// A reply that fails to parse partway leaves the fields copied so far in memory and
			// skips saving them.
			e.printStackTrace();
		}

		Log.i(Settings.LOG_TAG_SELRIRIO, "The response obtained from server , after signing in with Social networks : " + jsonFormat);

		return status;
	}

	/**
	 * Formats with yyyy-MM-dd HH:mm:ss in the default time zone. The black_list rows use slashes
	 * instead, so the two date formats are not interchangeable.
	 */
	public static String convertDateToString(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = formatter.format(date);
		return dateTime;
	}

	/**
	 * Requests the auth details from the server and stores them in the user
	 * details.
	 */
	public static void updateAuthdetailsFromServer(String retst) {
		// Authenticates with the given secret and device details, then parses the plain-text reply
		// into the current user. Nothing is returned. The results appear only as changed user
		// fields, saved preferences and, on a full reply, ProvisionStatus 0.
		Log.e("SELRIRIO-DEBUG-UTIL", "updateAuthdetailsFromServer");
		String req = null;
		String encodedAuthcode = null;

		try {
			encodedAuthcode = URLEncoder.encode(retst, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// All parameters go in the query string with an empty body: the encoded secret, OS
		// "android" with its release, the language chosen by setSytemLanguage, phone country,
		// mobile number and push registration id. Only the secret is URL-encoded; the other values
		// are appended as they are.
		req = Settings.URL_AUTHENTICATE + "?s=" + encodedAuthcode + "&o=android&v=" + android.os.Build.VERSION.RELEASE 
				+ "&l=" + SelririoApp.defaultLanguage + "&c=" + SelririoApp.getCurrentUser().getPhoneCountry()
				+ "&m=" + SelririoApp.getCurrentUser().getMobileNo() + "&p=" + SelririoApp.getCurrentUser().getC2dmRegistrationId();

		Log.e("SELRIRIO-DEBUG-UTIL", "REQUEST: " + Settings.URL_AUTHENTICATE);

		String apiResponse = connectPost(req, "");
		Log.e("SELRIRIO-DEBUG-UTIL", "RESPONSE received: " + (apiResponse != null));

		if (apiResponse != null) {
			Log.e("SELRIRIO-DEBUG-UTIL", "Response length=" + apiResponse.length());
		} else {
			Log.e("SELRIRIO-DEBUG-UTIL", "No response");

		}
		// Replies containing the known server error texts are ignored, so an error page is never
		// parsed as credentials. connectPost does not examine the HTTP status itself.
		if (apiResponse != null && !apiResponse.contains("Service Temporarily Unavailable") && !apiResponse.contains("Grails Runtime Exception")) {

			// Full reply format: "a<authcode>,n<mobile>,nd<digits>,m<info>". Example: from
			// "aXYZ,n5551234,nd7,m1" the auth code is "XYZ" (index 1 up to the first ",n"), the
			// mobile number "5551234" (after ",n" up to ",nd"), digits 7 (after ",nd" up to ",m")
			// and more-info "1", the single character after ",m". A non-numeric digit field makes
			// Integer.parseInt throw out of this method.
			if (apiResponse.startsWith("a") && apiResponse.contains(",n") && apiResponse.contains(",nd") && apiResponse.contains(",m")) {

				SelririoApp.getCurrentUser().setAuthCode(apiResponse.substring(apiResponse.indexOf("a") + 1, apiResponse.indexOf(",n")));

				SelririoApp.getCurrentUser().setMobileNo(apiResponse.substring(apiResponse.indexOf(",n") + 2, apiResponse.indexOf(",nd")));

				SelririoApp.getCurrentUser().setNoOfDigits(Integer.parseInt(apiResponse.substring(apiResponse.indexOf(",nd") + 3, apiResponse.indexOf(",m"))));

				SelririoApp.getCurrentUser().setMoreInfo(apiResponse.substring(apiResponse.indexOf(",m") + 2, (apiResponse.indexOf(",m") + 3)));
				saveUserDetails(SelririoApp.getCurrentUser());

				// Only the full reply resets ProvisionStatus to 0; the temporary-token reply
				// leaves it as it is.
				saveProvisionStatus(0);

			} else if (apiResponse.startsWith("temp") && apiResponse.contains(",m")) {

				// Temporary reply format: "temp<token>,m<info>". For example, "tempQ9,m0" stores
				// token "Q9" and more-info "0". The auth code is left as it was, so
				// getCurrentAuthcode keeps preferring an existing auth code.
				SelririoApp.getCurrentUser().setToken(apiResponse.substring(apiResponse.indexOf("temp") + 4, apiResponse.indexOf(",m")));

				SelririoApp.getCurrentUser().setMoreInfo(apiResponse.substring(apiResponse.indexOf(",m") + 2, (apiResponse.indexOf(",m") + 3)));
				saveUserDetails(SelririoApp.getCurrentUser());

			}
		}
	}

	/**
	 * Prefers the permanent auth code and falls back to the temporary token when the auth code is
	 * null or empty; TextUtils.isEmpty covers both cases.
	 */
	public static String getCurrentAuthcode(Context context) {
		Log.e("SELRIRIO-DEBUG-UTIL", "getCurrentAuthcode");
		String authenticationCode;
		if (TextUtils.isEmpty(SelririoApp.getCurrentUser().getAuthCode())) {
			authenticationCode = SelririoApp.getCurrentUser().getToken();
		} else {
			authenticationCode = SelririoApp.getCurrentUser().getAuthCode();
		}
		return authenticationCode;
	}

	/**
	 * Splits the text into SMS-sized parts and sends them as one multipart message. Each part gets
	 * one sent broadcast with action "SMS_SENT" and one delivered broadcast with action
	 * "SMS_DELIVERED", so a receiver registered for those actions gets the results.
	 */
	public static void sendSMS(String phoneNumber, String message, Context context) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		SmsManager sms = SmsManager.getDefault();
		// divideMessage decides the part count from the text's length and character set. The two
		// PendingIntent lists are built to match it one-to-one.
		ArrayList<String> messageArrayList = sms.divideMessage(message);
		ArrayList<PendingIntent> sentPIArrayList = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveredPIArrayList = new ArrayList<PendingIntent>();

		for (int i = 0; i < messageArrayList.size(); i++) {
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), PendingIntent.FLAG_ONE_SHOT);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), PendingIntent.FLAG_ONE_SHOT);
			sentPIArrayList.add(sentPI);
			deliveredPIArrayList.add(deliveredPI);
		}
		sms.sendMultipartTextMessage(phoneNumber, null, messageArrayList, sentPIArrayList, deliveredPIArrayList);
	}

	/**
	 * Returns the invitation text: the template saved by setMMSText or, when none is saved, one
	 * built from resource strings that already includes social_nts. The connection-type
	 * placeholder (the mms_social_nw string) is replaced by ctype plus a space, for example
	 * "personal ".
	 */
	public static String getMMSText(Context ctx,String ctype, String social_nts) {
		SharedPreferences sharedPreferences = SelririoApp.getSharedPreferences();

		String mms_text = sharedPreferences.getString("mms_text", ctx.getString(R.string.mms_text1) + " " + ctx.getString(R.string.mms_social_nw) + ". "
				+ ctx.getString(R.string.mms_text2)+" "+social_nts + " "
				+ctx.getString(R.string.mms_text3)+ " ");
		
		mms_text = mms_text.replace(ctx.getString(R.string.mms_social_nw), ctype + " ");
	
		// Either of the two fixed network-list literals, bracketed or plain, is replaced by
		// social_nts. This way a saved template that still contains those literals gets the
		// current list.
		mms_text = mms_text.replace("[Twitter], [Linkedin], [Facebook], [Google+]", social_nts + " ");
		mms_text = mms_text.replace("Twitter, Linkedin, Facebook, Google+", social_nts + " ");
		return mms_text;
	}

	/**
	 * Saves a custom template that getMMSText uses instead of the resource default. Its
	 * placeholders are still substituted there.
	 */
	public static void setMMSText(String mms_text) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putString("mms_text", mms_text);
		editor.commit();

	}

	/**
	 * Opens the messaging app with ACTION_SENDTO on the URI in send_to. The rewritten body goes as
	 * "sms_body", and the vCard, written to <external storage>/<firstname>.vcf, is attached as a
	 * stream. ctx must be an Activity. Any failure, including a failed cast or an unwritable file,
	 * is logged and nothing is opened.
	 */
	public static void sendMMS_New(Context ctx, String firstname, final String send_to, String body, String vcard, String ctype, String inv_id) {
        try {
            Log.e("SELRIRIO-DEBUG-UTIL", "GOING TO SEND MMS!!!");
            String social_nets = "";
            final ArrayList<String> ais = new ArrayList<String>();

            // Each else-if chain picks at most one network: the first of the user's social-network
            // IDs, in the order shown, that has text. The joined list below therefore holds zero
            // names or one.
            if (ctype.compareToIgnoreCase("personal") == 0) {
                if (SelririoApp.getCurrentUser().getPersonalFBUserID().length() > 0) {
                    ais.add("Facebook");
                } else if (SelririoApp.getCurrentUser().getPersonalTwitterUserID().length() > 0) {
                    ais.add("Twitter");
                } else if (SelririoApp.getCurrentUser().getPersonalGoogleUserID().length() > 0) {
                    ais.add("Google");
                }
            } else {

                if (SelririoApp.getCurrentUser().getBusinessFBUserID().length() > 0) {
                    ais.add("Facebook");
                } else if (SelririoApp.getCurrentUser().getBusinessTwitterUserID().length() > 0) {
                    ais.add("Twitter");
                } else if (SelririoApp.getCurrentUser().getBusinessLinkedInUserID().length() > 0) {
                    ais.add("LinkedIn");
                }
            }

            // Joins names with a comma and no space; two names would give "A,B".
            for (int k = 0; k < ais.size(); k++) {
                if (k == ais.size() - 1) {
                    social_nets = social_nets + ais.get(k);
                } else {
                    social_nets = social_nets + ais.get(k) + ",";
                }
            }

            // When the body contains a link, everything before the first "http:" is replaced by
            // the MMS text and a newline, keeping the link and what follows. Only the exact text
            // "http:" triggers this, so a body whose link starts with "https:" is sent as given.
            int pos = body.indexOf("http:");
            if (pos != -1) {
                body = getMMSText(ctx, ctype, social_nets) + "\n" + body.substring(pos);
            }

            Log.e("SELRIRIO-DEBUG-UTIL", "sendto=" + send_to);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(send_to));
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra("sms_body", body);
             
             // setDataAndType keeps the send_to data URI while adding the vCard MIME type, because
             // Intent.setType alone would clear the data.
             sendIntent.setDataAndType(sendIntent.getData(), "text/x-vcard");
             // The file is named after the first name and checked by resolveInside, so a name
             // containing path parts cannot write outside external storage. An existing file with
             // that name is overwritten.
             File file = resolveInside(new File(Environment.getExternalStorageDirectory().getAbsolutePath()), firstname + ".vcf");
             OutputStream fo = new FileOutputStream(file);
             fo.write(vcard.getBytes());
             fo.close();
             sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
            

            ((Activity) ctx).startActivity(sendIntent);
        } catch (Exception e) {
            Log.e("SELRIRIO-DEBUG-UTIL", "Exception while sending MMS: " + e.toString());
        }
    }
	
	
	/**
	 * Finds the platform messaging app's compose activities and writes the vCard file. It then
	 * starts NonUserAfterMMSActivity and launches the first compose activity that starts without
	 * error, for result with request code 10001. ctx must be an Activity and is finished once the
	 * loop ends, whether or not anything was launched. The exception is an IOException while
	 * writing the vCard, which returns before anything is launched or finished.
	 */
	public  static void sendMMS(final Context ctx,String firstname, final String send_to, String body, String vcard, String ctype, String inv_id){
		Log.e("SelriRio","sendMMS");
        Log.e("SELRIRIO-DEBUG-INVT","BEGIN start - SEND SMS");
        
        ArrayList<String> mData = new ArrayList<String>();
        // GET_ACTIVITIES is what fills PackageInfo.activities; without it, every array would be
        // null and nothing would match.
        List<PackageInfo> pInfos = ctx.getPackageManager()
                                 .getInstalledPackages(PackageManager.GET_ACTIVITIES);
        for(PackageInfo pInfo : pInfos){
             ActivityInfo[] aInfos = pInfo.activities;
             if(aInfos != null){
                 for(ActivityInfo aInfo:aInfos){
                     // Keeps activities whose class name starts with com.android.mms and contains
                     // "compose" or "Compose". A name already collected is not added twice.
                     if(aInfo.name.toString().startsWith("com.android.mms") &&
                             (aInfo.name.toString().indexOf("compose") != -1 ||
                             aInfo.name.toString().indexOf("Compose") != -1)){
                         if(!mData.contains(aInfo.name)){
                             mData.add(aInfo.name.toString());
                         }
                     }
                 }
             }
        }

        try {
                    // The file is written once, before the loop. An IOException aborts the whole
                    // send; other exceptions are ignored and sending goes on.
                    File file = resolveInside(new File(Environment.getExternalStorageDirectory().getAbsolutePath()), firstname + ".vcf");
                    file.createNewFile();
                    if (file.exists()) {
                        OutputStream fo = new FileOutputStream(file);
                        fo.write(vcard.getBytes());
                        fo.close();
                    }
                     } catch (IOException e) {
                         Log.e("TAG", "Could not write  file " + e.getMessage());
                         return;
                    } catch (Exception e) {
                    }
        boolean success = false;
        
        for(int i = 0; i < mData.size(); i++){
            try {

			String social_nets = "";
			final ArrayList<String> ais = new ArrayList<String>();

			if (ctype.compareToIgnoreCase("personal") == 0) {
				if (SelririoApp.getCurrentUser().getPersonalFBUserID().length() > 0) {
					ais.add("Facebook");
				} else if (SelririoApp.getCurrentUser().getPersonalTwitterUserID().length() > 0) {
					ais.add("Twitter");
				} else if (SelririoApp.getCurrentUser().getPersonalGoogleUserID().length() > 0) {
					ais.add("Google");
				}
			} else {

				if (SelririoApp.getCurrentUser().getBusinessFBUserID().length() > 0) {
					ais.add("Facebook");
				} else if (SelririoApp.getCurrentUser().getBusinessTwitterUserID().length() > 0) {
					ais.add("Twitter");
				} else if (SelririoApp.getCurrentUser().getBusinessLinkedInUserID().length() > 0) {
					ais.add("LinkedIn");
				}
			}

			for (int k = 0; k < ais.size(); k++) {
				if (k == ais.size() - 1) {
					social_nets = social_nets + ais.get(k);
				} else {
					social_nets = social_nets + ais.get(k) + ",";
				}
			}

			int pos = body.indexOf("http:");
			if (pos != -1) {
				body = getMMSText(ctx, ctype, social_nets) + "\n" + body.substring(pos);
			}

			Log.e("intz","sendto=" + send_to);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// Targets the found compose activity directly in the com.android.mms package and
			// passes the recipient as the "address" extra.
			sendIntent.setComponent(new ComponentName("com.android.mms", mData.get(i)));
            sendIntent.putExtra("sms_body", body);
            sendIntent.putExtra("address", send_to);

                    sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/" + firstname + ".vcf"));
                    sendIntent.setType("text/x-vcard");
                    // These static fields are how NonUserAfterMMSActivity and later screens learn
                    // the invitation id, the receiver number and the card type (true for
                    // personal).
                    NonUserAfterMMSActivity.inviteeID = inv_id;
                    Settings.recieverNumber_nonuser = send_to;
                    Intent nonuser_mmsIntent = new Intent(ctx,NonUserAfterMMSActivity.class);
                    if (ctype.compareToIgnoreCase("personal") == 0) {
                    	Settings.ctype = true;
                    } else {
                    	Settings.ctype = false;
                    }
                    ((Activity) ctx).startActivity(nonuser_mmsIntent);
                    ((Activity) ctx).startActivityForResult(sendIntent, 10001);
                    Log.e("SelriRio","startActivityForResult");
                    // A launch that gets this far reaches the break below, so only one compose
                    // activity is ever started. An exception jumps to the next candidate through
                    // continue.
                    success = true;
            } catch (Exception e) {
                continue;
            }
            break;
        }
        // Both branches finish the activity, so the caller's screen closes whether or not any
        // compose activity was started.
        if (success){
            ((Activity) ctx).finish();
        }else{
            ((Activity) ctx).finish();
        }
        
    }
	
	/**
	 * Writes the vCard to <external storage>/<firstname>.vcf and opens a chooser for ACTION_SEND
	 * with that file attached as a stream. ctx must be an Activity.
	 */
	public  static void sendMMS1(final Context ctx,String firstname, final String send_to, String body, String vcard){
		Log.e("int",""+ Environment.getExternalStorageDirectory().getAbsolutePath());

        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("application/image");
       
        try {
            // A failed write is only logged. The chooser still opens and attaches whatever file
            // exists at that path.
            File file = resolveInside(new File(Environment.getExternalStorageDirectory().getAbsolutePath()), firstname + ".vcf");
            file.createNewFile();
            if (file.exists()) {
                OutputStream fo = new FileOutputStream(file);
                fo.write(vcard.getBytes());
                fo.close();
            }
             } catch (IOException e) {
                 Log.e("TAG", "Could not write file " + e.getMessage());
             
            }

        
          File photo=new File(Environment.getExternalStorageDirectory().getAbsolutePath(),firstname+".vcf");
          sendIntent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.fromFile(photo));
          ((Activity) ctx).startActivity(Intent.createChooser(sendIntent, "Send mail..."));
        }
	
	

	/**
	 * Requests the data for request req_id from Settings.URL_LARGE_SMS, identified by the
	 * URL-encoded auth code and the mobile number, and returns the raw reply or null. A null auth
	 * code makes URLEncoder.encode throw, and the outer catch then skips the request, leaving
	 * null. getVcard can cut the card out of the reply.
	 */
	public static String getUserVcard(String req_id) {
		String response = null;

		final String URL_LARGE_SMS = Settings.URL_LARGE_SMS;
		String encodedAuthcode = null;
		try {
			try {
				encodedAuthcode = URLEncoder.encode(SelririoApp.getCurrentUser().getAuthCode(), "utf-8");
			} catch (UnsupportedEncodingException e) {

				Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e);
			}

			response = connectPost(URL_LARGE_SMS + "?id=" + req_id + "&a=" + encodedAuthcode + "&m=" + SelririoApp.getCurrentUser().getMobileNo(), "");
			Log.e("int", "response=" + response);
		} catch (Exception ex) {
		}

		return response;
	}
	
	
	/**
	 * Returns true when the system reports any active network. It does not check whether that
	 * network is connected or reaches the internet.
	 */
	public static boolean checkNetworkStatus(Context context){
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = connMgr.getActiveNetworkInfo();
		
		
		
		return network_info != null;
	}
	
	/**
	 * Removes every cookie held by the app's WebView cookie store, for all sites.
	 */
	public static void removeAllCookiesInWebHistory(){
		CookieManager mCookieManager = CookieManager.getInstance();
		mCookieManager.removeAllCookie();
	}

	/**
	 * Cuts a vCard out of a larger reply, from the first "BEGIN:VCARD" to the end of the first
	 * "END:VCARD"; the +9 is that marker's length. Example: "x BEGIN:VCARD...END:VCARD y" gives
	 * "BEGIN:VCARD...END:VCARD". Returns "" when either marker is missing.
	 */
	public static String getVcard(String result) {
		String vcard ="";
		if(result.contains("BEGIN:VCARD") && result.contains("END:VCARD")){
			vcard = result.substring(result.indexOf("BEGIN:VCARD"), result.indexOf("END:VCARD")+9);
		}
		return vcard;
	}
	
	
	/**
	 * Parses the number with the SIM's country as the default region. Returns true only when
	 * libphonenumber considers the number valid and its type is MOBILE or FIXED_LINE_OR_MOBILE. A
	 * parse error gives false.
	 */
	public static boolean isMobileNumber(String number,Context context){
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		boolean status = false;
		
		try {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String language = tManager.getSimCountryIso().toUpperCase();
		
		String phoneNumber = number;
		
		
	      Phonenumber.PhoneNumber inNumberProto;
	      
	      inNumberProto = phoneUtil.parse(phoneNumber, language);
	      
	      
	      if(phoneUtil.isValidNumber(inNumberProto)){
	    	
	    	  // Types are compared by their enum names, so FIXED_LINE_OR_MOBILE numbers are
	    	  // accepted along with pure MOBILE ones.
	    	  if(phoneUtil.getNumberType(inNumberProto).toString().equals("MOBILE") || 
	    			  phoneUtil.getNumberType(inNumberProto).toString().equals("FIXED_LINE_OR_MOBILE")){
	    		  status = true;
	    	  }
	      }
	    }
	    catch (NumberParseException e) {
	      System.err.println("NumberParseException was thrown: " + e.toString());
	    }
		return status;
	}
	
	
	/**
	 * Rebuilds a User from the keys that saveUserDetails writes. Before any save,
	 * isUserDetailsPresent is false and a blank new User is returned.
	 */
	public static User getSavedUser() {
		SharedPreferences sharedPreferences = SelririoApp.getSharedPreferences();
		boolean isUserDetailsPresent = sharedPreferences.getBoolean("isUserDetailsPresent", false);
		User user = null;

		// Missing string keys default to "", the digit count to 0, and the three sharing settings
		// to "none".
		if (isUserDetailsPresent == false) {
			user = new User();
		} else {

			user = new User();

			user.setMobileNo(sharedPreferences.getString("mobileNo", ""));
			user.setGoogleVoiceNo(sharedPreferences.getString("googleVoiceNo", ""));
			user.setPhoneCountry(sharedPreferences.getString("phoneCountry", ""));
			user.setPhoneOS(sharedPreferences.getString("phoneOS", ""));
			user.setPhoneOSVersion(sharedPreferences.getString("phoneOSVersion", ""));
			user.setPhoneLang(sharedPreferences.getString("phoneLang", ""));
			user.setToken(sharedPreferences.getString("token", ""));
			user.setUserId(sharedPreferences.getString("userId", ""));
			user.setAuthCode(sharedPreferences.getString("authCode", ""));
			user.setNoOfDigits(sharedPreferences.getInt("noOfDigits", 0));
			user.setMoreInfo(sharedPreferences.getString("moreInfo", ""));
			user.setFirstName(sharedPreferences.getString("firstName", ""));
			user.setMiddleName(sharedPreferences.getString("middleName", ""));
			user.setLastName(sharedPreferences.getString("lastName", ""));
			user.setBasicEmail(sharedPreferences.getString("basicEmail", ""));
			user.setTagLine(sharedPreferences.getString("tagline", ""));
			user.sethighLight(sharedPreferences.getString("highlights", ""));
			user.setPersonalEmail(sharedPreferences.getString("personalEmail", ""));
			user.setPersonalCellNo(sharedPreferences.getString("personalCellNo", ""));
			user.setPersonalPhoneNo(sharedPreferences.getString("personalPhoneNo", ""));
			user.setPersonalFB(sharedPreferences.getString("personalFB", ""));
			user.setPersonalFBUserID(sharedPreferences.getString("personalFBUserID", ""));
			user.setPersonalFBID(sharedPreferences.getString("personalFBID", ""));
			user.setPersonalTwitterUserID(sharedPreferences.getString("personalTwitter", ""));
			user.setPersonalGoogleUserID(sharedPreferences.getString("personalGoogle", ""));
			user.setPersonalStreetAddress(sharedPreferences.getString("personalStreetAddress", ""));
			user.setPersonalCity(sharedPreferences.getString("personalCity", ""));
			user.setPersonalState(sharedPreferences.getString("personalState", ""));
			user.setPersonalZip(sharedPreferences.getString("personalZip", ""));
			user.setPersonalCountry(sharedPreferences.getString("personalCountry", ""));
			user.setPersonalVoip(sharedPreferences.getString("personalVoip", ""));
			user.setPersonalFaxNo(sharedPreferences.getString("personalFaxNo", ""));
			user.setPersonalBlog(sharedPreferences.getString("personalBlog", ""));
			user.setPersonalBirthdate(sharedPreferences.getString("personalBirthdate", ""));
			user.setBusinessFourSquareUserID(sharedPreferences.getString("businessFoursquareUserID", ""));
			user.setPersonalFourSquareUserID(sharedPreferences.getString("personalFoursquareUserID", ""));
			
			user.setBusinessInstagramUserID(sharedPreferences.getString("businessInstagramUserID", ""));
			Log.e("insta","businessInstagramUserID= "+sharedPreferences.getString("businessInstagramUserID", ""));
			user.setBusinessAngelListUserID(sharedPreferences.getString("businessAngellistUserID", ""));
			user.setPersonalInstagramUserID(sharedPreferences.getString("personalInstagramUserID", ""));
			
			

			user.setBusinessEmail(sharedPreferences.getString("businessEmail", ""));
			user.setBusinessCellNo(sharedPreferences.getString("businessCellNo", ""));
			user.setBusinessPhoneNo(sharedPreferences.getString("businessPhoneNo", ""));
			user.setBusinessFBUserID(sharedPreferences.getString("businessFBUserID", ""));
			user.setBusinessFB(sharedPreferences.getString("businessFB", ""));
			user.setBusinessFBID(sharedPreferences.getString("businessFBID", ""));
			user.setBusinessTwitterUserID(sharedPreferences.getString("businessTwitter", ""));
			user.setBusinessLinkedInUserID(sharedPreferences.getString("businessLinkedIn", ""));
			user.setBusinessStreetAddress(sharedPreferences.getString("businessStreetAddress", ""));
			user.setBusinessCity(sharedPreferences.getString("businessCity", ""));
			user.setBusinessState(sharedPreferences.getString("businessState", ""));
			user.setBusinessZip(sharedPreferences.getString("businessZip", ""));
			user.setBusinessCountry(sharedPreferences.getString("businessCountry", ""));
			user.setCompanyName(sharedPreferences.getString("companyName", ""));
			user.setJobTitle(sharedPreferences.getString("jobTitle", ""));
			user.setBlackberryIM(sharedPreferences.getString("blackberryIM", ""));
			user.setAssistantName(sharedPreferences.getString("assistantName", ""));
			user.setAssistantNumber(sharedPreferences.getString("assistantNumber", ""));
			user.setBusinessVoip(sharedPreferences.getString("businessVoip", ""));
			user.setBusinessFaxNo(sharedPreferences.getString("businessFaxNo", ""));
			user.setBusinessBlog(sharedPreferences.getString("businessBlog", ""));
			user.setC2dmRegistrationId(sharedPreferences.getString("pushRegistrationID", ""));
			// Some keys are shorter than the field names (personalTwitter, personalGoogle,
			// businessTwitter, businessLinkedIn). They must stay identical here and in
			// saveUserDetails, or stored values read back as empty.
			user.setSendSameConnector(sharedPreferences.getString("sendSameConnector", "none"));
			user.setPersonalInformationToShare(sharedPreferences.getString("personalInformationToShare", "none"));
			user.setBusinessInformationToShare(sharedPreferences.getString("businessInformationToShare", "none"));

		}

		return user;
	}

	/**
	 * Stores a connection string under the stripped number, so "+1555..." and "555..." share one
	 * entry. Values have the form "count,status" that getConnectionStatus and incrementCallCount
	 * use.
	 */
	public static void saveConnectionStatus(String otherPartyNumber, String connectionStatus) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putString(removePrefixZerosAndCountryCode(otherPartyNumber), connectionStatus);
		editor.commit();
	}

	public static String getConnectionStatus(String otherPartyNumber) {
		SharedPreferences sharedPreferences = SelririoApp.getSharedPreferences();
		// A number with no stored entry gets "0,2": a count of 0 and the second field 2.
		String connectionStatus = sharedPreferences.getString(removePrefixZerosAndCountryCode(otherPartyNumber), "0" + "," + String.valueOf(2));
		return connectionStatus;
	}
	/**
	 * Starts false and becomes true through setSetupLinkedinPrompt. No method in this class sets
	 * it back to false.
	 */
	public static boolean getSetupLinkedinPrompt() {
		return SelririoApp.getSharedPreferences().getBoolean("setup_linkedin_prompt", false);
	}
	public static void setSetupLinkedinPrompt() {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("setup_linkedin_prompt", true);
		editor.commit();

	}
	/**
	 * One-way flag as well: setPendingRequestStatus only ever stores true.
	 */
	public static boolean getPendingRequestStatus() {
		return SelririoApp.getSharedPreferences().getBoolean("pending_request_status", false);
	}
	public static void setPendingRequestStatus() {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("pending_request_status", true);
		editor.commit();

	}
	/**
	 * The key is spelled "address_cleaup". Renaming it would make existing installs read the
	 * default false.
	 */
	public static boolean getAddressCleanup() {
		return SelririoApp.getSharedPreferences().getBoolean("address_cleaup", false);
	}
	public static void setAddressCleanup(boolean dts) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("address_cleaup", dts);
		editor.commit();

	}
	/**
	 * Connection flag under "brivovan_con_status", false until setBrivoVanConnection stores
	 * otherwise.
	 */
	public static boolean getBrivoVanConnection() {
		return SelririoApp.getSharedPreferences().getBoolean("brivovan_con_status", false);
	}
	public static void setBrivoVanConnection(boolean dts) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("brivovan_con_status", dts);
		editor.commit();

	}
	

	/**
	 * Adds one to the count part and keeps the second part, so "0,2" becomes "1,2" and then "2,2".
	 * A stored value without a comma, or with a non-numeric count, makes this method throw.
	 */
	public static void incrementCallCount(String otherPartyNumber) {
		String[] connectionDetails = getConnectionStatus(otherPartyNumber).split(",");
		String count = connectionDetails[0];
		count = Integer.toString(Integer.parseInt(count) + 1);
		String connectionStatus = count + "," + connectionDetails[1];
		saveConnectionStatus(otherPartyNumber, connectionStatus);
	}

	/**
	 * Returns 0 until saveRequiredFieldPromptNo has stored a value.
	 */
	public static int getRequiredFieldPromptNo() {
		int lang = SelririoApp.getSharedPreferences().getInt("required_field_prompt_no", 0);
		return lang;
	}

	public static void saveRequiredFieldPromptNo(int prompt_no) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putInt("required_field_prompt_no", prompt_no);
		editor.commit();

	}
	/**
	 * Returns five counts in the order inconsistent, duplicate, corrupt, potential users, total
	 * records, all 0 before the save. saveincosistent_data_set takes total_records first, so its
	 * argument order differs from this result order.
	 */
	public static int[] getincosistent_data_set() {
		int inconsistent = SelririoApp.getSharedPreferences().getInt("inconsistent", 0);
		int duplicate = SelririoApp.getSharedPreferences().getInt("duplicate", 0);
		int corrupt = SelririoApp.getSharedPreferences().getInt("corrupt", 0);
		int potentation_selririo_users = SelririoApp.getSharedPreferences().getInt("potentation_selririo_users", 0);
		int total_records = SelririoApp.getSharedPreferences().getInt("total_records", 0);
		int res[]={inconsistent,duplicate,corrupt,potentation_selririo_users,total_records};
		return res;
	}


	/**
	 * task_done is set only by saveincosistent_data_set, so it reports whether those counts have
	 * been stored.
	 */
	public static boolean getBackgroundTaskStatus(){
		boolean task_done = SelririoApp.getSharedPreferences().getBoolean("task_done", false);
		return task_done;
	}
	
	/**
	 * Writes all five counts and the task_done flag in a single commit, so the flag and the counts
	 * are stored together.
	 */
	public static void saveincosistent_data_set(int total_records,int inconsistent,int duplicate,int corrupt,int potentation_selririo_users) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putInt("total_records",total_records);
		editor.putInt("inconsistent",inconsistent);
		editor.putInt("duplicate",duplicate);
		editor.putInt("corrupt",corrupt);
		editor.putInt("potentation_selririo_users",potentation_selririo_users);
		editor.putBoolean("task_done", true);
		editor.commit();
	}

	/**
	 * res_data holds one free-form string; get_resultant_data returns "" until it is saved.
	 */
	public static void save_resultant_data(String res_data){
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putString("res_data",res_data);
		editor.commit();
	}
	
public static String get_resultant_data(){
	String task_done = SelririoApp.getSharedPreferences().getString("res_data","");
	return task_done;
}
/**
 * giu_data follows the same pattern as res_data: the last string saved, or "".
 */
public static void save_giu_data(String res_data){
	SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
	editor.putString("giu_data",res_data);
	editor.commit();
}

public static String get_giu_data(){
	String task_done = SelririoApp.getSharedPreferences().getString("giu_data","");
	return task_done;
}

/**
 * getABServiceStatus returns "UNDEFINED" until a status has been saved here.
 */
public static void setABServiceStatus(String status){
	SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
	editor.putString("AddressBook_Service_Status",status);
	editor.commit();
}
public static String getABServiceStatus(){
	String abss = SelririoApp.getSharedPreferences().getString("AddressBook_Service_Status", "UNDEFINED");
	return abss;
}

/**
 * Each of the four ab... strings has a getter returning "" when unset and a saver below. The key
 * strings must match exactly between each pair.
 */
public static String get_abguu_data(){
	String task_done = SelririoApp.getSharedPreferences().getString("abguu_data","");
	return task_done;
}
public static String get_abgcd_data(){
	String task_done = SelririoApp.getSharedPreferences().getString("abgcd_data","");
	return task_done;
}
public static String get_abgdd_data(){
	String task_done = SelririoApp.getSharedPreferences().getString("abgdd_data","");
	return task_done;
}
public static void save_abgdd_data(String res_data){
	SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
	editor.putString("abgdd_data",res_data);
	editor.commit();
}

public static String get_abgid_data(){
	String task_done = SelririoApp.getSharedPreferences().getString("abgid_data","");
	return task_done;
}
public static void save_abgid_data(String res_data){
	SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
	editor.putString("abgid_data",res_data);
	editor.commit();
}
public static void save_abgcd_data(String res_data){
	SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
	editor.putString("abgcd_data",res_data);
	editor.commit();
}
public static void save_abguu_data(String res_data){
	SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
	editor.putString("abguu_data",res_data);
	editor.commit();
}

/**
 * giu_status is false until saved.
 */
public static void save_giu_status(boolean giu){
	SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
	editor.putBoolean("giu_status",giu);
	editor.commit();
}

public static boolean get_giu_status(){
	Boolean task_done = SelririoApp.getSharedPreferences().getBoolean("giu_status", false);
	return task_done;
}


/**
 * Returns {current, total}, both 0 before saveProgress runs.
 */
public static int[] getProgress(){
	int current = SelririoApp.getSharedPreferences().getInt("current",0);
	int total = SelririoApp.getSharedPreferences().getInt("total",0);
	
	int task[] = {current,total};
	return task;
}
/**
 * Both values go in one commit, so a reader never sees a new current with an old total.
 */
public static void saveProgress(int current,int total){
	SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
	editor.putInt("current",current);
	editor.putInt("total",total);
	editor.commit();
}

	/**
	 * One-way flag: saveSetupCompleteStatus can only store true.
	 */
	public static boolean getSetupCompleteStatus() {
		boolean lang = SelririoApp.getSharedPreferences().getBoolean("SetupCompleteStatus", false);
		return lang;
	}

	public static void saveSetupCompleteStatus() {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("SetupCompleteStatus",true);
		editor.commit();
	}

	/**
	 * EditAddressStatus can be set either way by saveEditAddressStatus and defaults to false.
	 */
	public static boolean getEditAddressStatus() {
		boolean lang = SelririoApp.getSharedPreferences().getBoolean("EditAddressStatus", false);
		return lang;
	}

	public static void saveEditAddressStatus(boolean val) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("EditAddressStatus",val);
		editor.commit();
	}

	/**
	 * Returns {sent, opened, connected} for personal cards, each 0 when unset.
	 */
	public static int[] getPersonalConnectionCount() {

		int output[] = { 0, 0, 0 };
		output[0] = SelririoApp.getSharedPreferences().getInt("personal_sent", 0);
		output[1] = SelririoApp.getSharedPreferences().getInt("personal_opened", 0);
		output[2] = SelririoApp.getSharedPreferences().getInt("personal_connected", 0);
		return output;
	}

	/**
	 * Expects the same index order and an array of at least three elements.
	 */
	public static void savePersonalConnectionCount(int[] prompt_no) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putInt("personal_sent", prompt_no[0]);
		editor.putInt("personal_opened", prompt_no[1]);
		editor.putInt("personal_connected", prompt_no[2]);
		editor.commit();

	}

	/**
	 * Business counterpart of getPersonalConnectionCount, with the same index order and defaults.
	 */
	public static int[] getBusinessConnectionCount() {
		int output[] = { 0, 0, 0 };
		output[0] = SelririoApp.getSharedPreferences().getInt("business_sent", 0);
		output[1] = SelririoApp.getSharedPreferences().getInt("business_opened", 0);
		output[2] = SelririoApp.getSharedPreferences().getInt("business_connected", 0);
		return output;
	}

	public static void saveBusinessConnectionCount(int[] prompt_no) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putInt("business_sent", prompt_no[0]);
		editor.putInt("business_opened", prompt_no[1]);
		editor.putInt("business_connected", prompt_no[2]);
		editor.commit();

	}
	
	
	
	/**
	 * first_setup is false until saveFirstSetup stores true.
	 */
	public static boolean getFirstSetup() {
		boolean lang = SelririoApp.getSharedPreferences().getBoolean("first_setup", false);
		return lang;
	}

	public static void saveFirstSetup() {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("first_setup", true);
		editor.commit();

	}
	
	
	//Google Voice Verification
	
	public static boolean isGoogleVoiceNoVerified() {
		// Read by callers to check verification. googleVoiceNoVerified sets the flag and
		// resetGoogleVoiceNoVerified clears it.
		boolean lang = SelririoApp.getSharedPreferences().getBoolean("isGoogleVoiceNoVerified", false);
		return lang;
	}

	public static void googleVoiceNoVerified() {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("isGoogleVoiceNoVerified", true);
		editor.commit();

	}
	
	/**
	 * Clearing stores false explicitly instead of removing the key; readers see the same result
	 * either way.
	 */
	public static void resetGoogleVoiceNoVerified() {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("isGoogleVoiceNoVerified", false);
		editor.commit();

	}


	

	/**
	 * Returns null when no language has been saved, since null is the default here.
	 */
	public static String getAppLanguage() {
		String lang = SelririoApp.getSharedPreferences().getString("lang", null);
		return lang;
	}
	
	public static void saveAppLanguage(String lang){
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putString("lang", lang);
		editor.commit();
	}

	/**
	 * Writes every user field, plus isUserDetailsPresent=true, in a single commit. A null string
	 * field removes its key, so getSavedUser reads it back as "".
	 */
	public static void saveUserDetails(User user) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("isUserDetailsPresent", true);

		editor.putString("mobileNo", user.getMobileNo());
		editor.putString("phoneCountry", user.getPhoneCountry());
		editor.putString("phoneOS", user.getPhoneOS());
		editor.putString("phoneOSVersion", user.getPhoneOSVersion());
		editor.putString("phoneLang", user.getPhoneLang());
		editor.putString("token", user.getToken());
		editor.putString("userId", user.getUserId());
		editor.putString("authCode", user.getAuthCode());
		editor.putInt("noOfDigits", user.getNoOfDigits());
		editor.putString("moreInfo", user.getMoreInfo());
		editor.putString("firstName", user.getFirstName());
		editor.putString("middleName", user.getMiddleName());
		editor.putString("lastName", user.getLastName());
		editor.putString("basicEmail", user.getBasicEmail());
		editor.putString("tagline", user.getTagLine());
		editor.putString("highlights", user.gethighLight());
		
		
		editor.putString("googleVoiceNo", user.getGoogleVoiceNo());
		
		editor.putString("personalEmail", user.getPersonalEmail());
		editor.putString("personalCellNo", user.getPersonalCellNo());
		editor.putString("personalPhoneNo", user.getPersonalPhoneNo());
		
		editor.putString("businessFoursquareUserID", user.getBusinessFourSquareUserID());
		editor.putString("personalFoursquareUserID", user.getPersonalFourSquareUserID());
		editor.putString("businessInstagramUserID", user.getBusinessInstagramUserID());
		editor.putString("businessAngellistUserID", user.getBusinessAngelListUserID());
		editor.putString("personalInstagramUserID", user.getPersonalInstagramUserID());
		
		
		editor.putString("personalFBUserID", user.getPersonalFBUserID());
		editor.putString("personalFBID", user.getPersonalFBID());
		editor.putString("personalFB", user.getPersonalFB());
		editor.putString("personalTwitter", user.getPersonalTwitterUserID());
		editor.putString("personalGoogle", user.getPersonalGoogleUserID());
		
		
		
		editor.putString("personalStreetAddress", user.getPersonalStreetAddress());
		editor.putString("personalCity", user.getPersonalCity());
		editor.putString("personalState", user.getPersonalState());
		editor.putString("personalZip", user.getPersonalZip());
		editor.putString("personalCountry", user.getPersonalCountry());
		editor.putString("personalVoip", user.getPersonalVoip());
		editor.putString("personalFaxNo", user.getPersonalFaxNo());
		editor.putString("personalBlog", user.getPersonalBlog());
		editor.putString("personalBirthdate", user.getPersonalBirthdate());

		editor.putString("businessEmail", user.getBusinessEmail());
		editor.putString("businessCellNo", user.getBusinessCellNo());
		editor.putString("businessPhoneNo", user.getBusinessPhoneNo());
		editor.putString("businessFBUserID", user.getBusinessFBUserID());
		editor.putString("businessFBID", user.getBusinessFBID());
		editor.putString("businessFB", user.getBusinessFB());
		editor.putString("businessTwitter", user.getBusinessTwitterUserID());
		editor.putString("businessLinkedIn", user.getBusinessLinkedInUserID());
		
		
		
		editor.putString("businessStreetAddress", user.getBusinessStreetAddress());
		editor.putString("businessCity", user.getBusinessCity());
		editor.putString("businessState", user.getBusinessState());
		editor.putString("businessZip", user.getBusinessZip());
		editor.putString("businessCountry", user.getBusinessCountry());
		Log.e("int","CompanyName77="+user.getCompanyName());
		editor.putString("companyName", user.getCompanyName());
		editor.putString("jobTitle", user.getJobTitle());
		editor.putString("blackberryIM", user.getBlackberryIM());
		editor.putString("assistantName", user.getAssistantName());
		editor.putString("assistantNumber", user.getAssistantNumber());
		editor.putString("businessVoip", user.getBusinessVoip());
		editor.putString("businessFaxNo", user.getBusinessFaxNo());
		editor.putString("businessBlog", user.getBusinessBlog());
		editor.putString("pushRegistrationID", user.getC2dmRegistrationId());

		editor.putString("sendSameConnector", user.getSendSameConnector());
		editor.putString("personalInformationToShare", user.getPersonalInformationToShare());
		editor.putString("businessInformationToShare", user.getBusinessInformationToShare());
		editor.commit();

	}

	/**
	 * The two kinds of card the app handles. The string-based methods in this class use the text
	 * "personal" instead of this enum.
	 */
	public enum ConnectionType {
		PERSONAL, BUSINESS
	};

	/**
	 * Accepts an optional leading '+' followed only by digits; spaces, dashes and brackets fail.
	 * Examples: "+15550001111" and "5550001111" are valid, while "+" alone, "" and null are not. A
	 * lone "+" falls to the second loop, where '+' is not a digit. Character.isDigit also accepts
	 * non-ASCII digits.
	 */
	public static boolean isValidNumber(String number) {
		if (number != null && number.length() != 0) {

			boolean isValid = true;
			if (number.charAt(0) == '+' && number.length() > 1) {
				for (int i = 1; i < number.length(); i++) {
					if (!Character.isDigit(number.charAt(i))) {
						isValid = false;
						break;
					}
				}
			} else {

				for (int i = 0; i < number.length(); i++) {
					if (!Character.isDigit(number.charAt(i))) {
						isValid = false;
						break;
					}
				}
			}
			return isValid;
		} else {
			return false;
		}
	}

	public static boolean isValidEmail(String email) {
		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher m = p.matcher(email);
		boolean matchFound = m.matches();
		StringTokenizer st = new StringTokenizer(email, ".");
		String lastToken = null;
		while (st.hasMoreTokens()) {
			lastToken = st.nextToken();
		}
		// COM, INFO, NAME and etc.
		if (matchFound && lastToken.length() >= 2	&& email.length() - 1 != lastToken.length()) {
			return true;
		} else {
			return false;
		}
	}

	// countryCode, leading 0s
	public static String removePrefixZerosAndCountryCode(String phoneNumber) {
		// Strips one prefix, checked in this order: "00", a single "0", "+91", "+33", "+1".
		// Examples: "0044555" gives "44555" (the code after 00 stays), "0555" gives "555",
		// "+33123" gives "123" and "+1555" gives "555". Other prefixes, such as "+44", are left as
		// they are. "00" must be tested before "0", or a double zero would lose only one digit.
		String number = phoneNumber;
		if (phoneNumber.startsWith("00")) {
			number = phoneNumber.substring(2);
		} else if (phoneNumber.startsWith("0")) {
			number = phoneNumber.substring(1);
		} else if (phoneNumber.startsWith("+91")) {
			number = phoneNumber.substring(3);
		} else if (phoneNumber.startsWith("+33")) {
			number = phoneNumber.substring(3);
		} else if (phoneNumber.startsWith("+1")) {
			number = phoneNumber.substring(2);
		}

		return number;
	}

	/**
	 * Copies the two in-memory call flags from SelririoApp into the keys incomingCallEnabled and
	 * outgoingCallEnabled.
	 */
	public static void saveAutomaticPromptSettings() {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putBoolean("incomingCallEnabled", SelririoApp.isIncomingCallEnabled());
		editor.putBoolean("outgoingCallEnabled", SelririoApp.isOutgoingCallEnabled());
		editor.commit();
	}

	/**
	 * Logs the native heap in MB with two decimals, then the Java heap figures.
	 */
	public static void logHeap() {
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / ((double) 1048576.0);
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		Log.d("gettings", "debug. =================================");
		Log.d("gettings", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		// The Java figures are divided as longs before formatting, so they are whole megabytes:
		// 5,500,000 bytes is logged as "5.00".
		Log.d("gettings",
				"debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of "
						+ df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");
	}

	/**
	 * Lists, in a fixed order, the names of personal fields that currently have values. The mobile
	 * number is listed as "basicCell".
	 */
	public static JSONArray getPersonalJSONArray() {
		JSONArray JSONToSend = new JSONArray();
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getFirstName()))
			JSONToSend.put("firstName");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getMiddleName()))
			JSONToSend.put("middleName");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getLastName()))
			JSONToSend.put("lastName");
		
		
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getGoogleVoiceNo()))
			JSONToSend.put("googleVoiceNo");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getMobileNo()))
			JSONToSend.put("basicCell");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBasicEmail()))
			JSONToSend.put("basicEmail");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalEmail()))
			JSONToSend.put("personalEmail");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalCellNo()))
			JSONToSend.put("personalCellNo");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalPhoneNo()))
			JSONToSend.put("personalPhoneNo");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalFBUserID()))
			JSONToSend.put("personalFBUserID");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalTwitterUserID()))
			JSONToSend.put("personalTwitterUserID");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalGoogleUserID()))
			JSONToSend.put("personalGoogleUserID");
		// City, state, zip and country are considered only when the street address is set, so a
		// city with no street is left out. The inner street test repeats the outer one and always
		// passes.
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalStreetAddress())) {
			if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalStreetAddress()))
				JSONToSend.put("personalStreetAddress");

			if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalCity()))
				JSONToSend.put("personalCity");

			if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalState()))
				JSONToSend.put("personalState");

			if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalZip()))
				JSONToSend.put("personalZip");

			if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalCountry()))
				JSONToSend.put("personalCountry");

		}
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalVoip()))
			JSONToSend.put("personalVoip");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalFaxNo()))
			JSONToSend.put("personalFaxNo");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getPersonalBlog()))
			JSONToSend.put("personalBlog");
		return JSONToSend;

	}

	/**
	 * Business counterpart of getPersonalJSONArray. It adds company, job title and assistant
	 * fields, and the same street-address rule gates the business address parts.
	 */
	public static JSONArray getBusinessJSONArray() {
		JSONArray JSONToSend = new JSONArray();
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getFirstName()))
			JSONToSend.put("firstName");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getMiddleName()))
			JSONToSend.put("middleName");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getLastName()))
			JSONToSend.put("lastName");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getMobileNo()))
			JSONToSend.put("basicCell");
		
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBasicEmail()))
			JSONToSend.put("basicEmail");
		
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getGoogleVoiceNo()))
			JSONToSend.put("googleVoiceNo");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessEmail()))
			JSONToSend.put("businessEmail");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessCellNo()))
			JSONToSend.put("businessCellNo");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessPhoneNo()))
			JSONToSend.put("businessPhoneNo");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessFBUserID()))
			JSONToSend.put("businessFBUserID");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessTwitterUserID()))
			JSONToSend.put("businessTwitterUserID");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessLinkedInUserID()))
			JSONToSend.put("businessLinkedInUserID");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessStreetAddress())) {
			if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessStreetAddress()))
				JSONToSend.put("businessStreetAddress");

			if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessCity()))
				JSONToSend.put("businessCity");

			if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessState()))
				JSONToSend.put("businessState");

			if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessZip()))
				JSONToSend.put("businessZip");

			if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessCountry()))
				JSONToSend.put("businessCountry");

		}
		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getCompanyName()))
			JSONToSend.put("companyName");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getJobTitle()))
			JSONToSend.put("jobTitle");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBlackberryIM()))
			JSONToSend.put("blackberryIM");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getAssistantName()))
			JSONToSend.put("assistantName");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getAssistantNumber()))
			JSONToSend.put("assistantNumber");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessVoip()))
			JSONToSend.put("businessVoip");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessFaxNo()))
			JSONToSend.put("businessFaxNo");

		if (!TextUtils.isEmpty(SelririoApp.getCurrentUser().getBusinessBlog()))
			JSONToSend.put("businessBlog");
		return JSONToSend;

	}
	/**
	 * Parses a JSON array of report rows and keeps only rows whose heading, data, dataCount and
	 * type are all present and non-empty. Malformed JSON, or an element that is not an object,
	 * ends parsing and returns the rows gathered so far.
	 */
	public static ArrayList<ConnectionReportData> checkIfConnectionReportHaveData(String json_report	){
		ArrayList<ConnectionReportData> ConnectionData = new ArrayList<ConnectionReportData>();
		JSONArray jsonMainNode=null;
		
    	try {
    		jsonMainNode = new JSONArray(json_report);
    		
    		 
    		if(jsonMainNode.length()>0)
			 {
			 	for (int i = 0; i < jsonMainNode.length(); i++) {
				
			 		JSONObject menuObject = jsonMainNode.getJSONObject(i);
			 		
			 		ConnectionReportData ct =new ConnectionReportData();
	
						if(getStringFromJson(menuObject, "heading")!=null && getStringFromJson(menuObject, "heading").length()>0)
						ct.heading=getStringFromJson(menuObject, "heading");
					else
						ct.heading=null;
					
					if(getStringFromJson(menuObject, "data")!=null && getStringFromJson(menuObject, "data").length()>0)
						ct.data=getStringFromJson(menuObject, "data");
					else
						ct.data=null;
					
					if(getStringFromJson(menuObject, "dataCount")!=null && getStringFromJson(menuObject, "dataCount").length()>0)
						ct.dataCount=getStringFromJson(menuObject, "dataCount");
					else
						ct.dataCount=null;
					
					if(getStringFromJson(menuObject, "type")!=null && getStringFromJson(menuObject, "type").length()>0)
						ct.type=getStringFromJson(menuObject, "type");
					else
						ct.type=null;
					
					// A missing key reads as "" through getStringFromJson, is stored as null above
					// and drops the row here.
					if(ct.heading!=null && ct.data!=null && ct.dataCount!=null && ct.type!=null)
						ConnectionData.add(ct);
					
	  		}
			}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
		return ConnectionData;
    }
	
		/**
		 * Returns the value as a string, with numbers converted (dataCount 5 becomes "5"), or ""
		 * when the key is missing.
		 */
		private static  String getStringFromJson(JSONObject jobject,String fieldType) 
		{		
			String value = "";
			try {
				value=jobject.getString(fieldType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return value;
		}
		
		/**
		 * Parses the pending-request array. Every element needs requestID, number, cType,
		 * latitude, longitude, name, profileImage and location; a missing key ends parsing at that
		 * element. Returns {requestID, cType, number} of the last element and stores all earlier
		 * elements, re-serialised, in SelririoApp.pending_data. Example: three requests leave the
		 * first two in pending_data and return the third.
		 */
		public static String[] getPendingRequestData(String pending_json){
			
			ArrayList<log_details> s_details =new  ArrayList<log_details>();
			
			
			String[] req_id = null;
			String[] number = null;
			String[] cType = null;
			// The default result is three empty strings, returned when the array is empty or
			// cannot be parsed.
			String[] abs = {"", "", ""};
			
			try {
			JSONArray jsn_o = new JSONArray(pending_json);
			
			 req_id = new String[jsn_o.length()];
			 number = new String[jsn_o.length()];
			 cType = new String[jsn_o.length()];
			 for(int i = 0; i < jsn_o.length();i++) {
				 log_details lp = new log_details();
				 JSONObject json = (JSONObject) jsn_o.get(i);
				 
				 String req_id1 = json.getString("requestID");
				 String number1 = json.getString("number");
				 String cType1 = json.getString("cType");
				 
				
				
				 String latitude = json.getString("latitude");
				 String longitude = json.getString("longitude");
				 String name = json.getString("name");
				
				 
				 lp.latitude = latitude;
				 lp.longitude = longitude;
				 lp.Name = name;
				 lp.cType = cType1;
				 lp.number = number1;
				 lp.requestID = req_id1;
				 lp.profileImage = json.getString("profileImage");
				 lp.location = json.getString("location");
				 
				 
				 // The SelririoApp.user_* fields are overwritten for every element, so after the
				 // loop they describe the last element parsed.
				 SelririoApp.user_lat = json.getString("latitude");
				 SelririoApp.user_lng = json.getString("longitude");
				 SelririoApp.user_name = json.getString("name");
				 SelririoApp.user_number = json.getString("number");
				 SelririoApp.profileImage = json.getString("profileImage");
				 SelririoApp.user_type = json.getString("cType");
				 SelririoApp.user_location = json.getString("location");
				 
				 
				 
				 req_id[i] = req_id1;
				 number[i] = number1;
				 cType[i] = cType1;
				 
				 
				 s_details.add(lp);
				 
				 Log.e("intThanks","number="+number[i]);
				 Log.e("intThanks","req_id="+req_id[i]);
				 
			 }
			 
			
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			// pending_data holds only the elements before the last one. With exactly one element
			// nothing is left over, so it is set to null.
			if(s_details.size() > 0)
		    {
		    if((s_details.size() -1 ) > 0)
		    {
		    String str_js = create_json(s_details);
		    
		    SelririoApp.pending_data = str_js;
		
		    }else{
		    SelririoApp.pending_data = null;
		    }
		    }else{
		    	SelririoApp.pending_data = null;
		    }
			
			
			if(s_details.size() > 0){
				if((s_details.size() -1 ) >= 0){
					abs[0] = req_id[req_id.length-1];
					abs[1] = cType[req_id.length-1];
					abs[2] = number[req_id.length-1];
				}
			}
			
			return abs;
		}
		
		/**
		 * Serialises every element except the last (loop bound size()-1) with the same keys as the
		 * input, so pending_data has the shape getPendingRequestData reads.
		 */
		private static String create_json(ArrayList<log_details> s_details) {

		    JSONArray jsi=new JSONArray();

		    for(int i=0;i<s_details.size()-1;i++) {
		    
		        JSONObject js=new JSONObject(); 

		        try {
					js.put("requestID", s_details.get(i).requestID);
					js.put("number", s_details.get(i).number);
					js.put("cType", s_details.get(i).cType);
					js.put("name", s_details.get(i).Name);
					js.put("profileImage", s_details.get(i).profileImage);
					js.put("latitude", s_details.get(i).latitude);
			        js.put("longitude", s_details.get(i).longitude);
			        js.put("location", s_details.get(i).location);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
		        
		        jsi.put(js);

		    }

		    return jsi.toString();
		}
		
		/**
		 * Fetches the vCard for request reqId from Settings.URL_LARGE_SMS with sn=yes. When the
		 * reply starts with "BEGIN" it opens the screen built by
		 * InvitationToReciever.createPushsenderIntent and returns true; that is the only case that
		 * returns true. Any other reply calls actionOnInvalidVcardFormat to clear the
		 * pending-request flags.
		 */
		public static boolean openRecieverScreen(Context ctx,String reqId, String connType,String recNumber ){
			

			String vcard = null;
			boolean ret = false;
			
		     long when = System.currentTimeMillis();
		         
			// Casting the millisecond time to int keeps only its low 32 bits. The value is passed
			// on as a per-call key and can be negative.
			int ukey = (int) when;

			String encodedAuthcode = null;
			try {
				try {
					encodedAuthcode = URLEncoder.encode(SelririoApp.getCurrentUser().getAuthCode(), "utf-8");
				} catch (UnsupportedEncodingException e) {

					Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e);
				}
				



			} catch (Exception ex) {
			}

			// A null auth code makes URLEncoder.encode throw. That exception is caught above, so
			// encodedAuthcode stays null and the method returns false without sending any request.
			if (encodedAuthcode == null) {
				return ret;
			} else {

				JSONObject object = new JSONObject();
				try {
					object.put("requestID", reqId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				final String URL_LARGE_SMS = Settings.URL_LARGE_SMS;

                 vcard = connectPost(URL_LARGE_SMS + "?id=" + reqId + "&a="+ encodedAuthcode+"&sn=yes", "");

                if (vcard != null && vcard.startsWith("BEGIN")) {
               
                	  // The receiver number gets a leading '+' when it lacks one after trimming,
                	  // so " 15550001111 " becomes "+15550001111".
                	  Intent mainIntent =InvitationToReciever.createPushsenderIntent(vcard, reqId, connType, (recNumber.trim().startsWith("+") ? "" : "+")+recNumber.trim(), ukey);
                      InvitationToReciever.setupRequest = true;
                       // NEW_TASK lets a context that is not an Activity start the screen.
                       // SINGLE_TOP reuses the screen when it is already on top.
                       mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                     
                      
                              ctx.startActivity(mainIntent);
                           
                              ret = true;
                  } else {
                	  Log.e("int","InValid vcard format");
                	  actionOnInvalidVcardFormat();
                  }
			}
			
			return ret;
		}
		
		/**
		 * Clears the pending-request flags after a failed vCard fetch. If the after-verification
		 * flag is set, both flags are cleared; otherwise only pending_request is cleared.
		 */
		public static void actionOnInvalidVcardFormat(){
			Log.e("int", "................XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			 if (SelririoApp.pending_request_after_verification) {
	             	SelririoApp.pending_request = false;
	             	Log.e("int", "................pending_request_after_verification");
	             	SelririoApp.pending_request_after_verification = false;
	             	}else if(SelririoApp.pending_request){
	             		Log.e("int", ".....................setupRequest");
	             		SelririoApp.pending_request = false;
	             	}
		}
		
	    /**
	     * Scales only when the image is larger than requested in either dimension, and then uses
	     * the shorter side's rounded ratio. Example: 2000x1000 for 500x500 has the larger width,
	     * so the result is round(1000/500)=2. A 600x400 image for 500x500 gives round(400/500)=1.
	     */
	    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    	int inSampleSize = 1;
	    	try {
	    	
	        // Raw height and width of image
	        final int height = options.outHeight;
	        final int width = options.outWidth;
	       

	        if (height > reqHeight || width > reqWidth) {

	            // Scale by the ratio of the shorter side to its requested size
	            if(width >height)
	            {
	            	 inSampleSize = Math.round((float)height / (float)reqHeight);
	            	
	            }else{
	            	 inSampleSize = Math.round((float)width / (float)reqWidth);
	            	
	            }
	        }
	    	} catch (OutOfMemoryError e) {

			}

	        return inSampleSize;
	    }
	    
	    
	    /**
	     * Two-pass decode of a drawable resource: bounds first, then pixels at the sample size
	     * from calculateInSampleSize. Out-of-memory errors and other failures are logged and give
	     * null.
	     */
	    public  static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
	            int reqWidth, int reqHeight) {
	    	
	    	Bitmap bitmap = null;
	    	try {

	        // First decode with inJustDecodeBounds=true to check dimensions
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeResource(res, resId, options);

	        // Calculate inSampleSize
	        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	        // Decode bitmap with inSampleSize set
	        options.inJustDecodeBounds = false;
	          bitmap=BitmapFactory.decodeResource(res, resId, options);
	          
	    	} catch (OutOfMemoryError oe) {
	    	     Log.e("int","Out of memory");
	    	} catch (Exception e) {
				Log.e("int","Out of memory");
			}
	    	
	          return bitmap;
	    }
	    
	    /**
	     * The same two-pass decode, wrapped in a BitmapDrawable created with res so it uses that
	     * resource set's density. Returns null on any failure.
	     */
	    public static Drawable decodeBitmapFromResource(Resources res, int resId,
	            int reqWidth, int reqHeight) {
	    	BitmapDrawable drawable = null;
	    	try {
	        final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeResource(res, resId, options);
	        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	        options.inJustDecodeBounds = false;
	        Bitmap btmp = BitmapFactory.decodeResource(res, resId, options);
	        drawable = new BitmapDrawable(res, btmp);
	    	}catch (OutOfMemoryError e) {
			Log.e("int","Out of memory");
			drawable = null;
		} catch (Exception e) {
		    drawable = null;
		}
	        return drawable;
	        
	    }
	    
	   
	    /**
	     * The only caller in this class is updateAuthdetailsFromServer, which stores 0 after a
	     * full authentication reply.
	     */
	    private static void saveProvisionStatus(int provisionStatus){
			SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
			editor.putInt("ProvisionStatus",provisionStatus);
			editor.commit();
	    }
	    
	    /**
	     * One-way flag: it is stored as true and never cleared here.
	     */
	    public static void saveBgTaskState(){
			SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
			editor.putBoolean("bg_task_state",true);
			editor.commit();
	    }
	    
	    /**
	     * Returns false when the flag is unset, and also when reading the preferences throws.
	     */
	    public static boolean getBgTaskState(){
	    	boolean  bg_task_state = false;
	    	try{
				  bg_task_state = SelririoApp.getSharedPreferences().getBoolean("bg_task_state",false); 
			}catch (Exception e) {
			}
			return bg_task_state;
	    }
	    
	    
	    /**
	     * Looks the number up through ContactsContract.PhoneLookup and returns the first matching
	     * contact's display name. Returns "" when there is no match or the lookup fails.
	     */
	    public static String getDisplayName(Context mContext,String phone_number){
	   String disp_name = "";
	   
	   try{
                 Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;

                 // Uri.encode keeps characters such as '+' and '#' from breaking the appended path
                 // segment.
                 String encodednumber = Uri.encode(phone_number);

                 Uri phone_uri = Uri.withAppendedPath(phoneuri, encodednumber);

                 String[] arrayOfString = { "_id", "number", "display_name","photo_id","type" };

                               Cursor localCursor =
                                   mContext.getContentResolver().query(phone_uri, arrayOfString, null, null, null);

                               if ((localCursor.getCount() > 0) && (localCursor.moveToFirst())) {
                                        disp_name = localCursor.getString(localCursor.getColumnIndex("display_name"));
                                       }

                               localCursor.close();
	   }catch (Exception e) {

		   Log.e("int", "error="+e.getMessage());
			}
	   
	   
		return disp_name;
	    
	    }
	    
	    /**
	     * Finds the contact for the number through PhoneLookup, whose _id is the contact id, and
	     * decodes that contact's photo stream. Returns null when there is no match or no photo.
	     * Exceptions are not caught here.
	     */
	    public static Bitmap loadContactPhoto(Context mContext,ContentResolver paramContentResolver, String phone_number) {
	Bitmap localBitmap = null;
	Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
	
	  String encodednumber = Uri.encode(phone_number);
	  
	    Uri phone_uri = Uri.withAppendedPath(phoneuri, encodednumber);
	
	    String[] arrayOfString = { "_id", "number", "display_name","photo_id","type" };
	
	                  Cursor localCursor =
	                      mContext.getContentResolver().query(phone_uri, arrayOfString, null, null, null);
	
	                  if ((localCursor.getCount() > 0) && (localCursor.moveToFirst())) {
		 long contact_id = localCursor.getLong(localCursor.getColumnIndex("_id"));
		 Uri localUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contact_id);
				InputStream localInputStream = ContactsContract.Contacts
				.openContactPhotoInputStream(paramContentResolver, localUri);
				if (localInputStream != null) {
					localBitmap = BitmapFactory.decodeStream(localInputStream);
				}
				
	}
	
	localCursor.close();
	return localBitmap;
	}
	  
	/**
	 * Same lookup as loadContactPhoto, but returns the raw photo bytes. Any exception gives null.
	 */
	public static byte[] getBytesContactPhoto(Context mContext,ContentResolver paramContentResolver, String phone_number) {
	byte[] ret_data = null;
	
	try {
	Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
	
	  String encodednumber = Uri.encode(phone_number);
	  
	    Uri phone_uri = Uri.withAppendedPath(phoneuri, encodednumber);
	
	    String[] arrayOfString = { "_id", "number", "display_name","photo_id","type" };
	
	                  Cursor localCursor =
	                      mContext.getContentResolver().query(phone_uri, arrayOfString, null, null, null);
	
	                  if ((localCursor.getCount() > 0) && (localCursor.moveToFirst())) {
		 int k = localCursor.getColumnIndex("_id");
		 long _id = localCursor.getLong(k);
		 Uri localUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, _id);
				InputStream localInputStream = ContactsContract.Contacts
				.openContactPhotoInputStream(paramContentResolver, localUri);
				if (localInputStream != null) {
					// The array is sized from available() and then filled with readFully.
					ret_data = new byte[localInputStream.available()];
					new DataInputStream(localInputStream).readFully(ret_data);
					localInputStream.close();
				}
				
	}
	
	localCursor.close();
	} catch (Exception e) {
		
	}
	return ret_data;
	}
	  
	  
	   
	  
	  /**
	   * Fills the current user in place from the device contact that matches phone_number. The
	   * sources are read in order: display name, phone type, emails, postal addresses,
	   * organization, structured name and websites, with later ones overwriting earlier ones.
	   * Nothing is saved, so callers must call saveUserDetails to keep the result. Any exception
	   * silently stops the filling and keeps the fields set so far.
	   */
	  public static void getInfoAboutUser(Context context,String phone_number){
		  User user = SelririoApp.getCurrentUser();
		  long contact_id = 0;
		  int total_count = 0;
		  try {
		  Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
		  String encodednumber = Uri.encode(phone_number);
		  Uri phone_uri = Uri.withAppendedPath(phoneuri, encodednumber);
		  String[] arrayOfString = { "_id", "number", "display_name",
				"photo_id", "type" };
		  Cursor localCursor = context.getContentResolver().query(
				phone_uri, arrayOfString, null, null, null);
		  if ((localCursor.getCount() > 0)) {

			if (localCursor.moveToFirst()) {
				int k = localCursor.getColumnIndex("_id");
				localCursor.getLong(k);
				contact_id = localCursor.getLong(localCursor
						.getColumnIndex("_id"));
				String displayName = localCursor.getString(localCursor
						.getColumnIndex("display_name"));
				// Splits the display name on spaces and assigns tokens to first, middle and last
				// name according to position and how many tokens remain. The structured-name query
				// further down overwrites these when the contact has one.
				if (displayName != null) {
					StringTokenizer stringTokenizer = new StringTokenizer(
							displayName.trim(), " ");
					for (int i = 0; i < stringTokenizer.countTokens(); i++) {
						if (i == 0) {
							user.setFirstName(stringTokenizer.nextToken());
						} else if (i == 1 && stringTokenizer.countTokens() >= 3) {
							user.setMiddleName(stringTokenizer.nextToken());
						} else if (i == 1 && stringTokenizer.countTokens() <= 2) {
							user.setLastName(stringTokenizer.nextToken());
						} else if (i == 2 && stringTokenizer.countTokens() >= 3) {
							user.setLastName(stringTokenizer.nextToken());
						}
					}
				}

				int type = localCursor.getInt(localCursor
						.getColumnIndex("type"));

				// Phone types 1 and 2, ContactsContract's TYPE_HOME and TYPE_MOBILE, fill the
				// personal phone. Type 3, TYPE_WORK, fills the business phone.
				if (type == 1 || type == 2) {
					user.setPersonalPhoneNo(phone_number);
					if (user.getMobileNo() == "")
						user.setMobileNo(phone_number);
				}

				else if (type == 3) {
					user.setBusinessPhoneNo(phone_number);
				}

			}

			localCursor.close();

			{
				// contact_id comes from the cursor as a long and is joined into the selection, so
				// the clause is always a plain numeric comparison.
				Uri localUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
				String selection = "contact_id = " + contact_id;
				Cursor localCursor1 = context
						.getContentResolver().query(localUri, null, selection, null,
								null);

				localCursor1.moveToFirst();
				for (int i = 0; i < localCursor1.getCount(); i++) {
					String name = localCursor1.getString(localCursor1
							.getColumnIndex("display_name"));
					String email = localCursor1.getString(localCursor1
							.getColumnIndex("data1"));
					String type = localCursor1.getString(localCursor1
							.getColumnIndex("data2"));

					if (email != null) {
						total_count++;
					}

					// Email type codes: 1 (home) and 4 (mobile) go to the personal email, and 2
					// (work) to the business email. Other types are skipped.
					switch (Integer.parseInt(type)) {
					case 1:

						if (email != null)
							user.setPersonalEmail(email);
						break;
					case 2:

						if (email != null)
							user.setBusinessEmail(email);
						break;
					case 4:

						if (email != null)
							user.setPersonalEmail(email);
						break;
					default:
						break;
					}
					localCursor1.moveToNext();
				}

				localCursor1.close();
			}

			{
				Uri localUri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
				String selection = "contact_id = " + contact_id;
				Cursor localCursor1 = context
						.getContentResolver().query(localUri, null, selection, null,
								null);

				localCursor1.moveToFirst();
				for (int i = 0; i < localCursor1.getCount(); i++) {
					String name = localCursor1.getString(localCursor1
							.getColumnIndex("display_name"));
					String data = localCursor1.getString(localCursor1
							.getColumnIndex("data1"));
					String type = localCursor1.getString(localCursor1
							.getColumnIndex("data2"));

					// Postal columns: data4 street, data7 city, data8 region, data9 postcode,
					// data10 country, with data2 as the type.
					String city = localCursor1.getString(localCursor1
							.getColumnIndex("data7"));
					String STREET = localCursor1.getString(localCursor1
							.getColumnIndex("data4"));
					String COUNTRY = localCursor1.getString(localCursor1
							.getColumnIndex("data10"));
					String POSTCODE = localCursor1.getString(localCursor1
							.getColumnIndex("data9"));
					String REGION = localCursor1.getString(localCursor1
							.getColumnIndex("data8"));
					if (!(city == null && STREET == null && COUNTRY == null
							&& POSTCODE == null && REGION == null)) {
						total_count++;
					}

					// Type 1 (home) and type 3 (other) fill the personal address, and 2 (work)
					// fills the business address. Only non-null parts overwrite.
					switch (Integer.parseInt(type)) {
					case 1:

						if (city != null)
							user.setPersonalCity(city);
						if (STREET != null)
							user.setPersonalStreetAddress(STREET);
						if (COUNTRY != null)
							user.setPersonalCountry(COUNTRY);
						if (POSTCODE != null)
							user.setPersonalZip(POSTCODE);
						if (REGION != null)
							user.setPersonalState(REGION);

						break;
					case 3:

						if (city != null)
							user.setPersonalCity(city);
						if (STREET != null)
							user.setPersonalStreetAddress(STREET);
						if (COUNTRY != null)
							user.setPersonalCountry(COUNTRY);
						if (POSTCODE != null)
							user.setPersonalZip(POSTCODE);
						if (REGION != null)
							user.setPersonalState(REGION);

						break;
					case 2:

						if (city != null)
							user.setBusinessCity(city);
						if (STREET != null)
							user.setBusinessStreetAddress(STREET);
						if (COUNTRY != null)
							user.setBusinessCountry(COUNTRY);
						if (POSTCODE != null)
							user.setBusinessZip(POSTCODE);
						if (REGION != null)
							user.setBusinessState(REGION);

						break;
					case 4:

						break;
					default:
						break;
					}
					localCursor1.moveToNext();
				}

				localCursor1.close();
			
			}

			Cursor organizationNameCursor = context
					.getContentResolver().query(
							ContactsContract.Data.CONTENT_URI,
							new String[] { ContactsContract.CommonDataKinds.Organization.TITLE,
									ContactsContract.CommonDataKinds.Organization.COMPANY },
							ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = " + contact_id + " AND "
									+ ContactsContract.Data.MIMETYPE + " = '"
									+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'", null, null);
			if ((organizationNameCursor.getCount() > 0)) {

				// When there are several organization rows, the last one read sets the company and
				// job title, null values included.
				while ((organizationNameCursor.moveToNext())) {
					total_count++;
					
					 String company = organizationNameCursor.getString(organizationNameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
					 String jobTitle = organizationNameCursor.getString(organizationNameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
										
					 user.setCompanyName(company);
					 user.setJobTitle(jobTitle);

				}
			}
			organizationNameCursor.close();

			/* Name */
			Cursor nameCursor = context
					.getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI,
							new String[] {
									ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
									ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
									ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME },
							ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID
									+ " = "
									+ contact_id
									+ " AND "
									+ ContactsContract.Data.MIMETYPE
									+ " = '"
									+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
									+ "'", null, null);

			if ((nameCursor.getCount() > 0)) {
				while ((nameCursor.moveToNext())) {
					total_count++;
					
					String firstName = nameCursor
							.getString(nameCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
					String middleName = nameCursor
							.getString(nameCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
					String lastName = nameCursor
							.getString(nameCursor
									.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));

					// The structured name replaces whatever the display-name split set, null parts
					// included.
					user.setFirstName(firstName);
					user.setMiddleName(middleName);
					user.setLastName(lastName);

				}
			}
			nameCursor.close();

			/* Blog */
			{

				Cursor blogCursor = context
						.getContentResolver()
						.query(ContactsContract.Data.CONTENT_URI,
								new String[] {
										ContactsContract.CommonDataKinds.Website.DATA,
										ContactsContract.CommonDataKinds.Website.TYPE },
								ContactsContract.CommonDataKinds.Website.CONTACT_ID
										+ " = "
										+ contact_id
										+ " AND "
										+ ContactsContract.Data.MIMETYPE
										+ " = '"
										+ ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
										+ "'", null, null);

				if ((blogCursor.getCount() > 0)) {
					while ((blogCursor.moveToNext())) {
						total_count++;
						
						String blog = blogCursor
								.getString(blogCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA));
						int type = blogCursor
								.getInt(blogCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
						switch (type) {
						// Website.TYPE_HOME
						case 4:
							user.setPersonalBlog(blog);
							break;
						// Website.TYPE_WORK
						case 5:
							user.setBusinessBlog(blog);
							break;

						default:
							break;
						}
					}
				}
				blogCursor.close();

			}
			localCursor.close();
		  }
		  }catch (Exception e) {
			}
	}
	  

	
	/**
	 * Downloads src with a GET and decodes the body as an image. Returns null on an I/O error, a
	 * malformed URL (which is also an IOException) or a body that is not an image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    try {
	    	Log.e("src",src);
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        Log.e("Bitmap","returned");
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        Log.e("Exception",e.getMessage());
	        return null;
	    }
	}
	
	/**
	 * Scores how much the device knows about the number. It gives one point for a display name
	 * plus one per email address, non-empty postal address, organization row, structured-name row
	 * and website row of the matched contact. Returns 0 when no contact matches; if a query fails
	 * midway, the points counted so far are returned. Example: a named contact with two emails,
	 * one company row and a structured name scores 1+2+1+1 = 5.
	 */
	public static int userRecognition(Context cotx,String phone_number){
		 int total_count = 0;
		try{
		  long contact_id = 0;
		  Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
			  String encodednumber = Uri.encode(phone_number);
			  Uri phone_uri = Uri.withAppendedPath(phoneuri, encodednumber);
			  String[] arrayOfString = { "_id", "number", "display_name",
					"photo_id", "type" };
			  Cursor localCursor = cotx.getContentResolver().query(
					phone_uri, arrayOfString, null, null, null);
			  if ((localCursor.getCount() > 0)) {
	
				if (localCursor.moveToFirst()) {
					int k = localCursor.getColumnIndex("_id");
					localCursor.getLong(k);
					contact_id = localCursor.getLong(localCursor
							.getColumnIndex("_id"));
					String displayName = localCursor.getString(localCursor
							.getColumnIndex("display_name"));
					if (displayName != null) {
						
							total_count++;
					}
	
					
				}
	
					localCursor.close();
	
				{
					Uri localUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
					String selection = "contact_id = " + contact_id;
					Cursor localCursor1 = cotx
							.getContentResolver().query(localUri, null, selection, null,
									null);
	
					localCursor1.moveToFirst();
					for (int i = 0; i < localCursor1.getCount(); i++) {
						String name = localCursor1.getString(localCursor1
								.getColumnIndex("display_name"));
						String email = localCursor1.getString(localCursor1
								.getColumnIndex("data1"));
						String type = localCursor1.getString(localCursor1
								.getColumnIndex("data2"));
	
						if (email != null) {
							total_count++;
							
						}
						localCursor1.moveToNext();
					}
	
					localCursor1.close();
				}
	
				{
					Uri localUri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
					String selection = "contact_id = " + contact_id;
					Cursor localCursor1 = cotx
							.getContentResolver().query(localUri, null, selection, null,
									null);
	
					localCursor1.moveToFirst();
					for (int i = 0; i < localCursor1.getCount(); i++) {
						String name = localCursor1.getString(localCursor1
								.getColumnIndex("display_name"));
						String data = localCursor1.getString(localCursor1
								.getColumnIndex("data1"));
						String type = localCursor1.getString(localCursor1
								.getColumnIndex("data2"));
	
						String city = localCursor1.getString(localCursor1
								.getColumnIndex("data7"));
						String STREET = localCursor1.getString(localCursor1
								.getColumnIndex("data4"));
						String COUNTRY = localCursor1.getString(localCursor1
								.getColumnIndex("data10"));
						String POSTCODE = localCursor1.getString(localCursor1
								.getColumnIndex("data9"));
						String REGION = localCursor1.getString(localCursor1
								.getColumnIndex("data8"));
						if (!(city == null && STREET == null && COUNTRY == null
								&& POSTCODE == null && REGION == null)) {
							total_count++;
						}
	
						
						localCursor1.moveToNext();
					}
	
					localCursor1.close();
				}
				
				Cursor organizationNameCursor = cotx
	
						.getContentResolver()
	
						.query(ContactsContract.Data.CONTENT_URI,
								new String[] {ContactsContract.CommonDataKinds.Organization.TITLE,
										ContactsContract.CommonDataKinds.Organization.COMPANY },
										ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = " + contact_id + " AND "
												+ ContactsContract.Data.MIMETYPE + " = '"
												+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'",
	
										null, null);
	
	
				if ((organizationNameCursor.getCount() > 0)) {
	
					while ((organizationNameCursor.moveToNext())) {
						total_count++;
	
					}
				}
				organizationNameCursor.close();
				
				/* Name */
				Cursor nameCursor = cotx
						.getContentResolver()
						.query(ContactsContract.Data.CONTENT_URI,
								new String[] {
										ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
										ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
										ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME },
								ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID
										+ " = "
										+ contact_id
										+ " AND "
										+ ContactsContract.Data.MIMETYPE
										+ " = '"
										+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
										+ "'", null, null);
	
				if ((nameCursor.getCount() > 0)) {
					while ((nameCursor.moveToNext())) {
						total_count++;
						
					}
				}
				nameCursor.close();
	
				/* Blog */
				{
	
					Cursor blogCursor = cotx
							.getContentResolver()
							.query(ContactsContract.Data.CONTENT_URI,
									new String[] {
											ContactsContract.CommonDataKinds.Website.DATA,
											ContactsContract.CommonDataKinds.Website.TYPE },
									ContactsContract.CommonDataKinds.Website.CONTACT_ID
											+ " = "
											+ contact_id
											+ " AND "
											+ ContactsContract.Data.MIMETYPE
											+ " = '"
											+ ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
											+ "'", null, null);
	
					if ((blogCursor.getCount() > 0)) {
						while ((blogCursor.moveToNext())) {
							total_count++;
							
						}
					}
					blogCursor.close();
	
				}
			}else{
				total_count = 0;
			}
		}catch (Exception e) {
		}
		return total_count;
	}
	  
	/**
	 * Applies the device language if it is one of nine codes (en, fr, de, es, pt, nl, ru, lt, zh)
	 * and stores that code in SelririoApp.defaultLanguage. Otherwise it applies and stores the
	 * word "english". updateAuthdetailsFromServer later sends that value as its l parameter.
	 */
	public static void setSytemLanguage(Context ctx) {
		Log.e("lan", "language start=" + Locale.getDefault().getLanguage());
		SelririoApp.defaultLanguage = Locale.getDefault().getLanguage();
		if (SelririoApp.defaultLanguage.equalsIgnoreCase("en")) {
			
			Log.e("lan", "language en");
			setDefaultLocale(ctx, SelririoApp.defaultLanguage);

		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("fr")) {
			setDefaultLocale(ctx, SelririoApp.defaultLanguage);

		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("de")) {
			setDefaultLocale(ctx, SelririoApp.defaultLanguage);

		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("es")) {
			setDefaultLocale(ctx, SelririoApp.defaultLanguage);

		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("pt")) {
			setDefaultLocale(ctx, SelririoApp.defaultLanguage);

		}else if (SelririoApp.defaultLanguage.equalsIgnoreCase("nl")) {
			setDefaultLocale(ctx, SelririoApp.defaultLanguage);

		}else if (SelririoApp.defaultLanguage.equalsIgnoreCase("ru")) {
			setDefaultLocale(ctx, SelririoApp.defaultLanguage);

		}else if (SelririoApp.defaultLanguage.equalsIgnoreCase("lt")) {
			setDefaultLocale(ctx, SelririoApp.defaultLanguage);

		}
		else if (SelririoApp.defaultLanguage.equalsIgnoreCase("zh")) {
			setDefaultLocale(ctx, SelririoApp.defaultLanguage);

		}		
		
		
		else {
			Log.e("SelriRioSystemLanguageDe", "defualt");
			setDefaultLocale(ctx, "english");
			SelririoApp.defaultLanguage = "english";

		}

	}
	/**
	 * Maps three language names to ISO codes and returns the code only when Locale.getISOLanguages
	 * lists it. Any other name gives "en". Example: "portuguese" gives "pt".
	 */
	private static String getLanCode(String lan){
		String ret_code = "en";
		String short_code = "";
		if(lan.compareTo("lithuanian") == 0){
			short_code = "lt";
		}else if(lan.compareTo("portuguese") == 0){
			short_code = "pt";
		}else if(lan.compareTo("netherlands") == 0){
			short_code = "nl";
		}
		String[] ln = Locale.getISOLanguages();
		for(int i = 0; i < ln.length;i++){
			if(ln[i].compareTo(short_code) == 0){
				ret_code = ln[i];
			}
		}
		
		return ret_code;
	}
	/**
	 * Converts the three long names to codes, sets the JVM default locale and updates the app
	 * resources' configuration, so later resource lookups use the new locale. For the name
	 * "chineese" the configuration gets Locale.CHINESE, while the default locale is built from the
	 * name itself.
	 */
	private static void setDefaultLocale(Context context, String lang) {
		Configuration config = new Configuration();
		if(lang.compareTo("lithuanian") == 0){
			lang = getLanCode("lithuanian");
		}else if(lang.compareTo("portuguese") == 0){
			lang = getLanCode("portuguese");
		}else if(lang.compareTo("netherlands") == 0){
			lang = getLanCode("netherlands");
		}
		Locale locJa = new Locale(lang);
		Locale.setDefault(locJa);
		if(lang.compareTo("chineese") == 0){
			config.locale = Locale.CHINESE;
		}else{
			config.locale = locJa;
		}
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

	}  

}
