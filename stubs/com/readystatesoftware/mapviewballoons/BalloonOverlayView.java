// Stand-in for android-mapviewballoons (com.readystatesoftware.mapviewballoons), not served by any registry: a tapped item shows a balloon.
package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {
	protected final LinearLayout layout;
	protected final TextView title, snippet;

	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		setPadding(10, 0, 10, balloonBottomOffset);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(10, 10, 10, 10);
		title = new TextView(context);
		title.setTextColor(Color.BLACK);
		snippet = new TextView(context);
		snippet.setTextColor(Color.DKGRAY);
		layout.addView(title);
		layout.addView(snippet);
		addView(layout);
	}

	public void setData(Item item) {
		show(title, item.getTitle());
		show(snippet, item.getSnippet());
	}

	private static void show(TextView v, String text) {
		v.setText(text);
		v.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}
}
