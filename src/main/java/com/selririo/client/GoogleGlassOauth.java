package com.selririo.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

//Google Glass sign-in, the Yes of SelriRioHome's Google Glass dialog; the Glass sign-in service is outside the app, so this screen only closes
public class GoogleGlassOauth extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText(R.string.google_glass_title);
		layout.addView(text);
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(this);
		layout.addView(ok);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
