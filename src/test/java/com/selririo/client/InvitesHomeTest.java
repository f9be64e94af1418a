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
}
