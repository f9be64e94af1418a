/*
 * Broadcast receiver whose onReceive takes no action for any intent it receives.
 */
package com.selririo.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStartupIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
