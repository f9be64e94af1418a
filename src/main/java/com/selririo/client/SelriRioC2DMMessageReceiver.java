/*
 * Listens for C2DM push broadcasts and hands each message's payload extra to the SelririoC2DM
 * service, which does the handling; broadcasts with any other action are ignored.
 */
package com.selririo.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SelriRioC2DMMessageReceiver extends BroadcastReceiver{

	private String payload;
	Context ctx;
	private String getVCard;
	@Override
	public void onReceive(Context context, Intent intent) {
		ctx = context;
		String action = intent.getAction();
		
		Log.e("SELRIRIO-DEBUG-PUSH", "Message Receiver called");
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			Log.e("SELRIRIO-DEBUG-PUSH", "sec="+ SelririoApp.app_in_foreground);
			
			// A push message has been received
			Log.e("SELRIRIO-DEBUG-PUSH", "Received message");
			payload = intent.getStringExtra("payload");
			Log.e("SELRIRIO-DEBUG-PUSH", "payload="+payload);
			
			// The service is started by class with a custom action, and a null payload is passed
			// on unchanged.
			Intent cd2dmServiceIntent = new Intent(context, SelririoC2DM.class);
			cd2dmServiceIntent.setAction("com.selririo.client.action.C2DM");
			cd2dmServiceIntent.putExtra("com.selririo.client.extra.PAYLOAD", payload);
			context.startService(cd2dmServiceIntent);
		}
	}

}
