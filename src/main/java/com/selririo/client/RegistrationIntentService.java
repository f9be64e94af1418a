/*
 * Runs once per start request on the IntentService worker thread. It fetches a GCM token through
 * InstanceID and stores it on the current user. It then saves the user locally and posts the token
 * to the profile update URL with the user's auth token. Any exception is logged, and nothing is
 * retried.
 */
package com.selririo.client;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.selririo.client.util.SelriRioUtil;

import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

	private static final String TAG = "RegIntentService";
	
    
	private static final String[] TOPICS = {"global"};

	public RegistrationIntentService() {
		super(TAG);
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
        try {        	
        	Log.e("SELRIRIO-DEBUG-PUSH", "RegistrationIntentService - START");
            InstanceID instanceID = InstanceID.getInstance(this);
           // The sender id and the scope "GCM" select which token is issued; this call can block,
           // which the worker thread allows.
           String regId = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM",null);//token

            Log.i("SELRIRIO-DEBUG-PUSH","FCM Registration Token: "+regId);
            SendRegIdToServer(RegistrationIntentService.this, regId);
            Log.e("SELRIRIO-DEBUG-PUSH", "RegistrationIntentService - END");
           
        } catch (Exception e) {
        	Log.e("SELRIRIO-DEBUG-PUSH", "RegistrationIntentService Exception"+e.toString()); 
        }

    }
 
 private void SendRegIdToServer(Context context, String regId) {
	 Log.e("SELRIRIO-DEBUG-PUSH", "SendRegIdToServer"); 
	 
	 try{
	  	 
	     // The id is saved locally before the post, so it is kept even when the request fails.
	     SelririoApp.getUser_2().setC2dmRegistrationId(regId);
		 SelriRioUtil.saveUserDetails(SelririoApp.getUser_2()); 
	     // Create JSON Object 
	   
	     JSONObject mainObject = new JSONObject();
	
	     // A null auth code throws here inside the try, so it is only printed and nothing is sent.
	     mainObject.put("authToken", SelririoApp.getUser_2().getAuthCode().trim());
	     mainObject.put("pushRegistrationID", regId);
	     mainObject.put("receivedPushID", "Yes");
	     mainObject.put("androidGCM", "Yes");

	     String jsonContentToSend = mainObject.toString();
		   
		 String jsonResult = SelriRioUtil.connectPost(Settings.URL_UPDATE_PROFILE, jsonContentToSend);
	    
		 Log.e("SELRIRIO-DEBUG-PUSH", "SendRegIdToServer: "+ jsonResult);
	 }catch(Exception e){
		 e.printStackTrace();
	 }
 }

}
