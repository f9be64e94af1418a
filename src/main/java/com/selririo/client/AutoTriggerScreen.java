/*
 * Shows a prompt after a call asking whether to connect with the other party, using the number,
 * name, date, time and contact flag from the launching intent. Send builds an intent with
 * Send_Back.createPersonalIntent, sets Send_Back's static fields, forwards the same values and
 * closes this screen; Cancel just closes it. The switch saves the incoming and outgoing
 * auto-prompt preferences together.
 */
package com.selririo.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.User;

public class AutoTriggerScreen extends BaseScreen implements View.OnClickListener {
	Switch sw;
	Button btn_cancel, btn_send;
	User savedUser;
	private String recieverNumber = "";
	private String displayName = "";
	private String displayCallTime = "";
	private String displayCallDate = "";
	private TextView phoneNumberTxt;
	private boolean contactStatus=false;

	public void go_back(View v) {
		finish();
	}

	public void show_quick_actions(View v) {
		Intent it_menu = new Intent(this, DemoPopupWindow.class);
		startActivity(it_menu);
	}

	// Initializing all the Screen Variables
	private void initializeVariables() {
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_send = (Button) findViewById(R.id.btn_send);
		phoneNumberTxt = (TextView) findViewById(R.id.txt_connect_with);
		sw = (Switch) findViewById(R.id.switch1);
		// Both preferences take the switch's current state, so one toggle turns prompting on or
		// off for incoming and outgoing calls at once.
		sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SelriRioUtil.SaveCallIncoming(AutoTriggerScreen.this,
						sw.isChecked());
				SelriRioUtil.SaveCallOutgoing(AutoTriggerScreen.this,
						sw.isChecked());
			}
		});
	}

	// Setting up listners for this screen.
	private void setListeners() {
		btn_cancel.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SelririoApp.setDefaultLocale(getApplicationContext(),
				SelririoApp.defaultLanguage);

		setContentView(R.layout.auto_prompt_screen);

		// Initialize all screen variables and setup listener.
		initializeVariables();
		setListeners();

		displayName=getIntent().getStringExtra("displayName");
		recieverNumber = getIntent().getStringExtra("recieverNumber");
		displayCallDate=getIntent().getStringExtra("displayCallDate");
		displayCallTime=getIntent().getStringExtra("displayCallTime");
		contactStatus=getIntent().getBooleanExtra("contactStatus", false);
		/* Update label text with number */
		phoneNumberTxt.setText(" " + getResources().getString(R.string.connect_with) + " " + recieverNumber + " ?");
		if (contactStatus) {
			phoneNumberTxt.setText(" " + getResources().getString(R.string.connect_with) + " " + displayName + " ?");
		} else {
			phoneNumberTxt.setText(" " + getResources().getString(R.string.connect_with) + " " + SelriRioUtil.formatNumber(recieverNumber) + " ?");
		}
	}

	@Override
	public void onClick(View v) {
		if (btn_cancel == v) {
			finish();
		} else if (btn_send == v) {
			Intent intent = Send_Back.createPersonalIntent("personal_connection", recieverNumber);
			getTrackClickEvent("personalButton");
			intent.putExtra("saved", false);
			// These static fields are set before startActivity. CallFromAutoTriggerScreen true and
			// CallFromBrivoVanScreen false mark this screen as the origin.
			Send_Back.user_name = recieverNumber;
			Send_Back.recieverNumber = recieverNumber;
			Send_Back.CallFromAutoTriggerScreen = true;
			Send_Back.CallFromBrivoVanScreen = false;
			// For a number that is not in contacts, the raw number is passed as the display name.
			if (contactStatus) {
				intent.putExtra("displayName", displayName);
			} else {
				intent.putExtra("displayName", recieverNumber);
			}
			intent.putExtra("recieverNumber", recieverNumber);
			intent.putExtra("displayCallDate", displayCallDate);
			intent.putExtra("displayCallTime", displayCallTime);
			intent.putExtra("contactStatus", contactStatus);
			startActivity(intent);
			// Finishing removes this prompt from the back stack once the connection screen has
			// been started.
			finish();
		}
	}
}
