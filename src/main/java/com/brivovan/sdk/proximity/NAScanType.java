/*
 * Enumerates the scanning technologies, each with a string resource for its label. getDeviceType
 * maps each one to its NADeviceType. For all five constants, this mapping and
 * NADeviceType.getScanType round-trip one to one.
 */
package com.brivovan.sdk.proximity;

import android.content.Context;

public enum NAScanType {
	
	// ====================================================================================================
	// members 
	
	IBEACON      ( R.string.scan_ibeacon ),
	BLUETOOTH    ( R.string.scan_bluetooth ),
	WEARABLE     ( R.string.scan_wearable ),
	BRIVOVAN       ( R.string.scan_brivovan ),
	WIFI         ( R.string.scan_wifi );
	
	public final int stringId;
	
	// ====================================================================================================
	// constructors
	
	NAScanType(int stringId) {
		this.stringId = stringId;
	}
	
	public String getName(Context context) {
		return context.getString(stringId);
	}
	
	public NADeviceType getDeviceType() {
		NADeviceType retVal = null;
		// Every current constant has its own case. So the default branch only matters if a
		// constant is added without a case, in which case it would silently map to BLUETOOTH.
		switch (this) {
		case BLUETOOTH:
		{
			retVal = NADeviceType.BLUETOOTH;
			break;
		}
		case IBEACON:
		{
			retVal = NADeviceType.IBEACON;
			break;
		}
		case BRIVOVAN:
		{
			retVal = NADeviceType.BRIVOVAN;
			break;
		}
		case WEARABLE:
		{
			retVal = NADeviceType.WEARABLE;
			break;
		}
		case WIFI:
		{
			retVal = NADeviceType.WIFI;
			break;
		}
		default:
		{
			retVal = NADeviceType.BLUETOOTH;
		}
		}
		return retVal;
	}

}
