package com.brivovan.sdk.proximity;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;

import java.util.Comparator;
import java.util.List;

public abstract class NADevice extends NAObject<NADevice> {
	
	protected NADevice() {
		super();
	}
	
	// ====================================================================================================
	// utility methods for managing the global set of devices
	
	/**
	 * list all known devices of the given type
	 * @param context - the application context
	 * @param deviceType - the type of device
	 * @return - the list of devices
	 */
	public static List<NADevice> getAllByType(Context context, NADeviceType deviceType) {
		NAPlatform platform = NAPlatform.get(context);
		return platform.getAllDevicesByType(deviceType);
	}
	
	/**
	 * list all known devices
	 * @param context - the application context
	 * @return - the list of devices
	 */
	public static List<NADevice> getAllUntagged(Context context) {
		NAPlatform platform = NAPlatform.get(context);
		return platform.getAllDevices();
	}
	
	/**
	 * register an observer to be notified of changes in the device set
	 * @param context - the application context
	 * @param deviceObserver - the observer to register
	 */
	public static void registerObserver(Context context, DataSetObserver deviceObserver) {
		NAPlatform platform = NAPlatform.get(context);
		platform.registerDeviceObserver(deviceObserver);
	}

	/**
	 * unregister an observer that had previously been registered with an earlier registerObserver() call
	 * @param context - the application context
	 * @param deviceObserver - the observer to unregister
	 */
	public static void unregisterObserver(Context context, DataSetObserver deviceObserver) {
		NAPlatform platform = NAPlatform.get(context);
		platform.unregisterDeviceObserver(deviceObserver);
	}
	
	/**
	 * retrieve the device instance that corresponds with the given device id 
	 * @param context - the application context
	 * @param deviceId - a unique key that identifies the device
	 * @return the device instance
	 */
	public static NADevice getDevice(Context context, String deviceId) {
		NAPlatform platform = NAPlatform.get(context);
		return platform.getDevice(deviceId);
	}
	
	/**
	 * register a listener (callback) that will be triggered whenever a device's status changes.  
	 * @param context - the application context
	 * @param statusListener - the listener to register
	 */
	public static void registerStatusListener(Context context, NADeviceStatusListener statusListener) {
		NAPlatform platform = NAPlatform.get(context);
		platform.registerDeviceStatusListener(statusListener);
	}

	/**
	 * unregister a listener, which had previously been registered with an earlier registerStatusListener() call 
	 * @param context - the application context
	 * @param statusListener - the listener to unregister
	 */
	public static void unregisterStatusListener(Context context, NADeviceStatusListener statusListener) {
		NAPlatform platform = NAPlatform.get(context);
		platform.unregisterDeviceStatusListener(statusListener);
	}
	
	// ====================================================================================================
	// instance methods

	// provide a default sort by status, then by name (case-insensitive)
	@Override
	public int compareTo(@NonNull NADevice other) {
		int retVal = compareByStatus(this, other);
		if (retVal == 0) {
			retVal = getName().compareToIgnoreCase(other.getName());
		}
		return retVal;
	}
	
	// ====================================================================================================
	// sorting methods
	
	@SuppressWarnings("ConstantConditions")
	private static int compareByStatus(NADevice device1, NADevice device2) {
		// device1 < device2 if:
		// [device1 is in-range] or [device1 has known status] 
		boolean device1HasUnknownStatus = device1.getStatus() == NADeviceStatus.UNKNOWN;
		boolean device2HasUnknownStatus = device2.getStatus() == NADeviceStatus.UNKNOWN;
		int retVal = 0;
		if (device1HasUnknownStatus || device2HasUnknownStatus) {
			if (device1HasUnknownStatus && !device2HasUnknownStatus) {
				retVal = 1;
			} else if (!device1HasUnknownStatus) {
				retVal = -1;
			}
		} else {
			boolean device1InRange = device1.getStatus() == NADeviceStatus.IN_RANGE;
			boolean device2InRange = device2.getStatus() == NADeviceStatus.IN_RANGE;
			if (device1InRange && !device2InRange) {
				retVal = -1;
			} else if (!device1InRange && device2InRange) {
				retVal = 1;
			}
		}
		return retVal;
	}
	public final static Comparator<NADevice> COMPARATOR_SIGNAL_STRENGTH = new Comparator<NADevice>() {
		@SuppressWarnings("ConstantConditions")
		@Override
		public int compare(NADevice device1, NADevice device2) {
			int retVal = compareByStatus(device1, device2);
			if (retVal == 0) {
				int device1Strength = device1.getPowerbars();
				int device2Strength = device2.getPowerbars();
				retVal = device2Strength - device1Strength;		// reverse the order so that "stronger" devices are listed first
				if (retVal == 0) {
					retVal = device1.getName().compareToIgnoreCase(device2.getName());
				}
			}
			return retVal;
		}
	};
	public final static Comparator<NADevice> COMPARATOR_MAJOR_MINOR = new Comparator<NADevice>() {
		@SuppressWarnings("ConstantConditions")
		@Override
		public int compare(NADevice device1, NADevice device2) {
			int retVal = 0;
			if (device1.getType() == device2.getType()) { 
				if (device1.getMajor() < device2.getMajor()) {
					retVal = -1;
				} else if (device1.getMajor() > device2.getMajor()) {
					retVal = 1;
				} else if (device1.getMinor() < device2.getMinor()) {
					retVal = -1;
				} else if (device1.getMinor() > device2.getMinor()) {
					retVal = 1;
				}
			} else {
				if (device1.getType().ordinal() < device2.getType().ordinal()) {
					retVal = -1;
				} else {
					retVal = 1;
				}
			}
			return retVal;
		}
	};
	
	// ====================================================================================================
	// accessors
	
	@Override
	public abstract String getName();
	
	public abstract NADeviceType getType();
	
	public abstract NADeviceStatus getStatus();

	public abstract boolean isRemote();

	public abstract int getPowerbars();
	
	public abstract long getLastSeenTimestamp();

	public abstract NAMessage getMessage();

	public abstract byte[] getInfo();

	public abstract int getSignalStrength();
	
	public abstract String getBeaconUUID();
	
	public abstract int getMajor();
	
	public abstract int getMinor();
	
	public abstract int getTxPower();
	
	public abstract String getAppId();
}
