package com.brivovan.sdk.proximity;

/**
 * implemented by a component in order to receive notifications when the registration status changes
 */
public interface NARegistrationListener {
	
	/**
	 * called when the service is enabled
	 */
	public void onEnabled();
	
	/**
	 * called when the service is disabled or could not be enabled
	 */
	public void onDisabled();

}
