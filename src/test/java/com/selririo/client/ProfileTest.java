package com.selririo.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ListView;

import com.selririo.client.util.SelriRioUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

//Area B: the profile, its picture, contacts updated from a card, the menus, settings, about, test_end
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	//This user's profile as the server hands it back (/provision)
	static JSONObject provision(Device d) throws Exception {
		return new JSONObject(Device.call("/v1/provision?a=" + URLEncoder.encode(SelririoApp.getUser_2().getAuthCode(), "UTF-8")
				+ "&up=y&m=" + URLEncoder.encode(d.number, "UTF-8"), ""));
	}

	//Signs up through the screens (Device.signUp); the sign-up's requests run on their own threads, so waits for the profile screen
	static UserProfileScreen signUp(Device d) throws InterruptedException {
		d.signUp();
		for (int i = 0; i < 200 && !(d.top() instanceof UserProfileScreen); i++) {
			Thread.sleep(50);
			d.waitFor(100);
			//the code's SMS came after the code was typed: type it again
			if (i % 40 == 39 && d.top() instanceof SelririoMobileVerification && com.selririo.server.BackendServer.lastCode(d.number) != null) {
				d.type("mobile_number", com.selririo.server.BackendServer.lastCode(d.number));
				d.press("btn_validate");
			}
		}
		return (UserProfileScreen) d.top();
	}

	//Taps an entry of the list on the top screen; returns the screen it starts (not yet opened)
	static Intent tap(Device d, int position) {
		ListView l = (ListView) d.view("list");
		l.performItemClick(null, position, 0);
		return shadowOf(d.app).getNextStartedActivity();
	}

	static String target(Intent i) {
		return i.getComponent() != null ? i.getComponent().getShortClassName().replaceFirst("^\\.", "") : i.getAction();
	}

	//B1 the three profile tabs, filled after sign-up, reach the server (an empty first name is asked for, on each tab's
	//Save, not saved, and the screen stays)
	@Test
	public void profileTabsSaveToServer() throws Exception {
		Device d = new Device("+15555550202");
		UserProfileScreen profile = signUp(d);
		d.type("basicFname", "");
		for (String save : new String[] { "basic_save_btn", "personal_save_btn" }) {
			d.press(save);
			assertEquals("Please enter your first name", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		assertFalse(profile.isFinishing());
		d.type("basicFname", "Ada");
		d.type("basicLname", "Byron");
		d.press("basic_next_btn");
		d.waitFor(500);
		d.type("personalCity", "London");
		d.press("personal_next_btn");
		d.waitFor(500);
		d.type("companyDetails", "Analytical Engines");
		android.view.View save = d.view("business_save_btn");
		BasicProfileScreen.basicFname.setText("");
		save.performClick();
		assertEquals("Please enter your first name", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		BasicProfileScreen.basicFname.setText("Ada");
		save.performClick();
		d.waitFor(500);
		JSONObject p = provision(d);
		assertEquals("Ada", p.getString("firstName"));
		assertEquals("London", p.getString("personalCity"));
		assertEquals("Analytical Engines", p.getString("companyName"));
	}

	//B1 the profile screen that the system recreates (the phone turned) shows how complete the profile is again
	@Test
	public void profileScreenRecreated() throws Exception {
		Device d = new Device("+15555550203");
		signUp(d);
		Activity profile = org.robolectric.Robolectric.buildActivity(UserProfileScreen.class).setup().recreate().get();
		assertTrue(((android.widget.TextView) profile.findViewById(R.id.txt_per)).getText().toString().endsWith("%"));
	}

	//B1 the tag line and the birthday come back: from the phone's saved profile and from the server (/provision)
	@Test
	public void taglineAndBirthdayComeBack() throws Exception {
		Device d = new Device("+15555550216");
		signUp(d);
		d.type("basicFname", "Ada");
		d.type("personal_tag_line", "Poetical science");
		d.press("basic_next_btn");
		d.waitFor(500);
		d.type("personalBirthday", "1815-12-10");
		d.press("personal_save_btn");
		d.waitFor(500);
		assertEquals("Poetical science", SelriRioUtil.getSavedUser().getTagLine());
		SelririoApp.getUser_2().setTagLine("");
		SelririoApp.getUser_2().setPersonalBirthdate("");
		SelriRioUtil.setUserProfiles(SelririoApp.getUser_2().getAuthCode());
		assertEquals("Poetical science", SelririoApp.getUser_2().getTagLine());
		assertEquals("1815-12-10", SelririoApp.getUser_2().getPersonalBirthdate());
	}

	//B2 the picture: picked in the crop screen, shown on the profile, uploaded on save, shown to whom it is sent
	@Test
	public void pictureCroppedShownUploaded() throws Exception {
		Device d = new Device("+15555550205");
		UserProfileScreen profile = signUp(d);
		d.type("basicFname", "Pic");
		d.press("profile_pic");
		Activity crop = d.open(shadowOf(d.app).getNextStartedActivity());
		assertEquals("CropActivity", crop.getClass().getSimpleName());
		Intent pick = shadowOf(d.app).getNextStartedActivity();
		File f = new File(d.app.getCacheDir(), "camera.png");
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertTrue(crop.isFinishing());
		shadowOf(profile).receiveResult(new Intent(profile, crop.getClass()), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "SelriRio/photo.jpg").exists());
		assertNotNull(((android.widget.ImageView) profile.findViewById(R.id.profile_pic)).getDrawable());
		profile.findViewById(R.id.basic_save_btn).performClick();
		assertEquals(40, pictureShownTo("+15555550206").getWidth());
	}

	//This user sends a request to another person (who signs up for it); the picture that person is shown, once the
	//upload (on its own thread) has reached the server (until then the server answers its 48 px placeholder)
	static Bitmap pictureShownTo(String other) throws Exception {
		Device.registerOther(other, "Viewer", "");
		String sent = Device.call("/v1/cr", new JSONObject().put("requesterMobile", SelririoApp.getUser_2().getAuthCode())
				.put("connectToMobile", other).put("cType", "personal").toString());
		String request = new JSONObject().put("requestID", sent.replaceFirst("(?s).*,id=(\\d+).*", "$1")).toString();
		Bitmap shown = null;
		for (int i = 0; i < 100 && (shown == null || shown.getWidth() == 48); i++) {
			Thread.sleep(100);
			shown = SelriRioUtil.getProfilePicture(Settings.URL_PROFILE_PICTURE + "?req=yes", request);
		}
		return shown;
	}

	//B3 a received business card updates the matching phone contact in the contacts provider
	@Test
	public void businessCardUpdatesExistingContact() throws Exception {
		Device d = new Device("+15555550208");
		ContentResolver cr = d.app.getContentResolver();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("account_name", null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
				.withValue("mimetype", StructuredName.CONTENT_ITEM_TYPE).withValue("data1", "Linus").build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0)
				.withValue("mimetype", Phone.CONTENT_ITEM_TYPE).withValue("data1", "2125550300").withValue("data2", Phone.TYPE_WORK).build());
		cr.applyBatch(ContactsContract.AUTHORITY, ops);
		Activity screen = d.open(new Intent(d.app, SelriRioAboutNew.class));
		UpdateBusinessContactDetails u = new UpdateBusinessContactDetails(screen);
		assertTrue(u.checkContactExist("Linus", "", "", "2125550300"));
		u.getAllMatchedData(u.r_id);
		contact_business_data card = new contact_business_data();
		card.name = "Linus";
		card.main = card.mobile = card.assistant_no = card.organisation = card.title = card.email = card.fax = card.voip = card.website = card.address = "";
		card.home = "2125550399";
		u.updateWork(u.r_id, cr, card);
		Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" }, "raw_contact_id = ? AND data2 = ?",
				new String[] { u.r_id, "" + Phone.TYPE_WORK }, null);
		assertTrue(c.moveToFirst());
		assertEquals("2125550399", c.getString(0));
	}

	//B3 the business card the app makes labels business numbers as work numbers, as the receiver reads them
	@Test
	public void businessCardHasWorkNumbers() {
		new Device("+15555550209");
		SelririoApp.getUser_2().setFirstName("Work");
		SelririoApp.getUser_2().setBusinessPhoneNo("2125550400");
		SelririoApp.getUser_2().setBusinessFaxNo("2125550401");
		String card = SelriRioUtil.getBusinessVcard();
		assertTrue(card, card.contains("TEL;WORK:2125550400"));
		assertTrue(card, card.contains("TEL;WORK;FAX:2125550401"));
	}

	//B4 the menu from the profile screen: each entry starts its screen
	@Test
	public void menuEntriesOpenTheirScreens() throws Exception {
		Device d = new Device("+15555550210");
		signUp(d);
		d.press("show_quick_actions");
		assertEquals(DemoPopupWindow.class, d.waitFor(200).getClass());
		String[] screens = { "NewConnectionTab", "UserProfileScreen", "addressbook_accuracy_verification", "SelriRioSettings", "SelriRioAboutNew" };
		for (int i = 0; i < screens.length; i++)
			assertEquals(screens[i], target(tap(d, i)));
	}

	//B4 opening the menu keeps the language chosen in the app, whatever the phone's own language
	@Test
	public void menuKeepsChosenLanguage() throws Exception {
		Device d = new Device("+15555550211");
		Locale system = Locale.getDefault();
		try {
			d.open(new Intent(d.app, SelriRioSettings.class));
			tap(d, 0);
			Intent lang = LanguageSettings.createLanguageIntent(SelririoApp.defaultLanguage, "selririo_home");
			lang.setClassName(d.app, LanguageSettings.class.getName());
			d.open(lang);
			d.press("choose_french");
			assertEquals("fr", SelririoApp.defaultLanguage);
			Locale.setDefault(Locale.GERMAN);
			d.open(new Intent(d.app, DemoPopupWindow.class));
			assertEquals("fr", SelririoApp.defaultLanguage);
			assertEquals("fr", Locale.getDefault().getLanguage());
		} finally {
			Locale.setDefault(system);
		}
	}

	//B5 settings: each entry starts what its label says
	@Test
	public void settingsEntriesOpenTheirScreens() throws Exception {
		Device d = new Device("+15555550212");
		d.open(new Intent(d.app, SelriRioSettings.class));
		String[] screens = { "com.selririo.client.LAUNCH_LANGUAGE", "manage_automatic_prompt", "location_privacy", "Edit_Sms_Mms", "SelriRioAboutNew" };
		for (int i = 0; i < screens.length; i++)
			assertEquals(screens[i], target(tap(d, i)));
	}

	//B5 the older Preferences list: each entry starts its screen (entries 1-3 as DemoPopupWindow's)
	@Test
	public void preferencesEntriesOpenTheirScreens() throws Exception {
		Device d = new Device("+15555550213");
		String[] screens = { "com.selririo.client.LAUNCH_LANGUAGE", "UserProfileScreen", "addressbook_accuracy_verification", "SelriRioSettings", "SelriRioAboutNew" };
		for (int i = 0; i < screens.length; i++) {
			d.open(new Intent(d.app, Preferences.class));
			assertEquals(screens[i], target(tap(d, i)));
		}
	}

	//B6 about: each entry starts its mail, market or web page
	@Test
	public void aboutEntriesOpenTheirPages() throws Exception {
		Device d = new Device("+15555550214");
		String[] pages = { "feedback@company.example", "market://details?id=com.selririo.client", "https://www.blog.company.example",
				"https://www.facebook.com/pages/ExamplePage/000000000000000", "twitter://user?screen_name=exampleapp",
				"http://www.company.example/public/support/FAQ", "http://www.company.example/public/legal", "http://www.company.example/public/privacy" };
		for (int i = 0; i < pages.length; i++) {
			d.open(new Intent(d.app, SelriRioAboutNew.class));
			Intent started = tap(d, i);
			if (i == 0)
				started = started.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(pages[i], i == 0 ? started.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] : started.getDataString());
		}
	}

	//B9 test_end, started with a notification's key, takes that notification away
	@Test
	public void testEndCancelsItsNotification() {
		Device d = new Device("+15555550215");
		NotificationManager nm = (NotificationManager) d.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		nm.notify(4711, new android.app.Notification.Builder(d.app).setSmallIcon(R.drawable.icon).setContentTitle("Sender Confirmation").build());
		assertNotNull(shadowOf(nm).getNotification(4711));
		Activity end = d.open(new Intent(d.app, test_end.class).putExtra("UKEY", 4711));
		assertNull(shadowOf(nm).getNotification(4711));
		assertTrue(end.isFinishing());
	}
}
