/*
 * Runs device provisioning off the UI thread. A progress dialog opens first. The background step
 * then writes device details onto the shared user object and checks the network. If that check
 * passes, it builds a token, saves the user and asks the server for auth details. The resulting
 * PROVISION_* code is saved in shared preferences and mirrored into a numeric status on the
 * application class, and isProvisioned reads that saved code back.
 */
package com.selririo.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.selririo.client.util.SelriRioUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.codec.binary.Base64;

/**
 * The Integer result is one of the PROVISION_* codes; the Context argument given to execute
 * replaces the constructor's context before background work.
 */
public class Provisioner extends AsyncTask<Context, Integer, Integer>{
	
	ProgressDialog prg;
	
    public static int PROVISION_UNPROVISIONED = -1;
 	public static int PROVISION_OK = 0;
 	public static int PROVISION_FAIL_DATACONNECT = 1;
 	public static int PROVISION_FAIL_REGISTER_TOKEN = 2;
 	public static int PROVISION_SMS_SENT = 9;
 	private Context targetScreen;
    
 	Provisioner(Context ctx) {
    	this.targetScreen = ctx;
	}
	
	@Override
	protected void onPreExecute() {
		// Shown with the constructor's context on the UI thread and hidden in onPostExecute, so
		// each run opens and closes one dialog.
		prg = ProgressDialog.show(targetScreen, null, "Please wait...");
	}
	
	@Override
	protected void onPostExecute(Integer provisionStatus) {
		// Saved before branching, so the stored code matches the latest run even on failure; e.g.
		// no network saves 1 and sets the app status to 1.
		saveProvisionStatus(provisionStatus);
		if(provisionStatus == PROVISION_FAIL_DATACONNECT) {
			Toast.makeText(targetScreen, Messages.MSG_DATA_CONN_ERROR, Toast.LENGTH_SHORT).show();
			SelririoApp.provisioning_status = 1;
		} else if (provisionStatus == PROVISION_FAIL_REGISTER_TOKEN) {
			Toast.makeText(targetScreen, Messages.MSG_REGISTER_TOKEN_ERROR, Toast.LENGTH_SHORT).show();
			SelririoApp.provisioning_status = 2;
		} else if (provisionStatus == PROVISION_OK) {
			SelririoApp.provisioning_status = 3;
			
		} else if (provisionStatus == PROVISION_SMS_SENT){
			SelririoApp.provisioning_status = 9;
		}else {
			SelririoApp.provisioning_status = 4;
		}
		  prg.hide();
		  Log.e(Settings.LOG_TAG_SELRIRIO,"TTT End Setting Provision");
		
	}
	@Override
	protected Integer doInBackground(Context ...screen) {
		Log.i("SELRIRIO-DEBUG-PROV","Stating Provisioning");
		// Callers must pass at least one Context to execute, since index 0 is read
		// unconditionally.
		targetScreen = screen[0];
		readDeviceInfo();
		// Returns before any token is made or user saved, though readDeviceInfo has already filled
		// device fields on the user.
		if(!SelriRioUtil.checkNetworkStatus(targetScreen)) {
			return PROVISION_FAIL_DATACONNECT;
		}
	
		// The token goes onto the user before saveUserDetails, so the saved details carry it.
		String token = createToken();
		SelririoApp.getUser_2().setToken(token);
		
		String phoneNumber = getDeviceMobileNumber();
		// The line number may be null or empty depending on the SIM; it is only logged here.
		if(phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
			Log.i("SELRIRIO-DEBUG-PROV", "Got mobile from device: " + phoneNumber);
		}
		SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
		
		Log.i("SELRIRIO-DEBUG-PROV", "Temp Token created");
		
			Log.i("SELRIRIO-DEBUG-PROV","Going to call Authenticate: ");
			// The auth call's outcome does not change the result; PROVISION_OK is returned
			// whenever the network check passed.
			SelriRioUtil.updateAuthdetailsFromServer(token);
			Log.i("SELRIRIO-DEBUG-PROV","After calling Authenticate: ");
			Log.i("SELRIRIO-DEBUG-PROV","End Provisioning");
			
			return PROVISION_OK;
		
	}
	
	
	public static  String getDeviceMobileNumber(){
   
    	String phoneNumber = SelririoApp.getTelephonyManager().getLine1Number();
    	return phoneNumber;
    }
	

