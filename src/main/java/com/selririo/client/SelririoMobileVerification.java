/*
 * Checks a code the user types against the server and, once it is accepted, finishes provisioning
 * the device. onClick rejects an empty field, then process_validation posts the code and accepts
 * only a VALID-CODE reply. On success, openNextScreens runs BackgroundCheckPendingRequest. Its
 * background step sends the provisioning SMS request, refreshes auth details and fills a missing
 * basic email. Its UI step then starts the address book and registration services, marks
 * subsequentRun, opens UserProfileScreen and closes this screen; state is shared through static
 * SelririoApp fields and user().
 */
package com.selririo.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.selririo.client.util.SelriRioUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SelririoMobileVerification extends BaseScreen implements View.OnClickListener {
	EditText txt_mobile_no;
	Button btn_validate;
	Context context;

	/**
	 * Hold the screen and mobile_number extras; they keep these defaults when reading the extras
	 * fails in onCreate.
	 */
	boolean scr = false;
	String mobile_number = "";

	// Constant for Google Play Services
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public void go_back(View v) {
		finish();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("SELRIRIO-DEBUG-MBVR","START");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.selririo_mobile_verification);
		// Kept so the AsyncTask and startAddressBookBGTask can build intents from this activity.
		context=this;

		SelriRioUtil.setStrictMode();

		txt_mobile_no = (EditText) findViewById(R.id.mobile_number);
		btn_validate = (Button) findViewById(R.id.btn_validate);
		btn_validate.setOnClickListener(this);

		// A missing extras bundle throws before either field is set, and a missing mobile_number
		// throws at trim() after scr is already set. Both cases are caught and only logged.
		try {
			scr = getIntent().getExtras().getBoolean("screen");
			mobile_number = getIntent().getExtras().getString("mobile_number").trim();
			Log.e("SELRIRIO-DEBUG-MBVR","Mobile Number: " + mobile_number);
			Log.e("SELRIRIO-DEBUG-MBVR","Mobile Number Length: " + mobile_number.length());
		} catch (Exception e) {
			Log.e("SELRIRIO-DEBUG-MBVR","Error in getting extra item");
		}
	}

	@Override
	public void onClick(View v) {

		// An empty field shows mobile_validation_msg and never reaches the network. A rejected
		// code shows invalid_code and leaves the user on this screen.
		if (v == btn_validate) {
			if (txt_mobile_no.getText().toString().length() <= 0) {
				Toast.makeText(this,
						this.getResources().getString(R.string.mobile_validation_msg) ,
						Toast.LENGTH_SHORT).show();
			}

			else
			{
			// Runs the verification post on the calling thread, here the UI thread, so the click
			// waits for the server reply.
			boolean v_val=process_validation();
			
			if(v_val==false) {
				Toast.makeText(this,
						this.getResources().getString(R.string.invalid_code),
						Toast.LENGTH_SHORT).show();
				return;
			}
			else {
				// Open Next Screen
				Log.e("SELRIRIO-DEBUG-MBVR","Open Next Screen");
				openNextScreens();
			}
			}

		}

	}

	/**
	 * Builds URL_VERIFY followed by ?a= plus the user's auth code, or the token when that is
	 * empty, then &c= plus the trimmed entry. For auth code X and entry 1234 the URL ends in
	 * ?a=X&c=1234. The result is true only when the trimmed reply equals VALID-CODE, ignoring
	 * case; a null reply, any other text or an empty field gives false.
	 */
	private boolean process_validation() {

		boolean out = true;
		String auth_code = "";
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) {
			auth_code = "?a=" + SelririoApp.getUser_2().getAuthCode();
		} else {
			auth_code = "?a=" + SelririoApp.getUser_2().getToken();
		}

		String v_no = txt_mobile_no.getText().toString().trim();

		if (txt_mobile_no.getText().toString().length() <= 0)
			out = false;
		else {
		String url_verification = Settings.URL_VERIFY + auth_code + "&c=" + v_no;
			Log.e("SELRIRIO-DEBUG-MBVR","url_verification: " + Settings.URL_VERIFY);
		String Response = SelriRioUtil.connectPost(url_verification, "");
			Log.e("SELRIRIO-DEBUG-MBVR","Response: " + Response);
			if (Response != null) {
				if (Response.trim().equalsIgnoreCase("VALID-CODE"))
					out = true;
				else
					out = false;
			}
			else
				out = false;
		}
		return out;

	}

	/**
	 * Returns the number as reduced by removePrefixZerosAndCountryCode. Parsing it against the
	 * upper-cased SIM country only logs a NumberParseException and does not change the result.
	 */
	private String appendMobileNumber(String number) {
		String s = SelriRioUtil.removePrefixZerosAndCountryCode(number);
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(s,
					SelririoApp.getTelephonyManager().getSimCountryIso().toUpperCase());
			String s1 = "+" + swissNumberProto.getCountryCode() + s;
		} catch (NumberParseException e) {
			Log.e("SELRIRIO-DEBUG-MBVR","Exception: " + e.toString());
		}
		return s;
	}
	
	private void openNextScreens() {
		new BackgroundCheckPendingRequest().execute();
	}

	/**
	 * Shows a progress dialog for the whole sequence; network calls run in doInBackground, and all
	 * UI work, including opening the next screen, runs in onPostExecute on the UI thread.
	 */
	class BackgroundCheckPendingRequest extends AsyncTask<String, Integer, Integer> {
		ProgressDialog prg;
		@Override
		protected void onPreExecute() 
		{
			prg = ProgressDialog.show(SelririoMobileVerification.this, null,
					"Please wait...");
		}

		@Override
		protected Integer doInBackground(String... unused) 
		{
			Log.e("SELRIRIO-DEBUG-MBVR","Call SMS Api");
			// The SMS request is sent first; only after it returns is the current auth code read
			// and refreshed from the server.
			executeSMSApi();

			Log.e("SELRIRIO-DEBUG-MBVR","End of SMS Api");

			String authToken = SelriRioUtil.getCurrentAuthcode(SelririoMobileVerification.this);

			Log.e("SELRIRIO-DEBUG-MBVR","Going to call Authenticate API");

			SelriRioUtil.updateAuthdetailsFromServer(authToken);

			Log.e("SELRIRIO-DEBUG-MBVR","Completed Authenticate API call");

			Log.e("SELRIRIO-DEBUG-MBVR","Start of getiing acc info");
			// Fills the basic email only when it is empty, using the first account of type
			// com.google, trimmed and lower-cased. With no such account it stays empty.
			if (TextUtils.isEmpty(user().getBasicEmail())) {
				Account[] accounts = AccountManager
						.get(SelririoMobileVerification.this)
						.getAccountsByType("com.google");
				if (accounts != null && accounts.length > 0) {
					String accountEmail = accounts[0].name.trim().toLowerCase();
					user().setBasicEmail(accountEmail);
				}
			}
			Log.e("SELRIRIO-DEBUG-MBVR","End of getiing acc info");


			// No status is produced; onPostExecute does not use its argument.
			return null;
		}

		@Override
		protected void onPostExecute(Integer provisionStatus) 
		{
			prg.hide();
			startAddressBookBGTask();
			Toast.makeText(
					SelririoMobileVerification.this,
					SelririoMobileVerification.this
							.getResources()
							.getString(R.string.provisioning_done),Toast.LENGTH_LONG)
					.show();

			// The registration service starts only when Play Services report SUCCESS. Otherwise
			// checkPlayServices may show a resolution dialog, and provisioning continues without
			// the service.
			if (checkPlayServices()) {
				Log.i("SELRIRIO-DEBUG-MBVR","Starting Registration Service");
				Intent intent = new Intent(context,
						RegistrationIntentService.class);
				startService(intent);
			}

			SharedPreferences.Editor editor = SelririoApp
					.getSharedPreferences().edit();
			// commit() writes synchronously, so subsequentRun is stored before the next screen
			// opens.
			editor.putBoolean("subsequentRun", true);
			editor.commit();


			// UserProfileScreen is started before finish(), so it is already launched when this
			// screen closes.
			gotoProfileEdit();

			finish();
		}
	}
	
	
	// Google Play Services
	private boolean checkPlayServices() {
		// Returns true only for ConnectionResult.SUCCESS. A user-resolvable error shows the
		// platform dialog with request code PLAY_SERVICES_RESOLUTION_REQUEST, while any other
		// error is only logged; both return false.
		boolean success = false;
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("SELRIRIO-DEBUG-MBVR",
						"<checkPlayServices> This device is not supported");
			}
		}
		else {
			success = true;
		}
		return success;
	}
	
	private void executeSMSApi() {
    	// Trims and URL-encodes the verified number as UTF-8, so a leading + becomes %2B in the
    	// query. If encoding fails, the trimmed number is used as is.
    	String verifiedMobileNo = SelririoApp.verifiedMobileNo.trim();
    	try {
         verifiedMobileNo = URLEncoder.encode(verifiedMobileNo,"utf-8");
    	} catch (UnsupportedEncodingException e) {
    	Log.e("SELRIRIO-DEBUG-MBVR","Exception occured while encoding the authentication code",e);
    	}
    	// The query carries the user's phone country, the encoded number and the provisioning body
    	// with every -update1 removed; the reply is only logged.
    	String urlparams = "FromCountry=" + SelririoApp.getUser_2().getPhoneCountry() + 
			    			"&From=" + verifiedMobileNo + 
							"&Body=" + getProvisioningSMSBody(SelririoApp.getUser_2().getToken()).replace("-update1", "");
    	Log.e("SELRIRIO-DEBUG-MBVR","url=" + Settings.SMS_API);
    
    	String out =  SelriRioUtil.connectPost(Settings.SMS_API + "?" + urlparams, "");
    	Log.e("SELRIRIO-DEBUG-MBVR","out=" + out);
    }
	
	/**
	 * Joins tagged fields with commas: s plus the token, o plus android, v plus the OS release and
	 * l plus the phone language. For token T1, release 10 and language en the result is
	 * sT1,oandroid,v10,len.
	 */
	private String getProvisioningSMSBody(String authToken) {
		String retVal = "";

		retVal = "s" + authToken + ",o" + "android" + ",v"
				+ Build.VERSION.RELEASE + ",l"
				+ SelririoApp.getUser_2().getPhoneLang();

		return retVal;
	}
	
	/**
	 * Starts the AddressBook service with the upload action, so the sync runs in the service
	 * rather than in this activity.
	 */
	private void startAddressBookBGTask() {
		Log.e("SELRIRIO-DEBUG-MBVR","STARTING ADDRESS BOOK SYNC SERVICE");
		Intent intent = new Intent(context,AddressBook.class);
		intent.setAction("com.selririo.client.ADDRESS_BOOK_SERVICE_UPLOAD");
		startService(intent);
		Log.e("SELRIRIO-DEBUG-MBVR","STARTING ADDRESS BOOK SYNC SERVICE");
	}
	
	private void call_addressbook_sync() {
		// Runs Addressbook_Upload_Bg_Task with argument 1 only when the global addressbook_sync
		// flag is set; otherwise it only logs.
		if (SelririoApp.addressbook_sync) {
			Log.e("SELRIRIO-DEBUG-MBVR","STARTING ADDRESS BOOK SYNC");
			Addressbook_Upload_Bg_Task doUpLoadAddressbook = new Addressbook_Upload_Bg_Task(
					this);
			doUpLoadAddressbook.execute(1);
		} else {
			Log.e("SELRIRIO-DEBUG-MBVR","NOT!!!!! - STARTING ADDRESS BOOK SYNC");
		}
	}
	
	private void gotoProfileEdit() {
		Log.e("SELRIRIO-DEBUG-MBVR","Going to profile edit screen");

		// These static flags, including activeTab 0 and buttonCaption on UserProfileScreen itself,
		// are set before the launch below, so they already hold these values when
		// UserProfileScreen is created.
		SelririoApp.is_setup = true;
		SelririoApp.from_validation_screen = true;
		SelririoApp.contact_accuracy_setup = true;
		UserProfileScreen.activeTab=0;
		UserProfileScreen.buttonCaption = true;
		SelririoApp.registrationFlag = true;

		SelririoApp.basicCoachMark=true ;
		SelririoApp.personalCoachMark=true ;
		SelririoApp.businessCoachMark=true ;


		Intent i = new Intent(this, UserProfileScreen.class);
		startActivity(i);
	}
	
}
