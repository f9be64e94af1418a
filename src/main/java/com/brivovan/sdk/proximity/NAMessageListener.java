package com.brivovan.sdk.proximity;

/**
 * register one of these with the Platform instance so that you are always aware of the status of messages
 */
public interface NAMessageListener {
	
	/**
	 * the message has been sent
	 * @param message - the message that was sent
	 */
	public void messageSent(NAMessage message);
	
	/**
	 * a message has been received from a device
	 * @param message - the message that was sent from the device 
	 */
	public void receivedMessage(NAMessage message);
}
