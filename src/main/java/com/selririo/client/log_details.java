/*
 * One connection record read from the server's JSON; missing fields hold placeholder text.
 */
package com.selririo.client;

public class log_details {

	String connectionType,status,dateCreated;
	public String Name,number,location,latitude,longitude,profileImage,requestID,cType;
	
}
