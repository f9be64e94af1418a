/*
 * Collects Bluetooth devices into the shared SelririoApp lists as broadcasts arrive. A discovered
 * device is added once per address. A device that connects is appended to bluetooth_devices every
 * time, with no duplicate check.
 */
package com.selririo.client;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BTReceiver extends BroadcastReceiver{

	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
			String action=intent.getAction();
			Log.e("SELRIRIO-DEBUG-BLUE","BTReceiver - START: " + action);
			  
		    if(BluetoothDevice.ACTION_FOUND.equals(action))
		    {
		    	// get the device from the intent
		    	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		    	
		    	BluetoothData dt=new BluetoothData();
		    	dt.device_id=device.getAddress();
		    	dt.device_name=device.getName();
		    	// bt_devices holds only addresses and acts as the seen-set, so a device found
		    	// again is not added twice to bluetooth_devices.
		    	if(!SelririoApp.bt_devices.contains(device.getAddress()))
		    	{
		    		SelririoApp.bt_devices.add(device.getAddress());
		    		SelririoApp.bluetooth_devices.add(dt);
		    	}
		    	Log.e("intlog","dt="+device.getName()+"\n"+device.getAddress());
		    }
	        else if(intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED))
	        {
	        	
	        	// This branch neither checks nor records the address in bt_devices. Repeated
	        	// connections therefore add repeated entries, and a later discovery of the same
	        	// device can still add it.
	        	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);   
	        	BluetoothData dt=new BluetoothData();
		    	dt.device_id=device.getAddress();
		    	dt.device_name=device.getName();
		    	SelririoApp.bluetooth_devices.add(dt);
	        	Log.e("intlog","eeedt="+device.getName()+"\n"+device.getAddress());
	        }
	        
	        
	}
	  

}
