/*
 * Shows saved places on a map, merging places that lie close together into one marker per group.
 * onCreate copies the shared static row list and reads the parallel place, name, url and
 * coordinate lists from the launching intent. It drops rows at 0,0, compares every pair of rows
 * and groups those within 500 metres. Grouped rows are then removed, and one group row per group
 * is appended after the single rows. The combined list, the count of single rows and the per-group
 * names and row copies go to the overlay, so the row list, the parallel lists and the group lists
 * must stay aligned by index throughout.
 */
package com.selririo.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.selririo.client.map.CustomItemizedOverlay;
import com.selririo.client.map.CustomOverlayItem;
import com.selririo.client.vo.ConnectionData;

import java.util.ArrayList;
import java.util.List;

public class activity_places_map extends MapActivity {

	/**
	 * Filled by the caller before the map opens; onCreate replaces it with its own copy, holding
	 * the single rows first and one group row per group after them.
	 */
	public static ArrayList<ConnectionData> place_connection_list = new ArrayList<ConnectionData>();
	// the rows the list tab handed over, and the copy this map works on
	private static ArrayList<ConnectionData> tab_rows = null;
	private static ArrayList<ConnectionData> map_rows = null;
	ArrayList<ConnectionData> map_connection_list = new ArrayList<ConnectionData>();
	public static Bitmap[] btmp = null;
	/**
	 * Coordinates from the intent's arrays, held as lists so removeRow can drop an entry in step
	 * with its row.
	 */
	ArrayList<Double> latitude = new ArrayList<Double>();
	ArrayList<Double> longitude = new ArrayList<Double>();
	ArrayList<String> place_name = new ArrayList<String>();
	ArrayList<String> name = new ArrayList<String>();
	ArrayList<String> urls = new ArrayList<String>();
	/**
	 * One entry per group: the indices of its member rows, as strings, taken from the row list
	 * before grouped rows were removed.
	 */
	ArrayList<ArrayList<String>> contact = new ArrayList<ArrayList<String>>();
	/**
	 * Member names per group; contact, contact_names, connection_list1 and all_data gain an entry
	 * together, so one index names the same group in each.
	 */
	ArrayList<ArrayList<String>> contact_names = new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> place_x = new ArrayList<ArrayList<String>>();
	/**
	 * Per group, field copies of the member rows; the first two are the second and then the first
	 * row of the pair that formed it.
	 */
	ArrayList<ArrayList<ConnectionData>> connection_list1 = new ArrayList<ArrayList<ConnectionData>>();
	ArrayList<ConnectionData> connection_list = new ArrayList<ConnectionData>();

	Drawable drawable;
	Drawable drawable2;
	CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay;
	CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay2;
	List<Overlay> mapOverlays;
	MapView mapView;
	double[] longitude1;
	double[] latitude1;
	/**
	 * Count of single rows; they sit at indices 0 to c_size - 1 of the row list handed to the
	 * overlay.
	 */
	int c_size = 0;

	boolean animated = false;

	/**
	 * Opens DemoPopupWindow on top, leaving this map running beneath it.
	 */
	public void show_quick_actions(View v) {
		Intent home = new Intent(activity_places_map.this,
				DemoPopupWindow.class);
		startActivity(home);
	}

	public void go_back(View v) {
		this.finish();
	}

	public void goto_home(View v) {
		// Hands result code 100 to the activity that started this one for a result, then closes.
		setResult(100);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_display);

		// a copy: the list tab that opened the map keeps its own rows
		if (place_connection_list != map_rows) {
			tab_rows = place_connection_list;
		}
		place_connection_list = new ArrayList<ConnectionData>(tab_rows);
		map_rows = place_connection_list;
		place_name = getIntent().getStringArrayListExtra("place");
		name = getIntent().getStringArrayListExtra("name");
		urls = getIntent().getStringArrayListExtra("urls");
		// These arrays, like the name, place and url lists, need one entry per row in the same
		// order, since removeRow drops the same index from all of them.
		latitude1 = getIntent().getExtras().getDoubleArray("latitude1");
		longitude1 = getIntent().getExtras().getDoubleArray("longitude1");

		for (int i = 0; i < latitude1.length; i++) {
			latitude.add(latitude1[i]);
		}
		for (int i = 0; i < longitude1.length; i++) {
			longitude.add(longitude1[i]);
		}

		// Rows at exactly 0,0 count as having no location; i-- rechecks the index that the next
		// row has shifted into.
		for (int i = 0; i < place_connection_list.size(); i++) {
			if (place_connection_list.get(i).latitude == 0
					&& place_connection_list.get(i).longitude == 0) {
				removeRow(i);
				i--;
			}
		}

