/*
 * Screen with three HTML-formatted texts and two buttons. One button sets app-wide flags and
 * replaces this screen with the address book verification flow. The other opens the user profile
 * screen, filling the user's basic email from the first Google account if it is empty. The back
 * key and the go_back handler take the same path as the address book button.
 */
package com.selririo.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class activity_no_pending_request extends Activity
{
	/**
	 * Opens DemoPopupWindow on top of this screen without finishing it.
	 */
	public void show_quick_actions(View v)
    {
    	startActivity(new Intent(this, DemoPopupWindow.class));
    }
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    // Locale is applied before setContentView, so the inflated layout and strings use the
	    // default language.
	    SelririoApp.setDefaultLocale(getApplicationContext(),SelririoApp.defaultLanguage);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.no_pending_connection_page);
		init_all_text();
		final Button btn_verify_addressbook=(Button) findViewById(R.id.btn_verify_addressbook);
		final Button btn_setup_profile=(Button) findViewById(R.id.view_demo);
		btn_verify_addressbook.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0)
			{
				movetoAddressbook();
			}
		});
		
		btn_setup_profile.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0)
			{
				openSocialLoginScreen();
			}
		});
	}
	 private void init_all_text()
	 {
		 	TextView about_text1=(TextView) findViewById(R.id.about_text1);
		 	TextView about_text2=(TextView) findViewById(R.id.about_text2);
		 	TextView about_text3=(TextView) findViewById(R.id.about_text3);
		 	about_text1.setText(Html.fromHtml(getResources().getString(R.string.no_pending_request_page_1)));
		 	about_text2.setText(Html.fromHtml(getResources().getString(R.string.no_pending_request_page_2)));
		 	about_text3.setText(Html.fromHtml(getResources().getString(R.string.no_pending_request_page_3)));
	 }
	private void movetoAddressbook()
	 {
		 	// These static flags are set before the verification screen starts, so that screen
		 	// sees address book setup that did not begin from home.
		 	SelririoApp.contact_accuracy_setup = true;
			SelririoApp.from_home_screen = false;
			Intent i = new Intent(this,contacts_accuracy_verification_1.class);
			startActivity(i);
			finish();
	 }
	 /**
	  * Layout click handler that behaves like the hardware back key.
	  */
	 public void go_back(View v)
	 {
		 movetoAddressbook();
	 }
	 private void openSocialLoginScreen() 
		{
			// Both branches open the profile page. Only a flow not started from the validation
			// screen clears setup_request.
			if(SelririoApp.from_validation_screen)
			{
				moveToProfilePage();
				finish();
			}
			else
			{
			SelririoApp.setup_request = false;
			moveToProfilePage();
			finish();
			}
		}
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
		{
		
		    // Back replaces this screen with address book verification. Other keys return false,
		    // so they are reported as not handled.
		    if (keyCode == KeyEvent.KEYCODE_BACK)
		    { 
		    	movetoAddressbook();
		        return true;
		    }
			return false;
		}
	 private void moveToProfilePage() 
		{
			Intent localIntent = new Intent(this,UserProfileScreen.class);
			startActivity(localIntent);
			// Only an empty email is filled, using the first Google account's name, trimmed and
			// lowercased. If there are no such accounts, the email stays empty.
			if (TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail())) {
				Account[] arrayOfAccount = AccountManager.get(this)
						.getAccountsByType("com.google");
				if ((arrayOfAccount != null) && (arrayOfAccount.length > 0)) {
					String str = arrayOfAccount[0].name.trim().toLowerCase();
					SelririoApp.getUser_2().setBasicEmail(str);
				}
			}
			// Static flag set for UserProfileScreen.
			UserProfileScreen.buttonCaption = true;
			finish();
		}
}
