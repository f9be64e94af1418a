/*
 * Handles C2DM registration broadcasts and forwards the resulting registration ID to the server.
 * When a usable ID arrives, onReceive hands it to a background thread, which runs
 * saveRegistrationId and then SendRegIdToServer. If neither an ID, an error nor an unregistered
 * extra is present, a fresh registration request is sent instead. Both helper methods read and
 * update the shared user object from SelririoApp.getUser_2(), and saveRegistrationId must run
 * first because it chooses the credential and the JSON field name.
 */
package com.selririo.client;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;

import org.json.JSONObject;

public class SelriRioC2DMRegistration extends BroadcastReceiver{

	@Override
	public void onReceive(final Context context, Intent intent) {

		final String DEBUG_TAG = "SelriRio";
		String action = intent.getAction();
		Log.w(DEBUG_TAG, "Registration Receiver called");
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			Log.w(DEBUG_TAG, "Received registration ID");
			final String registrationId = intent
					.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			// The literal string "null" is rejected as well as a real null, so such an extra falls
			// through to the else branch.
			if(registrationId != null && registrationId.compareTo("null") != 0) {
				Log.d(DEBUG_TAG,"dmControl: registrationId = " + registrationId + ", error = " + error);
				// waiting for the user's auth code and the post to the server run off the main thread
				final PendingResult pending = goAsync();
				new Thread(new Runnable() {
					public void run() {
						saveRegistrationId(context, registrationId);
						pending.finish();
					}
				}).start();
			}else if(error == null && intent.getStringExtra("unregistered") == null){
				Log.d(DEBUG_TAG,"noooooooooooooodmControl: registrationId = " + registrationId + ", error = " + error);
				RegisterToC2DM(context);
			}
		}
	}

	public void RegisterToC2DM(Context ctx){
		Log.w("C2DM", "start registration process");
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		// The PendingIntent wraps an empty Intent and identifies this app to the registration
		// service.
		intent.putExtra("app", PendingIntent.getBroadcast(ctx, 0, new Intent(), 0));
		intent.putExtra("sender", "YOUR_SENDER_ID");
		ctx.startService(intent);
	}

	/**
	 * Persist registration ID on server side and locally
	 * 
	 * @param context
	 *            application's context.
	 * @param registrationId
	 *            registration ID
	 */
	private void saveRegistrationId(Context context, String registrationId) {
		boolean respose = false;
		String authString = "";
		String field_name ="";
		try {
			
			// Polls up to five times, 2 seconds apart, so it waits about 10 seconds at most; if no
			// credential appears, respose stays false and nothing is sent.
			for(int i =0;i<5;i++){
				if((SelririoApp.getUser_2().getAuthCode() == null || 
						SelririoApp.getUser_2().getAuthCode().trim().length() == 0) &&
						(SelririoApp.getUser_2().getToken() == null ||
						SelririoApp.getUser_2().getToken().trim().length() == 0)){
					Log.e("SelriRio", "yes");
					Thread.sleep(2000);
				}else{
					Log.e("SelriRio", "not");
					// The auth code wins when both are set, so an auth code of " abc " gives
					// authString "abc" with field "authToken".
					if(SelririoApp.getUser_2().getAuthCode() != null && SelririoApp.getUser_2().getAuthCode().trim().length() > 0){
						authString = SelririoApp.getUser_2().getAuthCode().trim();
						field_name = "authToken";

					}else if(SelririoApp.getUser_2().getToken() != null && (SelririoApp.getUser_2().getToken().trim().length() > 0)){
						authString = SelririoApp.getUser_2().getToken().trim();
						field_name = "tempsecret";

					}
					respose = true;
					break;
				}
			}
			if(respose)
				SendRegIdToServer(context, registrationId, authString, field_name);
		} catch (Exception ex) {
		}
	}

	private void SendRegIdToServer(Context context, String registrationId, String authString, String field_name) {
		Log.e("SelriRio", "SendRegIdToServer");
		try {
			// The ID is stored on the user and saved locally before the post, so it is kept even
			// if the network call fails.
			SelririoApp.getUser_2().setC2dmRegistrationId(registrationId);
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());

			JSONObject mainObject = new JSONObject();
			// field_name is "authToken" or "tempsecret", as chosen in saveRegistrationId.
			mainObject.put(field_name, authString);
			mainObject.put("pushRegistrationID", registrationId);
			mainObject.put("receivedPushID", "Yes");
			mainObject.put("androidGCM", "Yes");

			String jsonContentToSend = mainObject.toString();
			String result  = SelriRioUtil.connectPost(Settings.URL_UPDATE_PROFILE,jsonContentToSend);
			Log.e("SelriRio", "SendRegIdToServer="+result);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
