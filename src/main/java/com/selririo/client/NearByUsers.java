/*
 * Six package-private String fields describing a nearby user, with no methods.
 */
package com.selririo.client;

public class NearByUsers {

	String deviceName;
	String userName;
	String mobileNumber;
	String email;
	String brivovanID;
	String connectionSentFlag;
}
