package com.brivovan.sdk.proximity;

/**
 * register one of these with the Platform instance so that you are always aware of the status of devices
 */
public interface NADeviceStatusListener {
	
	/**
	 * the device's status cannot yet be determined
	 * @param device - the device that cannot yet be categorized
	 */
	public void onUnknown(NADevice device);

	/**
	 * the device has come into range
	 * @param device - the device that was just brought into range
	 */
	public void onInRange(NADevice device);
	
	/**
	 * the device has gone out of range
	 * @param device - the device that was just taken out of range
	 */
	public void onOutOfRange(NADevice device);
	
	/**
	 * the device's state information has changed
	 * @param device - the device whose information has been updated
	 */
	public void onDeviceUpdated(NADevice device);

}
