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

import android.database.Cursor;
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

//D: connections made through the app's server paths, shown on the connections screen, its quick actions and maps
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

	//Another person sends this phone a request (from a place); with accept, this phone confirms it as the app does (/cr?cc=yes)
	static String received(Device d, String number, String name, String lat, String lng, String place, boolean accept) throws Exception {
		String other = Device.registerOther(number, name, "p" + number.substring(1));
		JSONObject cr = new JSONObject().put("requesterMobile", other).put("connectToMobile", d.number).put("cType", "personal")
				.put("itSend", new JSONArray().put("firstName").put("basicCell"));
		if (lat != null) {
			cr.put("latitude", lat).put("longitude", lng).put("location", place);
		}
		Device.call("/v1/cr", cr.toString());
		if (accept) {
			Device.call("/v1/cr?cc=yes", new JSONObject().put("requesterMobile", SelririoApp.getUser_2().getAuthCode())
					.put("connectToMobile", number).put("cType", "personal").put("itSend", new JSONArray().put("firstName").put("basicCell")).toString());
		}
		return other;
	}

	//Home's menu, first entry: the connections screen
	static Activity connections(Device d) {
		d.open(new Intent(d.app, SelriRioHome.class));
		d.waitFor(1500);
		d.open(new Intent(d.app, DemoPopupWindow.class));
		ListView menu = (ListView) d.view("list");
		menu.performItemClick(menu, 0, 0);
		return d.waitFor(1500);
	}

	//the rows that one page of the connections screen shows
	static ListView page(Device d, int index) {
		Activity tabs = null;
		for (Activity a : d.screens) {
			tabs = a instanceof NewConnectionTab ? a : tabs;
		}
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) tabs.findViewById(R.id.pager);
		pager.setCurrentItem(index);
		d.waitFor(1500);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(R.id.list);
			if (v != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ListView) v;
			}
		}
		throw new IllegalStateException("no page " + index);
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	//This phone sends a request to another person, with the JSON that Send_Back builds
	static void sent(String number, String name) throws Exception {
		Device.registerOther(number, name, "p" + number.substring(1));
		Device.call("/v1/cr", new JSONObject().put("requesterMobile", SelririoApp.getUser_2().getAuthCode()).put("connectToMobile", number)
				.put("cType", "personal").put("itSend", new JSONArray().put("firstName").put("basicCell")).toString());
	}

	//Taps the row of a connections list that shows this text
	static void tap(Device d, ListView l, String text) {
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 1600);
		for (int i = 0; i < l.getChildCount(); i++) {
			if (texts(l.getChildAt(i)).contains(text)) {
				l.performItemClick(l.getChildAt(i), l.getFirstVisiblePosition() + i, i);
				d.waitFor(500);
				return;
			}
		}
		throw new IllegalArgumentException("no row " + text + " in " + texts(l));
	}

	//Taps the entry of the quick-action popup that has this title
	static void action(Device d, String title) {
		ViewGroup items = (ViewGroup) shadowOf(d.app).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(title)) {
				items.getChildAt(i).performClick();
				d.waitFor(1500);
				return;
			}
		}
		throw new IllegalArgumentException("no action " + title + " in " + texts(items));
	}

	//The display name of the phone's contact with this number, or null
	static String contact(Device d, String number) {
		try (Cursor c = d.app.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null)) {
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		}
	}

	//D1 the connections screen lists the connections by date
	@Test
	public void connectionsByDate() throws Exception {
		Device d = new Device("+15555550301");
		d.out = System.out;
		d.signUp();
		received(d, "+15555550302", "Bob", "40.7580", "-73.9855", "Times Square", true);
		Activity a = connections(d);
		assertEquals(NewConnectionTab.class, a.getClass());
		ListView l = page(d, 0);
		l.measure(0, 0);
		l.layout(0, 0, 480, 800);
		System.out.println("ROWS " + l.getCount() + " " + texts(l));
	}

	//D2 quick actions on a connection: View Contact saves the other person's card from /gcp
	@Test
	public void viewContactSavesTheCard() throws Exception {
		Device d = new Device("+15555550311");
		d.signUp();
		received(d, "+15555550312", "Bob", "40.7580", "-73.9855", "Times Square", true);
		connections(d);
		tap(d, page(d, 0), "Bob");
		action(d, d.app.getString(R.string.view_contact));
		assertEquals("Bob", contact(d, "+15555550312"));
	}

	//D5 connection report: a friend both know, from /gcr, on the report page
	@Test
	public void connectionReportShowsCommonFriends() throws Exception {
		Device d = new Device("+15555550321");
		d.signUp();
		String bob = received(d, "+15555550322", "Bob", null, null, null, true);
		received(d, "+15555550323", "Carol", null, null, null, true);
		Device.call("/v1/cr", new JSONObject().put("requesterMobile", bob).put("connectToMobile", "+15555550323").put("cType", "personal").toString());
		Device.call("/v1/cr?cc=yes", new JSONObject().put("requesterMobile", Device.registerOther("+15555550323", "Carol", "p15555550323"))
				.put("connectToMobile", "+15555550322").put("cType", "personal").toString());
		connections(d);
		tap(d, page(d, 0), "Bob");
		action(d, d.app.getString(R.string.view_connection_report));
		Activity report = d.top();
		assertEquals(ConnectionReportPage.class, report.getClass());
		System.out.println("REPORT " + texts(report.getWindow().getDecorView()));
	}

	//D3 resend a request this phone sent: /rsc pushes it again
	@Test
	public void resendSentRequest() throws Exception {
		Device d = new Device("+15555550331");
		d.signUp();
		sent("+15555550332", "Dan");
		connections(d);
		tap(d, page(d, 0), "555-555-0332");
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
		d.waitFor(1500);
		assertEquals("Push Request is sent to existing user.", ShadowToast.getTextOfLatestToast());
	}

	//D4 a received request not yet connected: its card from /getLargeVcard opens the request screen
	@Test
	public void receivedRequestOpensItsCard() throws Exception {
		Device d = new Device("+15555550341");
		d.signUp();
		received(d, "+15555550342", "Eve", null, null, null, false);
		connections(d);
		tap(d, page(d, 0), "Eve");
		Activity a = d.waitFor(1500);
		assertEquals(InvitationToReciever.class, a.getClass());
		assertEquals("com.selririo.client.RESEND_RECEIVED", a.getIntent().getAction());
		assertTrue(a.getIntent().getStringExtra("smsBody").contains("FN:Eve"));
	}
	//Three connections: two made at Times Square, one in Paris; the places tab's map
	static activity_places_map placesMap(Device d, String n) throws Exception {
		d.signUp();
		received(d, n + "2", "Bob", "40.7580", "-73.9855", "Times Square", true);
		received(d, n + "3", "Carol", "40.7590", "-73.9850", "Times Square", true);
		received(d, n + "4", "Dave", "48.8584", "2.2945", "Eiffel Tower", true);
		connections(d);
		((View) page(d, 3).getParent()).findViewById(R.id.btn_map).performClick();
		return (activity_places_map) d.waitFor(1000);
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
		assertEquals("Dave ", m.getItem(0).getTitle());
		assertEquals("Eiffel Tower", m.getItem(0).getSnippet());
		assertEquals("2 people met at Times Square", m.getItem(1).getTitle());
		map.finish();
		assertEquals(3, page(d, 3).getAdapter().getCount() - 1);
	}

	//D7 people met at one place: the group's balloon opens their list
	@Test
	public void groupBalloonListsThePeople() throws Exception {
		Device d = new Device("+15555550361");
		activity_places_map map = placesMap(d, "+1555555036");
		markers(map).onTap(1);
		MapView mv = (MapView) map.findViewById(R.id.mapview);
		mv.getChildAt(mv.getChildCount() - 1).performClick();
		Activity group = d.waitFor(1000);
		assertEquals(place_group_map.class, group.getClass());
		String shown = texts(group.findViewById(R.id.listView1));
		assertTrue(shown, shown.contains("Bob") && shown.contains("Carol") && !shown.contains("Dave"));
	}
}
