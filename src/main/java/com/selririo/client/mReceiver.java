/*
 * Records Bluetooth devices in SelririoApp's shared lists as broadcasts arrive. A discovered
 * device is added once, checked by address in bt_devices, while an ACL connection appends to
 * bluetooth_devices without that check.
 */
package com.selririo.client;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class mReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            BluetoothData dt = new BluetoothData();
            dt.device_id = device.getAddress();
            Log.e("intlog", "index="+SelririoApp.bluetooth_devices.indexOf(dt));

            // bt_devices holds addresses, so a device found twice is added only once, and
            // bluetooth_devices grows in step with it.
            if (!SelririoApp.bt_devices.contains(device.getAddress())) {
                SelririoApp.bt_devices.add(device.getAddress());
                SelririoApp.bluetooth_devices.add(dt);
            }
        } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            BluetoothData dt = new BluetoothData();
            dt.device_id = device.getAddress();

            // No duplicate check here, so a device already found by discovery gets a second entry.
            SelririoApp.bluetooth_devices.add(dt);
        }

    }
}
