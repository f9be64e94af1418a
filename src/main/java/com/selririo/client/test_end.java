/*
 * Activity that cancels the notification whose id arrives in the "UKEY" intent extra, then
 * finishes at once without setting any layout.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.Window;

public class test_end extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // If the extra is absent, the id falls back to 0, so notification 0 is cancelled.
        int ukey = getIntent().getIntExtra("UKEY", 0);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(ukey);
        finish();

    }


}
