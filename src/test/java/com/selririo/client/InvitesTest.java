package com.selririo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvitesTest {
	//Lets real time pass too: the location lookup and the requests run on threads and timers of their own
	static android.app.Activity settle(Device d, long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			d.waitFor(100);
			Thread.sleep(100);
		}
		return d.top();
	}

	//This phone as after its sign-up: registered on the server with its push token, the user saved in the app
	static String register(Device d, String name) throws Exception {
		String token = com.google.android.gms.iid.InstanceID.getInstance(d.app).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
		String auth = Device.registerOther(d.number, name, token);
		com.selririo.client.vo.User u = SelririoApp.getUser_2();
		u.setAuthCode(auth);
		u.setMobileNo(d.number);
		u.setFirstName(name);
		com.selririo.client.util.SelriRioUtil.saveUserDetails(u);
		return auth;
	}

	//The display names of the contacts on the phone
	static String names(Device d) {
		StringBuilder b = new StringBuilder();
		android.database.Cursor c = d.app.getContentResolver().query(android.provider.ContactsContract.Data.CONTENT_URI,
				new String[] { "data1" }, "mimetype = ?", new String[] { android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE }, null);
		while (c.moveToNext()) {
			b.append(c.getString(0)).append(';');
		}
		c.close();
		return b.toString();
	}

	//C2 request to a typed number that does not use Selririo: the invitation goes to the phone's messaging app
	//(one to a Selririo user takes the path of ProximityTest's F9 test)
	@Test
	public void requestToTypedNumber() throws Exception {
		Device d = new Device("+16505550201");
		register(d, "Mia");
		d.open(new Intent(d.app, SelriRioHome.class));
		d.waitFor(1000);
		d.type("receiver_number", "6505551299");
		d.press("btn_send");
		d.waitFor(500);
		d.type("companyNameValue", "Acme");
		d.type("emailValue", "me@example.com");
		d.press("btn_send");
		settle(d, 3000);
		assertEquals(1, d.handed.size());
		assertEquals("com.android.mms", d.handed.get(0).getComponent().getPackageName());
		assertEquals("+16505551299", d.handed.get(0).getStringExtra("address"));
		assertTrue(d.handed.get(0).getStringExtra("sms_body").contains("/selririo/v1/d/"));
	}

	//C5 a request by push opens the card; C6 accepting saves it under the full name and sends one's own card back
	@Test
	public void requestByPushAcceptedAndAnswered() throws Exception {
		Device d = new Device("+16505550211");
		register(d, "Mia");
		String other = Device.registerOther("+16505550212", "Olga", "push-olga2");
		Device.call("/v1/updateprofile", "{\"authToken\":\"" + other + "\",\"lastName\":\"Berg\",\"companyName\":\"Acme\"}");
		d.open(new Intent(d.app, SelriRioHome.class));
		request(other, d.number, "business");
		assertEquals(InvitationToReciever.class, settle(d, 1000).getClass());
		d.press("download_next");
		assertEquals(Send_Back.class, settle(d, 1000).getClass());
		assertEquals("Olga Berg;", names(d));
		d.type("companyNameValue", "Acme");
		d.type("emailValue", "me@example.com");
		d.press("btn_send");
		settle(d, 3000);
		assertTrue(Device.call("/v1/gcli?a=" + other + "&sc=ALL", "").contains("\"status\":\"Connected\",\"connectionType\":\"SENT\""));
	}

	//The other person's app sends /v1/cr to a number, as Send_Back builds it; returns the reply
	static String request(String auth, String to, String type) throws Exception {
		return Device.call("/v1/cr", "{\"requesterMobile\":\"" + auth + "\",\"connectToMobile\":\"" + to + "\",\"cType\":\"" + type
				+ "\",\"itSend\":[\"firstName\",\"lastName\",\"basicCell\",\"companyName\"]}");
	}

	//An SMS as Android hands it to the receivers: one UCS-2 SMS-DELIVER PDU per 60 characters
	static Intent sms(String from, String body) {
		java.util.List<byte[]> pdus = new java.util.ArrayList<byte[]>();
		String digits = from.replaceAll("\\D", "");
		for (int at = 0; at < body.length(); at += 60) {
			java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
			b.write(0);
			b.write(4);
			b.write(digits.length());
			b.write(0x91);
			String d = digits.length() % 2 == 1 ? digits + "F" : digits;
			for (int k = 0; k < d.length(); k += 2) {
				b.write(Integer.parseInt("" + d.charAt(k + 1) + d.charAt(k), 16));
			}
			b.write(0);
			b.write(8);
			b.writeBytes(new byte[] { 0x62, 0x21, 0x11, 0x20, 0x00, 0x00, 0x00 });
			byte[] ud = body.substring(at, Math.min(body.length(), at + 60)).getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
			b.write(ud.length);
			b.writeBytes(ud);
			pdus.add(b.toByteArray());
		}
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus.toArray()).putExtra("format", "3gpp");
	}

	//C5 a request by SMS (#ICR#<type>, its id and the sender's card) opens the card of the sender
	@Test
	public void requestBySmsShowsTheCard() throws Exception {
		Device d = new Device("+16505550221");
		register(d, "Mia");
		String other = Device.registerOther("+16505550222", "Olga", "push-olga3");
		String r = request(other, d.number, "business");
		String id = r.substring(r.indexOf(",id=") + 4, r.indexOf(",vcard="));
		d.app.sendBroadcast(sms("+16505550222", "#ICR#business\nId:" + id + "\n" + com.selririo.client.util.SelriRioUtil.getVcard(r)));
		settle(d, 1000);
		assertEquals(InvitationToReciever.class, d.top().getClass());
		assertEquals("OLGA", ((android.widget.TextView) d.view("txt_name")).getText().toString().trim());
	}

	//C7 the other user's confirmation arrives by push; saving stores the card under the full name and the sender's number
	@Test
	public void confirmationByPushSavesTheCard() throws Exception {
		Device d = new Device("+16505550231");
		String me = register(d, "Mia");
		String other = Device.registerOther("+16505550232", "Olga", "push-olga4");
		Device.call("/v1/updateprofile", "{\"authToken\":\"" + other + "\",\"lastName\":\"Berg\"}");
		request(me, "+16505550232", "personal");
		d.open(new Intent(d.app, SelriRioHome.class));
		Device.call("/v1/cr?cc=yes", "{\"requesterMobile\":\"" + other + "\",\"connectToMobile\":\"" + d.number
				+ "\",\"cType\":\"personal\",\"itSend\":[\"firstName\",\"lastName\",\"basicCell\"]}");
		settle(d, 1000);
		assertEquals(InvitationConfirmed.class, d.top().getClass());
		d.press("download_next");
		settle(d, 1000);
		assertEquals("Olga Berg;", names(d));
		//the sender's number, from the card she shared, is saved with the contact
		android.database.Cursor c = d.app.getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { "data1" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("+16505550232", c.getString(0));
		c.close();
	}

	//C8 a declined request is marked so on the server
	@Test
	public void declineTellsTheServer() throws Exception {
		Device d = new Device("+16505550241");
		register(d, "Mia");
		String other = Device.registerOther("+16505550242", "Olga", "push-olga5");
		d.open(new Intent(d.app, SelriRioHome.class));
		request(other, d.number, "personal");
		settle(d, 1000);
		d.press("decline_request");
		settle(d, 500);
		assertTrue(Device.call("/v1/gcli?a=" + other + "&sc=ALL", "").contains("\"status\":\"Declined\""));
	}

	//C6 a card that lists Facebook among the sender's networks is saved and answered like any other
	@Test
	public void cardListingFacebookIsSaved() throws Exception {
		Device d = new Device("+16505550261");
		register(d, "Mia");
		String other = Device.registerOther("+16505550262", "Olga", "push-olga7");
		Device.call("/v1/updateprofile", "{\"authToken\":\"" + other + "\",\"personalFBUserID\":\"olga.fb\",\"personalFBID\":\"1001\"}");
		d.open(new Intent(d.app, SelriRioHome.class));
		Device.call("/v1/cr", "{\"requesterMobile\":\"" + other + "\",\"connectToMobile\":\"" + d.number
				+ "\",\"cType\":\"personal\",\"itSend\":[\"firstName\",\"basicCell\",\"personalFBUserID\"]}");
		settle(d, 1000);
		d.press("download_next");
		assertEquals(Send_Back.class, settle(d, 1000).getClass());
		assertEquals("Olga;", names(d));
	}
}
