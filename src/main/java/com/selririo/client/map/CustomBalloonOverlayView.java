package com.selririo.client.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonOverlayView;
import com.selririo.client.util.SelriRioUtil;

// Balloon with the connection's photo above its name and place; a group item's "-1" snippet is not shown.
public class CustomBalloonOverlayView<Item extends OverlayItem> extends BalloonOverlayView<CustomOverlayItem>
{
	private ImageView image;

	public CustomBalloonOverlayView(Context context, int balloonBottomOffset)
	{
		super(context, balloonBottomOffset);
		image = new ImageView(context);
		layout.addView(image, 0);
	}

	@Override
	public void setData(CustomOverlayItem item)
	{
		super.setData(item);
		if ("-1".equals(item.getSnippet()))
			snippet.setVisibility(View.GONE);
		String url = item.getImageURL();
		image.setTag(url);
		image.setImageBitmap(null);
		image.setVisibility(url == null ? View.GONE : View.VISIBLE);
		if (url != null)
			new FetchImageTask().execute(url);
	}

	private class FetchImageTask extends AsyncTask<String, Void, Bitmap>
	{
		private String url;

		@Override
		protected Bitmap doInBackground(String... urls)
		{
			url = urls[0];
			try
			{
				return SelriRioUtil.getProfilePicture(url, "");
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap b)
		{
			if (b != null && url.equals(image.getTag()))
				image.setImageBitmap(b);
		}
	}
}
