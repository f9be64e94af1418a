package com.selririo.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceType;

import java.util.ArrayList;

//"BS" tab of the nearby devices screen: the Bluetooth Smart devices the proximity SDK has seen
public class Connect_BS extends Connect_BT {
	NADeviceType type = NADeviceType.BLUETOOTH;
	String title = "bluetooth smart devices";

	public Connect_BS(Context cx, View main_view, LayoutInflater inflater)
	{
		super(cx, main_view, inflater);
	}

	@Override
	public void init_create_view()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (NADevice device : NADevice.getAllByType(mContext, type))
		{
			names.add(device.getName() + "\n" + device.getId());
		}
		show_list(title, names);
	}
}
