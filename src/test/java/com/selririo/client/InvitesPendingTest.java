package com.selririo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvitesPendingTest {
	//This phone as on its first run after its sign-up (provisioned, setup not complete, no queue from before);
	//the others send their requests to it before it starts
	static void firstRun(Device d, String... others) throws Exception {
		String me = Device.registerOther(d.number, "Mia", "");
		com.selririo.client.vo.User u = SelririoApp.getUser_2();
		u.setAuthCode(me);
		u.setMobileNo(d.number);
		u.setFirstName("Mia");
		com.selririo.client.util.SelriRioUtil.saveUserDetails(u);
		SelririoApp.provisioning_status = 3;
		SelririoApp.in_setup_complete = false;
		SelririoApp.next_screen = 0;
		SelririoApp.pending_data = null;
		for (String n : others) {
			InvitesTest.request(Device.registerOther(n.split("=")[0], n.split("=")[1], ""), d.number, "personal");
		}
	}

	@org.junit.After
	public void reset() throws Exception {
		//the screens' tasks still running hold the app's one task queue (AsyncTask's serial executor) for the tests after:
		//let time pass on the phone until they end, before provisioning is reset (start-up tasks wait while it is 0)
		java.util.concurrent.FutureTask<Void> idle = new java.util.concurrent.FutureTask<Void>(() -> null);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(idle);
		for (int t = 0; t < 300 && !idle.isDone(); t++) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
		}
		SelririoApp.provisioning_status = 0;
		SelririoApp.pending_data = null;
		SelririoApp.getUser_2().setAuthCode("");
		SelririoApp.getUser_2().setMobileNo("");
	}

	//Sends the personal card, as a user picks it (the screen ticks the business card by day, the personal one by night)
	static void personal(Device d) {
		((android.widget.CheckBox) d.view("chk_business")).setChecked(false);
		((android.widget.CheckBox) d.view("chk_personal")).setChecked(true);
	}

	//This phone signs up, its number new to the server, and skips the business tab: the app checks what waits for it
	static void signUpAndSkip(Device d) throws Exception {
		d.signUp();
		d.type("basicFname", "Mia");
		d.press("basic_next_btn");
		d.press("personal_next_btn");
		d.press("business_skip_btn");
		InvitesTest.settle(d, 4000);
	}

	//Accepts the request on top and sends one's card back; returns the screen that follows
	static android.app.Activity accept(Device d) throws Exception {
		d.press("download_next");
		assertEquals(Pending_Send_Back.class, d.waitUntil(Pending_Send_Back.class).getClass());
		personal(d);
		d.type("emailValue", "mia@example.com");
		d.press("btn_send");
		return InvitesTest.settle(d, 2000);
	}

	//C9 pending requests at sign-up: requests sent before this number signed up are found by the check after the profile;
	//the last listed (Rita's, the one whose name and place the app holds) opens, is accepted and shown where it was made
	@Test
	public void pendingRequestsAtStartUpAreWalked() throws Exception {
		Device d = new Device("+16505550401");
		ConnectionsTest.received(d, "+16505550411", "Rita", "48.8584", "2.2945", "Eiffel Tower", false);
		ConnectionsTest.received(d, "+16505550412", "Sam", "40.7580", "-73.9855", "Times Square", false);
		signUpAndSkip(d);
		//a confirmation pushed by another test's phone in this JVM may lie on top: put it away
		while (d.waitUntil(InvitationToReciever.class) instanceof InvitationConfirmed) {
			d.top().finish();
		}
		assertEquals(InvitationToReciever.class, d.waitUntil(InvitationToReciever.class).getClass());
		accept(d);
		String places = "";
		for (android.app.Activity a : d.screens) {
			places += a instanceof Display_Contact_On_Map ? ((android.widget.TextView) a.findViewById(R.id.connection_type)).getText()
					+ " " + a.getIntent().getStringExtra("latitude") + "|" : "";
		}
		assertEquals("Where you connected with Rita 48.8584|", places);
		String list = Device.call("/v1/gcli?a=" + SelririoApp.getUser_2().getAuthCode() + "&sc=RECEIVED", "");
		assertEquals(1, list.split("Connected", -1).length - 1);
		//the card is saved under its sender's number (mended: the list's numbers carry their "+", and got a second one)
		android.database.Cursor c = d.app.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { "data1" }, "data2 = " + android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MAIN, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("+16505550411 1", c.getString(0) + " " + c.getCount());
		c.close();
	}

	//C11 after the last pending request of a start-up is answered, the after-pending page opens; its Home button leads home
	@Test
	public void afterPendingPage() throws Exception {
		Device d = new Device("+16505550421");
		firstRun(d, "+16505550422=Olga");
		d.open(new Intent(d.app, Pending_Send_Back.class).putExtra("action", "personal").putExtra("full_name", "Olga")
				.putExtra("mobile_number", "+16505550422"));
		personal(d);
		d.type("emailValue", "mia@example.com");
		d.press("btn_send");
		assertEquals(post_pending_intemediary_page.class, d.waitUntil(post_pending_intemediary_page.class).getClass());
		d.press("go_to_home");
		//read from what the page started, not opened: a home screen's nearby lookups would run on into the tests after
		assertEquals(SelriRioHome.class.getName(), org.robolectric.Shadows.shadowOf(d.app).getNextStartedActivity().getComponent().getClassName());
	}

	//C11 when the check after sign-up finds nothing pending, the no-pending page opens; its button leads to the address book check
	@Test
	public void noPendingPage() throws Exception {
		Device d = new Device("+16505550431");
		signUpAndSkip(d);
		android.app.Activity page = d.waitUntil(activity_no_pending_request.class);
		assertEquals(activity_no_pending_request.class, page.getClass());
		page.findViewById(R.id.btn_verify_addressbook).performClick();
		assertTrue(page.isFinishing());
		//the screen it starts (its counting tasks run long) is read from what the page started, not opened
		Intent next = org.robolectric.Shadows.shadowOf(d.app).getNextStartedActivity();
		assertEquals(contacts_accuracy_verification_1.class.getName(), next.getComponent().getClassName());
	}
}
