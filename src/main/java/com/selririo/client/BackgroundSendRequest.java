/*
 * Validates a mobile number off the main thread and then opens the verification screen.
 * doInBackground waits three seconds, builds the validation URL from the user's auth code or
 * token, the country and the number, and posts it. onPostExecute then starts
 * SelririoGoogleVoiceNoVerification with the number, whatever the server answered.
 */
package com.selririo.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.selririo.client.util.SelriRioUtil;

public class BackgroundSendRequest extends AsyncTask<String, Integer, Integer>{
	
	String mobile_no="";
	Context ctx;
    
	BackgroundSendRequest(Context ctxm,String mobileno){
		ctx=ctxm;
		this.mobile_no=mobileno;
	}
	
	//To start the selririo validation screen
	private void startGoogleVoiceConfirmationActivity(){
		Intent i=new Intent(ctx,SelririoGoogleVoiceNoVerification.class);
		// NEW_TASK lets the activity start from a non-activity context. SINGLE_TOP reuses the
		// screen if it is already on top.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		i.putExtra("mobile_no", mobile_no);
		ctx.startActivity(i);
	}
	
	protected Integer doInBackground(String... texto) {
		
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		process_validation(this.mobile_no);
		
		return null;
	}
	
	protected void onPreExecute() {
		
	}
	  
	protected void onPostExecute(Integer provisionStatus) {
		startGoogleVoiceConfirmationActivity();
	}
	
private boolean process_validation(String mobile_no){
		
		boolean out=true;
		
		String auth_code = "";
		
		// The auth code is preferred, and the token is used only when the auth code is empty.
		// Either way the query begins with ?a=. With auth code A, country C and number N, the URL
		// is the base followed by ?a=A&c=C&m=N.
		if(!TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())){
			auth_code="?a="+SelririoApp.getUser_2().getAuthCode();
		}
		else{
			auth_code="?a="+SelririoApp.getUser_2().getToken();
		}
		
		String url_verification="";
		String m="",c="";
		String Response="",s="";
		
		// An empty number skips the request entirely and returns false.
		if(mobile_no.length()<=0){
			out=false;
		}
		else{
			
			m="&m="+mobile_no;
			c="&c="+SelririoApp.getUser_2().getPhoneCountry();
			url_verification=Settings.URL_VALIDATION_MOBILE_NUMBER+auth_code+c+m;
			// The auth code is left out of the log
			Log.e("intqw", "url_verification="+Settings.URL_VALIDATION_MOBILE_NUMBER+c+m);
			Response=SelriRioUtil.connectPost(url_verification, s);
			Log.e("intqw", "resp="+Response);
						
			// Only a reply starting with the exact text Valid Mobile Number counts as valid. A
			// null reply or any other text gives false.
			if(Response!=null && Response.startsWith("Valid Mobile Number")) 
			{
				out=true;
			}
			else
			{
				out=false;
			}
		}
	
		return out;
	}
}
