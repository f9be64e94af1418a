package com.selririo.client.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

// A map item that also carries the URL of the connection's profile picture (null for none).
public class CustomOverlayItem extends OverlayItem
{
	private String imageURL;

	public CustomOverlayItem(GeoPoint point, String title, String snippet, String imageURL)
	{
		super(point, title, snippet);
		this.imageURL = imageURL;
	}

	public String getImageURL()
	{
		return imageURL;
	}
}
