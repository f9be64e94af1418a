package com.selririo.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

//A1: the launcher sends a new user to the number validation and a registered one home
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void firstRunOpensValidationAfterTwoSeconds() {
		Device d = new Device("+15555550123");
		d.launch();
		d.waitFor(1000);
		assertEquals(1, d.screens.size());
		assertEquals(SelririoMobileValidation.class, d.waitFor(1100).getClass());
	}

	@Test
	public void registeredUserOpensHome() {
		Device d = new Device("+15555550123");
		SelririoApp.getSharedPreferences().edit().putBoolean("subsequentRun", true).commit();
		SelririoApp.getUser_2().setAuthCode("a1");
		d.launch();
		assertEquals(SelriRioHome.class, d.waitFor(0).getClass());
	}
}
