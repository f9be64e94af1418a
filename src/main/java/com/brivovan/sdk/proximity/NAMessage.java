package com.brivovan.sdk.proximity;

public abstract class NAMessage extends NAObject<NAMessage> {
	
	protected NAMessage() {
		super();
	}
	
	// ====================================================================================================
	// accessors
	
	public abstract byte[] getData();
	
	public abstract String getFromDeviceId();
	
	public abstract String getToDeviceId();
	
	public abstract NAMessage getReply();

	
	// ====================================================================================================
	// lifecycle methods
	
	/**
	 * attempt to send this message to the designated device
	 */
	public abstract void send();
	
	/**
	 * end the message's delivery
	 */
	public abstract void finish();

	/**
	 * @return - true if this message is no longer active
	 */
	public abstract boolean isFinished();
	
	
	// ====================================================================================================
	// instance methods

	public abstract void setData(byte[] messageData);

}
