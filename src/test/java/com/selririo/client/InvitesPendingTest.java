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

	//Accepts the request on top and sends one's card back; returns the screen that follows
	static android.app.Activity accept(Device d) throws Exception {
		d.press("download_next");
		assertEquals(Pending_Send_Back.class, d.waitUntil(Pending_Send_Back.class).getClass());
		d.type("emailValue", "mia@example.com");
		d.press("btn_send");
		return InvitesTest.settle(d, 2000);
	}

	//C9 pending requests at start-up: the first is opened, then the rest of the queue one after another, each accepted
	//(mended: the queue's last entry was dropped, and its third one read without its picture and place; "++" numbers)
	@Test
	public void pendingRequestsAtStartUpAreWalked() throws Exception {
		Device d = new Device("+16505550401");
		firstRun(d, "+16505550411=Olga", "+16505550412=Petra", "+16505550413=Rita");
		d.open(new Intent(d.app, SSplashScreen.class));
		InvitesTest.settle(d, 6000);
		for (int k = 0; k < 3; k++) {
			//a confirmation pushed by another test's phone in this JVM may lie on top: put it away
			while (d.waitUntil(InvitationToReciever.class) instanceof InvitationConfirmed) {
				d.top().finish();
			}
			assertEquals(InvitationToReciever.class, d.waitUntil(InvitationToReciever.class).getClass());
			accept(d);
		}
		String list = Device.call("/v1/gcli?a=" + SelririoApp.getUser_2().getAuthCode() + "&sc=RECEIVED", "");
		assertEquals(3, list.split("Connected", -1).length - 1);
		//each card is saved under its sender's number (mended: the list's numbers carry their "+", and got a second one)
		java.util.Set<String> mains = new java.util.TreeSet<String>();
		android.database.Cursor c = d.app.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { "data1" }, "data2 = " + android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MAIN, null, null);
		while (c.moveToNext()) {
			mains.add(c.getString(0));
		}
		c.close();
		assertEquals("[+16505550411, +16505550412, +16505550413]", mains.toString());
	}

	//C11 after the last pending request of a start-up is answered, the after-pending page opens; its Home button leads home
	@Test
	public void afterPendingPage() throws Exception {
		Device d = new Device("+16505550421");
		firstRun(d, "+16505550422=Olga");
		d.open(new Intent(d.app, Pending_Send_Back.class).putExtra("action", "personal").putExtra("full_name", "Olga")
				.putExtra("mobile_number", "+16505550422"));
		d.type("emailValue", "mia@example.com");
		d.press("btn_send");
		assertEquals(post_pending_intemediary_page.class, d.waitUntil(post_pending_intemediary_page.class).getClass());
		d.press("go_to_home");
		//read from what the page started, not opened: a home screen's nearby lookups would run on into the tests after
		assertEquals(SelriRioHome.class.getName(), org.robolectric.Shadows.shadowOf(d.app).getNextStartedActivity().getComponent().getClassName());
	}

	//C11 when the start-up check finds nothing pending, the no-pending page opens; its button leads to the address book check
	@Test
	public void noPendingPage() throws Exception {
		Device d = new Device("+16505550431");
		firstRun(d);
		SplashScreen s = (SplashScreen) d.open(new Intent(d.app, SplashScreen.class));
		new pending_request_fetch_task(s.new call_impl(), s).execute();
		InvitesTest.settle(d, 4000);
		android.app.Activity page = null;
		for (android.app.Activity a : d.screens) {
			page = a instanceof activity_no_pending_request ? a : page;
		}
		page.findViewById(R.id.btn_verify_addressbook).performClick();
		assertTrue(page.isFinishing());
		//the screen it starts (its counting tasks run long) is read from what the page started, not opened
		Intent next = org.robolectric.Shadows.shadowOf(d.app).getNextStartedActivity();
		assertEquals(contacts_accuracy_verification_1.class.getName(), next.getComponent().getClassName());
	}
}
