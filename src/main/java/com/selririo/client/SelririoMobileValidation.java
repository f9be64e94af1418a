/*
 * First screen for confirming the user's mobile number. One second after onCreate, a posted
 * Runnable checks the network and runs the Provisioner if it reports the device as not
 * provisioned; each click repeats that check before validating. A typed number that is non-empty
 * after trimming, at least seven characters long and accepted by SelriRioUtil.isValidNumber is
 * posted with the auth value and the user's phone country to the mobile validation URL. A reply
 * starting with "Valid Mobile Number" stores the number from the reply and moves on to
 * SelririoMobileVerification. Any other reply sends the user to SelririoMobileReValidation to
 * enter a country by hand, and this activity finishes on both paths.
 */
package com.selririo.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selririo.client.util.SelriRioUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SelririoMobileValidation extends BaseScreen implements View.OnClickListener 
{

	EditText txt_mobile_no;
	Button btn_validate;

	/**
	 * Value of the "screen" extra, forwarded to SelririoMobileVerification; false when the extra
	 * is absent.
	 */
	boolean scr=false;
	/**
	 * The activity itself, kept so the delayed Runnable and the inner task can pass a Context
	 * without naming the outer instance.
	 */
	Context imvContext;
	
	
	
	public void go_back(View view)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Log.e("SELRIRIO-DEBUG-MOBV","Start Mobile verification");
		
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.selririo_mobile_validation);
		
		/** set thread strict mode **/
		SelriRioUtil.setStrictMode();
		
		txt_mobile_no = (EditText) findViewById(R.id.mobile_number);
		btn_validate = (Button) findViewById(R.id.btn_validate);

		btn_validate.setOnClickListener(this);

		imvContext=this;
		
		
		// keep the soft keyboard hidden on start
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		try
		{
			// getExtras() is null when there are no extras, and the catch leaves scr false in that
			// case.
			scr=getIntent().getExtras().getBoolean("screen");
		}catch(Exception ex)
		{
			Log.e("SELRIRIO-DEBUG-MOBV", "Error in getting extra item");
		}

		// A Handler created here uses the main thread's looper, so the Runnable runs on the UI
		// thread about 1000 ms later and can show toasts directly.
		Handler handler = new Handler(); 
		  handler.postDelayed(new Runnable() { 
		       public void run() { 
		    	   
		    	   	Log.e("SELRIRIO-DEBUG-MOBV","Provisioning check");
		    	    		    	    
		    	    try
		   			{
		   				if(SelriRioUtil.checkNetworkStatus(imvContext))
						{
		   					Log.e("SELRIRIO-DEBUG-MOBV","NET IS ON!");
		   					
		   				Provisioner prov=new Provisioner(imvContext);
		   			    // Provisioning starts only when isProvisioned() returns false; a device
		   			    // that is already provisioned skips it.
		   			    if(!prov.isProvisioned())
		   		       {
		   			    Log.e("SELRIRIO-DEBUG-MOBV","Start Provision");
		   		       
		   		        
		   		        prov.execute(imvContext);
		   		        Log.e("SELRIRIO-DEBUG-MOBV","End Provision");
		   		        
		   		     }
		   				
						}
						else
						{
							Toast.makeText(imvContext,"NO NET CONNECTION! please turn on internet.",Toast.LENGTH_SHORT).show();
							
						}
		   			
		   			}catch(Exception ex)
		   			{
		   				Log.e("SELRIRIO-DEBUG-MOBV","Exception while provisioning: "+ex.toString());
		   				
		   				Toast.makeText(imvContext,"UnExpected ERROR. Please contact support.",Toast.LENGTH_SHORT).show();
		   				
		   				// Any exception from the network check or from starting provisioning
		   				// closes the screen after the error toast.
		   				SelririoMobileValidation.this.finish();
		   			}
		    	   
		        } 
		    }, 1000); 
		
	}
	
	
	
	/**
	 * Returns the current time in the default time zone as year-month-day hours:minutes:seconds on
	 * a 24-hour clock.
	 */
	public static String now() 
	{
	    String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
	    Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
	    return sdf.format(cal.getTime());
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

		// The number is trimmed here and in onClick, so surrounding spaces are not sent or
		// checked.
		String mobile_no = txt_mobile_no.getText().toString().trim();

		/**
		 * if mobile number length is greater than '0' then send
		 * the number to server else fail the validation
		 */
		if (txt_mobile_no.getText().toString().trim()
				.length() <= 0) 
		{
			

			out=false;
			
			return out;
		} 
		else 
		{
			
			
			/**
			 * pass mobile number and the user's phone country
			 * to server for validation
			 * **/
			mobile_no = "&m=" + mobile_no;
			
			// The country sent is the phone country stored on the user, not anything typed on this
			// screen.
			String country = "&c=" + SelririoApp.getUser_2().getPhoneCountry();
			
		
			
			String url_verification = Settings.URL_VALIDATION_MOBILE_NUMBER
					+ auth_code + country + mobile_no;

			Log.e("SELRIRIO-DEBUG-MOBV", "url_verification=" + Settings.URL_VALIDATION_MOBILE_NUMBER + country + mobile_no);

			String Response =SelriRioUtil.connectPost(url_verification,"");
				
				Log.e("SELRIRIO-DEBUG-MOBV", "Server Response: " + Response);
				
				/** Checking server response **/
				if(Response!=null && Response.startsWith("Valid Mobile Number"))
				{
					/** Get verified mobile number from server **/
					SelririoApp.verifiedMobileNo=Response.substring(Response.indexOf("+"),Response.length()).trim();
					
					Log.e("SELRIRIO-DEBUG-MOBV", "Mobile Number: "+SelririoApp.verifiedMobileNo);
					Log.e("SELRIRIO-DEBUG-MOBV", "Mobile Number Length: "+SelririoApp.verifiedMobileNo.length());
					
				}
				else
				{					
					out=false;						
				}
		}
		
		return out;
	}
	
	

	@Override
	public void onClick(View view) 
	{
	
		
		// Each click first re-runs the network and provisioning check. With no network it shows a
		// toast and returns before the number is read, and any exception closes the screen.
		try
   		  {
		
   					
   			if(!SelriRioUtil.checkNetworkStatus(this))
   			{
   				Toast.makeText(this,"NO NET CONNECTION! please turn on internet.",Toast.LENGTH_SHORT).show();
				
   				return;
   			}
			
   			Provisioner prov=new Provisioner(imvContext);
		    if(!prov.isProvisioned())
	       {
		    Log.e("SELRIRIO-DEBUG-APP","Setting Provision");
	          
	        prov.execute(imvContext);
	        
	        Log.e("SELRIRIO-DEBUG-APP","End Setting Provision");
	        
	        
	     }
   				
			}catch(Exception ex)
			{
				Log.e("SELRIRIO-DEBUG-MBVR","Exception while provisioning: "+ex.toString());
				
				Toast.makeText(this,"UnExpected ERROR. Please contact support.",Toast.LENGTH_SHORT).show();
				
				this.finish();
				return;
			}
		
		String receiverNumberString = txt_mobile_no.getText().toString().trim();
		
		
		// The check above runs for any clicked view, but only the validate button goes on to the
		// number checks.
		if (view == btn_validate) 
		{
			
			if(receiverNumberString.length() > 0)
			{
				boolean isValidPhoneNumber = SelriRioUtil
						.isValidNumber(receiverNumberString);
				
				
				// Seven characters is the minimum after trimming; a number that is too short or
				// rejected by isValidNumber gets the same message, and the screen stays open.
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
				Toast.makeText(this,getResources().getString(R.string.invalid_mobile),Toast.LENGTH_SHORT).show();
				
			}
			
			
		}
	}

	private void procesVerification() {
		
		// A failed server check, including a null reply, routes to the manual country-code screen
		// instead of showing an error here.
		if(!process_validation())
		{
		
			// validation failed: let the user re-enter the number with a country code
			
			Intent i = new Intent(this,
					SelririoMobileReValidation.class);
			startActivity(i);
			finish();
			
		}
		else
		{
			Intent i = new Intent(this,
					SelririoMobileVerification.class);
			
			
			i.putExtra("screen",scr);
			
			// Passes on the trimmed typed number, which matches what was sent to the server.
			i.putExtra("mobile_number",txt_mobile_no.getText()
					.toString().trim());
			
			startActivity(i);
			finish();
			
		}
		
	}
	 
	 
	 /**
	  * Shows an "Initializing ..." progress dialog before its background step. That step checks
	  * the network and provisioning state and only logs. The dialog is hidden when the step
	  * returns "OK".
	  */
	 class asyn_task extends AsyncTask<String, Integer, String> {
			ProgressDialog prg;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// create dialog
				
					prg = ProgressDialog.show( SelririoMobileValidation.this, null, "Initializing ...");
				
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// onPostExecute runs on the UI thread after doInBackground returns, so the dialog
				// can be hidden here.
				prg.hide();

				
			}

			@Override
			protected String doInBackground(String... params) {
				
				
				Log.e("SELRIRIO-DEBUG-MOBV","Provisioning check");
		    	
		    	try
	   			{
	   				
	   				if(SelriRioUtil.checkNetworkStatus(imvContext))
					{
	   					Log.e("SELRIRIO-DEBUG-MOBV","NET IS ON!");
	   					
	   				Provisioner prov=new Provisioner(imvContext);
	   			    if(!prov.isProvisioned())
	   		       {
	   			    Log.e("SELRIRIO-DEBUG-MOBV","Start Provision");
	   		        Log.e("SELRIRIO-DEBUG-MOBV","End Provision");
	   		        
	   		     }
	   				
					}
					else
					{
						Toast.makeText(imvContext,"NO NET CONNECTION! please turn on internet.",Toast.LENGTH_SHORT).show();
						
					}
	   			
	   			}catch(Exception ex)
	   			{
	   				Log.e("SELRIRIO-DEBUG-MOBV","Exception while provisioning: "+ex.toString());
	   				
	   				Toast.makeText(imvContext,"UnExpected ERROR. Please contact support.",Toast.LENGTH_SHORT).show();
	   				
	   				SelririoMobileValidation.this.finish();
	   			}
		    	
			return "OK";
			}

		
		}
}
