// Stand-in for Google Maps v1 (com.google.android.maps), not served by any registry: holds what the app sets.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
