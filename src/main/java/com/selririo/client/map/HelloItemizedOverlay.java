/*
 * Draws one labelled map marker. The constructor stores a single geographic point, a name and a
 * profile bitmap, and draw projects that point to screen pixels on each redraw to place the name
 * and picture. Tappable OverlayItems are kept separately in mOverlays, which starts empty, so
 * createItem, size and onTap see only items added through addOverlay. downloadFile1 fetches a
 * bitmap over HTTP, and FetchImageTask wraps it in an AsyncTask so the download runs off the UI
 * thread.
 */
package com.selririo.client.map;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class HelloItemizedOverlay extends ItemizedOverlay
{

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Context mContext;
	GeoPoint po;
	String names;
	Bitmap profile_pic;
	/**
	 * These are static, so every instance shares them; draw adds 50 to i on each call.
	 */
	static int i = 50, y = 0;

	public HelloItemizedOverlay(Drawable defaultMarker, Context context, GeoPoint g, String name, Bitmap profile_pic)
	{
		super(boundCenterBottom(defaultMarker));
		mContext = context;
		po = g;
		names = name;
		this.profile_pic = profile_pic;
		// ItemizedOverlay needs populate before the map asks it for items; at this point size() is
		// zero.
		populate();
	}

	// Draws the name centred above the point and the profile picture below it.
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		i += 50;

		Paint paint = new Paint();
		paint.setTextSize(25);
		paint.setColor(Color.WHITE);
		paint.setColor(Color.BLACK);
		Point screenCoords = new Point();
		// The projection changes with pan and zoom, so the point is converted again on every draw.
		mapView.getProjection().toPixels(po, screenCoords);
		paint.setColor(Color.BLACK);
		// The text is centred by subtracting half its measured width and sits 10 pixels above the
		// point. For example, a 120-pixel-wide name at x=300 starts at x=240. The picture's top
		// edge is at the point, so it hangs below it.
		canvas.drawText(names, screenCoords.x - paint.measureText(names) / 2, screenCoords.y - 10, paint);
		canvas.drawBitmap(profile_pic, screenCoords.x - profile_pic.getWidth() / 2, screenCoords.y, null);
	}

	@Override
	protected boolean onTap(int index)
	{
		Log.e("int", "index=" + index);
		// The index refers to the items populated from mOverlays, so it falls within that list.
		OverlayItem item = mOverlays.get(index);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		dialog.show();

		return true;
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return mOverlays.get(i);
	}

	public void addOverlay(OverlayItem overlay)
	{
		mOverlays.add(overlay);
		// Re-populating after each add lets the base class pick up the new count and items.
		populate();
	}

	public int size()
	{
		return mOverlays.size();
	}

	private Bitmap downloadFile1(String fileUrl)
	{
		URL myFileUrl = null;
		Bitmap btmp = null;

		try
		{
			// A malformed URL returns null at once, without opening a connection.
			myFileUrl = new URL(fileUrl);
		}
		catch (MalformedURLException e)
		{

			return btmp;
		}

		try
		{
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			// Redirect responses are not followed. decodeStream gives null when the stream isn't a
			// decodable image, and an IOException is printed and also leaves the result null.
			conn.setInstanceFollowRedirects(false);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			btmp = BitmapFactory.decodeStream(is);
		}
		catch (IOException e)
		{
			System.out.println("error=" + e.getMessage());
		}
		return btmp;
	}

	private class FetchImageTask extends AsyncTask<String, Integer, Bitmap>
	{

		@Override
		protected void onPreExecute()
		{
			Toast.makeText(mContext, "start", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Bitmap doInBackground(String... urls)
		{
			Bitmap b = null;
			try
			{

				// Only the first URL is used, and any exception ends with a null bitmap.
				b = downloadFile1(urls[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e("int", "Exception");
				return b;
			}
			return b;

		}

	}

}
