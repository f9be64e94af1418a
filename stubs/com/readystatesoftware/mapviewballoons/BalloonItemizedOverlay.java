// Stand-in for android-mapviewballoons (com.readystatesoftware.mapviewballoons), not served by any registry: a tapped item shows a balloon.
package com.readystatesoftware.mapviewballoons;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView mapView;
	private final int balloonBottomOffset;
	private BalloonOverlayView<Item> balloon;
	private int current;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.mapView = mapView;
		balloonBottomOffset = -defaultMarker.getBounds().top;
	}

	protected MapView getMapView() {
		return mapView;
	}

	public int getBalloonBottomOffset() {
		return balloonBottomOffset;
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	protected BalloonOverlayView<Item> createBalloonOverlayView() {
		return new BalloonOverlayView<Item>(mapView.getContext(), balloonBottomOffset);
	}

	// Shows the tapped item's balloon over its point; a click on the balloon reaches onBalloonTap.
	@Override
	public boolean onTap(int index) {
		current = index;
		Item item = getItem(index);
		if (balloon == null) {
			balloon = createBalloonOverlayView();
			balloon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(current, getItem(current));
				}
			});
		}
		balloon.setData(item);
		mapView.removeView(balloon);
		mapView.addView(balloon, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		mapView.getController().animateTo(item.getPoint());
		return true;
	}
}
