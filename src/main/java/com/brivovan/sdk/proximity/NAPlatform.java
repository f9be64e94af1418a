package com.brivovan.sdk.proximity;

import android.content.Context;
import android.database.DataSetObserver;

import com.brivovan.sdk.proximity.impl.StaticBinder;

import java.util.List;

/**
 * this class defines methods which act on the platform (i.e. this Android device)
 */
public abstract class NAPlatform {
	
	/**
	 * the SDK version number, parsed from the version string
	 */
	public static final int SDK_VERSION_MAJOR;
	public static final int SDK_VERSION_MINOR;
	public static final int SDK_VERSION_PATCH; 
	static {
		String[] versionParts = "5.1.06".split("\\.");
		SDK_VERSION_MAJOR = Integer.parseInt(versionParts[0]); 
		SDK_VERSION_MINOR = Integer.parseInt(versionParts[1]);
		SDK_VERSION_PATCH = Integer.parseInt(versionParts[2]);
	}
	
	protected NAPlatform() {
		super();
	}
	
	/**
	 * build a version string that identifies the SDK build that is being used
	 * @return - the version string
	 */
	public String getVersion() {
		return SDK_VERSION_MAJOR + "." + SDK_VERSION_MINOR + "." + SDK_VERSION_PATCH;
	}
	
	// ====================================================================================================
	// class methods
	
	/**
	 * get the platform instance
	 * @param context - the application context
	 * @return - the platform instance
	 */
	public static NAPlatform get(Context context) {
		return StaticBinder.getPlatform(context);
	}

	/**
	 * initialize the SDK for the application that will be using it, with the default scan types
	 * @param context - the application context (e.g. this)
	 * @param applicationKey - the application key
	 * @param packageName - the registered package name
	 * @param listener - the registration listener that will be notified when registration succeeds or fails
	 */
	public static void init(Context context, String applicationKey, String packageName, NARegistrationListener listener) {
		StaticBinder.initPlatform(context, applicationKey, packageName, null, listener);
	}

	/**
	 * initialize the SDK for the application that will be using it
	 * @param context - the application context (e.g. this)
	 * @param applicationKey - the application key
	 * @param packageName - the registered package name
	 * @param enabledScanTypes - the scan types enabled by default (null for the defaults)
	 * @param listener - the registration listener that will be notified when registration succeeds or fails
	 */
	public static void init(Context context, String applicationKey, String packageName, List<NAScanType> enabledScanTypes, NARegistrationListener listener) {
		StaticBinder.initPlatform(context, applicationKey, packageName, enabledScanTypes, listener);
	}

	/**
	 * shutdown and clean up the SDK components
	 * @param context - the application context
	 */
	public static void destroy(Context context) {
		StaticBinder.destroyPlatform(context);
	}
	
	/**
	 * @param context - the application context
	 * @return - true if the platform has been initialized
	 */
	public static boolean isInitialized(Context context) {
		return StaticBinder.isPlatformInitialized(context);
	}

	// ====================================================================================================
	// platform accessors
	
	public abstract String getFriendlyName();
	
	public abstract byte[] getInfo();
	
	/**
	 * @return the registration application id
	 */
	public abstract String getAppId();
	
	/**
	 * @return the registration id of this device
	 */
	public abstract String getBrivoVanId();

	public abstract int getScanInterval();
	
	public abstract long getScanTime();
	
	public abstract boolean hasHardware(NADeviceType type);

	public abstract boolean isScanning(NADeviceType type);

	public abstract boolean isEnabled(NAScanType scanType);
	
	// ====================================================================================================
	// platform mutators
	
	/**
	 * enable or disable private (device) announce
	 * @param enablePrivateAnnouce - pass 'true' to enable private (device) announce
	 */
	public abstract void enablePrivateAnnounce(boolean enablePrivateAnnouce);
	
	/**
	 * register a callback object that will be notified when a scan starts or ends
	 * @param scanListener - a callback that will be notified
	 */
	public abstract void registerScanListener(NAScanListener scanListener);
	
	/**
	 * unregister a callback that was previously registered with registerScanListener, so that it 
	 * will no longer be called
	 * @param scanListener - a previously-registered callback that will no longer be used
	 */
	public abstract void unregisterScanListener(NAScanListener scanListener);

	/**
	 * register an object to be notified of changes in the platform's set of devices
	 * @param deviceObserver - the observer that will be notified of device set changes
	 */
	public abstract void registerDeviceObserver(DataSetObserver deviceObserver);
	
	/**
	 * unregister a previously-registered observer so that it will no longer be notified of device changes
	 * @param deviceObserver - previously registered observer that will no longer be notified of device set changes
	 */
	public abstract void unregisterDeviceObserver(DataSetObserver deviceObserver);

	/**
	 * register an object to be notified of status changes in the platform's set of devices.
	 * @param deviceStatusListener - a listener that will be notified when a device's status changes
	 */
	public abstract void registerDeviceStatusListener(NADeviceStatusListener deviceStatusListener);
	
	/**
	 * unregister a previously-registered status listener so that it will no longer be notified of status changes
	 * @param deviceStatusListener - previously registered listener that will no longer be notified of status changes
	 */
	public abstract void unregisterDeviceStatusListener(NADeviceStatusListener deviceStatusListener);

	public abstract NADevice getDevice(String deviceId);
	
	public abstract List<NADevice> getAllDevices();
	public abstract List<NADevice> getAllDevicesByType(NADeviceType deviceType);
	
    public abstract void setFriendlyName(String friendlyName);
    
	/**
     * set the time that the device should wait between consecutive scan cycles
     * @param scanInterval - the interval between scan cycles
     */
    public abstract void setScanInterval(int scanInterval);

    public abstract void setInfo(byte[] info);
	
	/**
	 * set the time since when the scan history should be retrieved
	 * @param scanTime - the start time of the scan history
	 */
	public abstract void setScanTime(long scanTime);
	
	/**
	 * enable scanning for devices
	 */
	public abstract void startScan();
	/**
	 * disable scanning
	 */
	public abstract void stopScan();

	public abstract void startRemoteScan();

	public abstract void stopRemoteScan();

	public abstract void startScanWithScanTypes(NAScanType... scanTypes);
	public abstract void stopScanWithScanTypes(NAScanType... scanTypes);

	/** 
	 * start advertising for the given scan type, so that this device can be detected by remote devices
	 * @param scanType - the scan type to advertise for
	 */
	public abstract void startAdvertising(NAScanType scanType);
	
	/** 
	 * stop advertising for the given scan type
	 * @param scanType - the scan type to stop advertising for
	 */
	public abstract void stopAdvertising(NAScanType scanType);

	/**
	 * enable/disable debug logging for SDK
	 * @param debugLogging - parameter for enabling/disabling debug logging
	 */
	public abstract void setDebugLogging(boolean debugLogging);
	
	// ====================================================================================================
	// messaging
	
	public abstract void registerMessageListener(NAMessageListener messageListener);
	
	public abstract void unregisterMessageListener(NAMessageListener messageListener);

}
