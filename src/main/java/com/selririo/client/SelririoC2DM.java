package com.selririo.client;

import android.app.IntentService;
import android.content.Intent;

//Handles a C2DM push handed on by SelriRioC2DMMessageReceiver, through the same dispatch as pushListenerService
public class SelririoC2DM extends IntentService {

	public SelririoC2DM() {
		super("SelririoC2DM");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String payload = intent == null ? null : intent.getStringExtra("com.selririo.client.extra.PAYLOAD");
		if (payload != null && "com.selririo.client.action.C2DM".equals(intent.getAction())) {
			pushListenerService push = new pushListenerService();
			push.serviceContext = this;
			push.createNotification(this, payload);
		}
	}
}
