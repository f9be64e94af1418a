package com.selririo.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

//Home screen and the pages around the invitations (C1, C3, C4, C9-C11)
@RunWith(RobolectricTestRunner.class)
public class InvitesHomeTest {
	static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
	}

	//C1 every tile and menu entry of the home screen leads to its screen; the Settings one (andro_sample) opens with its font
	@Test
	public void homeTilesAndMenu() throws Exception {
		Device d = new Device("+16505550301");
		InvitesTest.register(d, "Mia");
		Activity home = d.open(new Intent(d.app, SelriRioHome.class));
		d.press("show_quick_actions");
		assertEquals(".DemoPopupWindow", started(home));
		String[] tabs = { "basicProfile", "personalProfile", "businessProfile" };
		for (int i = 0; i < tabs.length; i++) {
			d.press(tabs[i]);
			assertEquals(".UserProfileScreen", started(home));
			assertEquals(i, UserProfileScreen.activeTab);
		}
		String[] menu = { ".NewConnectionTab", ".addressbook_accuracy_verification", ".andro_sample", ".UserProfileScreen", ".SelriRioAboutNew" };
		ListView list = (ListView) d.view("menu_list");
		assertEquals(menu.length, list.getCount());
		for (int i = 0; i < menu.length; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			assertEquals(menu[i], started(home));
		}
		//an address typed in letters mode stays as typed (the number formatter is off)
		d.press("buttonletters");
		d.type("receiver_number", "ann2");
		assertEquals("ann2", ((android.widget.TextView) d.view("receiver_number")).getText().toString());
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(andro_sample.class, d.waitFor(0).getClass());
		//the server's profile that Settings fetches is kept in the app's own files, not on shared storage
		org.junit.Assert.assertTrue(new java.io.File(d.app.getFilesDir(), "d.txt").exists());
		org.junit.Assert.assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "d.txt").exists());
		ListView rows = (ListView) d.view("list");
		assertEquals("BROWSE YOUR CONNECTIONS", ((android.widget.TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.text_id)).getText().toString());
	}

	//This user asks a nearby user, as the scan lists her row on the home screen, to connect (InviteToConnect, opened by the
	//row): her auth code
	static String requestToNearby(Device d, String number, String name, String pushToken) throws Exception {
		InvitesTest.register(d, "Mia");
		String other = Device.registerOther(number, name, pushToken);
		Device.call("/v1/updateprofile", "{\"authToken\":\"" + other + "\",\"brivovanID\":\"bv-" + name + "\"}");
		SelriRioHome home = (SelriRioHome) d.open(new Intent(d.app, SelriRioHome.class));
		home.n_devices.add("bv-" + name);
		home.brivovan_names.add(name + "'s phone");
		home.mobileNos.add(number);
		ListView rows = (ListView) d.view("rules_list");
		rows.performItemClick(null, 0, 0);
		assertEquals(InviteToConnect.class, InvitesTest.settle(d, 1000).getClass());
		assertEquals("bv-" + name, InviteToConnect.bt_id);
		d.type("companyNameValue", "Acme");
		d.type("emailValue", "me@example.com");
		d.press("btn_send");
		InvitesTest.settle(d, 3000);
		return other;
	}

	//C3 a nearby user's row (as the scan lists it) opens InviteToConnect; sending reaches that user with the device's ids
	@Test
	public void requestToNearbyDevice() throws Exception {
		Device d = new Device("+16505550311");
		String other = requestToNearby(d, "+16505550312", "Olga", "push-olga11");
		org.junit.Assert.assertTrue(Device.call("/v1/gcli?a=" + other + "&sc=RECEIVED", "").contains("\"mobileNo\":\"+16505550311\""));
	}

	//C3 the same request to a nearby user whom the server can't reach by push: the messaging app gets her number and
	//the card as an attachment
	@Test
	public void requestToNearbyDeviceWithoutPush() throws Exception {
		Device d = new Device("+16505550313");
		requestToNearby(d, "+16505550314", "Pia", "");
		assertEquals("+16505550314", d.handed.get(0).getDataString());
		org.junit.Assert.assertTrue(d.handed.get(0).getExtras().get(Intent.EXTRA_STREAM) instanceof android.net.Uri);
	}

	//The bulk sender as the address-book screens open it
	static Intent bulk(Device d, String... numbers) {
		return new Intent(d.app, new_display_connector.class).putExtra("connector", "personal").putExtra("contacts", numbers)
				.putStringArrayListExtra("selected_contacts", new java.util.ArrayList<String>(java.util.Arrays.asList(numbers)));
	}

	//C4 one request reaches each chosen contact, an e-mail address as it is written
	@Test
	public void requestsToManyContacts() throws Exception {
		Device d = new Device("+16505550321");
		String me = InvitesTest.register(d, "Mia");
		String o1 = Device.registerOther("+16505550322", "Olga", "push-olga12");
		String o2 = Device.registerOther("+16505550323", "Otto", "push-otto12");
		d.open(bulk(d, "+16505550322", "+16505550323", "ann-lee@example.com"));
		d.press("btn_send");
		InvitesTest.settle(d, 3000);
		for (String o : new String[] { o1, o2 }) {
			org.junit.Assert.assertTrue(Device.call("/v1/gcli?a=" + o + "&sc=RECEIVED", "").contains("\"mobileNo\":\"+16505550321\""));
		}
		String sent = Device.call("/v1/gcli?a=" + me + "&sc=SENT", "");
		org.junit.Assert.assertTrue(sent, sent.contains("ann-lee@example.com"));
	}

	//C10 a field left out of what to share always is not sent with the next requests
	@Test
	public void chosenFieldsAreSent() throws Exception {
		Device d = new Device("+16505550331");
		InvitesTest.register(d, "Mia");
		String other = Device.registerOther("+16505550332", "Olga", "push-olga13");
		SelririoApp.getUser_2().setPersonalEmail("mia@home.example");
		manage_connector_share_info.PersonalConnector = true;
		d.open(new Intent(d.app, manage_connector_share_info.class));
		d.press("personalEmail");
		d.press("chk_always_send_same");
		d.press("ok_btn");
		d.open(bulk(d, "+16505550332"));
		d.press("btn_send");
		InvitesTest.settle(d, 3000);
		String got = Device.call("/v1/gcli?a=" + other + "&sc=RECEIVED", "");
		org.junit.Assert.assertTrue(got, got.contains("+16505550331") && !got.contains("mia@home.example"));
	}
}
