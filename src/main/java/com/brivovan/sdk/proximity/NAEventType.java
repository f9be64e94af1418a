/*
 * Names the two connection events, connect and disconnect. Each is bound to a string resource that
 * getName resolves through the given Context into a label.
 */
package com.brivovan.sdk.proximity;

import android.content.Context;

public enum NAEventType {
	
	// ====================================================================================================
	// members 
	
	ON_CONNECT    ( R.string.event_type_on_connect ), 
	ON_DISCONNECT ( R.string.event_type_on_disconnect );
	
	private final int stringResId;

	// ====================================================================================================
	// constructors
	
	NAEventType(int stringResId) {
		this.stringResId = stringResId;
	}
	
	// ====================================================================================================
	// accessors
	
	public String getName(Context context) {
		// The label is not cached, so every call needs a live Context.
		return context.getString(stringResId);
	}
}
