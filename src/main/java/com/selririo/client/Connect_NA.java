package com.selririo.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brivovan.sdk.proximity.NADeviceType;

//"BrivoVan" tab of the nearby devices screen: the Brivovan devices the proximity SDK has seen
public class Connect_NA extends Connect_BS {

	public Connect_NA(Context cx, View main_view, LayoutInflater inflater)
	{
		super(cx, main_view, inflater);
		type = NADeviceType.BRIVOVAN;
		title = "brivovan devices";
	}
}
