/*
 * Holds one Bluetooth device's name and address, as filled in by BTReceiver.
 */
package com.selririo.client;

public class BluetoothData {
	
	String device_name="";
	String device_id="";

}
