package com.selririo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.android.maps.MapView;
import com.selririo.client.map.CustomItemizedOverlay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

//D6-D10: the maps of connections, the current address and MyConnectionsActivity, on connections made as in ConnectionsTest
@RunWith(RobolectricTestRunner.class)
public class ConnectionMapsTest {
	//Three connections: two made at Times Square, one in Paris; the places tab's map
	static activity_places_map placesMap(Device d, String n) throws Exception {
		d.signUp();
		ConnectionsTest.received(d, n + "2", "Bob", "40.7580", "-73.9855", "Times Square", true);
		ConnectionsTest.received(d, n + "3", "Carol", "40.7590", "-73.9850", "Times Square", true);
		ConnectionsTest.received(d, n + "4", "Dave", "48.8584", "2.2945", "Eiffel Tower", true);
		ConnectionsTest.connections(d);
		((View) ConnectionsTest.page(d, 3).getParent()).findViewById(R.id.btn_map).performClick();
		return (activity_places_map) ConnectionsTest.settle(d, 1000);
	}

	static CustomItemizedOverlay<?> markers(Activity map) {
		return (CustomItemizedOverlay<?>) ((MapView) map.findViewById(R.id.mapview)).getOverlays().get(0);
	}

	//D6 map of where connections were made: a marker for the single place and one for the group, the list left whole
	@Test
	public void mapShowsSinglePlacesAndGroups() throws Exception {
		Device d = new Device("+15555550351");
		activity_places_map map = placesMap(d, "+1555555035");
		CustomItemizedOverlay<?> m = markers(map);
		assertEquals(2, m.size());
		assertEquals("Dave", m.getItem(0).getTitle());
		assertEquals("Eiffel Tower", m.getItem(0).getSnippet());
		assertEquals("2 people met at Times Square", m.getItem(1).getTitle());
		map.finish();
		assertEquals(3, ConnectionsTest.page(d, 3).getAdapter().getCount() - 1);
	}

	//D7 people met at one place: the group's balloon opens their list
	@Test
	public void groupBalloonListsThePeople() throws Exception {
		Device d = new Device("+15555550361");
		activity_places_map map = placesMap(d, "+1555555036");
		markers(map).onTap(1);
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		mv.getChildAt(mv.getChildCount() - 1).performClick();
		Activity group = ConnectionsTest.settle(d, 1000);
		assertEquals(place_group_map.class, group.getClass());
		//the people below the list's edge, as a user scrolls to them
		ConnectionsTest.lay((android.widget.ListView) group.findViewById(R.id.listView1));
		String shown = ConnectionsTest.texts(group.findViewById(R.id.listView1));
		assertTrue(shown, shown.contains("Bob") && shown.contains("Carol") && !shown.contains("Dave"));
	}
	//D8 one connection on the map: Pending_Send_Back's send opens the map at the place it hands on
	@Test
	public void sentBackConnectionShownOnMap() throws Exception {
		Device d = new Device("+15555550371");
		d.signUp();
		String bob = Device.registerOther("+15555550372", "Bob", "p15555550372");
		d.open(new Intent(d.app, Pending_Send_Back.class).putExtra("action", "personal").putExtra("full_name", "Bob")
				.putExtra("mobile_number", "+15555550372").putExtra("user_lat", "48.8584").putExtra("user_lng", "2.2945"));
		d.type("emailValue", "me@example.com");
		//the card ticked by the hour (business 7:00-20:00) is unticked, as a user sends the personal one at any hour
		((android.widget.CheckBox) d.view("chk_business")).setChecked(false);
		((android.widget.CheckBox) d.view("chk_personal")).setChecked(true);
		d.press("btn_send");
		ConnectionsTest.settle(d, 2000);
		Activity map = ConnectionsTest.screen(d, Display_Contact_On_Map.class);
		assertTrue(!map.isFinishing());
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		assertEquals(48858400, mv.getMapCenter().getLatitudeE6());
		assertEquals(d.app.getString(R.string.where_you_connected) + " Bob", ((TextView) map.findViewById(R.id.connection_type)).getText().toString());
		//the request itself goes out when the location lookup ends, a second later on the phone's own timer
		String received = "";
		for (int i = 0; i < 50 && !received.contains("\"mobileNo\":\"" + d.number + "\""); i++) {
			Thread.sleep(100);
			ConnectionsTest.settle(d, 100);
			received = Device.call("/v1/gcli?a=" + bob + "&sc=RECEIVED", "");
		}
		assertTrue(received, received.contains("\"mobileNo\":\"" + d.number + "\""));
	}

	//D9 current location and its address: a GPS fix, then the address from the reverse geocoder, in the address fields
	@Test
	public void addressFromCurrentLocation() throws Exception {
		Device d = new Device("+15555550381");
		LocationManager lm = (LocationManager) d.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		d.signUp();
		d.press("personalAddressadd");
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.7956);
		fix.setLongitude(-122.3935);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		ConnectionsTest.settle(d, 3000);
		assertEquals("San Francisco", ((TextView) d.view("personalCity")).getText().toString());
		assertEquals("The Embarcadero", ((TextView) d.view("personalStreetAddress")).getText().toString());
		assertEquals("94111", ((TextView) d.view("personalZipcode")).getText().toString());
		//asked again, where the geocoder finds nothing: the fields keep what the user left in them
		d.press("personalAddressadd");
		d.type("personalStreetAddress", "");
		d.press("personalAddressadd");
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
		Location nowhere = new Location(LocationManager.GPS_PROVIDER);
		nowhere.setLatitude(10);
		nowhere.setLongitude(10);
		nowhere.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(nowhere);
		ConnectionsTest.settle(d, 3000);
		assertEquals("", ((TextView) d.view("personalStreetAddress")).getText().toString());
	}

	//D10 MyConnectionsActivity: personal connections from /gcli, and the places tab with where they were made
	@Test
	public void myConnectionsLists() throws Exception {
		Device d = new Device("+15555550391");
		d.signUp();
		ConnectionsTest.received(d, "+15555550392", "Bob", "40.7580", "-73.9855", "Times Square", true);
		Activity a = d.open(new Intent(d.app, MyConnectionsActivity.class));
		ConnectionsTest.settle(d, 1500);
		assertEquals("RECEIVED|" + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()) + "|Bob |", ConnectionsTest.texts(a.findViewById(R.id.list)));
		a.findViewById(R.id.placesFrameTab).performClick();
		ConnectionsTest.settle(d, 1500);
		assertTrue(ConnectionsTest.texts(a.findViewById(R.id.list_place)).endsWith("|Times Square|"));
	}
}
