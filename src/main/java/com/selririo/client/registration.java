/*
 * Activity that applies the app's default language and then shows the social login screen.
 */
package com.selririo.client;

import android.app.Activity;
import android.os.Bundle;

public class registration extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any locale change is already in place when the layout is
        // inflated.
        SelririoApp.setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
        setContentView(R.layout.social_login_screen);

    }

}
