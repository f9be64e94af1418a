package com.selririo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selririo.client.dbhelper.DBOpenHelper;
import com.selririo.server.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

//Area A: start, sign-up, push, SMS, call prompt and the settings screens of onboarding
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

	//A1 the intro pager's four pages animate while the first run waits, then validation opens; paged through quickly
	//(frames every 100 ms of the phone's clock), page 2's close_act still finds its views once the user is two pages further
	@Test
	public void introPagesAnimateThenValidation() {
		Device d = new Device("+15555550201");
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(100));
		Activity a = d.launch();
		ViewPager pager = (ViewPager) d.view("pager");
		for (int i = 1; i < 4; i++) {
			d.waitFor(250);
			pager.setCurrentItem(i);
		}
		assertFalse(com.example.intoochanimation.SampleCirclesStyledLayout.render_last_item);
		assertEquals(SelririoMobileValidation.class, d.waitFor(1800).getClass());
		assertTrue(a.isFinishing());
		assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.linearLayout1).getVisibility());
	}

	//A2 SplashScreen: pick one of two accounts, "Is this you?" from the address book, sync choice, then validation
	@Test
	public void splashSetupSteps() {
		Device d = new Device("+15555550202");
		AccountManager am = AccountManager.get(d.app);
		shadowOf(am).addAccount(new Account("first@example.com", "com.google"));
		shadowOf(am).addAccount(new Account("ann.lee@example.com", "com.google"));
		addContact(d, "Ann Lee", "+15555550202");
		d.open(new Intent(d.app, SplashScreen.class));
		ShadowAlertDialog accounts = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		accounts.clickOnItem(1);
		assertEquals("ann.lee@example.com", SelririoApp.getUser_2().getBasicEmail());
		Dialog isThisYou = ShadowDialog.getLatestDialog();
		assertTrue(isThisYou.isShowing());
		assertEquals("Ann Lee", ((android.widget.TextView) isThisYou.findViewById(R.id.display_name)).getText().toString());
		isThisYou.findViewById(R.id.yes_button).performClick();
		assertEquals("Ann", SelririoApp.getUser_2().getFirstName());
		assertEquals(SelririoMobileValidation.class, d.waitFor(0).getClass());
		assertTrue(SelririoApp.is_setup);
	}

	//A3 SSplashScreen: after its animation it checks the pending requests and opens the first one
	@Test
	public void olderSplashOpensPendingRequest() throws Exception {
		Device d = new Device("+15555550203");
		String me = Device.registerOther(d.number, "Me", "");
		String other = Device.registerOther("+15555550223", "Bob", "");
		Device.call("/v1/cr", new JSONObject().put("requesterMobile", other).put("connectToMobile", d.number).toString());
		SelririoApp.getUser_2().setAuthCode(me);
		SelririoApp.getUser_2().setMobileNo(d.number);
		SelririoApp.provisioning_status = 3;
		d.open(new Intent(d.app, SSplashScreen.class));
		Intent request = null;
		for (int t = 0; t < 300 && request == null; t++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(30);
			request = shadowOf(d.app).getNextStartedActivity();
		}
		assertNotNull(request);
		assertEquals("com.selririo.client.PUSH_RECEIVED", request.getAction());
		assertTrue(request.getExtras().toString().contains("Bob"));
		assertEquals(2, registerIntents(d));
	}

	//A4 provisioning: a second after validation opens, the device token goes to /authenticate
	@Test
	public void provisioningStoresToken() {
		Device d = new Device("+15555550204");
		d.launch();
		d.waitFor(3500);
		assertEquals(3, SelririoApp.provisioning_status);
		assertEquals(0, SelririoApp.getSharedPreferences().getInt("ProvisionStatus", -1));
		assertFalse(SelririoApp.getUser_2().getToken().isEmpty());
	}

	//A5 a valid number goes on to the code screen with the number the server verified
	@Test
	public void validNumberOpensVerification() {
		Device d = new Device("+15555550205");
		d.launch();
		d.waitFor(3500);
		d.type("mobile_number", "5555550205");
		d.press("btn_validate");
		assertEquals(SelririoMobileVerification.class, d.waitFor(100).getClass());
		assertEquals("+15555550205", SelririoApp.verifiedMobileNo);
	}

	//A6 a number the server cannot place is asked again with a country code
	@Test
	public void revalidationWithCountryCode() {
		Device d = new Device("+44770090206");
		d.launch();
		d.waitFor(3500);
		d.type("mobile_number", "770090206");
		d.press("btn_validate");
		assertEquals(SelririoMobileReValidation.class, d.waitFor(100).getClass());
		d.type("editText1", "44");
		d.type("editText2", "770090206");
		d.press("btn_send");
		assertEquals(SelririoMobileVerification.class, d.waitFor(100).getClass());
		assertEquals("+44770090206", SelririoApp.verifiedMobileNo.trim());
	}

	//A7 the code from the SMS completes sign-up: auth code, number, push registration, profile screen
	@Test
	public void verificationCompletesSignUp() throws Exception {
		Device d = new Device("+15555550207");
		assertEquals(UserProfileScreen.class, d.signUp().getClass());
		assertFalse(SelririoApp.getUser_2().getAuthCode().isEmpty());
		assertEquals(d.number, SelririoApp.getUser_2().getMobileNo());
		assertTrue(SelririoApp.getSharedPreferences().getBoolean("subsequentRun", false));
		assertTrue(SelririoApp.registrationFlag);
	}

	//A7 the code goes to /verify as typed: a leading 0 is not cut off, so a wrong code stays wrong
	@Test
	public void codeIsNotCleanedLikeANumber() {
		Device d = new Device("+15555550217");
		d.launch();
		d.waitFor(3500);
		d.type("mobile_number", "5555550217");
		d.press("btn_validate");
		d.waitFor(100);
		d.type("mobile_number", "0" + BackendServer.lastCode(d.number));
		d.press("btn_validate");
		assertEquals(SelririoMobileVerification.class, d.waitFor(2000).getClass());
	}

	//A8 push registration sends the token to the server, and a token refresh sends it again
	@Test
	public void pushRegistrationAndRefresh() throws Exception {
		Device d = new Device("+15555550208");
		d.signUp();
		String auth = SelririoApp.getUser_2().getAuthCode();
		JSONObject p = new JSONObject(Device.call("/v1/provision?a=" + auth + "&up=y", ""));
		assertEquals("Yes", p.getString("androidGCM"));
		String token = SelririoApp.getUser_2().getC2dmRegistrationId();
		assertFalse(token.isEmpty());
		SelririoApp.getUser_2().setC2dmRegistrationId("");
		d.app.startService(new Intent(d.app, iidListenerService.class));
		d.waitFor(300);
		assertEquals(token, SelririoApp.getUser_2().getC2dmRegistrationId());
	}

	//Google's registration reply, as the phone hands it to the app's receiver
	static Intent registration(Device d, String id) {
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(d.app.getPackageName()).putExtra("registration_id", id);
	}

	//A8 the C2DM registration id waits until the token exists (off the main thread), then goes to the server under it
	@Test
	public void c2dmRegistrationWaitsForToken() throws Exception {
		Device d = new Device("+15555550218");
		String auth = Device.registerOther(d.number, "Cy", "");
		SelririoApp.getUser_2().setAuthCode("");
		SelririoApp.getUser_2().setToken("");
		new Thread(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			SelririoApp.getUser_2().setToken(auth);
		}).start();
		long start = System.currentTimeMillis();
		d.app.sendBroadcast(registration(d, "c2dm-218"));
		shadowOf(Looper.getMainLooper()).idle();
		//the wait doesn't hold up the phone's main thread
		assertTrue(System.currentTimeMillis() - start < 1500);
		JSONObject p = new JSONObject(Device.call("/v1/provision?a=" + auth + "&up=y", ""));
		for (int i = 0; i < 50 && !p.has("receivedPushID"); i++) {
			Thread.sleep(100);
			p = new JSONObject(Device.call("/v1/provision?a=" + auth + "&up=y", ""));
		}
		assertEquals("Yes", p.getString("receivedPushID"));
	}

	//A8 a registration id after sign-up is kept, whatever letters it holds
	@Test
	public void registrationIdIsKept() throws Exception {
		Device d = new Device("+15555550253");
		d.signUp();
		d.app.sendBroadcast(registration(d, "APA91nullb"));
		for (int i = 0; i < 50 && !"APA91nullb".equals(SelririoApp.getUser_2().getC2dmRegistrationId()); i++) {
			d.waitFor(100);
		}
		assertEquals("APA91nullb", SelririoApp.getUser_2().getC2dmRegistrationId());
	}

	//A9 the six push payloads: users result, address book, welcome, profile change, new connection, confirmation
	@Test
	public void pushPayloads() throws Exception {
		Device d = new Device("+15555550209");
		d.signUp();
		String auth = SelririoApp.getUser_2().getAuthCode();
		push(d, "{\"GET-SELRIRIO-USERS-RESULT\":1,\"RESULT\":\"[\\\"+15555550219\\\"]\"}");
		assertTrue(SelririoApp.addressbook_accuracy_verification_status_data_b);
		assertEquals("[\"+15555550219\"]", SelririoApp.addressbook_accuracy_verification_data_b);
		push(d, "selriRio Update Your AddressBook");
		assertTrue(SelririoApp.from_home_screen);
		push(d, "Welcome to Selririo");
		assertEquals("push_ready", new JSONObject(Device.call("/v1/provision?a=" + auth + "&up=y", "")).getString("pushReadyStatus"));
		push(d, "ProfileChange");
		assertNotNull(shadowOf((android.app.NotificationManager) d.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
				.getNotification(0));
		String other = Device.registerOther("+15555550219", "Dee", "");
		Device.call("/v1/cr", new JSONObject().put("requesterMobile", other).put("connectToMobile", d.number).toString());
		Intent request = serverPush(d);
		assertEquals("com.selririo.client.PUSH_RECEIVED", request.getAction());
		assertTrue(request.getExtras().toString().contains("Dee"));
		String other2 = Device.registerOther("+15555550249", "Hal", "");
		Device.call("/v1/cr", new JSONObject().put("requesterMobile", auth).put("connectToMobile", "+15555550249").toString());
		Device.call("/v1/cr?cc=yes", new JSONObject().put("requesterMobile", other2).put("connectToMobile", d.number).toString());
		Intent confirm = serverPush(d);
		assertEquals("com.selririo.client.CONFIRMATION_PUSH_RECEIVED", confirm.getAction());
		assertTrue(confirm.getExtras().toString().contains("Hal"));
	}

	//A9 the fields after the request id are read after the keyword, wherever it stands in the payload; a request that the
	//server no longer has closes the screen it opens
	@Test
	public void pushFieldsFollowTheKeyword() throws Exception {
		Device d = new Device("+15555550229");
		d.signUp();
		String other = Device.registerOther("+15555550239", "Eve", "");
		String id = Device.call("/v1/cr", new JSONObject().put("requesterMobile", other).put("connectToMobile", d.number)
				.put("cType", "business").toString()).replaceAll("(?s).*id=(\\d+).*", "$1");
		Intent request = push(d, "Selririo: NewConnection#" + id + "#business#15555550239#");
		assertEquals("+15555550239", request.getStringExtra(bundleKey(request, "+15555550239")));
		assertTrue(request.getExtras().toString().contains("business"));
		Intent confirm = push(d, "Selririo: ConnectionConfirmation#" + id + "#business#");
		assertTrue(confirm.getExtras().toString().contains("business"));
		assertTrue(org.robolectric.Robolectric.buildActivity(InvitationToReciever.class,
				push(d, "Selririo: NewConnection#0#business#15555550239#")).setup().get().isFinishing());
		assertTrue(org.robolectric.Robolectric.buildActivity(InvitationConfirmed.class,
				push(d, "Selririo: ConnectionConfirmation#0#business#")).setup().get().isFinishing());
	}

	//A10 SMS starting #ICR# opens the request screen, #IRC# and #LARGE# the confirmation screen
	@Test
	public void smsPrefixes() throws Exception {
		Device d = new Device("+15555550210");
		assertEquals("com.selririo.client.SMS_RECEIVED", sms(d, "+15555550220", "#ICR#Hi from Fay").getAction());
		assertEquals("com.selririo.client.CONFIRMATION_SMS_RECEIVED", sms(d, "+15555550220", "#IRC#Fay accepted").getAction());
		Intent large = sms(d, "+15555550220", "#LARGE#7");
		assertEquals("com.selririo.client.CONFIRMATION_SMS_RECEIVED", large.getAction());
		assertTrue(large.getExtras().toString().contains("+15555550220"));
		assertNull(sms(d, "+15555550220", "hello"));
	}

	//A11 after a call with an unknown mobile number the app offers to send one's card, once per number
	@Test
	public void callPromptOncePerNumber() throws Exception {
		Device d = new Device("+15555550211");
		call(d, "+330612345678");
		Intent prompt = shadowOf(d.app).getNextStartedActivity();
		assertEquals(AutoTriggerScreen.class.getName(), prompt.getComponent().getClassName());
		assertEquals("+330612345678", prompt.getStringExtra("recieverNumber"));
		d.open(prompt);
		d.press("btn_send");
		assertEquals("com.selririo.client.PERSONAL_CONNECTION", shadowOf(d.app).getNextStartedActivity().getAction());
		call(d, "+330612345678");
		assertNull(shadowOf(d.app).getNextStartedActivity());
		Cursor c = new DBOpenHelper(d.app).getReadableDatabase().rawQuery("select mobileNo from black_list", null);
		assertEquals(1, c.getCount());
	}

	//A11 A15 the prompt is off once the automatic-prompt settings are unticked
	@Test
	public void promptSettingsSwitchItOff() {
		Device d = new Device("+15555550221");
		d.open(new Intent(d.app, manage_automatic_prompt.class));
		((CheckBox) d.view("incomig_call")).setChecked(false);
		((CheckBox) d.view("outgoing_call")).setChecked(false);
		d.press("ok_click");
		assertFalse(SelririoApp.getSavedIncomingCallStatus());
		call(d, "+330612345679");
		assertNull(shadowOf(d.app).getNextStartedActivity());
	}

	//A13 language from the settings list: Russian is shown by its name, chosen, saved and sent to the server
	@Test
	public void languageChoice() throws Exception {
		Device d = new Device("+15555550213");
		d.signUp();
		d.open(new Intent(d.app, SelriRioSettings.class));
		ListView list = (ListView) d.view("list");
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(LanguageSettings.class, d.waitFor(0).getClass());
		android.widget.TextView russian = (android.widget.TextView) ((android.view.ViewGroup) d.view("choose_russian")).getChildAt(0);
		assertEquals("Русский", russian.getText().toString());
		assertTrue(russian.isShown());
		d.press("choose_russian");
		assertEquals("ru", SelririoApp.defaultLanguage);
		assertEquals("ru", SelririoApp.getSharedPreferences().getString("lang", null));
		String auth = SelririoApp.getUser_2().getAuthCode();
		JSONObject p = new JSONObject();
		for (int t = 0; t < 50 && !p.has("lang"); t++) {
			Thread.sleep(100);
			p = new JSONObject(Device.call("/v1/provision?a=" + auth + "&up=y", ""));
		}
		assertEquals("ru", p.getString("lang"));
	}

	//A14 thanks screen, then the help pager to its end and home
	@Test
	public void thanksAndHelpPager() {
		Device d = new Device("+15555550214");
		SelririoApp.is_setup = true;
		d.open(new Intent(d.app, ThanksScreen.class));
		d.press("ok_button_thanks_screen");
		assertEquals(educationTabScreen.class, d.waitFor(0).getClass());
		ViewPager pager = (ViewPager) d.view("pager");
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			d.waitFor(100);
		}
		d.press("btn_next");
		assertEquals(SelriRioHome.class, d.waitFor(0).getClass());
	}

	//A15 location privacy and auto-confirm screens close themselves
	@Test
	public void privacyAndAutoConfirm() {
		Device d = new Device("+15555550215");
		Activity lp = d.open(new Intent(d.app, location_privacy.class));
		d.press("ok_click");
		assertTrue(lp.isFinishing());
		Activity ac = d.open(new Intent(d.app, auto_confirm.class).putExtra("display", "Gus").putExtra("connector", "personal"));
		d.waitFor(5100);
		assertTrue(ac.isFinishing());
	}

	//A16 a Google Voice number saved on the profile is verified with the code the server sent to it
	@Test
	public void googleVoiceVerification() throws Exception {
		Device d = new Device("+15555550246");
		d.signUp();
		String auth = SelririoApp.getUser_2().getAuthCode();
		d.type("basicFname", "Gia");
		d.type("google_voice_number_basic", "+15555550226");
		d.press("basic_save_btn");
		for (int t = 0; t < 60 && !(d.top() instanceof SelririoGoogleVoiceNoVerification); t++) {
			Thread.sleep(100);
			d.waitFor(0);
		}
		assertEquals(SelririoGoogleVoiceNoVerification.class, d.top().getClass());
		d.type("mobile_number", BackendServer.lastCode("+15555550226"));
		d.press("btn_validate");
		assertTrue(SelririoApp.getSharedPreferences().getBoolean("isGoogleVoiceNoVerified", false));
		assertEquals("+15555550226", new JSONObject(Device.call("/v1/provision?a=" + auth + "&up=y", "")).getString("googleVoiceNo"));
	}

	// ---- what the phone and the network do ----

	private static void addContact(Device d, String name, String number) {
		Uri base = Uri.parse("content://com.android.contacts");
		ContentValues r = new ContentValues();
		r.put("account_type", "com.google");
		long raw = Long.parseLong(d.app.getContentResolver().insert(Uri.withAppendedPath(base, "raw_contacts"), r).getLastPathSegment());
		ContentValues n = new ContentValues();
		n.put("raw_contact_id", raw);
		n.put("mimetype", "vnd.android.cursor.item/name");
		n.put("data1", name);
		n.put("data2", name.split(" ")[0]);
		n.put("data3", name.split(" ")[1]);
		d.app.getContentResolver().insert(Uri.withAppendedPath(base, "data"), n);
		ContentValues p = new ContentValues();
		p.put("raw_contact_id", raw);
		p.put("mimetype", "vnd.android.cursor.item/phone_v2");
		p.put("data1", number);
		p.put("data2", 2);
		d.app.getContentResolver().insert(Uri.withAppendedPath(base, "data"), p);
	}

	private static int registerIntents(Device d) {
		int n = 0;
		Intent i;
		while ((i = shadowOf(d.app).getNextStartedService()) != null) {
			if ("com.google.android.c2dm.intent.REGISTER".equals(i.getAction()))
				n++;
		}
		return n;
	}

	//A push as Play services hands it to the app's GCM service; returns the screen it starts, if any
	private static Intent push(Device d, String payload) {
		shadowOf(d.app).clearNextStartedActivities();
		Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(d.app, pushListenerService.class)
				.putExtra("from", "YOUR_GCM_SENDER_ID").putExtra("payload", payload);
		org.robolectric.Robolectric.buildService(pushListenerService.class, i).create().startCommand(0, 1);
		return shadowOf(d.app).getNextStartedActivity();
	}

	//The push the server sent last, as the gms stand-in starts the app's GCM service with it
	private static Intent serverPush(Device d) {
		shadowOf(d.app).clearNextStartedActivities();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(d.app).getNextStartedService();
		org.robolectric.Robolectric.buildService(pushListenerService.class, i).create().startCommand(0, 1);
		return shadowOf(d.app).getNextStartedActivity();
	}

	private static String bundleKey(Intent i, String value) {
		for (String k : i.getExtras().keySet())
			if (value.equals(String.valueOf(i.getExtras().get(k))))
				return k;
		return null;
	}

	//An SMS as the radio delivers it: SMS_RECEIVED with GSM pdus; returns the screen it starts, if any
	private static Intent sms(Device d, String from, String body) {
		shadowOf(d.app).clearNextStartedActivities();
		Intent i = new Intent("android.provider.Telephony.SMS_RECEIVED").setPackage(d.app.getPackageName())
				.putExtra("pdus", new Object[] { pdu(from, body) }).putExtra("format", "3gpp");
		d.app.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(d.app).getNextStartedActivity();
	}

	private static byte[] pdu(String from, String body) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		o.write(0x00);
		o.write(0x04);
		o.write(digits.length());
		o.write(from.startsWith("+") ? 0x91 : 0x81);
		String dd = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int k = 0; k < dd.length(); k += 2)
			o.write(Integer.parseInt("" + dd.charAt(k + 1) + dd.charAt(k), 16));
		o.write(0x00);
		o.write(0x00);
		for (int b : new int[] { 0x62, 0x21, 0x11, 0x20, 0x00, 0x00, 0x00 })
			o.write(b);
		o.write(body.length());
		int acc = 0, bits = 0;
		for (char ch : body.toCharArray()) {
			acc |= (ch & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				o.write(acc & 0xff);
				acc >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0)
			o.write(acc & 0xff);
		return o.toByteArray();
	}

	//A call as the phone reports it: PHONE_STATE broadcasts while it rings and when it ends
	private static void call(Device d, String number) {
		TelephonyManager tm = (TelephonyManager) d.app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		shadowOf(d.app).clearNextStartedActivities();
		for (int state : new int[] { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE }) {
			String n = state == TelephonyManager.CALL_STATE_RINGING ? number : "";
			shadowOf(tm).setCallState(state, n);
			d.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(d.app.getPackageName())
					.putExtra(TelephonyManager.EXTRA_STATE, state == TelephonyManager.CALL_STATE_RINGING ? "RINGING" : "IDLE")
					.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, n));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
