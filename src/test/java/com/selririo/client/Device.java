package com.selririo.client;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selririo.device.DeviceProvider;
import com.selririo.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

//The phone under Robolectric: what the device supplies, the backend stand-in, and a user who follows the screens
public class Device {
	public final Application app = (Application) SelririoApp.appThis;
	public final List<Activity> screens = new ArrayList<Activity>();
	//every screen opened in this JVM (Robolectric never destroys them: their executors outlive their test)
	public static final List<Activity> opened = new ArrayList<Activity>();
	public PrintStream out;
	public final String number;
	//the intents that the app handed to other apps of the phone (the messaging app, ...)
	public final List<Intent> handed = new ArrayList<Intent>();
	private int toasts;

	public Device(String number) {
		this.number = number;
		BackendServer.start(8080);
		com.selririo.geo.GeocodeServer.start(80);
		com.facebook.GraphServer.start(80);
		com.brivovan.servers.ProximityServers.start();
		for (String authority : new String[] {"com.android.contacts", "sms", "com.android.calendar"}) {
			Robolectric.buildContentProvider(DeviceProvider.class).create(authority);
		}
		shadowOf(app).grantPermissions(permission.READ_PHONE_STATE, permission.READ_CONTACTS,
				permission.WRITE_CONTACTS, permission.GET_ACCOUNTS, permission.ACCESS_FINE_LOCATION,
				permission.READ_SMS, permission.RECEIVE_SMS, permission.CAMERA);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkCountryIso("us");
		shadowOf(tm).setSimCountryIso("us");
		shadowOf(tm).setLine1Number(number);
		shadowOf(tm).setDeviceId("35" + number.replaceAll("\\D", ""));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		//the phone's messaging app, which SelriRioUtil.sendMMS hands the invitations to numbers that don't use Selririo
		ComponentName mms = new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		android.content.pm.PackageInfo messaging = new android.content.pm.PackageInfo();
		messaging.packageName = mms.getPackageName();
		messaging.applicationInfo = new android.content.pm.ApplicationInfo();
		messaging.applicationInfo.packageName = mms.getPackageName();
		shadowOf(app.getPackageManager()).installPackage(messaging);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mms);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mms, IntentFilter.create(Intent.ACTION_SEND, "text/x-vcard"));
	}

	//Opens the launcher
	public Activity launch() {
		return open(new Intent(app, com.example.intoochanimation.SampleCirclesStyledLayout.class));
	}

	public Activity open(Intent intent) {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(intent), intent).setup();
		screens.add(c.get());
		opened.add(c.get());
		show(c.get());
		return c.get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Activity top() {
		for (int i = screens.size() - 1; i > 0; i--) {
			if (!screens.get(i).isFinishing()) {
				return screens.get(i);
			}
		}
		return screens.get(screens.size() - 1);
	}

	//Lets time pass on the phone, and follows the activities and services that the app starts
	public Activity waitFor(long ms) {
		long step = 100;
		for (long t = 0; t <= ms; t += step) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			follow();
		}
		return top();
	}

	@SuppressWarnings("unchecked")
	private void follow() {
		ShadowApplication sa = shadowOf(app);
		if (out != null && ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.println("== toast " + ShadowToast.getTextOfLatestToast());
		}
		Intent i;
		while ((i = sa.getNextStartedService()) != null) {
			if (i.getComponent() == null) {
				continue;
			}
			try {
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				if (out != null) {
					out.println("== service " + c.getSimpleName() + " " + i.getAction());
				}
				Robolectric.buildService(c, i).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		while ((i = sa.getNextStartedActivity()) != null) {
			if (i.getComponent() == null) {
				i.setPackage(app.getPackageName());
				android.content.pm.ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
				if (r == null) {
					hand(i.setPackage(null));
					continue;
				}
				i.setClassName(app, r.activityInfo.name);
			}
			if (!i.getComponent().getPackageName().equals(app.getPackageName())) {
				hand(i);
				continue;
			}
			open(i);
		}
	}

	//An intent for another app of the phone: kept, and printed with its action, number, text and attachment
	private void hand(Intent i) {
		handed.add(i);
		if (out != null) {
			out.println("== to " + (i.getComponent() == null ? "another app" : i.getComponent().flattenToShortString()) + " " + i.getAction()
					+ " number=" + (i.hasExtra("address") ? i.getStringExtra("address") : i.getDataString())
					+ " text=" + i.getStringExtra("sms_body") + " attachment=" + (i.getExtras() == null ? null : i.getExtras().get(Intent.EXTRA_STREAM)));
		}
	}

	//Signs this phone up through the app's own screens (A5-A7): ends on the profile screen
	public Activity signUp() {
		SelririoApp.provisioning_status = 0;
		launch();
		waitFor(2100);
		//as a user waits for the provisioning's progress dialog to close
		for (int t = 0; t < 50 && SelririoApp.provisioning_status == 0; t++) {
			waitFor(100);
			sleep(100);
		}
		type("mobile_number", number.substring(2));
		press("btn_validate");
		waitFor(500);
		waitUntil(SelririoMobileVerification.class);
		type("mobile_number", BackendServer.lastCode(number));
		press("btn_validate");
		waitFor(2000);
		return waitUntil(UserProfileScreen.class);
	}

	//Lets the app's background requests finish in real time (5 s at most) until that screen is on top
	public Activity waitUntil(Class<? extends Activity> screen) {
		for (int t = 0; t < 50 && !screen.isInstance(waitFor(100)); t++) {
			sleep(100);
		}
		return top();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	//Another person's phone signs up on the server through its paths, as the app does; returns the auth code
	public static String registerOther(String number, String firstName, String pushToken) throws Exception {
		String token = "t" + number.replaceAll("\\D", "");
		call("/v1/authenticate?s=" + token + "&o=android&c=US", "");
		call("/v1/vmn?a=" + token + "&c=US&m=" + number, "");
		call("/v1/verify?a=" + token + "&c=" + BackendServer.lastCode(number), "");
		call("/sms?FromCountry=US&From=" + java.net.URLEncoder.encode(number, "UTF-8") + "&Body=s" + token + ",oandroid", "");
		String auth = call("/v1/authenticate?s=" + token + "&p=" + pushToken, "").split(",")[0].substring(1);
		call("/v1/updateprofile", new org.json.JSONObject().put("authToken", auth).put("firstName", firstName)
				.put("mobileNo", number).toString());
		return auth;
	}

	//Puts a contact into the address book as an app would (one batch: raw contact, name, "p<type>:number"/"e<type>:address"
	//rows); returns its contact id
	public long contact(String account, String name, String... rows) throws Exception {
		java.util.ArrayList<android.content.ContentProviderOperation> ops = new java.util.ArrayList<android.content.ContentProviderOperation>();
		ops.add(android.content.ContentProviderOperation.newInsert(android.provider.ContactsContract.RawContacts.CONTENT_URI)
				.withValue("account_name", account).withValue("account_type", account == null ? null : "com.google").build());
		ops.add(android.content.ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/name").withValue("data1", name).build());
		for (String r : rows) {
			ops.add(android.content.ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/" + (r.startsWith("p") ? "phone_v2" : "email_v2"))
					.withValue("data2", r.substring(1, r.indexOf(':'))).withValue("data1", r.substring(r.indexOf(':') + 1)).build());
		}
		long raw = android.content.ContentUris.parseId(app.getContentResolver().applyBatch("com.android.contacts", ops)[0].uri);
		android.database.Cursor c = app.getContentResolver().query(android.provider.ContactsContract.RawContacts.CONTENT_URI,
				new String[] {"contact_id"}, "_id = " + raw, null, null);
		c.moveToFirst();
		long id = c.getLong(0);
		c.close();
		return id;
	}

	//One request to the backend stand-in (path below /selririo), as a phone would make it
	public static String call(String path, String body) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://localhost:8080/selririo" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	public View view(String id) {
		View v = top().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
		//else the dialog shown last that holds it (an earlier screen's dialog, such as the home's coach mark, may show again later)
		java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; v == null && i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				v = dialogs.get(i).findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
			}
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + id + " on " + top().getClass().getSimpleName());
		}
		return v;
	}

	public void type(String id, String text) {
		((TextView) view(id)).setText(text);
	}

	public void press(String id) {
		view(id).performClick();
	}

	//Prints what a screen shows: its name, then the visible texts and buttons with their ids
	public void show(Activity a) {
		if (out == null) {
			return;
		}
		out.println("== " + a.getClass().getName());
		print(a.getWindow().getDecorView(), "  ");
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String id = "";
			try {
				id = app.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				//a view without a resource id
			}
			out.println(indent + v.getClass().getSimpleName() + " " + id + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent);
			}
		}
	}
}
