package com.selririo.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selririo.client.util.SelriRioUtil;

//"EDIT MMS DEFAULT TEXT" of SelriRioSettings: edits the invitation text (pref mms_text) that SelriRioUtil.getMMSText gives sendMMS
public class Edit_Sms_Mms extends Activity implements View.OnClickListener {
	EditText mms_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mms_text = new EditText(this);
		// default as in getMMSText, with the placeholders it fills in (connection type, social networks)
		mms_text.setText(SelririoApp.getSharedPreferences().getString("mms_text", getString(R.string.mms_text1) + " " + getString(R.string.mms_social_nw) + ". "
				+ getString(R.string.mms_text2) + " [Twitter], [Linkedin], [Facebook], [Google+] " + getString(R.string.mms_text3) + " "));
		layout.addView(mms_text);
		Button save = new Button(this);
		save.setText(android.R.string.ok);
		save.setOnClickListener(this);
		layout.addView(save);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		SelriRioUtil.setMMSText(mms_text.getText().toString());
		finish();
	}
}
