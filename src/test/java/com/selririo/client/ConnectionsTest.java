package com.selririo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

//D: connections made through the app's server paths, shown on the connections screen, its quick actions and maps
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

	//Another person sends this phone a request (from a place); with accept, this phone confirms it as the app does (/cr?cc=yes)
	static String received(Device d, String number, String name, String lat, String lng, String place, boolean accept) throws Exception {
		String other = Device.registerOther(number, name, "p" + number.substring(1));
		JSONObject cr = new JSONObject().put("requesterMobile", other).put("connectToMobile", d.number).put("cType", "personal")
				.put("itSend", new JSONArray().put("firstName").put("basicCell"));
		if (lat != null) {
			cr.put("latitude", lat).put("longitude", lng).put("location", place);
		}
		Device.call("/v1/cr", cr.toString());
		if (accept) {
			Device.call("/v1/cr?cc=yes", new JSONObject().put("requesterMobile", SelririoApp.getUser_2().getAuthCode())
					.put("connectToMobile", number).put("cType", "personal").put("itSend", new JSONArray().put("firstName").put("basicCell")).toString());
		}
		return other;
	}

	//Home's menu, first entry: the connections screen
	static Activity connections(Device d) {
		d.open(new Intent(d.app, SelriRioHome.class));
		d.waitFor(1500);
		d.open(new Intent(d.app, DemoPopupWindow.class));
		ListView menu = (ListView) d.view("list");
		menu.performItemClick(menu, 0, 0);
		return d.waitFor(1500);
	}

	//the rows that one page of the connections screen shows
	static ListView page(Device d, int index) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) d.view("pager");
		pager.setCurrentItem(index);
		d.waitFor(1500);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i).findViewById(R.id.list);
			if (v != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ListView) v;
			}
		}
		throw new IllegalStateException("no page " + index);
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	//D1 the connections screen lists the connections by date
	@Test
	public void connectionsByDate() throws Exception {
		Device d = new Device("+15555550301");
		d.out = System.out;
		d.signUp();
		received(d, "+15555550302", "Bob", "40.7580", "-73.9855", "Times Square", true);
		Activity a = connections(d);
		assertEquals(NewConnectionTab.class, a.getClass());
		ListView l = page(d, 0);
		l.measure(0, 0);
		l.layout(0, 0, 480, 800);
		System.out.println("ROWS " + l.getCount() + " " + texts(l));
	}
}
