package com.selririo.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

//"BT" tab of the nearby devices screen: the Bluetooth devices found by discovery (SelririoApp.bluetooth_devices)
public class Connect_BT {
	Context mContext;
	View HView;

	public Connect_BT(Context cx, View main_view, LayoutInflater inflater)
	{
		mContext = cx;
		HView = main_view;
	}

	public void init_create_view()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (BluetoothData device : SelririoApp.bluetooth_devices)
		{
			names.add(device.device_name + "\n" + device.device_id);
		}
		show_list("bluetooth devices", names);
	}

	void show_list(String title, ArrayList<String> names)
	{
		TextView lin_txt = (TextView) HView.findViewById(R.id.lin_txt);
		lin_txt.setText(title + " list");
		ListView list = (ListView) HView.findViewById(R.id.lin_list);
		list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
	}
}
