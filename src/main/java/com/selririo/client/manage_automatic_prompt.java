/*
 * Lets the user switch automatic prompts for incoming and outgoing calls. init_controls loads both
 * stored settings into checkboxes, ok_click saves both and closes, and decline or go_back close
 * without saving, which discards any change.
 */
package com.selririo.client;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.selririo.client.util.SelriRioUtil;

public class manage_automatic_prompt extends BaseScreen {

	CheckBox incoming_call;
	CheckBox outgoing_call;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, so the locale is set before the layout is inflated.
		SelririoApp.setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		setContentView(R.layout.selririo_settings_1);

		init_controls();
	}

	private void init_controls() {
		
		    incoming_call = (CheckBox) findViewById(R.id.incomig_call);
			outgoing_call = (CheckBox) findViewById(R.id.outgoing_call);
			incoming_call.setChecked(SelriRioUtil.getCallIncoming(this));
			outgoing_call.setChecked(SelriRioUtil.getCallOutgoing(this));
			
			Log.e("intauto","incoming_call="+ SelriRioUtil.getCallIncoming(this));
			Log.e("intauto","outgoing_call="+ SelriRioUtil.getCallOutgoing(this));	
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
		
		// Both values are written, even if only one checkbox changed.
		SelriRioUtil.SaveCallIncoming(this, incoming_call.isChecked());
		SelriRioUtil.SaveCallOutgoing(this, outgoing_call.isChecked());
		finish();
	}

	
}
