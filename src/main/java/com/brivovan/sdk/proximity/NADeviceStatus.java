/*
 * Defines the three presence states a device can be in. Each state is tied to an Android string
 * resource, so its display label is looked up through a Context rather than stored as text.
 */
package com.brivovan.sdk.proximity;

import android.content.Context;

public enum NADeviceStatus {
	
	// ====================================================================================================
	// members 
	
	UNKNOWN     ( R.string.device_status_unknown ), 
	IN_RANGE    ( R.string.device_status_in_range ),
	OUT_OF_RANGE( R.string.device_status_out_of_range );
	
	private final int stringResId;

	// ====================================================================================================
	// constructors
	
	NADeviceStatus(int stringResId) {
		this.stringResId = stringResId;
	}
	
	// ====================================================================================================
	// accessors
	
	public String getName(Context context) {
		// The label is resolved on each call against the given context's resources, so it follows
		// that context's locale.
		return context.getString(stringResId);
	}
}
