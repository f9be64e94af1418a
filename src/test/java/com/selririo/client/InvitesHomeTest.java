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

	//C1 every tile and menu entry of the home screen leads to its screen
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
	}

	//C3 a nearby user's row (as the scan lists it) opens InviteToConnect; sending reaches that user with the device's ids
	@Test
	public void requestToNearbyDevice() throws Exception {
		Device d = new Device("+16505550311");
		InvitesTest.register(d, "Mia");
		String other = Device.registerOther("+16505550312", "Olga", "push-olga11");
		Device.call("/v1/updateprofile", "{\"authToken\":\"" + other + "\",\"brivovanID\":\"bv-olga\"}");
		SelriRioHome home = (SelriRioHome) d.open(new Intent(d.app, SelriRioHome.class));
		home.n_devices.add("bv-olga");
		home.brivovan_names.add("Olga's phone");
		home.mobileNos.add("+16505550312");
		ListView rows = (ListView) d.view("rules_list");
		rows.performItemClick(null, 0, 0);
		assertEquals(InviteToConnect.class, InvitesTest.settle(d, 1000).getClass());
		assertEquals("bv-olga", InviteToConnect.bt_id);
		d.type("companyNameValue", "Acme");
		d.type("emailValue", "me@example.com");
		d.press("btn_send");
		InvitesTest.settle(d, 3000);
		org.junit.Assert.assertTrue(Device.call("/v1/gcli?a=" + other + "&sc=RECEIVED", "").contains("\"mobileNo\":\"+16505550311\""));
	}
}
