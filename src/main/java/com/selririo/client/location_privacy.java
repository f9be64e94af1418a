/*
 * Shows the location privacy layout in the default language. Decline, go_back and ok_click all
 * just close the screen, and the quick-actions button opens DemoPopupWindow.
 */
package com.selririo.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class location_privacy extends BaseScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SelririoApp.setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		setContentView(R.layout.location_privacy);
	}

	@Override
	public void show_quick_actions(View v) {

		Intent i = new Intent(this, DemoPopupWindow.class);
		startActivity(i);

	}

	public void decline(View v) {
		finish();
	}
	
	public void go_back(View v) {
		finish();
	}

	public void ok_click(View v) {
		finish();
	}

}
