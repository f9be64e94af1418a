/*
 * Draws several labelled markers from parallel arrays: for index i, point[i] is the location,
 * name[i] the label and profile_pic[i] an optional picture. name must therefore be at least as
 * long as point, and so must profile_pic when it is non-empty. Each redraw projects every point to
 * screen pixels and draws a white name box above the point, the picture above the box and the
 * pointer bitmap below the point. Tappable items live separately in mOverlays and reach the base
 * class only through addOverlay.
 */
package com.selririo.client.map;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class HelloItemizedOverlay1 extends ItemizedOverlay
{
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Context mContext;
	Bitmap pointer, pic, profile_pic[];
	GeoPoint point[];
	String name[];

	public HelloItemizedOverlay1(Drawable defaultMarker, Context cont, Bitmap pic, Bitmap pointer, GeoPoint points[], String name[],
			Bitmap profile_pic[])
	{
		// populate isn't called here, so the base class sees no items until addOverlay runs.
		super(boundCenterBottom(defaultMarker));
		this.mContext = cont;
		this.pic = pic;
		this.pointer = pointer;
		this.profile_pic = profile_pic;
		this.point = points;
		this.name = name;
	}

	// For each point: a white label box with the name, the profile picture above it and the marker below.
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		Paint paint = new Paint();
		paint.setTextSize(35);
		paint.setColor(Color.WHITE);
		paint.setColor(Color.BLACK);

		for (int i = 0; i < point.length; i++)
		{
			Point screenCoords = new Point();
			mapView.getProjection().toPixels(point[i], screenCoords);

			Rect r = new Rect();
			// The box is 350 wide and 60 high, centred on x and starting one pointer height above
			// the point. For example, a point at (500,400) with a 40-pixel-high pointer gives left
			// 325, top 360, right 675 and bottom 420.
			r.left = screenCoords.x - 350 / 2;
			r.top = screenCoords.y - pointer.getHeight();
			r.right = r.left + 350;
			r.bottom = r.top + 60;

			paint.setColor(Color.WHITE);
			canvas.drawRect(r, paint);

			paint.setColor(Color.BLACK);
			// A null or empty array skips all pictures, while a null entry skips only that point's
			// picture.
			if (profile_pic != null)
			{
				if (profile_pic.length > 0)
				{
					if (profile_pic[i] != null)
					{
						canvas.drawBitmap(profile_pic[i], screenCoords.x - profile_pic[i].getWidth() / 2, screenCoords.y - pointer.getHeight()
								- 60, null);
					}
				}
			}
			canvas.drawBitmap(pointer, screenCoords.x - pointer.getWidth() / 2, screenCoords.y, null);
			// The name starts at the box's left edge with its baseline 35 pixels below the top,
			// matching the 35-pixel text size.
			canvas.drawText(name[i], r.left, r.top + 35, paint);
		}
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return mOverlays.get(i);
	}

	public void addOverlay(OverlayItem overlay)
	{
		mOverlays.add(overlay);
		// Each add re-runs populate so the base class's item count and tap indices follow
		// mOverlays.
		populate();
	}

	public int size()
	{
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index)
	{
		OverlayItem item = mOverlays.get(index);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		dialog.show();
		return true;
	}

}
