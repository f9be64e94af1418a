package com.selririo.client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

//The start command: runs the app from its launcher on the Robolectric phone and prints each screen.
//-Dactions="type:ID=TEXT ({code}: the code sent by SMS);press:ID;item:LISTID=POSITION;open:ActivityClass;wait:MS" are what a user does, in order.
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
		for (String a : System.getProperty("actions", "").split(";")) {
			if (a.isEmpty()) {
				continue;
			}
			System.out.println(">> " + a);
			String[] kv = a.split(":", 2);
			switch (kv[0]) {
			case "type":
				//{code} is the verification code that the server sent to this phone by SMS
				d.type(kv[1].substring(0, kv[1].indexOf('=')), kv[1].substring(kv[1].indexOf('=') + 1)
						.replace("{code}", String.valueOf(com.selririo.server.BackendServer.lastCode(number))));
				break;
			case "press":
				d.press(kv[1]);
				break;
			case "item": //item:LISTID=POSITION taps a row of a list
				android.widget.ListView l = (android.widget.ListView) d.view(kv[1].split("=")[0]);
				int p = Integer.parseInt(kv[1].split("=")[1]);
				l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
				break;
			case "open":
				d.open(new android.content.Intent(d.app, Class.forName(kv[1].contains(".") ? kv[1] : "com.selririo.client." + kv[1])));
				break;
			case "wait":
				d.waitFor(Long.parseLong(kv[1]));
				break;
			}
			d.waitFor(1000);
		}
	}
}
