// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: holds what the app sets.
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		map.center = point;
		map.requestLayout();
		map.invalidate();
	}

	public int setZoom(int zoomLevel) {
		map.zoom = Math.max(1, Math.min(21, zoomLevel));
		map.requestLayout();
		map.invalidate();
		return map.zoom;
	}
}