	private void readDeviceInfo() {
		// Country ISO codes are uppercased; phoneLang is filled from the SIM country code.
		SelririoApp.getUser_2().setPhoneCountry(SelririoApp.getTelephonyManager().getNetworkCountryIso().toUpperCase());
		SelririoApp.getUser_2().setPhoneLang(SelririoApp.getTelephonyManager().getSimCountryIso().toUpperCase());
		SelririoApp.getUser_2().setPhoneOSVersion(Build.VERSION.RELEASE);
		SelririoApp.getUser_2().setPhoneOS("Android ");
	}
	
	/**
	 * If bypassGateway is "y" in any case, posts the SMS body as URL parameters with the test
	 * device number as sender. Otherwise it sends an SMS to a number chosen by server environment,
	 * and other environments send nothing. Always returns true.
	 */
	private boolean registerToken(String token) {		
		boolean result = true;
		if(Settings.bypassGateway.equalsIgnoreCase("y")){
			String body = getProvisioningSMSBody(token);
			String urlparams = "FromCountry="+SelririoApp.getUser_2().getPhoneCountry()+"&From="+Settings.test_device_number+"&Body="+body.replace("-update1", "");
			String out = SelriRioUtil.connectPost(Settings.URL_PROVISION + "?" + urlparams, "");
			Log.e("TESTER", "Request: "+urlparams +" <-----> Response: "+out);
		}else{
		
			if(SelririoApp.getServerEnvironment() == Settings.PRODUCTION_ENV) {
				SelriRioUtil.sendSMS(Settings.TWILIO_SERVER_NUMBER, getProvisioningSMSBody(token).replace("-update1", ""), targetScreen);
			} else if (SelririoApp.getServerEnvironment() == Settings.TEST_ENV) {
				SelriRioUtil.sendSMS(Settings.TEST_TWILIO_SERVER_NUMBER, getProvisioningSMSBody(token).replace("-update1", ""), targetScreen);
			}
		}
		return result;
	}
	
	private String createToken() {
		String deviceid = SelririoApp.getTelephonyManager().getDeviceId();
		String nowTime = now();
		// Base64 of the device id followed by the 19-character timestamp from now(), encoded with
		// the platform default charset.
		String token = new String(Base64.encodeBase64((deviceid+nowTime).getBytes()));
		return token;
	}
	
	public boolean isProvisioned() {
		return getSavedProvisionStatus() == PROVISION_OK;
	}
	
	private int getSavedProvisionStatus() {
		// A missing key yields PROVISION_UNPROVISIONED (-1), so a fresh install reads as not
		// provisioned.
		return SelririoApp.getSharedPreferences().getInt("ProvisionStatus", PROVISION_UNPROVISIONED);
	}
	
	private void saveProvisionStatus(int provisionStatus) {
		SharedPreferences.Editor editor = SelririoApp.getSharedPreferences().edit();
		editor.putInt("ProvisionStatus", provisionStatus);
		// commit writes synchronously; this runs on the UI thread via onPostExecute.
		editor.commit();
	}
	
	private String getProvisioningSMSBody(String token) {
		// Comma-separated fields, each tagged by a leading letter: s token, o OS, v OS release, l
		// default language.
		return "s"+token+",oandroid,v"+android.os.Build.VERSION.RELEASE+ ",l" +SelririoApp.defaultLanguage;
	}
	
	public static String now() {
	    // Formatted in the device's default time zone and locale.
	    String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
	    Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
	    return sdf.format(cal.getTime());
	}
}
