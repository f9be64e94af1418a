package com.selririo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

//E: the address book clean-up, on an address book put into the contacts provider with the app's kind of inserts
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	Device d;
	long alice, bob, carl, broken, dan1, dan2, eve1, eve2;

	//A raw contact with its name and "p<type>:number" / "e<type>:address" rows, in one batch; returns its contact id
	long contact(String account, String name, String... rows) throws Exception {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, account)
				.withValue(RawContacts.ACCOUNT_TYPE, account == null ? null : "com.google").build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
		for (String r : rows) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, r.startsWith("p") ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE)
					.withValue(Data.DATA2, r.substring(1, r.indexOf(':'))).withValue(Data.DATA1, r.substring(r.indexOf(':') + 1)).build());
		}
		long raw = ContentUris.parseId(d.app.getContentResolver().applyBatch("com.android.contacts", ops)[0].uri);
		Cursor c = d.app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts.CONTACT_ID}, "_id = " + raw, null, null);
		c.moveToFirst();
		long id = c.getLong(0);
		c.close();
		return id;
	}

	//This phone (+1555777<n>) with its address book signs up; Alice (+1555666<n>) already uses Selririo
	Device signedUp(int n) throws Exception {
		d = new Device("+1555777000" + n);
		Device.registerOther("+1555666000" + n, "Alice", "push-alice" + n);
		alice = contact(null, "Alice Able", "p2:+1555666000" + n);
		bob = contact(null, "Bob Brown", "p1:555222000" + n, "e1:bob@example.com");
		carl = contact(null, "Carl Clay", "p3:555333000" + n);
		broken = contact(null, "Broken Entry", "e1:not an address");
		dan1 = contact(null, "Dan Dup", "p2:5554440004");
		dan2 = contact(null, "Dan Dup", "p2:5554440004");
		eve1 = contact("eve@gmail.com", "Eve Evans", "p2:5555550005");
		eve2 = contact("eve@gmail.com", "Eve Evans", "p2:5555550006", "e1:eve@example.com");
		d.signUp();
		until(() -> SelriRioUtil.getAbUploadStatus(d.app), 10000);
		return d;
	}

	//waits on the phone until the condition holds (background threads of the app poll in real time)
	void until(BooleanSupplier ok, long realMs) {
		long end = System.currentTimeMillis() + realMs;
		while (!ok.getAsBoolean()) {
			assertTrue("timed out on " + d.top().getClass().getSimpleName(), System.currentTimeMillis() < end);
			d.waitFor(100);
		}
	}

	String text(String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	//E2 the sign-up uploads the address book: the server then lists its corrupt and unverified contacts by contact id
	@Test
	public void signUpUploadsTheAddressBook() throws Exception {
		signedUp(1);
		String auth = SelririoApp.getUser_2().getAuthCode();
		assertEquals("{\"CorruptList\":[" + broken + "]}", Device.call("/v1/abgcd?a=" + auth, ""));
		assertEquals("{\"DuplicateList\":\"[" + dan1 + "," + dan2 + "]D[" + eve1 + "," + eve2 + "]\"}", Device.call("/v1/abgdd?a=" + auth, ""));
		assertEquals("{\"UnverifiedUsers\":[" + bob + "," + carl + "," + dan1 + "," + dan2 + "," + eve1 + "," + eve2 + "]}",
				Device.call("/v1/abguu?a=" + auth, ""));
	}

	//E1 which contacts already use the app: the menu's address book shows Alice; ticked personal, she goes to the connector
	@Test
	public void menuShowsContactsWhoUseTheApp() throws Exception {
		signedUp(2);
		d.open(new android.content.Intent(d.app, DemoPopupWindow.class));
		ListView menu = (ListView) d.view("list");
		menu.performItemClick(null, 2, 2);
		Activity a = d.waitFor(500);
		assertEquals(addressbook_accuracy_verification.class, a.getClass());
		until(() -> text("textView1").startsWith("1 "), 15000);
		System.out.println("TITLE " + text("textView1"));
	}
}
