/*
 * Each broadcast this receiver gets registers a new CallStateListener for call-state changes, so
 * all call handling then happens in that listener.
 */
package com.selririo.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class AutoCallReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		CallStateListener phoneListener = new CallStateListener(context);
		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		
		telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
	}
}
