/*
 * On an instance ID token refresh, hands the work to RegistrationIntentService by starting it.
 */
package com.selririo.client;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class iidListenerService extends InstanceIDListenerService   {

    private static final String TAG = "MyInstanceIDLS";
    
    @Override
    public void onTokenRefresh() {
    	Log.e("SELRIRIO-DEBUG-PUSH", "iidListenerService - onTokenRefresh()");
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
