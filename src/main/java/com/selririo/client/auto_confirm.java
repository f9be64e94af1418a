/*
 * Shows a confirmation message built from the display and connector extras and closes itself
 * through a five-second countdown started in onResume. The settings button opens settings with a
 * flag and finishes; goto_home finishes and opens the home screen.
 */
package com.selririo.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class auto_confirm extends BaseScreen implements View.OnClickListener {

	TextView txt_confirm;
	String display = "", connector = "";
	Button btn_settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automatic_confirmation);

		txt_confirm = (TextView) findViewById(R.id.auto_confirm_txt);
		btn_settings = (Button) findViewById(R.id.btn_settings);
		display = getIntent().getExtras().getString("display");
		connector = getIntent().getExtras().getString("connector");

		// A display containing that phrase is shown as is; otherwise connector "email" gives "Your
		// email <sent text> <display>".
		if (display.contains("mobile number is not")) {
			txt_confirm.setText(display);
		} else {
			txt_confirm.setText("Your "+connector+" "+getResources().getString(R.string.auto_confirm_successfully_sent)+" " + display);
		}
		btn_settings.setOnClickListener(this);
	}

	/**
	 * Counts down 5000 ms in 1000 ms steps; onFinish closes the screen, and onDestroy cancels it
	 * so it stops once the activity ends.
	 */
	MyCount counter = new MyCount(5000, 1000);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		counter.cancel();
	}

	public void goto_home(View v) {
		finish();
		Intent mainIntent = new Intent(auto_confirm.this, SelriRioHome.class);
		startActivity(mainIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		counter.start();
	}

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			auto_confirm.this.finish();

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_settings) {
			Intent i = new Intent(auto_confirm.this, SelriRioSettings.class);
			// Tells the settings screen it was opened from here.
			i.putExtra("from_confirm_screen",true);
			startActivity(i);
			this.finish();
		}
	}

}
