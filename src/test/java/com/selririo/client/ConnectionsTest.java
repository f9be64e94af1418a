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

//D: connections made through the app's server paths, shown on the connections screen, its quick actions and maps
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

	//Another person sends this phone a request (from a place); with accept, this phone confirms it as the app does (/cr?cc=yes)
	static String received(Device d, String number, String name, String lat, String lng, String place, boolean accept) throws Exception {
		return received(d, number, name, lat, lng, place, accept, "personal");
	}

	//The same, by a card of type cType that also shares the fields named
	static String received(Device d, String number, String name, String lat, String lng, String place, boolean accept, String cType,
			String... shared) throws Exception {
		String other = Device.registerOther(number, name, "p" + number.substring(1));
		JSONObject cr = new JSONObject().put("requesterMobile", other).put("connectToMobile", d.number).put("cType", cType)
				.put("itSend", new JSONArray().put("firstName").put("basicCell"));
		for (String f : shared) {
			cr.getJSONArray("itSend").put(f);
		}
		if (lat != null) {
			cr.put("latitude", lat).put("longitude", lng).put("location", place);
		}
		Device.call("/v1/cr", cr.toString());
		if (accept) {
			Device.call("/v1/cr?cc=yes", new JSONObject().put("requesterMobile", SelririoApp.getUser_2().getAuthCode())
					.put("connectToMobile", number).put("cType", cType).put("itSend", new JSONArray().put("firstName").put("basicCell")).toString());
		}
		return other;
	}

	//Home's menu, first entry: the connections screen
	static Activity connections(Device d) throws InterruptedException {
		//the lists that an earlier test's phone left in the app's statics
		SelririoApp.places_web_result = null;
		SelririoApp.web_result = null;
		d.open(new Intent(d.app, SelriRioHome.class));
		settle(d, 1500);
		d.open(new Intent(d.app, DemoPopupWindow.class));
		ListView menu = (ListView) d.view("list");
		menu.performItemClick(menu, 0, 0);
		return settle(d, 1500);
	}

	//Lets time pass on the phone and in real time, for the app's worker threads and their server calls
	static Activity settle(Device d, long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(20);
			d.waitFor(100);
		}
		return d.top();
	}

	//the last screen of this class that the app opened
	static Activity screen(Device d, Class<? extends Activity> c) {
		Activity last = null;
		for (Activity a : d.screens) {
			last = c.isInstance(a) ? a : last;
		}
		return last;
	}

	//the rows that one page of the connections screen shows
	static ListView page(Device d, int index) throws InterruptedException {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen(d, NewConnectionTab.class).findViewById(R.id.pager);
		pager.setCurrentItem(index);
		//the page at this index has its rows once the list read in the background is shown
		for (int t = 0; t < 100; t++) {
			settle(d, 100);
			for (int i = 0; i < pager.getChildCount(); i++) {
				View v = pager.getChildAt(i).findViewById(R.id.list);
				if (v != null && pager.getChildAt(i).getLeft() == index * pager.getWidth() && ((ListView) v).getAdapter() != null) {
					return (ListView) v;
				}
			}
		}
		throw new IllegalStateException("no rows on page " + index);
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

	//Lays a list out on the screen, so that it shows its rows
	static void lay(ListView l) {
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 1600);
	}

	//Taps the row of a connections list that shows this text
	static void tap(Device d, ListView l, String text) throws InterruptedException {
		lay(l);
		for (int i = 0; i < l.getChildCount(); i++) {
			if (texts(l.getChildAt(i)).contains(text)) {
				l.performItemClick(l.getChildAt(i), l.getFirstVisiblePosition() + i, i);
				settle(d, 500);
				return;
			}
		}
		throw new IllegalArgumentException("no row " + text + " in " + texts(l));
	}

	//Taps the entry of the quick-action popup that has this title
	static void action(Device d, String title) throws InterruptedException {
		ViewGroup items = (ViewGroup) shadowOf(d.app).getLatestPopupWindow().getContentView();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(title)) {
				items.getChildAt(i).performClick();
				settle(d, 1500);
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

	//D1 the connections screen: first tab, newest first, with the place; its map button opens the map of these places
	@Test
	public void connectionsByDate() throws Exception {
		Device d = new Device("+15555550301");
		d.signUp();
		received(d, "+15555550302", "Bob", "40.7580", "-73.9855", "Times Square", true);
		assertEquals(NewConnectionTab.class, connections(d).getClass());
		ListView l = page(d, 0);
		lay(l);
		assertTrue(texts(l), texts(l).contains("Bob|" + new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date()) + "|Times Square|"));
		((View) l.getParent()).findViewById(R.id.btn_map).performClick();
		CustomItemizedOverlay<?> m = ConnectionMapsTest.markers(settle(d, 1000));
		assertEquals("Bob", m.getItem(0).getTitle());
		assertEquals("Times Square", m.getItem(0).getSnippet());
	}

	//D1 the places tab: a connection made without a place, listed after one made at Times Square, shows no place
	@Test
	public void placesTabShowsEachRowsOwnPlace() throws Exception {
		Device d = new Device("+15555550451");
		d.signUp();
		received(d, "+15555550452", "Carol", null, null, null, true);
		received(d, "+15555550453", "Bob", "40.7580", "-73.9855", "Times Square", true);
		connections(d);
		ListView l = page(d, 3);
		lay(l);
		String shown = texts(l);
		assertTrue(shown, shown.contains("Bob|") && shown.contains("|Times Square|"));
		assertTrue(shown, shown.substring(shown.indexOf("Carol|")).matches("Carol\\|[^|]*\\|NA\\|.*"));
	}

	//D2 quick actions on a connection: View Contact saves the other person's card from /gcp, finds it again on the next tap,
	//and saves the card of a connection made without a place too
	@Test
	public void viewContactSavesTheCard() throws Exception {
		Device d = new Device("+15555550311");
		d.signUp();
		received(d, "+15555550312", "Bob", "40.7580", "-73.9855", "Times Square", true);
		received(d, "+15555550313", "Carol", null, null, null, true);
		connections(d);
		for (String name : new String[] { "Bob", "Bob", "Carol" }) {
			tap(d, page(d, 0), name);
			action(d, d.app.getString(R.string.view_contact));
		}
		assertEquals("Bob", contact(d, "+15555550312"));
		try (Cursor c = d.app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "display_name = 'Bob'", null, null)) {
			assertEquals(1, c.getCount());
		}
		assertEquals("Carol", contact(d, "+15555550313"));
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
		assertTrue(texts(report.getWindow().getDecorView()).contains("Connection report for Bob:|Button ok|Affinity|Per|You both know 1 friends"));
	}

	//D3 resend a request this phone sent: /rsc pushes it again; to a number that does not use Selririo, the invitation goes
	//to the phone's messaging app, and the page after it names that number
	@Test
	public void resendSentRequest() throws Exception {
		Device d = new Device("+15555550331");
		d.signUp();
		sent("+15555550332", "Dan");
		Device.call("/v1/cr", new JSONObject().put("requesterMobile", SelririoApp.getUser_2().getAuthCode()).put("connectToMobile", "+15555552899")
				.put("cType", "personal").put("itSend", new JSONArray().put("firstName").put("basicCell")).toString());
		connections(d);
		tap(d, page(d, 0), "555-555-0332");
		d.press("yes_button");
		settle(d, 1500);
		assertEquals("Push Request is sent to existing user.", ShadowToast.getTextOfLatestToast());
		tap(d, page(d, 0), "555-555-2899");
		d.press("yes_button");
		settle(d, 1500);
		assertEquals(1, d.handed.size());
		assertEquals("com.android.mms", d.handed.get(0).getComponent().getPackageName());
		assertEquals("+15555552899", d.handed.get(0).getStringExtra("address"));
		assertTrue(d.handed.get(0).getStringExtra("sms_body").contains("/selririo/v1/d/"));
		assertTrue(texts(d.top().getWindow().getDecorView()).contains("sent to +15555552899.|"));
	}

	//D4 a received request not yet connected: its card from /getLargeVcard opens the request screen
	@Test
	public void receivedRequestOpensItsCard() throws Exception {
		Device d = new Device("+15555550341");
		d.signUp();
		received(d, "+15555550342", "Eve", null, null, null, false);
		connections(d);
		tap(d, page(d, 0), "Eve");
		Activity a = settle(d, 1500);
		assertEquals(InvitationToReciever.class, a.getClass());
		assertEquals("com.selririo.client.RESEND_RECEIVED", a.getIntent().getAction());
		assertTrue(a.getIntent().getStringExtra("smsBody").contains("FN:Eve"));
	}

	//D4 a request whose card the server no longer has (it answers NO...): the request screen says so and closes
	@Test
	public void receivedRequestWithoutCardCloses() {
		new Device("+15555550343");
		Activity a = org.robolectric.Robolectric.buildActivity(InvitationToReciever.class,
				InvitationToReciever.createReSenderIntent("NO DATA", "+15555550344", "personal", "7")).setup().get();
		assertTrue(a.isFinishing());
		assertEquals("Server Has NO Data", ShadowToast.getTextOfLatestToast());
	}
	//D2 each saved contact has only its own fields: Carol, saved after Bob, gets no e-mail of his
	@Test
	public void savedContactsKeepTheirOwnFields() throws Exception {
		Device d = new Device("+15555550401");
		d.signUp();
		String bob = Device.registerOther("+15555550402", "Bob", "p15555550402");
		Device.call("/v1/updateprofile", new JSONObject().put("authToken", bob).put("personalEmail", "bob@example.com").toString());
		Device.call("/v1/cr", new JSONObject().put("requesterMobile", bob).put("connectToMobile", d.number).put("cType", "personal")
				.put("itSend", new JSONArray().put("firstName").put("basicCell").put("personalEmail")).put("latitude", "40.7580")
				.put("longitude", "-73.9855").put("location", "Times Square").toString());
		Device.call("/v1/cr?cc=yes", new JSONObject().put("requesterMobile", SelririoApp.getUser_2().getAuthCode())
				.put("connectToMobile", "+15555550402").put("cType", "personal").toString());
		received(d, "+15555550403", "Carol", "40.7590", "-73.9850", "Times Square", true);
		connections(d);
		tap(d, page(d, 0), "Bob");
		action(d, d.app.getString(R.string.view_contact));
		tap(d, page(d, 0), "Carol");
		action(d, d.app.getString(R.string.view_contact));
		assertEquals("[bob@example.com]", emails(d, "Bob"));
		assertEquals("[]", emails(d, "Carol"));
	}

	//D2 a business connection's card is saved with the business fields it shares: tab "all" (Bob) and the category tab's View Contact (Carol)
	@Test
	public void businessContactSavedWithBusinessFields() throws Exception {
		Device d = new Device("+15555550431");
		d.signUp();
		for (String[] o : new String[][] { { "+15555550432", "Bob" }, { "+15555550433", "Carol" } }) {
			String other = received(d, o[0], o[1], null, null, null, true, "business", "businessEmail");
			Device.call("/v1/updateprofile", new JSONObject().put("authToken", other).put("businessEmail", o[1] + "@work.example").toString());
		}
		connections(d);
		tap(d, page(d, 1), "Bob");
		tap(d, page(d, 2), "Carol");
		action(d, d.app.getString(R.string.view_contact));
		assertEquals("[Bob@work.example]", emails(d, "Bob"));
		assertEquals("[Carol@work.example]", emails(d, "Carol"));
	}

	//D1 the category tab's photos follow the rows a filter keeps: after "Business", Amy's row shows her photo (3 px wide), not Zed's (7 px)
	@Test
	public void photosFollowFilteredRows() throws Exception {
		Device d = new Device("+15555550441");
		d.signUp();
		for (String[] o : new String[][] { { "+15555550442", "Zed", "personal", "7" }, { "+15555550443", "Amy", "business", "3" } }) {
			String other = received(d, o[0], o[1], null, null, null, true, o[2]);
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(Integer.parseInt(o[3]), 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
			Device.call("/v1/upi", new JSONObject().put("authcode", other).put("photo", java.util.Base64.getEncoder().encodeToString(png.toByteArray())).toString());
		}
		connections(d);
		ListView l = page(d, 2);
		settle(d, 1500);
		screen(d, NewConnectionTab.class).findViewById(R.id.button61).performClick();
		int width = 0;
		for (int t = 0; t < 30 && width != 3; t++) {
			settle(d, 200);
			lay(l);
			android.graphics.drawable.Drawable photo = ((android.widget.ImageView) l.getChildAt(0).findViewById(R.id.imageView1)).getDrawable();
			width = photo instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) photo).getBitmap().getWidth() : 0;
		}
		assertEquals("Amy|", texts(l));
		assertEquals(3, width);
	}

	static String emails(Device d, String name) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		try (Cursor c = d.app.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[] { "data1" },
				"display_name = ?", new String[] { name }, null)) {
			while (c.moveToNext()) {
				l.add(c.getString(0));
			}
		}
		return l.toString();
	}
}
