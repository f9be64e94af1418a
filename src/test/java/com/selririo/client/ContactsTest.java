package com.selririo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.widget.ListView;
import android.widget.TextView;

import com.selririo.client.util.SelriRioUtil;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

//E: the address book clean-up, on an address book put into the contacts provider with the app's kind of inserts
//(in name order: E8 runs before the clean-ups that leave the report's flags set, with the app's flags as on a fresh start)
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest {
	Device d;
	long alice, bob, carl, broken, dan1, dan2, eve1, eve2;

	long contact(String account, String name, String... rows) throws Exception {
		return d.contact(account, name, rows);
	}

	//This phone (+1555777<n>) with its address book signs up; Alice (+1555666<n>) already uses Selririo
	Device signedUp(int n, String... others) throws Exception {
		d = new Device(String.format("+1555777%04d", n));
		Show_Consistent_Contact.duplis.clear();
		Show_Inconsistent_Contact.duplis.clear();
		Show_Checked_Contact.duplis.clear();
		SelririoApp.addressbook_accuracy_verification_status_data_b = false;
		SelririoApp.addressbook_accuracy_verification_data_b = null;
		Device.registerOther(String.format("+1555666%04d", n), "Alice", "push-alice" + n);
		alice = contact(null, "Alice Able", String.format("p2:+1555666%04d", n));
		bob = contact(null, "Bob Brown", String.format("p1:555222%04d", n), "e1:bob@example.com");
		carl = contact(null, "Carl Clay", String.format("p3:555333%04d", n));
		broken = contact(null, "Broken Entry", "e1:not an address");
		dan1 = contact(null, "Dan Dup", "p2:5554440004");
		dan2 = contact(null, "Dan Dup", "p2:5554440004");
		eve1 = contact("eve@gmail.com", "Eve Evans", "p2:5555550005");
		eve2 = contact("eve@gmail.com", "Eve Evans", "p2:5555550006", "e1:eve@example.com");
		//other users, "First Last:+number"
		for (String o : others) {
			Device.registerOther(o.split(":")[1], o.split(" ")[0], "push-" + o.split(":")[1]);
			contact(null, o.split(":")[0], "p2:" + o.split(":")[1]);
		}
		d.signUp();
		until(() -> SelriRioUtil.getAbUploadStatus(d.app), 10000);
		return d;
	}

	//waits on the phone until the condition holds (background threads of the app poll in real time)
	void until(BooleanSupplier ok, long realMs) {
		long end = System.currentTimeMillis() + realMs;
		while (!ok.getAsBoolean()) {
			assertTrue("timed out on " + d.top().getClass().getSimpleName() + " " + text(d.top(), "textView1"), System.currentTimeMillis() < end);
			d.waitFor(100);
		}
	}

	String text(String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	View v(Activity a, String id) {
		return a.findViewById(d.app.getResources().getIdentifier(id, "id", d.app.getPackageName()));
	}

	String text(Activity a, String id) {
		View t = v(a, id);
		return t instanceof TextView ? ((TextView) t).getText().toString() : "";
	}

	//The menu's third item opens the address book (addressbook_accuracy_verification)
	Activity addressBook() {
		d.open(new Intent(d.app, DemoPopupWindow.class));
		((ListView) d.view("list")).performItemClick(null, 2, 2);
		return d.waitFor(500);
	}

	//From the address book to the accuracy check (cav1), until its four counts are in
	Activity check() {
		Activity aav = addressBook();
		until(() -> text(aav, "textView1").matches("\\d+ .*"), 15000);
		d.press("go_next");
		Activity cav1 = d.waitFor(300);
		assertEquals(contacts_accuracy_verification_1.class, cav1.getClass());
		return counted(cav1);
	}

	//until cav1's four server calls are done (their tasks hold AsyncTask's serial executor until then)
	Activity counted(Activity cav1) {
		until(() -> text(cav1, "textView5").matches("\\d+") && text(cav1, "textView7").matches("\\d+")
				&& text(cav1, "textView11").matches("\\d+") && text(cav1, "textView13").matches("\\d+"), 20000);
		long end = System.currentTimeMillis() + 1500; //their polls wake once a second
		while (System.currentTimeMillis() < end)
			d.waitFor(100);
		return cav1;
	}

	//The accuracy check's Next: the result screen (cav2)
	Activity results() {
		check();
		d.press("go_next");
		Activity cav2 = d.waitFor(300);
		assertEquals(contacts_accuracy_verification_2.class, cav2.getClass());
		return cav2;
	}

	//Opens a list screen from cav2's button and waits for its rows
	ListView list(Activity cav2, String button) {
		v(cav2, button).performClick();
		Activity l = d.waitFor(300);
		ListView lv = (ListView) v(l, "listView1");
		until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1, 10000);
		return lv;
	}

	//cav2: ticks a box, Next, Yes in the dialog
	void confirm(Activity cav2, String box) {
		((CheckBox) v(cav2, box)).setChecked(true);
		v(cav2, "go_next").performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(d.app.getResources().getIdentifier("yes_button", "id", d.app.getPackageName())).performClick();
	}

	boolean exists(long contact) {
		Cursor c = d.app.getContentResolver().query(android.provider.ContactsContract.Contacts.CONTENT_URI, null, "_id = " + contact, null, null);
		boolean r = c.getCount() > 0;
		c.close();
		return r;
	}

	String server(String path) throws Exception {
		return Device.call("/v1/" + path + "?a=" + SelririoApp.getUser_2().getAuthCode(), "");
	}

	//E2 the sign-up uploads the address book: signedUp waits until the app has the server's answer to the upload
	@Test
	public void signUpUploadsTheAddressBook() throws Exception {
		signedUp(1);
	}

	//E1 which contacts already use the app: two users named Alice show once, Carol with her own photo; Carol ticked
	//personal goes to the connector (also: the photos are on their own rows)
	@Test
	public void addressBookShowsContactsWhoUseTheApp() throws Exception {
		signedUp(2, "Alice Other:+15556670002", "Carol Cole:+15556680002");
		Activity aav = addressBook();
		until(() -> text(aav, "textView1").startsWith("2 "), 15000);
		ListView lv = (ListView) d.view("listView1");
		until(() -> ((BitmapDrawable) ((ImageView) lv.getAdapter().getView(2, null, lv).findViewById(
				d.app.getResources().getIdentifier("imageView1", "id", d.app.getPackageName()))).getDrawable()).getBitmap() != null, 5000);
		View carol = lv.getAdapter().getView(2, null, lv);
		assertEquals("Carol", ((TextView) carol.findViewById(d.app.getResources().getIdentifier("textView1", "id", d.app.getPackageName()))).getText());
		carol.findViewById(d.app.getResources().getIdentifier("checkBox3", "id", d.app.getPackageName())).performClick();
		d.press("go_next");
		Activity next = d.waitFor(300);
		assertEquals(new_display_connector.class, next.getClass());
		assertArrayEquals(new String[] {"+15556680002"}, next.getIntent().getStringArrayExtra("contacts"));
	}

	//E1 an answer saved while the server's analysis was not ready is asked again, and its list is shown
	@Test
	public void savedNotReadyAnswerIsAskedAgainAndShown() throws Exception {
		signedUp(3);
		SelriRioUtil.save_giu_data("ERROR - NO DATA - RESULT record is not ready");
		Activity aav = addressBook();
		assertEquals(addressbook_accuracy_verification.class, aav.getClass());
		until(() -> text(aav, "textView1").startsWith("1 "), 10000);
	}

	//E1 with no answer from the server the poll goes on to the accuracy check once, not every 5 seconds
	@Test
	public void noAnswerGoesOnOnce() throws Exception {
		d = new Device("+15557770004");
		SelririoApp.addressbook_accuracy_verification_status_data_b = false;
		String ume = Settings.URL_UME;
		Settings.URL_UME = "http://localhost:9/selririo/v1/giu";
		try {
			addressBook();
			long end = System.currentTimeMillis() + 12000;
			while (System.currentTimeMillis() < end)
				d.waitFor(100);
		} finally {
			Settings.URL_UME = ume;
		}
		assertEquals(1, d.screens.stream().filter(a -> a instanceof contacts_accuracy_verification_1).count());
		counted(d.screens.stream().filter(a -> a instanceof contacts_accuracy_verification_1).findFirst().get());
	}

	//E3 the accuracy check counts corrupt, duplicate, inconsistent (/abgcid) and unverified contacts
	@Test
	public void accuracyCheckCountsTheLists() throws Exception {
		signedUp(5);
		Activity cav1 = check();
		assertEquals("1", text(cav1, "textView5"));
		assertEquals("2", text(cav1, "textView7"));
		assertEquals("1", text(cav1, "textView11"));
		assertEquals("6", text(cav1, "textView13"));
		assertEquals("[[" + dan1 + "," + dan2 + "]]#[[" + eve1 + "," + eve2 + "]]", SelriRioUtil.get_abgid_data());
	}

	//E4 the results screen shows the counts, and its lists name the contacts
	@Test
	public void resultsListTheContacts() throws Exception {
		signedUp(6);
		Activity cav2 = results();
		assertTrue(text(cav2, "textView5").contains(" 1 "));
		assertTrue(text(cav2, "textView6").contains(" 1 "));
		ListView lv = list(cav2, "button3");
		assertEquals("Eve Evans\nEve Evans", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(
				d.app.getResources().getIdentifier("textView1", "id", d.app.getPackageName()))).getText().toString().trim());
	}

	//E5 delete the corrupt contacts: gone from the provider and from the server's list; E4 the check run again counts none
	@Test
	public void deleteCorruptContacts() throws Exception {
		signedUp(7);
		Activity cav2 = results();
		list(cav2, "button12");
		d.press("go_next");
		confirm(cav2, "checkBox1");
		until(() -> !exists(broken), 10000);
		until(() -> {
			try {
				return server("abgcd").equals("{\"CorruptList\":[]}");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 5000);
		assertTrue(exists(bob));
		assertTrue(text(results(), "textView4").contains(" 0 "));
	}

	//E6 remove duplicate copies, the list confirmed as it opens: of Dan's exact copies the first stays; Eve's two, whose
	//numbers and e-mail differ, both stay (for the merge)
	@Test
	public void removeDuplicateCopies() throws Exception {
		signedUp(8);
		Activity cav2 = results();
		list(cav2, "button2");
		d.press("go_next");
		confirm(cav2, "checkBox2");
		until(() -> SelririoApp.merge_dups_task && !exists(dan2), 10000);
		assertTrue(exists(dan1) && exists(eve1) && exists(eve2));
	}

	//E7 merge inconsistent contacts: one Eve with both numbers and the e-mail, in the account
	@Test
	public void mergeInconsistentContacts() throws Exception {
		signedUp(9);
		Activity cav2 = results();
		list(cav2, "button3");
		d.press("go_next");
		confirm(cav2, "checkBox3");
		until(() -> !exists(eve1) && !exists(eve2), 10000);
		Cursor c = d.app.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.DATA1},
				"contact_id IN (SELECT contact_id FROM view_data WHERE data1 = 'Eve Evans') AND account_name = 'eve@gmail.com'", null, "data1");
		ArrayList<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getString(0));
		c.close();
		assertEquals("[5555550005, 5555550006, Eve Evans, eve@example.com]", rows.toString());
	}

	//E8 the clean-up is reported (/sasj), also when Next has nothing chosen: the server answers with its push, the phone
	//notifies the analysis
	@Test
	public void cleanUpIsReported() throws Exception {
		signedUp(10);
		Activity cav2 = results();
		NotificationManager nm = (NotificationManager) d.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		v(cav2, "go_next").performClick();
		until(() -> shadowOf(nm).getAllNotifications().size() > 0, 10000);
	}

	//E9 invite unverified contacts: the business one goes to the connector by his number
	@Test
	public void inviteUnverifiedContacts() throws Exception {
		signedUp(12);
		Activity cav2 = results();
		((CheckBox) v(cav2, "checkBox4")).setChecked(true);
		v(cav2, "go_next").performClick();
		Activity cav3 = d.waitFor(300);
		assertEquals(contacts_accuracy_verification_3.class, cav3.getClass());
		until(() -> text(cav3, "textView5").contains("1"), 10000);
		((CheckBox) v(cav3, "checkBox2")).setChecked(true);
		d.press("go_next");
		d.waitFor(300);
		Activity next = d.screens.stream().filter(a -> a instanceof new_display_connector).findFirst().get();
		assertEquals("business", next.getIntent().getStringExtra("connector"));
		assertArrayEquals(new String[] {"5553330012"}, next.getIntent().getStringArrayExtra("contacts"));
	}

	//E10 one's own vCard: name and number of the signed-up user; the business card's e-mail is a work one, and an
	//address of only city and country keeps them in their ADR fields
	@Test
	public void ownVcard() throws Exception {
		d = new Device("+15557770013");
		d.signUp();
		SelririoApp.getCurrentUser().setFirstName("Zoe");
		SelririoApp.getCurrentUser().setLastName("Zed");
		String card = SelriRioUtil.getPersonalVcard();
		assertTrue(card, card.startsWith("BEGIN:VCARD\r\nVERSION:2.1\r\n") && card.contains("N:Zed;Zoe;;;\r\n")
				&& card.contains("TEL;PREF:+1-555-777-0013\r\n") && card.endsWith("END:VCARD\r\n"));
		SelririoApp.getCurrentUser().setBusinessEmail("zoe@work.example");
		SelririoApp.getCurrentUser().setBusinessCity("Lyon");
		SelririoApp.getCurrentUser().setBusinessCountry("France");
		card = SelriRioUtil.getBusinessVcard();
		assertTrue(card, card.contains("EMAIL;WORK:zoe@work.example\r\n") && card.contains("ADR;WORK:;;;Lyon;;;France\r\n"));
	}

	//E11 a tapped unverified contact opens its card: name, number, e-mail; a tap on the list's footer opens nothing
	@Test
	public void contactCard() throws Exception {
		signedUp(14);
		Activity cav2 = results();
		ListView lv = list(cav2, "button4");
		lv.performItemClick(null, lv.getCount() - 1, 0);
		assertEquals(Show_Contact.class, d.waitFor(300).getClass());
		lv.performItemClick(null, 0, 0);
		Activity card = d.waitFor(300);
		assertEquals(activity_contact_info.class, card.getClass());
		assertEquals("Bob Brown", text(card, "txtName"));
		assertEquals("5552220014", text(card, "txtPhone"));
		assertEquals("bob@example.com", text(card, "txtEmail").trim());
	}
}