		// Group places that lie within 500 metres of each other
		for (int i = 0; i < place_connection_list.size(); i++) {
			for (int k = i + 1; k < place_connection_list.size(); k++) {
				// Distance in kilometres times 1000 gives metres.
				double v = distance(place_connection_list.get(i).latitude,
						place_connection_list.get(i).longitude,
						place_connection_list.get(k).latitude,
						place_connection_list.get(k).longitude, "K") * 1000;
				// Nearly identical points can push the acos argument just above 1, which gives
				// NaN; such a pair is treated as 0 metres apart.
				if (Double.isNaN(v))
					v = 0;

				String s = "" + "Source:"
						+ place_connection_list.get(i).latitude + ","
						+ place_connection_list.get(i).longitude + ":"
						+ "Dest=" + place_connection_list.get(i).latitude + ","
						+ place_connection_list.get(i).longitude + "=" + v;

				// A pair is joined only when close and at least one of the two is not yet grouped;
				// if both are grouped, even in different groups, nothing changes. Joining is
				// greedy: with A–B at 300 m, B–C at 400 m and A–C at 700 m, pair A,B forms a group
				// at A, A,C is skipped, and B,C adds C through B, so a group can span more than
				// 500 metres.
				if (v <= 500 && (getAllData("" + i) == -1 || getAllData("" + k) == -1)) {

					// Row i is already grouped, so row k joins i's group and the group count rises
					// by one.
					if (getAllData("" + i) != -1) {
						contact_names.get(getAllData("" + i)).add(
								place_connection_list.get(k).connectionTypeOrMobile);
						edit_data(getAllData("" + i), k);
						contact.get(getAllData("" + i)).add(k + "");
						all_data.get(getAllData("" + i)).count = all_data
								.get(getAllData("" + i)).count + 1;

					} else if (getAllData("" + k) != -1) {
						// Otherwise row k is grouped and row i joins k's group.
						contact_names.get(getAllData("" + k)).add(place_connection_list.get(i).connectionTypeOrMobile);
						edit_data(getAllData("" + k), i);
						all_data.get(getAllData("" + k)).count = all_data.get(getAllData("" + k)).count + 1;
						contact.get(getAllData("" + k)).add(i + "");
					} else {
						// Neither row is grouped: a new group starts at i's coordinates and place
						// name, with count 2.
						ArrayList<String> aist1 = new ArrayList<String>();

						all_data.add(new p_data(
								place_connection_list.get(i).latitude,
								place_connection_list.get(i).longitude,
								place_connection_list.get(i).mobileNumberOrPlace));

						aist1.add(i + "");
						aist1.add(k + "");
						contact.add(aist1);

						// name setting

						ArrayList<String> c_names = new ArrayList<String>();
						c_names.add(place_connection_list.get(i).connectionTypeOrMobile);
						c_names.add(place_connection_list.get(k).connectionTypeOrMobile);
						contact_names.add(c_names);

						// add_data stores the copies in the order k, i, while the index and name
						// lists above hold i, k.
						add_data(i, k);

					}

				}
			}
		}

		for (int i = 0; i < contact_names.size(); i++) {
			Log.e("int", i
					+ ":------------------"
					+ connection_list1.get(i).get(0).mobileNumberOrPlace
					+ "-------------------");
			for (int j = 0; j < contact_names.get(i).size(); j++) {
				Log.e("int", j + ":Name=" + contact_names.get(i).get(j));
			}
			Log.e("int", "-------------------------------------");
		}

		// the rows of a group are shown by the group: the single ones stay, in front of the groups
		for (int i = place_connection_list.size() - 1; i >= 0; i--) {
			// Walking backwards leaves the lower indices unchanged, so i still matches the index
			// strings stored in contact while rows are removed.
			if (getAllData("" + i) != -1) {
				removeRow(i);
			}
		}
		c_size = place_connection_list.size();
		Log.e("int-------------", "c_size=" + c_size);
		Log.e("int-------------", "all_data=" + all_data.size());

		for (int i = 0; i < all_data.size(); i++) {
			// Each group becomes a row marked is_group_place, placed after the single rows, with
			// the group's coordinates, place name and member count.
			ConnectionData ctx = new ConnectionData();
			ctx.latitude = all_data.get(i).lat;
			ctx.longitude = all_data.get(i).lng;
			ctx.mobileNumberOrPlace = all_data.get(i).place_name;
			ctx.is_group_place = true;
			ctx.count = all_data.get(i).count;
			place_connection_list.add(ctx);
			map_connection_list.add(ctx);
		}
		Log.e("int-------------", "place_connection_list="
				+ place_connection_list.size());
		// Get a handle on the Map View

