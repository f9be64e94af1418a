/*
 * Screen where the user types a code to confirm a Google Voice number that the starting intent
 * passes in. The validate button first checks that the field is not empty. process_validation then
 * posts the auth value and the code to Settings.URL_VERIFY. A reply starting with VALID-CODE, in
 * any letter case, marks the number verified, stores it on the current user and saves the user
 * details. The screen then shows a success toast and closes.
 */
package com.selririo.client;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.selririo.client.util.SelriRioUtil;

public class SelririoGoogleVoiceNoVerification extends BaseScreen implements View.OnClickListener  {
	EditText txt_mobile_no;
	Button btn_validate;
	
	
	/**
	 * Number being confirmed, read from the "mobile_no" intent extra; this number, not the typed
	 * code, is stored on the user on success.
	 */
	String mobile_no="";
	public void go_back(View view)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.selririo_google_voice_verification);
		
		txt_mobile_no = (EditText) findViewById(R.id.mobile_number);
		btn_validate = (Button) findViewById(R.id.btn_validate);
		btn_validate.setOnClickListener(this);
		
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with that extra present.
		mobile_no=getIntent().getExtras().getString("mobile_no");
		
		Log.e("intqw","mobile_no="+mobile_no);
		
		
	}

	/**
	 * process the verification with authentication & number 
	 * 
	 */
	private boolean process_validation() {
		boolean out=true;
		/**
		 * get auth code from user object
		 * if it is not available then use the user's token
		 */
		String auth_code="";

		// The auth code takes priority; the user's token goes into the a parameter only when the
		// auth code is null or empty.
		if (!TextUtils.isEmpty(SelririoApp.getUser_2()
				.getAuthCode())) {
			auth_code = "?a="
					+ SelririoApp.getUser_2()
							.getAuthCode();
		} else {
			auth_code = "?a="
					+ SelririoApp.getUser_2()
							.getToken();
		}

		String v_no = txt_mobile_no.getText().toString();
		

		/**
		 * if the entered value is not empty then send
		 * it to the server, else fail the validation
		 */
		if (txt_mobile_no.getText().toString()
				.length() <= 0) {
			out=false;
			return out;
 		} 
		else 
		{
			// The typed text is sent as the c parameter, so the URL becomes URL_VERIFY +
			// "?a=<auth>" + "&c=<typed text>".
			v_no = "&c=" + v_no;
			
			/**
			 * pass the entered value to the server for verification
			 * **/
			String url_verification = Settings.URL_VERIFY
					+ auth_code + v_no;

			Log.e("int", "url_verification=" + Settings.URL_VERIFY + v_no);

			String Response =SelriRioUtil.connectPost(url_verification,"");
				
				Log.e("int", "resp=" + Response);
				
				// regionMatches with ignoreCase true compares only the first ten characters, so
				// "valid-code ok" passes too; a null reply or any other text fails.
				if(Response!=null && Response.trim().regionMatches(true, 0, "VALID-CODE", 0, "VALID-CODE".length()))
				{
					SelriRioUtil.googleVoiceNoVerified();
					
					SelririoApp.getUser_2().setGoogleVoiceNo(mobile_no);
					
					SelriRioUtil.updateUserDetails(SelririoApp.getUser_2());
				}
				else
				{
					out=false;
				}
			
		}
		
		
		return out;
	}

	/**
	 * Returns the number as stripped by SelriRioUtil.removePrefixZerosAndCountryCode; a
	 * NumberParseException from parsing it against the SIM's upper-cased country ISO is only
	 * printed to standard error.
	 */
	private String appendMobileNumber(String number) {

		String s=SelriRioUtil.removePrefixZerosAndCountryCode(number);
		
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
		  Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(s, SelririoApp.getTelephonyManager().getSimCountryIso().toUpperCase());
		  String s1="+"+swissNumberProto.getCountryCode()+s;
		} catch (NumberParseException e) {
		  System.err.println("NumberParseException was thrown: " + e.toString());
		}
		
		return s;
	}
	
	
	
	@Override
	public void onClick(View view) {
		if (view == btn_validate) 
		{
			if (txt_mobile_no.getText().toString().length() <= 0) {
				Toast.makeText(this,getResources().getString(R.string.mobile_validation_msg),
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				
				
				// On failure the screen stays open so the user can retype the code; on success it
				// finishes.
				if(!process_validation())
				{
					Toast.makeText(this,getResources().getString(R.string.invalid_code),Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(this,getResources().getString(R.string.google_no_verification),Toast.LENGTH_SHORT).show();
					finish();
				}
				
			}
			
		}
	}



}
