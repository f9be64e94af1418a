/*
 * Shows one connection's location as a marker on a map, using the latitude, longitude and name
 * passed in the starting intent. onCreate checks the coordinates, converts them to map units, adds
 * a marker overlay carrying the name with the app's stored user location and profile image, then
 * centres and zooms; if the check fails the activity closes at once. The back key and
 * close_current both finish through move_ahead.
 */
package com.selririo.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.selririo.client.map.CustomOverlayItem;
import com.selririo.client.map.MapItemizedOverlay;
import com.selririo.client.vo.ConnectionData;

import java.util.ArrayList;
import java.util.List;

public class Display_Contact_On_Map extends MapActivity {
	GeoPoint p;
	String lat, lng, name;
	Bitmap bitmap;
	MapView mapView;
	public static ArrayList<ConnectionData> place_connection_list = new ArrayList<ConnectionData>();
    
	/**
	 * Opens the slide-down menu screen over the map.
	 */
	public void show_quick_actions(View v) {
		startActivity(new Intent(this,DemoPopupWindow.class));
	}
	
	@Override   
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to finish, and false is returned for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			move_ahead();
		}
		return false;
	}
	
	
	
	private void openSocialScreen() {
        SelririoApp.setup_request = true;
		Intent localIntent = new Intent(this, SocialLoginScreen.class);
		SocialLoginScreen.setCurrentScreen(1);
		
		this.startActivity(localIntent);
		this.finish();
	}

	public void close_current(View v) {
		move_ahead();
	}
	
	public void move_ahead() {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contact_map_display);
		MapView mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		

		lat = getIntent().getStringExtra("latitude");
		lng = getIntent().getStringExtra("longitude");

		// Coordinates are accepted only when both are present, neither is the text "null" in any
		// case, and both contain a decimal point; "12" alone is rejected while "12.0" passes.
		if (lat != null && lng != null && lat.compareToIgnoreCase("null") != 0
				&& lng.compareToIgnoreCase("null") != 0 && lat.contains(".")
				&& lng.contains(".")) {
			name = getIntent().getStringExtra("name");
			TextView txt_title = (TextView) findViewById(R.id.connection_type);
			txt_title.setText(getResources().getString(R.string.where_you_connected)+" "
					+ name);
			Log.e("int", "selririo_lat=" + lat);
			Log.e("int", "selririo_lng=" + lng);
			Log.e("int", "name=" + name);
			Log.e("int", "img_path=" + SelririoApp.profileImage);
			// GeoPoint takes integer microdegrees, e.g. "12.5" times 1E6 gives 12500000.
			p = new GeoPoint((int) (Double.parseDouble(lat) * 1E6),
					(int) (Double.parseDouble(lng) * 1E6));

			List<Overlay> mapOverlays = mapView.getOverlays();
			Drawable drawable = this.getResources().getDrawable(
					R.drawable.marker_user);
			bitmap = ((BitmapDrawable) drawable).getBitmap();
			MapItemizedOverlay itemizedoverlay = new MapItemizedOverlay(
					drawable, mapView);
			// Besides the passed name, the marker carries SelririoApp.user_location and
			// profileImage, both read from static app state rather than from the intent.
			CustomOverlayItem overlayItem = new CustomOverlayItem(p, name,
					SelririoApp.user_location, SelririoApp.profileImage);
			itemizedoverlay.addOverlay(overlayItem);
			MapController mc = mapView.getController();
			
			mc.animateTo(p);
			
			mapOverlays.add(itemizedoverlay);
           
			// Zoom level 16 is set after the animateTo call and after the overlay is attached.
			mapView.getController().setZoom(16);
			Log.e("int", "lat=" + lat);
			Log.e("int", "lng=" + lng);
		} else {
			Log.e("int",
					"***********************NULLL***********************");
			// Missing or malformed coordinates close the screen without showing a map.
			move_ahead();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	class MyOverlay extends Overlay{

		
		public MyOverlay() {
		}
		
		protected boolean onTap(int i) {
			return true;
		}
        
		@Override
	    public void draw(Canvas canvas, MapView map, boolean shadow) {
	        super.draw(canvas, map, shadow);
	            
	            Paint mPaint = new Paint();
	            mPaint.setTextSize(25);
	            mPaint.setColor(Color.WHITE);
	            
	            mPaint.setColor(Color.BLACK);
	    }
		
	 
		
}
	
	
}
