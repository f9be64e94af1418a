package com.selririo.client;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

//The screens within three touches of the start on a phone of 360 by 740 dp, drawn with native graphics: every control
//of each screen has a size and lies on the screen (scrolled to, where it scrolls), and each one the user touches on the
//way is reached by a touch at its centre
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
	private final Device d = new Device("+15555550271");

	@Test
	public void walkFromTheStart() {
		d.launch();
		check(com.example.intoochanimation.SampleCirclesStyledLayout.class);
		d.waitFor(3000);
		check(SelririoMobileValidation.class);
		d.type("mobile_number", "5555550271");
		tap("btn_validate");
		d.waitUntil(SelririoMobileVerification.class);
		check(SelririoMobileVerification.class);
		d.type("mobile_number", com.selririo.server.BackendServer.lastCode(d.number));
		tap("btn_validate");
		d.waitFor(2000);
		d.waitUntil(UserProfileScreen.class);
		check(UserProfileScreen.class);
		d.type("basicFname", "Mia");
		tap("basic_next_btn");
		check(UserProfileScreen.class);
		tap("personal_next_btn");
		check(UserProfileScreen.class);
		tap("business_complete_btn");
		check(activity_no_pending_request.class);
		tap("show_quick_actions");
		check(DemoPopupWindow.class);
		tapRow("list", 0);
		check(NewConnectionTab.class);
		d.top().finish();
		tapRow("list", 2);
		//the address book's check, or its result where an earlier check is kept
		check(addressbook_accuracy_verification.class, contacts_accuracy_verification_1.class);
		d.top().finish();
		tap("go_to_home");
		check(SelriRioHome.class);
	}

	//The screen on top is that one, and each of its controls is there to be touched
	private void check(Class<?>... screen) {
		d.waitFor(500);
		assertTrue(d.top().getClass().getSimpleName(), java.util.Arrays.asList(screen).contains(d.top().getClass()));
		View window = d.top().getWindow().getDecorView();
		draw(window);
		check(window);
	}

	//The phone draws the window's frames: a picture of the screen, and what scrolls by animation (a pager's page) ends up in place
	private static void draw(View window) {
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		for (int frame = 0; frame < 3; frame++) {
			window.draw(new android.graphics.Canvas(picture));
		}
	}

	private void check(View v) {
		//lists are reached row by row; a pager's other pages are a swipe away
		if (v.getVisibility() != View.VISIBLE || v instanceof AdapterView
				|| v.getParent() instanceof ViewPager && v.getLeft() != ((ViewPager) v.getParent()).getScrollX()) {
			return;
		}
		//a control, but not a container that the code leaves empty
		if (v.getId() != View.NO_ID && (v.isClickable() || v instanceof EditText) && !(v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 0)) {
			reach(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				check(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	//Scrolls the control into sight as a user would, and finds it under a touch at its centre
	private int[] reach(View v) {
		String name = d.top().getClass().getSimpleName() + " " + v.getResources().getResourceEntryName(v.getId());
		assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		d.waitFor(0);
		View root = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		assertTrue(name + " is off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
				&& at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight());
		at[0] += v.getWidth() / 2;
		at[1] += v.getHeight() / 2;
		View touched = touched(root, at[0], at[1]);
		assertTrue(name + " is covered by " + touched, touched != null && within(touched, v));
		return at;
	}

	//The view that takes a touch at x, y, as the window hands it on: the topmost clickable view or list under it
	private static View touched(View v, int x, int y) {
		Rect r = new Rect();
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(r) || !r.contains(x, y)) {
			return null;
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View t = touched(((ViewGroup) v).getChildAt(i), x, y);
				if (t != null) {
					return t;
				}
			}
		}
		return v.isClickable() || v instanceof AdapterView ? v : null;
	}

	private static boolean within(View inner, View outer) {
		for (Object p = inner; p instanceof View; p = ((View) p).getParent()) {
			if (p == outer) {
				return true;
			}
		}
		return false;
	}

	private void tap(String id) {
		draw(d.top().getWindow().getDecorView());
		touch(reach(d.view(id)));
	}

	private void tapRow(String list, int position) {
		AdapterView<?> l = (AdapterView<?>) d.view(list);
		View row = l.getChildAt(position);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		assertTrue(list + " row " + position + " is 0 px or off the screen", row.getHeight() > 0
				&& at[1] >= 0 && at[1] + row.getHeight() <= l.getRootView().getHeight());
		touch(new int[] {at[0] + row.getWidth() / 2, at[1] + row.getHeight() / 2});
	}

	//A finger down and up at that point of the screen on top
	private void touch(int[] at) {
		long now = SystemClock.uptimeMillis();
		Activity top = d.top();
		top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		top.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
		d.waitFor(1000);
	}
}
