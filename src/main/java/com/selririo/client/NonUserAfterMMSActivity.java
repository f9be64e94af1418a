package com.selririo.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

//Shown after an invitation went by MMS/e-mail to someone who does not use the app: whom it went to, with the /gnd details
public class NonUserAfterMMSActivity extends Activity implements View.OnClickListener {
	public static String inviteeID;
	public static String responseString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = "";
		try {
			JSONObject details = new JSONObject(responseString);
			name = details.optString("firstName") + " " + details.optString("lastName") + " ";
		} catch (Exception e) {
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("Your " + (Settings.ctype ? "personal" : "business") + " card was sent to " + name + Settings.recieverNumber_nonuser + ".");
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
