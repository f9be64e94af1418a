package com.selririo.client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

//The start command: runs the app from its launcher on the Robolectric phone and prints each screen.
//-Dactions="type:ID=TEXT ({code}: the code sent by SMS);press:ID;item:LIST_ID=POS;popup:TEXT;page:PAGER_ID=N;open:ActivityClass;wait:MS"
//are what a user does, in order.
//request:NUMBER=NAME[@LAT,LNG,PLACE] is another person sending this phone a connection request; confirm:NUMBER=NAME
//the person this phone sent a request to accepting it.
//key:NAME presses a key (MENU); bt:ADDRESS=NAME this phone's Bluetooth discovery finds a device; near:NUMBER=NAME is
//another Selririo user's phone coming near (it sees the same device).
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		String number = System.getProperty("number", "+15555550123");
		Device d = new Device(number);
		d.out = System.out;
		//-Dusers="+15556660001=Alice;..." others who use Selririo; -Dcontacts="Name[/account]=p2:number,e1:address;..." the address book
		for (String u : System.getProperty("users", "").split(";")) {
			if (!u.isEmpty()) {
				Device.registerOther(u.split("=")[0], u.split("=")[1], "push-" + u.split("=")[0]);
			}
		}
		for (String c : System.getProperty("contacts", "").split(";")) {
			if (!c.isEmpty()) {
				String[] k = c.split("=", 2)[0].split("/");
				d.contact(k.length > 1 ? k[1] : null, k[0], c.split("=", 2)[1].split(","));
			}
		}
		d.launch();
		d.waitFor(3000);
		android.bluetooth.BluetoothDevice found = null;
		for (String a : System.getProperty("actions", "").split(";")) {
			if (a.isEmpty()) {
				continue;
			}
			System.out.println(">> " + a);
			String[] kv = a.split(":", 2);
			switch (kv[0]) {
			case "type":
				//{code} is the verification code that the server sent to this phone by SMS
				//{code:NUMBER} is the code sent to another number of this user (a Google Voice number)
				java.util.regex.Matcher other = java.util.regex.Pattern.compile("\\{code:([^}]*)\\}").matcher(kv[1]);
				d.type(kv[1].substring(0, kv[1].indexOf('=')), kv[1].substring(kv[1].indexOf('=') + 1)
						.replace("{code}", String.valueOf(com.selririo.server.BackendServer.lastCode(number)))
						.replaceAll("\\{code:[^}]*\\}", other.find() ? String.valueOf(com.selririo.server.BackendServer.lastCode(other.group(1))) : ""));
				break;
			case "press":
				d.press(kv[1]);
				break;
			case "item":
				//item:LIST_ID=POSITION taps one row of a list
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) d.view(kv[1].substring(0, kv[1].indexOf('=')));
				int pos = Integer.parseInt(kv[1].substring(kv[1].indexOf('=') + 1));
				if (list.getChildAt(pos) == null) {
					//a row below the screen's edge: as a user scrolls to it, the list is laid out tall enough to hold it
					ConnectionsTest.lay((android.widget.ListView) list);
				}
				list.performItemClick(list.getChildAt(pos), pos, pos);
				break;
			case "page":
				//page:PAGER_ID=N swipes a pager to its page N
				((android.support.v4.view.ViewPager) d.view(kv[1].split("=")[0])).setCurrentItem(Integer.parseInt(kv[1].split("=")[1]));
				break;
			case "open":
				d.open(new android.content.Intent(d.app, Class.forName(kv[1].contains(".") ? kv[1] : "com.selririo.client." + kv[1])));
				break;
			case "request":
				//another person (NUMBER=NAME[@LAT,LNG,PLACE]) signs up on the server and sends this phone a request
				String[] nv = kv[1].split("=", 2), at = nv[1].split("@", 2);
				org.json.JSONObject cr = new org.json.JSONObject().put("connectToMobile", number).put("cType", "personal")
						.put("requesterMobile", Device.registerOther(nv[0], at[0], "p" + nv[0].replaceAll("\\D", "")))
						.put("itSend", new org.json.JSONArray().put("firstName").put("basicCell"));
				if (at.length > 1) {
					String[] ll = at[1].split(",", 3);
					cr.put("latitude", ll[0]).put("longitude", ll[1]).put("location", ll[2]);
				}
				System.out.println(Device.call("/v1/cr", cr.toString()));
				break;
			case "popup":
				//popup:TEXT taps the entry of the popup on top (a quick-action menu) that shows TEXT
				android.view.ViewGroup entries = (android.view.ViewGroup) org.robolectric.Shadows.shadowOf(d.app).getLatestPopupWindow().getContentView();
				for (int i = 0; i < entries.getChildCount(); i++) {
					if (((android.widget.TextView) entries.getChildAt(i)).getText().toString().equals(kv[1])) {
						entries.getChildAt(i).performClick();
					}
				}
				break;
			case "confirm":
				//confirm:NUMBER=NAME the person this phone sent a request to accepts it and sends her card back
				String[] cv = kv[1].split("=", 2);
				System.out.println(Device.call("/v1/cr?cc=yes", new org.json.JSONObject().put("connectToMobile", number).put("cType", "personal")
						.put("requesterMobile", Device.registerOther(cv[0], cv[1], "p" + cv[0].replaceAll("\\D", "")))
						.put("itSend", new org.json.JSONArray().put("firstName").put("basicCell")).toString()));
				break;
			case "wait":
				//as long in real time too: the SDK's and the home screen's executors run on the real clock
				for (long t = 0; t < Long.parseLong(kv[1]); t += 100) {
					d.waitFor(100);
					Thread.sleep(100);
				}
				break;
			case "key":
				//key:MENU presses a key of the phone on the screen on top
				d.top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
						android.view.KeyEvent.keyCodeFromString("KEYCODE_" + kv[1])));
				break;
			case "bt":
				//bt:ADDRESS=NAME this phone's Bluetooth discovery finds a device
				found = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(kv[1].split("=")[0]);
				org.robolectric.Shadows.shadowOf(found).setName(kv[1].split("=")[1]);
				d.app.sendBroadcast(new android.content.Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND)
						.putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, found)
						.putExtra(android.bluetooth.BluetoothDevice.EXTRA_NAME, kv[1].split("=")[1])
						.putExtra(android.bluetooth.BluetoothDevice.EXTRA_RSSI, (short) -50));
				break;
			case "near":
				//near:NUMBER=NAME another Selririo user's phone comes near: it reports to the area server the device that
				//this phone found last (bt:), and the area server tells this phone about it
				String[] nn = kv[1].split("=", 2);
				String id = "NA" + java.util.UUID.randomUUID().toString().replace("-", "");
				ProximityTest.otherUser(nn[0], nn[1], id);
				ProximityTest.otherPhone(id, nn[1] + "'s phone", com.brivovan.sdk.util.MACUtil.hashMac(
						com.brivovan.sdk.proximity.NADeviceType.BLUETOOTH, found.getAddress()));
				System.out.println("== near: " + nn[1] + " " + id);
				break;
			}
			d.waitFor(1000);
		}
	}
}
