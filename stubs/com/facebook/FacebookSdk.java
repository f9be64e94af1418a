// Stand-in for the Facebook SDK (com.facebook), not served by any registry: nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public static void sdkInitialize(Context context) {
	}
}
