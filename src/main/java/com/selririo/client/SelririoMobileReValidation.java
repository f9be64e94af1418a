/*
 * Second attempt at confirming the user's mobile number, this time with a country typed by hand.
 * The click handler requires a non-empty number and a country that matches an entry in the
 * CountryCodes array. The number must also have at least seven characters and pass
 * SelriRioUtil.isValidNumber. Only then does procesVerification call process_validation, which
 * posts the auth value, the mapped country code and the number to the mobile validation URL. A
 * reply starting with "Valid Mobile Number" stores the number taken from the reply in
 * SelririoApp.verifiedMobileNo and hands off to SelririoMobileVerification.
 */
package com.selririo.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selririo.client.util.SelriRioUtil;

public class SelririoMobileReValidation extends BaseScreen implements
		View.OnClickListener {
	EditText txt_mobile_no, txt_country_code;
	Button btn_validate;
	/**
	 * Value of the "screen" extra, passed on unchanged to SelririoMobileVerification; it stays
	 * false when the extra is absent.
	 */
	boolean scr=false;

	public void go_back(View view)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    Log.e("SELRIRIO-DEBUG-MOBRV","Mobile Re-Validation - START");
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.selririo_mobile_verification_screen);
		
		/** set thread strict mode **/
		SelriRioUtil.setStrictMode();
		
		txt_mobile_no = (EditText) findViewById(R.id.editText2);
		txt_country_code = (EditText) findViewById(R.id.editText1);
		btn_validate = (Button) findViewById(R.id.btn_send);

		btn_validate.setOnClickListener(this);
		
		/** Getting value from intent **/
		
		try
		{
			// The catch covers an intent without extras, where getExtras() returns null; the flag
			// then keeps its false default.
			scr=getIntent().getExtras().getBoolean("screen");
			
		}catch(Exception ex)
		{
			Log.e("SELRIRIO-DEBUG-MOBRV", "Error in getting extra item");
		}
		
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
		

		String mobile_no = txt_mobile_no.getText().toString();
		
		
		/**
		 * if mobile number length is greater than '0' then send
		 * the number to server else fail the validation
		 */
		if (txt_mobile_no.getText().toString()
				.length() <= 0) {
			
			out=false;
			return out;
		} 
		else 
		{
			/**
			 * pass mobile number and country code to server
			 * for validation
			 * **/
			mobile_no = "&m=" + mobile_no;
			
			// The c parameter carries the code mapped from the typed country, not the typed text;
			// onClick has already rejected countries that map to an empty code.
			String country = "&c=" + GetCountryZipCode(txt_country_code.getText().toString());
			
		
			
			String url_verification = Settings.URL_VALIDATION_MOBILE_NUMBER
					+ auth_code + country + mobile_no;

			Log.e("SELRIRIO-DEBUG-MOBRV", "url_verification=" + Settings.URL_VALIDATION_MOBILE_NUMBER + country + mobile_no);

			String Response =SelriRioUtil.connectPost(url_verification,"");
				
				Log.e("SELRIRIO-DEBUG-MOBRV", "resp=" + Response);
				
				/** Checking server response **/
				if(Response!=null && Response.startsWith("Valid Mobile Number"))
				{
					/** Get verified mobile number from server **/
					SelririoApp.verifiedMobileNo=Response.substring(Response.indexOf("+"),Response.length());
					
					Log.e("SELRIRIO-DEBUG-MOBV", "Mobile Number: "+SelririoApp.verifiedMobileNo);
					
				}
				else
				{
					out=false;
				}
		}
		
		
		
		return out;
	}
	
	
	
/**
 * Looks up the typed country in the CountryCodes string array, splitting each entry on commas. The
 * trimmed first field must equal the trimmed input, and the second field is returned untrimmed:
 * input "AB" with entry "AB,12" returns "12". If nothing matches, or reading the array throws, the
 * result is an empty string.
 */
private String GetCountryZipCode(String str) {
		String CountryZipCode="";
		String CountryID = str;
	    try
	    	{
	         String[] rl=getResources().getStringArray(R.array.CountryCodes);
	         String[] g;
	         for(int i=0;i<rl.length;i++)
	            {
	               g=rl[i].split(",");
	               // A matching entry that has no comma makes g[1] throw, and the catch then
	               // returns the empty string.
	               if(g[0].trim().equals(CountryID.trim()))
	                {
	                    CountryZipCode=g[1];
	                    break;
	                }
	            }
	    }
	    catch(Exception e)
	    {
	    }
	    return CountryZipCode;
	}
	
	
	
	@Override
	public void onClick(View view) {
		
		
		String receiverNumberString = txt_mobile_no.getText().toString();
		String CountrycodeString=txt_country_code.getText().toString();
		
		
		if (view == btn_validate) 
		{
			
			if(receiverNumberString.length() > 0)
			{
				// The same country text is looked up again inside process_validation to build the
				// request.
				if(CountrycodeString.length()>0 && GetCountryZipCode(CountrycodeString).length()>0)
				{
					boolean isValidPhoneNumber = SelriRioUtil
							.isValidNumber(receiverNumberString);
					
					
					// A number shorter than seven characters gets the same message as one that
					// isValidNumber rejects.
					if (receiverNumberString.length() < 7) {
						toast(getResources().getString(R.string.valid_mobile));
					}
					else if(!isValidPhoneNumber)
					{
						toast(getResources().getString(R.string.valid_mobile));
					}
					else
					{
						procesVerification();
					}
				}
				else
				{
					Toast.makeText(this,"Please enter valid country code",Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this,getResources().getString(R.string.invalid_mobile),Toast.LENGTH_SHORT).show();
			}
			
			
		}
	}

	private void procesVerification() {
		
		if(!process_validation())
		{
			Toast.makeText(this,getResources().getString(R.string.invalid_mobile),Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent i = new Intent(this,
					SelririoMobileVerification.class);
			
			// Passes on the screen flag and the typed number, not the server's copy held in
			// verifiedMobileNo.
			i.putExtra("screen",scr);
			i.putExtra("mobile_number",txt_mobile_no.getText()
					.toString());
			startActivity(i);
			// Finishing removes this screen from the back stack, so pressing back on the next
			// screen does not return here.
			finish();
			
		}
		
	}
	
	

}
