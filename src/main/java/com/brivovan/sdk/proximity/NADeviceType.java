/*
 * Lists the kinds of device that can be detected. Each kind is paired with a string resource for
 * its label, a two-letter code and the NAScanType that finds it. getNameList turns all of them
 * into labels in one pass, and NAScanType.getDeviceType maps back from a scan type to its device
 * kind.
 */
package com.brivovan.sdk.proximity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public enum NADeviceType {
	IBEACON   ( R.string.device_type_ibeacon   , "IB", NAScanType.IBEACON ), 
	WIFI      ( R.string.device_type_wifi      , "WF", NAScanType.WIFI ), 
	BLUETOOTH ( R.string.device_type_bluetooth , "BS", NAScanType.BLUETOOTH ), 
	BRIVOVAN    ( R.string.device_type_brivovan    , "NA", NAScanType.BRIVOVAN ),
	WEARABLE  ( R.string.device_type_wearable  , "WE", NAScanType.WEARABLE );

	private final int stringResId;
	private final NAScanType scanType;
	/**
	 * A short fixed identifier, separate from the localized label, so it stays the same whatever
	 * the language.
	 */
	private final String code;

	// ====================================================================================================
	// static accessor

	public static List<String> getNameList(Context context) {
		List<String> retVal = new ArrayList<>();
		// values() returns constants in declaration order, so list index equals ordinal; for
		// example, index 3 is BRIVOVAN's label.
		for (NADeviceType deviceType : NADeviceType.values()) {
			retVal.add(deviceType.getName(context));
		}
		return retVal;
	}

	// ====================================================================================================
	
	NADeviceType(int stringResId, String code, NAScanType scanType) {
		this.stringResId = stringResId;
		this.code = code;
		this.scanType = scanType;
	}

	public String getName(Context context) {
		return context.getString(stringResId);
	}

	public String getCode() {
		return code;
	}
	
	public NAScanType getScanType() {
		return scanType;
	}

}
