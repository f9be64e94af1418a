package com.selririo.client.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;
import com.readystatesoftware.mapviewballoons.BalloonOverlayView;

import java.util.ArrayList;

// The items of a map whose markers open a balloon with name, place and photo.
public class MapItemizedOverlay extends BalloonItemizedOverlay<CustomOverlayItem>
{
	private ArrayList<CustomOverlayItem> m_overlays = new ArrayList<CustomOverlayItem>();

	public MapItemizedOverlay(Drawable defaultMarker, MapView mapView)
	{
		super(boundCenterBottom(defaultMarker), mapView);
	}

	public void addOverlay(CustomOverlayItem overlay)
	{
		m_overlays.add(overlay);
		populate();
	}

	@Override
	protected CustomOverlayItem createItem(int i)
	{
		return m_overlays.get(i);
	}

	@Override
	public int size()
	{
		return m_overlays.size();
	}

	@Override
	protected BalloonOverlayView<CustomOverlayItem> createBalloonOverlayView()
	{
		return new CustomBalloonOverlayView<CustomOverlayItem>(getMapView().getContext(), getBalloonBottomOffset());
	}
}