		MapView mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);

		// Get the list of map Overlays
		List<Overlay> mapOverlays = mapView.getOverlays();

		// Create Drawables from R.drawable.places_map and
		// R.drawable.places_map_1 to use as markers for our ItemizedOverlays

		Drawable marker = getResources().getDrawable(R.drawable.places_map);
		Drawable marker_action = getResources().getDrawable(
				R.drawable.places_map_1);

		// Create the itemized overlay using our CustomItemizedOverlay class
		CustomItemizedOverlay<CustomOverlayItem> itemizedOverlay = new CustomItemizedOverlay<CustomOverlayItem>(marker,
				mapView, place_connection_list, c_size, contact_names,
				connection_list1);
		itemizedOverlay2 = new CustomItemizedOverlay<CustomOverlayItem>(
				marker_action, mapView, place_connection_list, c_size,
				contact_names, connection_list1);

		// Add the new OverlayItems to our ItemizedOverlay
		for (int i = 0; i < place_connection_list.size(); i++) {
			if (place_connection_list.get(i).is_group_place) {
				// GeoPoint takes microdegrees: 51.5074 becomes 51507400, and the cast cuts off any
				// further digits.
				GeoPoint point = new GeoPoint(
						(int) (place_connection_list.get(i).latitude * 1E6),
						(int) (place_connection_list.get(i).longitude * 1E6));
				// The title joins the member count, the people_met_at text and the place name; the
				// two remaining arguments are "-1" and null.
				CustomOverlayItem overlayitem = new CustomOverlayItem(
						point,
						place_connection_list.get(i).count + " " +
								getResources().getString(
								R.string.people_met_at)

								+ " " + place_connection_list.get(i).mobileNumberOrPlace,
						"-1", null);
				itemizedOverlay.addOverlay(overlayitem);
				// Only the first group marker centres the map.
				if (!animated) {
					animated = true;
					mapView.getController().animateTo(point);
				}
			} else {
				// Single rows sit at indices 0 to c_size - 1, where latitude, longitude, name,
				// place_name and urls had the same removals, so index i reads this row's values.
				GeoPoint point = new GeoPoint((int) (latitude.get(i) * 1E6),
						(int) (longitude.get(i) * 1E6));
				CustomOverlayItem overlayitem = new CustomOverlayItem(point,
						name.get(i), place_name.get(i),
						urls.get(i));

				itemizedOverlay.addOverlay(overlayitem);

				// With no groups, the map centres on each single point in turn and ends on the
				// last.
				if (!(all_data.size() > 0)) {
					mapView.getController().animateTo(point);
				}
			}

		}
		// Add the ItemizedOverlay to the MapView
		mapOverlays.add(itemizedOverlay);

		// Set the zoom level
		mapView.getController().setZoom(14);

		init_ok_button();
	}

	/**
	 * Starts a group's row list with field copies of row k and then row i; the copies are new
	 * objects, so changing them leaves the rows in place_connection_list as they are.
	 */
	private void add_data(int i, int k) {
		ArrayList<ConnectionData> connection_list = new ArrayList<ConnectionData>();
		ConnectionData cd = new ConnectionData();
		cd.basicEmail = place_connection_list.get(k).basicEmail;
		cd.connectionType = place_connection_list.get(k).connectionType;
		cd.connectionTypeOrMobile = place_connection_list.get(k).connectionTypeOrMobile;
		cd.count = place_connection_list.get(k).count;
		cd.cType = place_connection_list.get(k).cType;
		cd.dateOrType = place_connection_list.get(k).dateOrType;
		cd.is_group_place = place_connection_list.get(k).is_group_place;
		cd.latitude = place_connection_list.get(k).latitude;
		cd.longitude = place_connection_list.get(k).longitude;
		cd.mobileNumber = place_connection_list.get(k).mobileNumber;
		cd.mobileNumberOrPlace = place_connection_list.get(k).mobileNumberOrPlace;
		cd.profileImage = place_connection_list.get(k).profileImage;
		cd.requestID = place_connection_list.get(k).requestID;
		cd.status = place_connection_list.get(k).status;
		connection_list.add(cd);

		ConnectionData cd1 = new ConnectionData();
		cd1.basicEmail = place_connection_list.get(i).basicEmail;
		cd1.connectionType = place_connection_list.get(i).connectionType;
		cd1.connectionTypeOrMobile = place_connection_list.get(i).connectionTypeOrMobile;
		cd1.count = place_connection_list.get(i).count;
		cd1.cType = place_connection_list.get(i).cType;
		cd1.dateOrType = place_connection_list.get(i).dateOrType;
		cd1.is_group_place = place_connection_list.get(i).is_group_place;
		cd1.latitude = place_connection_list.get(i).latitude;
		cd1.longitude = place_connection_list.get(i).longitude;
		cd1.mobileNumber = place_connection_list.get(i).mobileNumber;
		cd1.mobileNumberOrPlace = place_connection_list.get(i).mobileNumberOrPlace;
		cd1.profileImage = place_connection_list.get(i).profileImage;
		cd1.requestID = place_connection_list.get(i).requestID;
		cd1.status = place_connection_list.get(i).status;
		connection_list.add(cd1);

		connection_list1.add(connection_list);

	}

	/**
	 * Appends a field copy of row k to the row list of group i; here i is a group index, not a row
	 * index.
	 */
	private void edit_data(int i, int k) {
		ConnectionData cd = new ConnectionData();
		cd.basicEmail = place_connection_list.get(k).basicEmail;
		cd.connectionType = place_connection_list.get(k).connectionType;
		cd.connectionTypeOrMobile = place_connection_list.get(k).connectionTypeOrMobile;
		cd.count = place_connection_list.get(k).count;
		cd.cType = place_connection_list.get(k).cType;
		cd.dateOrType = place_connection_list.get(k).dateOrType;
		cd.is_group_place = place_connection_list.get(k).is_group_place;
		cd.latitude = place_connection_list.get(k).latitude;
		cd.longitude = place_connection_list.get(k).longitude;
		cd.mobileNumber = place_connection_list.get(k).mobileNumber;
		cd.mobileNumberOrPlace = place_connection_list.get(k).mobileNumberOrPlace;
		cd.profileImage = place_connection_list.get(k).profileImage;
		cd.requestID = place_connection_list.get(k).requestID;
		cd.status = place_connection_list.get(k).status;

		connection_list1.get(i).add(cd);

	}

	/**
	 * Returns the first group whose index list contains the given row index string, or -1; each
	 * call scans all groups in order.
	 */
	private int getAllData(String data) {
		int j = -1;
		for (int i = 0; i < contact.size(); i++) {
			if (contact.get(i).contains(data)) {
				j = i;
				break;
			}
		}
		return j;
	}

	/**
	 * Spherical law of cosines: the angle in degrees times 60 gives nautical miles, times 1.1515
	 * statute miles, then 1.609344 gives kilometres for "K" and 0.8684 nautical miles for "N"; any
	 * other unit returns miles. For example, 0.0045 degrees of latitude gives 0.27, 0.3109 and
	 * 0.5004 km, so 500.4 metres, just outside the 500 metre limit.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2,
			String unit) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		// Units are compared with ==, by reference; the one call passes the literal "K", which is
		// the same interned object, so the kilometre branch runs.
		if (unit == "K") {
			dist = dist * 1.609344;
		} else if (unit == "N") {
			dist = dist * 0.8684;
		}
		return (dist);
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	// a row leaves the list and the place, name and photo lists beside it
	private void removeRow(int i) {
		// The parallel lists need at least as many entries as the row list, or a remove here
		// throws IndexOutOfBoundsException.
		place_connection_list.remove(i);
		latitude.remove(i);
		longitude.remove(i);
		place_name.remove(i);
		name.remove(i);
		urls.remove(i);
	}

	/**
	 * MapActivity requires this; returning false reports that no route is shown.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * A group's marker data: the coordinates and place name of the row that started it, and its
	 * member count, 2 at creation and raised by one for each row that joins.
	 */
	class p_data {
		double lat, lng;
		public	int count = 2;
		String place_name;

		p_data(double lat, double lng, String place_name) {
			this.lat = lat;
			this.lng = lng;
			this.place_name = place_name;
			this.count = 2;
		}

	}

	/**
	 * Group markers, index-aligned with contact; set up when the object is constructed, so the
	 * list exists before onCreate runs even though it stands below the methods.
	 */
	ArrayList<p_data> all_data = new ArrayList<p_data>();

	/**
	 * Wires the OK button to close the map, as go_back does.
	 */
	private void init_ok_button() {
		Button btn_map = (Button) findViewById(R.id.ok_btn);

		btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity_places_map.this.finish();
			}
		});

	}

}
