/*
 * Shows three styled texts from string resources and lets the user leave the screen by several
 * routes. The home button opens the home screen. The address-book button first sets three static
 * flags on SelririoApp and then opens the first contacts-verification screen. The back key and
 * go_back return to the address-book accuracy check. Each route starts the next activity and then
 * finishes this one, so the screen is not left on the back stack.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class post_pending_intemediary_page extends Activity {
	Button btn_go_to_home;
	TextView about_text1,about_text2,about_text3;
	Button view_addressbook, view_app_demo;
	
	public void show_quick_actions(View v) {

		Intent i = new Intent(this, DemoPopupWindow.class);
		startActivity(i);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_pending_intermediary_page);
		 
		 about_text1 = (TextView) findViewById(R.id.about_text1);
		 about_text2 = (TextView) findViewById(R.id.about_text2);
		 about_text3 = (TextView) findViewById(R.id.about_text3);
		 
		 // Html.fromHtml turns the markup stored in each string resource into styled text before
		 // it is shown.
		 about_text1.setText(Html.fromHtml(getResources().getString(R.string.post_pending_intermediary_page_1)));
		 about_text2.setText(Html.fromHtml(getResources().getString(R.string.post_pending_intermediary_page_2)));
		 about_text3.setText(Html.fromHtml(getResources().getString(R.string.post_pending_intermediary_page_3)));
	
		 
		btn_go_to_home = (Button)findViewById(R.id.go_to_home);
		view_addressbook = (Button)findViewById(R.id.btn_verify_addressbook);
		
		btn_go_to_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				go_to_home();
				
			}
		});
		
		view_addressbook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view_addressbook();
				
			}
		});
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		// Only the back key is consumed here. Any other key returns false without calling the
		// superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK){ 
			move_back();
			status = true;	
		}
		return status;
	}
	
	private void move_back()
	{

		Intent i = new Intent(this, addressbook_accuracy_verification.class);
		startActivity(i);
		
		// Finishing after the launch means pressing back on the next screen does not return here.
		finish();
	}
	
	public void go_back(View v) {
		move_back();
	}
	
	private void go_to_home()
	{

		Intent i = new Intent(this, SelriRioHome.class);
		startActivity(i);
		
		finish();
	}
	
	
	private void view_addressbook()
	{
		

		// These shared static flags are set before the launch, so they are already in place when
		// the next screen starts.
		SelririoApp.contact_accuracy_setup = true;
		SelririoApp.from_home_screen = false;
		SelririoApp.contacts_accuracy_verification_1_status_data_a = true;
		
		Intent i = new Intent(this, contacts_accuracy_verification_1.class);
		startActivity(i);
		
		finish();
	}
	
	private void view_app_demo()
	{
		Intent i = new Intent(this, educationTabScreen.class);
		startActivity(i);
		finish();
	}
	

	
}
