/*
 * Shows a thank-you screen after applying the app's default locale and recording a page view for
 * "/ThanksScreen". The header and body come from string resources rendered as HTML. Two buttons
 * lead on: one opens the home screen, and the other records a click, sets result code 6 and opens
 * the education tab screen. Both call finish(), so this screen is removed once the user moves on.
 */
package com.selririo.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selririo.client.util.SelriRioUtil;

public class ThanksScreen extends BaseScreen{

	
	private TextView thanksHeader;
	private TextView thanksText;
	private Button okButton;
	

	/**
	 * Closes this screen, which goes back to the previous activity on the back stack.
	 */
	public void go_back(View v){
		finish();
	}


	
	private void go_to_home(){
			
		Intent i =  new Intent(this ,SelriRioHome.class);
		startActivity(i);
		finish();

	}
	
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		// Called before setContentView, so the locale is applied before the layout and strings are
		// loaded.
		SelririoApp.setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		setContentView(R.layout.thanks_screen);
		getTrackPageView("/ThanksScreen");
		
		
		Button btn_go_to_home = (Button)findViewById(R.id.go_to_home);
		btn_go_to_home.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				go_to_home();
			}});
		
		
		
		
		okButton = (Button)findViewById(R.id.ok_button_thanks_screen);

		thanksHeader = (TextView)findViewById(R.id.thanks_header);
		thanksText = (TextView)findViewById(R.id.thanks_text);

		// Html.fromHtml turns markup in the string resources into styled text for the TextViews.
		thanksHeader.setText(Html.fromHtml(getResources().getString(R.string.thanks_header)));
		thanksText.setText(Html.fromHtml(getResources().getString(R.string.thanks_text)));

		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTrackClickEvent("okButton");
				// Code 6 reaches the caller's onActivityResult only if this screen was started for
				// a result.
				setResult(6);
				Intent i = new Intent(ThanksScreen.this, educationTabScreen.class);
				startActivity(i);
				finish();
			}
		});

		// Logs heap use after the screen is set up.
		SelriRioUtil.logHeap();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// key presses are not handled on this screen
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

}
