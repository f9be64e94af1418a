package com.selririo.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selririo.client.util.SelriRioUtil;

public class OutGoingCallReceiver extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String outgoingNumber = intent
    				.getStringExtra("android.intent.extra.PHONE_NUMBER");
    		SelriRioUtil.SaveOutGoingState(context, true);
    		SelriRioUtil.saveOutGoingNumber(context, intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
    	}
}
