/*
 * Builds the screen where the user picks a personal or business profile, edits its contact fields
 * and sends a connection request to the number passed in the launching intent. onCreate fills the
 * edit boxes from the record returned by user(), wires the checkboxes and buttons in initialize,
 * and then preselects a profile by the hour of day. On send, the chosen profile's edited fields
 * are copied into the record, a JSON array naming the non-empty fields is built, and execute_req
 * gets a location before ConnectionRequest posts the request on a background thread.
 * processConnectionRequestResponse parses the server reply and may send an MMS with a vCard; a
 * positive request id schedules a one-shot ClickCheckTimer. Static fields carry data between this
 * screen and ConnectionReportPage.
 */
package com.selririo.client;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.choiboi.imagecroppingexample.CropActivity;
import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.ConnectionReportData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pending_Send_Back extends BaseScreen {
	/**
	 * Assigned in initialize and read by slideDownToTopAnimation to open the send sound asset; it
	 * is static, so each new instance of this screen overwrites it.
	 */
	private static AssetManager mAssetManager;
	EditText txt_name;
	TextView txt_title, txt_tagline, txt_highlight;

	/**
	 * fullName and facebookDetails are read by the static openConnectionReportPage(Activity) and
	 * copied into ConnectionReportPage; no code in this class assigns them.
	 */
	public static String user_name = "", fullName = "";
	public static String facebookDetails = null;
	/**
	 * Checked when the send animation ends; when true, the connection report built from
	 * ConnectionData is opened before the activity finishes.
	 */
	public static boolean actionRequest = false;
	public static boolean actionPendingRequest = false;
	/**
	 * Comes from the "mobile_number" intent extra. It is the connectToMobile value in the request
	 * body, the number passed to the blacklist update and the MMS recipient. It is static, so a
	 * second instance of the screen replaces it for the first one.
	 */
	public static String recieverNumber = "";
	public static String ConnectionData = null;
	/**
	 * Set in the send click handler just before execute_req; both execute_request overloads put it
	 * under "itSend", and the plain overload also calls toString on it, so it must be assigned
	 * before any request is sent.
	 */
	JSONArray JSONToSend;

	/**
	 * Both are created in onPostExecute, and only when the server returned a positive request id.
	 */
	private ClickCheckTimer clickCheckTimer;
	private Timer timer;

	CheckBox chk_personal, chk_business;
	CheckBox chk_facebook, chk_twitter, chk_linkedin, chk_google, chk_foursquare, chk_instagram, chk_angellist, chk_spotify;
	EditText edt_emailValue, edt_cellNo, edt_phoneNoValue, edt_addressValue, edt_voipValue, edt_faxNoValue, edt_blogValue,
			edt_birthdateValue, edt_businessEmailValue, edt_businessCellNo, edt_businessPhoneNoValue, edt_businessAddressValue,
			edt_businessVoipValue, edt_businessFaxNoValue;
	EditText edt_companyNameValue, edt_jobTitleValue, edt_assistantNameValue, edt_assistantNumberValue, edt_blackberryIMValue,
			edt_businessBlogValue;
	String connectionPageData;
	String displayName = "";
	/**
	 * Created on the main thread, so runnables posted from the Timer thread in ClickCheckTimer
	 * show their toasts on the UI thread.
	 */
	private Handler timerHandler = new Handler();
	/**
	 * Cached in initialize; ClickCheckTimer sends it as the "a" query parameter when it checks for
	 * a link click.
	 */
	String authenticationCode = "";
	/**
	 * Copied from recieverNumber in initialize and sent as the "m" query parameter of the click
	 * check.
	 */
	String mobileNoToServer = "";
	Context ctxr;
	MediaPlayer player;
	Handler serviceHandler;
	/**
	 * Set to "business" or "personal" when Send is pressed. An "invt" piece in the server reply
	 * overwrites it, and ClickCheckTimer gets a copy of it.
	 */
	String invitationType = "";
	private ScrollView panel;
	String action = "", full_name = "";
	String user_lat, user_lng;

	/**
	 * Built on the main thread so that displayRequestSendMessage, which runs inside
	 * doInBackground, can show mUpdateToast on the UI thread.
	 */
	final Handler mHandlerToast = new Handler();
	final Runnable mUpdateToast = new Runnable() {
		@Override
		public void run() {
			String msg = getResources().getString(R.string.request_send);
			SelriRioUtil.toast(Pending_Send_Back.this, msg);
		}
	};
	/**
	 * Set to true when a server reply carries a Facebook id, which sends the MMS work through
	 * handler instead of sendMMs.
	 */
	boolean isFacebookFriending = false;
	/**
	 * Cleared to an empty string at the start of each processConnectionRequestResponse call.
	 */
	String inv_id = "";

	public void goto_home(View v) {
		finish();
	}

	/**
	 * True while the personal section is hidden; open_personal flips it after each toggle, so the
	 * first tap shows the section and the next hides it.
	 */
	boolean close_personal = true;

	/**
	 * Takes a View so its signature matches a layout click handler. It alternates the personal
	 * section between VISIBLE and GONE.
	 */
	public void open_personal(View v) {
		LinearLayout lin_personal = (LinearLayout) findViewById(R.id.lin_personal);
		if (close_personal)
			lin_personal.setVisibility(View.VISIBLE);
		else
			lin_personal.setVisibility(View.GONE);
		close_personal = !close_personal;
	}

	/**
	 * True while the business section is hidden; it is flipped on every open_business call.
	 */
	boolean close_business = true;

	/**
	 * Toggles the business section in the same way open_personal toggles the personal one.
	 */
	public void open_business(View v) {
		LinearLayout lin_business = (LinearLayout) findViewById(R.id.lin_business);
		if (close_business)
			lin_business.setVisibility(View.VISIBLE);
		else
			lin_business.setVisibility(View.GONE);
		close_business = !close_business;
	}

	public void show_quick_actions(View v) {
		Intent nextScreen = new Intent(this, DemoPopupWindow.class);
		startActivity(nextScreen);
	}

	public void go_back(View v) {
		finish();
	}

	/**
	 * Starts CropActivity with request code 101; onActivityResult reacts only to that code paired
	 * with result code 100.
	 */
	public void choose_pic(View v) {
		Intent i = new Intent(this, CropActivity.class);
		startActivityForResult(i, 101);
	}

	/**
	 * initialize runs first because it registers the chk_personal and chk_business listeners. When
	 * setOpeningAndClosingTimes then checks one of those boxes, the listener fires if the state
	 * changes and sets the social boxes for that profile. onResume then runs after onCreate, and
	 * refreshUserDetails resets the Facebook, Twitter, LinkedIn and Google boxes by its own rule.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; the call throws
		// if it comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.send_back);
		initialize();
		setOpeningAndClosingTimes();
		show_social_networks_visible();
	}

	/**
	 * Offers the Facebook prompt only when both the first name and the basic email of
	 * SelririoApp.getUser_2() are empty, and always for the personal profile. Both getters must
	 * return non-null strings, since isEmpty is called on them directly.
	 */
	private void show_social_networks_visible() {
		if (SelririoApp.getUser_2().getFirstName().isEmpty()
				&& SelririoApp.getUser_2().getBasicEmail().isEmpty()) {
			String social = "personal";
			setVisibleSocialNetworks(social);
		}
	}

	/**
	 * The Yes button opens SocialLoginScreen for the given profile type with "facebook" as the
	 * social type. Both buttons dismiss the dialog; Cancel does nothing else.
	 */
	private void setVisibleSocialNetworks(final String social) {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert!");
		alertDialog.setMessage("Do you want to use your FB profile?");
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				openSocialLoginScreen(social, "facebook");
				dialog.cancel();
			}
		});

		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.show();
	}

	/**
	 * Picks the profile from the 24-hour clock, and only the calendar named ccc decides the
	 * branch. Hours 7 through 19 select business and every other hour selects personal.
	 */
	private void setOpeningAndClosingTimes() {

		Log.e("Hii", " setOpeningAndClosingTimes called");
		Calendar mCalendarOpeningTime = Calendar.getInstance();

		mCalendarOpeningTime.set(Calendar.HOUR, 6);
		mCalendarOpeningTime.set(Calendar.MINUTE, 0);
		mCalendarOpeningTime.set(Calendar.AM_PM, 1);

		Calendar mCalendarClosingTime = Calendar.getInstance();
		mCalendarClosingTime.set(Calendar.HOUR, 8);
		mCalendarClosingTime.set(Calendar.MINUTE, 0);
		mCalendarClosingTime.set(Calendar.AM_PM, 0);

		Calendar ccc = Calendar.getInstance();
		int _hour = ccc.get(Calendar.HOUR_OF_DAY);
		int _min = ccc.get(Calendar.MINUTE);
		int _value = ccc.get(Calendar.AM_PM);
		Log.e("Hii", "Time is =  " + _hour);
		// HOUR_OF_DAY runs from 0 to 23. At 6:59 the hour is 6 and the personal branch runs; at
		// 7:00 the hour is 7 and business runs; at 19:59 it is still business; at 20:00 it
		// switches to personal.
		if (_hour > 6 && _hour < 20) {


			// If no business field is filled in, this opens the business section and shows a toast
			// before the box is checked.
			checkBusinessPrefilled();

			Log.e("Hii", "Time is =  " + _hour + ":" + _min + _value);
			Log.e("Hii", "Your time is in range 8am to 6pm");
			// Checking the box fires the business listener set in initialize; the lines below then
			// set Facebook, Twitter and LinkedIn again from the business ids alone.
			CheckBox chk_business = (CheckBox) findViewById(R.id.chk_business);
			chk_business.setChecked(true);
			final CheckBox chk_facebook = (CheckBox) findViewById(R.id.chk_facebook);
			final CheckBox chk_twitter = (CheckBox) findViewById(R.id.chk_twitter);
			final CheckBox chk_linkedin = (CheckBox) findViewById(R.id.chk_linkedin);
			if (!TextUtils.isEmpty(user().getBusinessFBUserID()))
				chk_facebook.setChecked(true);
			else
				chk_facebook.setChecked(false);

			if (!TextUtils.isEmpty(user().getBusinessTwitterUserID()))
				chk_twitter.setChecked(true);
			else
				chk_twitter.setChecked(false);

			if (!TextUtils.isEmpty(user().getBusinessLinkedInUserID()))
				chk_linkedin.setChecked(true);
			else
				chk_linkedin.setChecked(false);

		} else {
			// Night-time path: it checks the personal fields, checks chk_personal, and sets
			// Facebook, Twitter and Google from the personal ids.
			checkPersonalPrefilled();

			Log.e("Hii", "Time is =  " + _hour + ":" + _min);
			Log.e("Hii", "Your time is in range 6pm to 8 am");
			CheckBox chk_personal = (CheckBox) findViewById(R.id.chk_personal);
			chk_personal.setChecked(true);

			final CheckBox chk_facebook = (CheckBox) findViewById(R.id.chk_facebook);
			final CheckBox chk_twitter = (CheckBox) findViewById(R.id.chk_twitter);
			final CheckBox chk_google = (CheckBox) findViewById(R.id.chk_google);
			if (!TextUtils.isEmpty(user().getPersonalFBUserID()))
				chk_facebook.setChecked(true);
			else
				chk_facebook.setChecked(false);

			if (!TextUtils.isEmpty(user().getPersonalTwitterUserID()))
				chk_twitter.setChecked(true);
			else
				chk_twitter.setChecked(false);

			if (!TextUtils.isEmpty(user().getPersonalGoogleUserID()))
				chk_google.setChecked(true);
			else
				chk_google.setChecked(false);
		}
	}

	/**
	 * Shows the user's name in txt_name. The middle and last names are blanked when they are null
	 * or contain "null" or "Null", so a last name such as "Nullman" is blanked as well.
	 */
	private void setUserName() {

		String f_name = user().getFirstName();
		String s_name = user().getMiddleName();
		String t_name = user().getLastName();

		if (f_name != null)
			if (f_name.contains("null") || f_name.contains("Null")) {
			}

		if (s_name != null) {
			if (s_name.contains("null") || s_name.contains("Null") || s_name.trim().compareToIgnoreCase("null") == 0) {
				s_name = "";
			}
		} else {
			s_name = "";
		}

		if (t_name != null) {
			if (t_name.contains("null") || t_name.contains("Null") || t_name.trim().compareToIgnoreCase("null") == 0) {
				t_name = "";
			}
		} else {
			t_name = "";
		}

		// The first name is used as returned, and the parts are joined with single spaces. With
		// first "Ann", middle null and last "Lee" the text becomes "Ann  Lee", with two spaces in
		// the middle.
		txt_name.setText(user().getFirstName() + " " + s_name + " " + t_name);

	}

	/**
	 * Binds every profile edit field to its view and fills it from the record returned by user().
	 * Each address is composed only when at least one of its five parts is non-empty.
	 */
	private void init_edit_boxes() {

		String personal_addressStr = "";
		String business_addressStr = "";

		if (!TextUtils.isEmpty(user().getPersonalStreetAddress()) || !TextUtils.isEmpty(user().getPersonalZip()) || !TextUtils.isEmpty(user().getPersonalCity())
				|| !TextUtils.isEmpty(user().getPersonalCountry()) || !TextUtils.isEmpty(user().getPersonalState())) {
			personal_addressStr = formatAddress(user().getPersonalStreetAddress(), user().getPersonalState(), user().getPersonalCity(),
					user().getPersonalCountry(), user().getPersonalZip());
		}

		if (!TextUtils.isEmpty(user().getBusinessStreetAddress()) || !TextUtils.isEmpty(user().getBusinessZip()) || !TextUtils.isEmpty(user().getBusinessCity())
				|| !TextUtils.isEmpty(user().getBusinessState()) || !TextUtils.isEmpty(user().getBusinessCountry())) {
			business_addressStr = formatAddress(user().getBusinessStreetAddress(), user().getBusinessState(), user().getBusinessCity(),
					user().getBusinessCountry(), user().getBusinessZip());
		}


		edt_emailValue = (EditText) findViewById(R.id.emailValue);
		edt_emailValue.setText(user().getPersonalEmail());

		edt_cellNo = (EditText) findViewById(R.id.cellNo);
		edt_cellNo.setText(user().getPersonalCellNo());

		edt_phoneNoValue = (EditText) findViewById(R.id.phoneNoValue);
		edt_phoneNoValue.setText(user().getPersonalPhoneNo());

		edt_addressValue = (EditText) findViewById(R.id.addressValue);
		// When no address part exists the box is left untouched, so any text set in the layout
		// stays in place.
		if (personal_addressStr.length() > 0)
			edt_addressValue.setText(personal_addressStr);

		edt_voipValue = (EditText) findViewById(R.id.voipValue);
		// The VoIP box is hidden and not filled from the record; savePersonalDetails still reads
		// whatever text it holds.
		edt_voipValue.setVisibility(View.GONE);

		edt_faxNoValue = (EditText) findViewById(R.id.faxNoValue);
		edt_faxNoValue.setText(user().getPersonalFaxNo());
		edt_blogValue = (EditText) findViewById(R.id.blogValue);
		edt_blogValue.setText(user().getPersonalBlog());

		edt_birthdateValue = (EditText) findViewById(R.id.birthdateValue);
		// Hidden and not filled, like the VoIP box; savePersonalDetails still reads it.
		edt_birthdateValue.setVisibility(View.GONE);


		edt_businessEmailValue = (EditText) findViewById(R.id.businessEmailValue);
		edt_businessEmailValue.setText(user().getBusinessEmail());

		edt_businessCellNo = (EditText) findViewById(R.id.businessCellNo);
		edt_businessCellNo.setText(user().getBusinessCellNo());

		edt_businessPhoneNoValue = (EditText) findViewById(R.id.businessPhoneNoValue);
		edt_businessPhoneNoValue.setText(user().getBusinessPhoneNo());

		edt_businessAddressValue = (EditText) findViewById(R.id.businessAddressValue);
		if (business_addressStr.length() > 0)
			edt_businessAddressValue.setText(business_addressStr);

		// Hidden and not filled from the record; saveBusinessDetails still reads it.
		edt_businessVoipValue = (EditText) findViewById(R.id.businessVoipValue);
		edt_businessVoipValue.setVisibility(View.GONE);

		edt_businessFaxNoValue = (EditText) findViewById(R.id.businessFaxNoValue);
		edt_businessFaxNoValue.setText(user().getBusinessFaxNo());
		edt_businessBlogValue = (EditText) findViewById(R.id.businessBlogValue);
		edt_businessBlogValue.setText(user().getBusinessBlog());

		edt_companyNameValue = (EditText) findViewById(R.id.companyNameValue);
		edt_companyNameValue.setText(user().getCompanyName());

		edt_jobTitleValue = (EditText) findViewById(R.id.jobTitleValue);
		edt_jobTitleValue.setText(user().getJobTitle());

		edt_assistantNameValue = (EditText) findViewById(R.id.assistantNameValue);
		edt_assistantNameValue.setText(user().getAssistantName());

		edt_assistantNumberValue = (EditText) findViewById(R.id.assistantNumberValue);
		edt_assistantNumberValue.setText(user().getAssistantNumber());

		edt_blackberryIMValue = (EditText) findViewById(R.id.blackberryIMValue);
		edt_blackberryIMValue.setText(user().getBlackberryIM());
	}


	/**
	 * Joins the non-empty parts with newlines in the order street, city, state, zip, country,
	 * which differs from the parameter order. For example ("1 Main St", "CA", "Springfield", "",
	 * "90000") gives "1 Main St\nSpringfield\nCA\n90000", and the empty country is skipped with no
	 * trailing newline.
	 */
	private String formatAddress(String streetAddress, String state, String city, String country, String zip) {
		String address = "";
		if (!TextUtils.isEmpty(streetAddress))
			address = address + streetAddress;
		if (!TextUtils.isEmpty(city)) {
			if (!TextUtils.isEmpty(address))
				address = address + "\n";

			address = address + city;
		}
		if (!TextUtils.isEmpty(state)) {
			if (!TextUtils.isEmpty(address))
				address = address + "\n";

			address = address + state;
		}
		if (!TextUtils.isEmpty(zip)) {
			if (!TextUtils.isEmpty(address))
				address = address + "\n";

			address = address + zip;
		}
		if (!TextUtils.isEmpty(country)) {
			if (!TextUtils.isEmpty(address))
				address = address + "\n";

			address = address + country;
		}

		return address;
	}

	/**
	 * If none of the personal contact fields has text, it opens the personal section and shows a
	 * toast whose wording depends on whether a first name exists. length() is called on every
	 * getter result, so each getter must return a non-null string.
	 */
	private void checkPersonalPrefilled() {
		LinearLayout lin_personal = (LinearLayout) findViewById(R.id.lin_personal);

		if (user().getPersonalEmail().toString().length() > 0 || user().getPersonalCellNo().length() > 0 || user().getPersonalPhoneNo().toString().length() > 0
				|| user().getPersonalVoip().length() > 0 || user().getPersonalFaxNo().toString().length() > 0 || user().getPersonalBlog().length() > 0
				|| user().getPersonalBirthdate().toString().length() > 0) {

		} else {

			lin_personal.setVisibility(LinearLayout.VISIBLE);
			if (user().getFirstName().toString().length() <= 0) {
				Toast.makeText(this, "Please enter at least First name Last name", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Please enter at least one email address", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Runs the prefill check only when the box becomes checked; unchecking it does nothing here.
	 */
	public void check_personal(View v) {
		CheckBox chk = (CheckBox) v;
		if (chk.isChecked()) {
			checkPersonalPrefilled();
		}
	}

	public void check_business(View v) {
		CheckBox chk = (CheckBox) v;
		if (chk.isChecked()) {
			checkBusinessPrefilled();
		}
	}

	/**
	 * Business counterpart of checkPersonalPrefilled, covering company, job, phone, email, VoIP,
	 * fax, assistant, IM and blog fields; each getter must return a non-null string.
	 */
	private void checkBusinessPrefilled() {
		LinearLayout lin_business = (LinearLayout) findViewById(R.id.lin_business);

		if (user().getCompanyName().toString().length() > 0 || user().getJobTitle().length() > 0 || user().getBusinessCellNo().toString().length() > 0
				|| user().getBusinessPhoneNo().length() > 0 || user().getBusinessEmail().toString().length() > 0 || user().getBusinessVoip().length() > 0
				|| user().getBusinessFaxNo().toString().length() > 0 || user().getAssistantNumber().length() > 0 || user().getAssistantName().toString().length() > 0
				|| user().getBlackberryIM().length() > 0 || user().getBusinessBlog().toString().length() > 0) {

		} else {
			lin_business.setVisibility(LinearLayout.VISIBLE);
			if (user().getFirstName().toString().length() <= 0) {
				Toast.makeText(this, "Please enter at least First name Last name", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Please enter at least one email address", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Copies the business boxes into the record returned by user(). A box that is empty is
	 * skipped, so clearing a box never erases the stored value. The first name is the first token
	 * when split on single spaces, and the last name is the second token when split on runs of
	 * whitespace.
	 */
	private void saveBusinessDetails() {

		int count = 0;

		if (txt_name.getText().toString().length() > 0) {
			// With "Ann Marie Lee" the first name becomes "Ann". With "Ann  Lee" (two spaces),
			// split(" ") gives ["Ann", "", "Lee"], so the length test below passes and
			// split("\\s+")[1] gives "Lee".
			user().setFirstName(txt_name.getText().toString().trim().split(" ")[0]);
		}

		if (txt_name.getText().toString().length() > 0) {

			if (txt_name.getText().toString().trim().split(" ").length > 1) {
				// With "Ann Marie Lee" this stores "Marie" as the last name; the later tokens are
				// dropped.
				user().setLastName(txt_name.getText().toString().trim().split("\\s+")[1]);
			}

		}

		if (edt_companyNameValue.getText().toString().length() > 0) {
			user().setCompanyName(edt_companyNameValue.getText().toString().trim());
			count++;
		}
		if (edt_jobTitleValue.getText().toString().length() > 0) {
			user().setJobTitle(edt_jobTitleValue.getText().toString().trim());
			count++;
		}
		if (edt_businessCellNo.getText().toString().length() > 0) {
			user().setBusinessCellNo(edt_businessCellNo.getText().toString().trim());
			count++;
		}
		if (edt_businessPhoneNoValue.getText().toString().length() > 0) {
			user().setBusinessPhoneNo(edt_businessPhoneNoValue.getText().toString().trim());
			count++;
		}
		if (edt_businessEmailValue.getText().toString().length() > 0) {
			user().setBusinessEmail(edt_businessEmailValue.getText().toString().trim());
			count++;
		}
		if (edt_businessVoipValue.getText().toString().length() > 0) {
			user().setBusinessVoip(edt_businessVoipValue.getText().toString().trim());
			count++;
		}
		if (edt_businessFaxNoValue.getText().toString().length() > 0) {
			user().setBusinessFaxNo(edt_businessFaxNoValue.getText().toString().trim());
			count++;
		}
		if (edt_assistantNameValue.getText().toString().length() > 0) {
			user().setAssistantName(edt_assistantNameValue.getText().toString().trim());
			count++;
		}
		if (edt_assistantNumberValue.getText().toString().length() > 0) {
			user().setAssistantNumber(edt_assistantNumberValue.getText().toString().trim());
			count++;
		}
		if (edt_blackberryIMValue.getText().toString().length() > 0) {
			user().setBlackberryIM(edt_blackberryIMValue.getText().toString().trim());
			count++;
		}
		if (edt_businessBlogValue.getText().toString().length() > 0) {
			user().setBusinessBlog(edt_businessBlogValue.getText().toString().trim());
			count++;
		}

		// The record is saved and updated only when at least one business box had text; a name
		// change alone is not persisted here.
		if (count > 0) {
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
			SelriRioUtil.updateUserDetails(user());
		}
	}

	/**
	 * Personal counterpart of saveBusinessDetails: it uses the same name split and skips empty
	 * boxes, and it persists only when at least one personal box had text.
	 */
	private void savePersonalDetails() {
		int count = 0;

		if (txt_name.getText().toString().length() > 0) {
			user().setFirstName(txt_name.getText().toString().trim().split(" ")[0]);
		}

		if (txt_name.getText().toString().length() > 0) {

			if (txt_name.getText().toString().trim().split(" ").length > 1) {
				user().setLastName(txt_name.getText().toString().trim().split("\\s+")[1]);
			}

		}

		if (edt_emailValue.getText().toString().length() > 0) {
			user().setPersonalEmail(edt_emailValue.getText().toString().trim());
			count++;
		}
		if (edt_cellNo.getText().toString().length() > 0) {
			user().setPersonalCellNo(edt_cellNo.getText().toString().trim());
			count++;
		}
		if (edt_phoneNoValue.getText().toString().length() > 0) {
			user().setPersonalPhoneNo(edt_phoneNoValue.getText().toString().trim());
			count++;
		}

		if (edt_voipValue.getText().toString().length() > 0) {
			user().setPersonalVoip(edt_voipValue.getText().toString().trim());
			count++;
		}
		if (edt_faxNoValue.getText().toString().length() > 0) {
			user().setPersonalFaxNo(edt_faxNoValue.getText().toString().trim());

			count++;
		}
		if (edt_blogValue.getText().toString().length() > 0) {
			user().setPersonalBlog(edt_blogValue.getText().toString().trim());
			count++;
		}
		if (edt_birthdateValue.getText().toString().length() > 0) {
			user().setPersonalBirthdate(edt_birthdateValue.getText().toString().trim());
			count++;
		}

		if (count > 0) {
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
			SelriRioUtil.updateUserDetails(user());
		}
	}


	/**
	 * The launching intent must carry extras, and "full_name" must be non-null, since getExtras()
	 * and toUpperCase are used without checks. The edit boxes are bound first; txt_name is bound
	 * before setUserName writes to it, and the listeners are registered before onCreate later
	 * checks a profile box.
	 */
	private void initialize() {



		init_edit_boxes();

		action = getIntent().getExtras().getString("action");
		full_name = getIntent().getExtras().getString("full_name");
		user_lat = getIntent().getExtras().getString("user_lat");
		user_lng = getIntent().getExtras().getString("user_lng");
		connectionPageData = getIntent().getExtras().getString("connectionPageData");

		// Read with getStringExtra, so it is null when the extra is absent.
		recieverNumber = getIntent().getStringExtra("mobile_number");

		ImageView img_profile = (ImageView) findViewById(R.id.imageView1);
		// The photo is looked up by the user's own mobile number; when none is found the layout
		// image stays.
		Bitmap bmp_prf = SelriRioUtil.loadContactPhoto(this, this.getContentResolver(), user().getMobileNo());
		if (bmp_prf != null) {
			img_profile.setImageBitmap(bmp_prf);
		}

		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(this.getResources().getString(R.string.invite_to_request_title) + " " + full_name.toUpperCase());

		txt_tagline = (TextView) findViewById(R.id.txt_tagline);

		setUserName();

		txt_highlight = (TextView) findViewById(R.id.txt_highlight);
		if (user().gethighLight().length() > 0)
			txt_highlight.setText(user().gethighLight());
		else
			txt_highlight.setVisibility(View.GONE);

		if (user().getTagLine().length() > 0)
			txt_tagline.setText(user().getTagLine());
		else
			txt_tagline.setVisibility(View.GONE);


		// The scroll view that slideDownToTopAnimation moves off the screen after Send.
		panel = (ScrollView) findViewById(R.id.scr_lnp);
		mAssetManager = getAssets();


		mobileNoToServer = recieverNumber;

		// Falls back to the stored authentication code when the user record has none;
		// getAuthCode() must not return null, since length() is called on it.
		authenticationCode = SelririoApp.getUser_2().getAuthCode();
		if (authenticationCode.length() <= 0)
			authenticationCode = SelriRioUtil.getCurrentAuthcode(this);




		Button btn_send = (Button) findViewById(R.id.btn_send);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);

		chk_personal = (CheckBox) findViewById(R.id.chk_personal);
		chk_business = (CheckBox) findViewById(R.id.chk_business);
		chk_facebook = (CheckBox) findViewById(R.id.chk_facebook);
		chk_twitter = (CheckBox) findViewById(R.id.chk_twitter);
		chk_linkedin = (CheckBox) findViewById(R.id.chk_linkedin);
		chk_google = (CheckBox) findViewById(R.id.chk_google);

		chk_foursquare = (CheckBox) findViewById(R.id.chk_foursquare);
		chk_instagram = (CheckBox) findViewById(R.id.chk_instagram);
		chk_angellist = (CheckBox) findViewById(R.id.chk_angellist);
		chk_spotify = (CheckBox) findViewById(R.id.chk_spotify);

		// Initial rule: Facebook and Twitter are checked when either profile has an id, LinkedIn
		// follows only the business id and Google only the personal id. Foursquare, Instagram,
		// AngelList and Spotify are not set here.
		if (!TextUtils.isEmpty(user().getPersonalFBUserID()) || !TextUtils.isEmpty(user().getBusinessFBUserID()))
			chk_facebook.setChecked(true);
		else
			chk_facebook.setChecked(false);

		if (!TextUtils.isEmpty(user().getPersonalTwitterUserID()) || !TextUtils.isEmpty(user().getBusinessTwitterUserID()))
			chk_twitter.setChecked(true);
		else
			chk_twitter.setChecked(false);

		if (!TextUtils.isEmpty(user().getBusinessLinkedInUserID()))
			chk_linkedin.setChecked(true);
		else
			chk_linkedin.setChecked(false);

		if (!TextUtils.isEmpty(user().getPersonalGoogleUserID()))
			chk_google.setChecked(true);
		else
			chk_google.setChecked(false);

		// When checked, this sets Facebook, Twitter, Google, Foursquare and Instagram from the
		// personal ids. When unchecked, it clears Facebook, Twitter and Google only, and leaves
		// Foursquare and Instagram as they were. The personal and business boxes do not clear each
		// other.
		chk_personal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (chk_personal.isChecked()) {
					if (!TextUtils.isEmpty(user().getPersonalFBUserID()))
						chk_facebook.setChecked(true);
					else
						chk_facebook.setChecked(false);

					if (!TextUtils.isEmpty(user().getPersonalTwitterUserID()))
						chk_twitter.setChecked(true);
					else
						chk_twitter.setChecked(false);

					if (!TextUtils.isEmpty(user().getPersonalGoogleUserID()))
						chk_google.setChecked(true);
					else
						chk_google.setChecked(false);

					if (!TextUtils.isEmpty(user().getPersonalFourSquareUserID()))
						chk_foursquare.setChecked(true);
					else
						chk_foursquare.setChecked(false);

					if (!TextUtils.isEmpty(user().getPersonalInstagramUserID()))
						chk_instagram.setChecked(true);
					else
						chk_instagram.setChecked(false);

				} else {
					chk_facebook.setChecked(false);
					chk_twitter.setChecked(false);
					chk_google.setChecked(false);
				}
			}
		});

		// When checked, this sets Facebook, Twitter, LinkedIn, Foursquare, Instagram and AngelList
		// from the business ids. When unchecked, it clears Facebook, Twitter and LinkedIn only.
		chk_business.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (chk_business.isChecked()) {

					if (!TextUtils.isEmpty(user().getBusinessFBUserID()))
						chk_facebook.setChecked(true);
					else
						chk_facebook.setChecked(false);

					if (!TextUtils.isEmpty(user().getBusinessTwitterUserID()))
						chk_twitter.setChecked(true);
					else
						chk_twitter.setChecked(false);

					if (!TextUtils.isEmpty(user().getBusinessLinkedInUserID()))
						chk_linkedin.setChecked(true);
					else
						chk_linkedin.setChecked(false);

					if (!TextUtils.isEmpty(user().getBusinessFourSquareUserID()))
						chk_foursquare.setChecked(true);
					else
						chk_foursquare.setChecked(false);

					if (!TextUtils.isEmpty(user().getBusinessInstagramUserID()))
						chk_instagram.setChecked(true);
					else
						chk_instagram.setChecked(false);

					if (!TextUtils.isEmpty(user().getBusinessAngelListUserID()))
						chk_angellist.setChecked(true);
					else
						chk_angellist.setChecked(false);

				} else {
					chk_facebook.setChecked(false);
					chk_twitter.setChecked(false);
					chk_linkedin.setChecked(false);
				}
			}
		});

		// Business wins when both profile boxes are checked, and nothing is sent when neither is.
		// In each branch the fields are saved first, then the record is checked again, and the
		// send stops with a toast if the profile is still empty.
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (chk_business.isChecked()) {
					saveBusinessDetails();
					LinearLayout lin_business = (LinearLayout) findViewById(R.id.lin_business);

					// Same test as checkBusinessPrefilled, but run after saving so that text typed
					// just now counts.
					if (user().getCompanyName().toString().length() > 0 || user().getJobTitle().length() > 0 || user().getBusinessCellNo().toString().length() > 0
							|| user().getBusinessPhoneNo().length() > 0 || user().getBusinessEmail().toString().length() > 0
							|| user().getBusinessVoip().length() > 0 || user().getBusinessFaxNo().toString().length() > 0 || user().getAssistantNumber().length() > 0
							|| user().getAssistantName().toString().length() > 0 || user().getBlackberryIM().length() > 0 || user().getBusinessBlog().toString().length() > 0) {

					} else {
						lin_business.setVisibility(LinearLayout.VISIBLE);
						if (user().getFirstName().toString().length() <= 0) {
							Toast.makeText(Pending_Send_Back.this, "Please enter at least First name Last name", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Pending_Send_Back.this, "Please enter at least one email address", Toast.LENGTH_SHORT).show();
						}

						return;

					}
					Log.e("int", "type=business");
					invitationType = "business";

					// Must be assigned before execute_req, because the request it starts reads
					// JSONToSend.
					JSONToSend = getBusinessJSONArray();
					execute_req(invitationType);
				} else if (chk_personal.isChecked()) {
					savePersonalDetails();
					LinearLayout lin_personal = (LinearLayout) findViewById(R.id.lin_personal);

					if (user().getPersonalEmail().toString().length() > 0 || user().getPersonalCellNo().length() > 0 || user().getPersonalPhoneNo().toString().length() > 0
							|| user().getPersonalVoip().length() > 0 || user().getPersonalFaxNo().toString().length() > 0 || user().getPersonalBlog().length() > 0
							|| user().getPersonalBirthdate().toString().length() > 0) {

					} else {

						lin_personal.setVisibility(LinearLayout.VISIBLE);
						if (user().getFirstName().toString().length() <= 0) {
							Toast.makeText(Pending_Send_Back.this, "Please enter at least First name Last name", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Pending_Send_Back.this, "Please enter at least one email address", Toast.LENGTH_SHORT).show();
						}

						return;

					}

					Log.e("int", "type=personal");
					invitationType = "personal";
					// Assigned before execute_req for the same reason as in the business branch.
					JSONToSend = getPersonalJSONArray();
					execute_req(invitationType);

				}

			}
		});

		// When registrationFlag is set, home is opened before this screen closes; the screen
		// finishes in both cases.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (SelririoApp.registrationFlag) {

					Intent mainIntent = new Intent(Pending_Send_Back.this, SelriRioHome.class);
					startActivity(mainIntent);
					finish();
				}
				finish();
			}

		});

	}


	/**
	 * Runs on every resume, so ids linked in SocialLoginScreen show up on return. Facebook and
	 * Twitter are checked if either profile has an id, LinkedIn uses the business id and Google
	 * the personal id, whichever profile box is checked.
	 */
	private void refreshUserDetails() {

		if (TextUtils.isEmpty(user().getPersonalFBUserID()) && TextUtils.isEmpty(user().getBusinessFBUserID()))
			chk_facebook.setChecked(false);
		else
			chk_facebook.setChecked(true);

		if (TextUtils.isEmpty(user().getPersonalTwitterUserID()) && TextUtils.isEmpty(user().getBusinessTwitterUserID()))
			chk_twitter.setChecked(false);
		else
			chk_twitter.setChecked(true);

		if (!TextUtils.isEmpty(user().getBusinessLinkedInUserID()))
			chk_linkedin.setChecked(true);
		else
			chk_linkedin.setChecked(false);

		if (!TextUtils.isEmpty(user().getPersonalGoogleUserID()))
			chk_google.setChecked(true);
		else
			chk_google.setChecked(false);

	}

	/**
	 * Android calls onResume after onCreate too, so this replaces the social box states that
	 * setOpeningAndClosingTimes chose for Facebook, Twitter, LinkedIn and Google.
	 */
	public void onResume() {
		super.onResume();
		refreshUserDetails();
	}


	/**
	 * Opens the login screen only when neither profile has a Facebook id; the profile type is
	 * business if chk_business is checked and personal otherwise.
	 */
	public void open_facebook(View v) {
		if (TextUtils.isEmpty(user().getPersonalFBUserID()) && TextUtils.isEmpty(user().getBusinessFBUserID())) {
			if (chk_business.isChecked())
				openSocialLoginScreen("business", "facebook");
			else
				openSocialLoginScreen("personal", "facebook");

		}
	}

	/**
	 * Same rule as open_facebook, applied to the Foursquare ids.
	 */
	public void open_foursquare(View v) {
		if (TextUtils.isEmpty(user().getPersonalFourSquareUserID()) && TextUtils.isEmpty(user().getBusinessFourSquareUserID())) {
			if (chk_business.isChecked())
				openSocialLoginScreen("business", "foursquare");
			else
				openSocialLoginScreen("personal", "foursquare");
		}
	}

	/**
	 * Same rule as open_facebook, applied to the Instagram ids.
	 */
	public void open_instagram(View v) {
		if (TextUtils.isEmpty(user().getPersonalInstagramUserID()) && TextUtils.isEmpty(user().getBusinessInstagramUserID())) {
			if (chk_business.isChecked())
				openSocialLoginScreen("business", "instagram");
			else
				openSocialLoginScreen("personal", "instagram");

		}
	}

	/**
	 * AngelList is linked only to the business profile.
	 */
	public void open_angellist(View v) {
		if (TextUtils.isEmpty(user().getBusinessAngelListUserID())) {
			openSocialLoginScreen("business", "angellist");
		}
	}

	/**
	 * LinkedIn is linked only to the business profile.
	 */
	public void open_linkedin(View v) {
		if (TextUtils.isEmpty(user().getBusinessLinkedInUserID())) {
			openSocialLoginScreen("business", "linkedin");
		}
	}

	/**
	 * Same rule as open_facebook, applied to the Twitter ids.
	 */
	public void open_twitter(View v) {
		if (TextUtils.isEmpty(user().getPersonalTwitterUserID()) && TextUtils.isEmpty(user().getBusinessTwitterUserID())) {
			if (chk_business.isChecked())
				openSocialLoginScreen("business", "twitter");
			else
				openSocialLoginScreen("personal", "twitter");
		}

	}

	/**
	 * Google is linked only to the personal profile.
	 */
	public void open_google(View v) {
		if (TextUtils.isEmpty(user().getPersonalGoogleUserID())) {
			openSocialLoginScreen("personal", "google");

		}
	}


	/**
	 * Passes the profile type and social network as extras, and sets SocialLoginScreen's current
	 * screen to 2 before starting it.
	 */
	private void openSocialLoginScreen(String media, String social) {

		Intent intent = new Intent(Pending_Send_Back.this, SocialLoginScreen.class);
		intent.putExtra("profiletype", media);
		intent.putExtra("socialtype", social);

		SocialLoginScreen.setCurrentScreen(2);

		startActivity(intent);
	}

	/**
	 * Slides the panel up by the full display height over 800 ms; setFillAfter keeps it off the
	 * screen afterwards. It plays the send sound from assets at the same time. When the animation
	 * ends, the report may be opened, the passed activity finishes and the player stops. An
	 * IOException from the asset is only logged and the animation still runs.
	 */
	public void slideDownToTopAnimation(ScrollView panel, final Activity activity) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();

		// Arguments are fromX, toX, fromY, toY; a negative toY moves the panel upwards, so a
		// display 1920 pixels tall moves it from 0 to -1920.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -display.getHeight());
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(800);
		translateAnimation.setStartOffset(0);
		panel.startAnimation(translateAnimation);

		player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = mAssetManager.openFd("SelriRioSend.mp3");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				if (actionRequest) {
					openConnectionReportPage(activity);
				}
				activity.finish();
				player.stop();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Opens the report only when ConnectionData parses into at least one entry. The data,
	 * facebookDetails and fullName are handed over through static fields of ConnectionReportPage
	 * before it starts.
	 */
	private static void openConnectionReportPage(final Activity activity) {

		if (ConnectionData != null) {

			ArrayList<ConnectionReportData> con_data = SelriRioUtil.checkIfConnectionReportHaveData(ConnectionData);

			if (ConnectionData != null && con_data.size() > 0) {
				Intent i = new Intent(activity, ConnectionReportPage.class);
				ConnectionReportPage.ConnectionPageData = ConnectionData;
				ConnectionReportPage.facebookDetails = facebookDetails;
				ConnectionReportPage.fullName = fullName;
				activity.startActivity(i);
			}
		}

	}


	/**
	 * The request is sent either by the MLocationResult callback or, when no lookup could start,
	 * at once without coordinates. The animation and the screen change that follow do not wait for
	 * the server reply.
	 */
	private void execute_req(String ctype) {
		MyConnectionLocation mf = new MyConnectionLocation(this, new MLocationResult(ctype));

		// send without coordinates when no location lookup could be started
		if (!mf.getLocation(this, new MLocationResult(ctype))) {
			execute_request(ctype);
		}

		slideDownToTopAnimation(panel, this);


		// Chooses the next screen and finishes this one while the request may still be running.
		openSocialLoginScreen();
	}


	/**
	 * If connectionPageData parses into at least one entry, the report page opens, followed by the
	 * map page; otherwise only the map page flow runs. This screen finishes in every case.
	 */
	private void openSocialLoginScreen() {

		if (connectionPageData != null) {
			ArrayList<ConnectionReportData> con_data = SelriRioUtil.checkIfConnectionReportHaveData(connectionPageData);

			if (con_data.size() > 0) {
				openConnectionReportPage(connectionPageData, full_name);
			} else {
				open_contact_on_map_page();
			}
		} else {
			open_contact_on_map_page();
		}
		finish();

	}

	/**
	 * When setup is incomplete, openNextScreen1 launches the next setup screen; otherwise home is
	 * launched. The map screen is started after that in both cases, with the name and coordinates
	 * taken from the intent extras, which may be null.
	 */
	private void open_contact_on_map_page() {

		if (!SelririoApp.in_setup_complete) {
			openNextScreen1();
		} else {

			Intent i = new Intent(this, SelriRioHome.class);
			startActivity(i);
		}

		Intent i = new Intent(this, Display_Contact_On_Map.class);
		i.putExtra("name", full_name);
		i.putExtra("latitude", user_lat);
		i.putExtra("longitude", user_lng);
		startActivity(i);

	}


	/**
	 * pending_data takes priority: its first three parsed values open the receiver screen and the
	 * method returns. Otherwise next_screen 1 or 2 opens the address book check and any other
	 * value opens post_pending_intemediary_page. Every path finishes this activity.
	 */
	private void openNextScreen1() {
		if (SelririoApp.pending_data != null) {
			String[] next = SelriRioUtil.getPendingRequestData(SelririoApp.pending_data);
			SelriRioUtil.openRecieverScreen(this, next[0], next[1], next[2]);
			finish();
			return;
		}

		switch (SelririoApp.next_screen) {
		case 1:
			openSocialScreen();
			break;
		case 2:
			openSocialScreen();
			break;
		default:
			startActivity(new Intent(this, post_pending_intemediary_page.class));
			break;
		}
		finish();
	}

	/**
	 * Sets the static flags on SelririoApp and addressbook_accuracy_verification, and sets
	 * SocialLoginScreen's current screen to 1, before starting the address book screen.
	 */
	private void openSocialScreen() {


		SelririoApp.contact_accuracy_setup = true;
		addressbook_accuracy_verification.from_pending_screen = true;
		Intent intent = new Intent(this, addressbook_accuracy_verification.class);

		SocialLoginScreen.setCurrentScreen(1);

		startActivity(intent);

		finish();

	}



	/**
	 * A null report string leads straight to the map page. Otherwise the report page is started
	 * when it has entries, and the map page is started after it in both cases. facebookDetails is
	 * cleared, so the report gets no Facebook details from here.
	 */
	private void openConnectionReportPage(String connectionPageData2, String cName) {

		if (connectionPageData2 == null) {
			open_contact_on_map_page();
		}

		else {

			ArrayList<ConnectionReportData> con_data = SelriRioUtil.checkIfConnectionReportHaveData(connectionPageData2);

			if (connectionPageData2 != null && con_data.size() > 0) {
				Intent i = new Intent(this, ConnectionReportPage.class);
				ConnectionReportPage.ConnectionPageData = connectionPageData2;
				ConnectionReportPage.facebookDetails = null;
				ConnectionReportPage.fullName = cName;
				startActivity(i);
			}

			open_contact_on_map_page();

		}

	}

	/**
	 * Sends without coordinates. requesterMobile carries the authentication code, not a phone
	 * number. Nothing is sent when no code is found, and a JSONException only logs, leaving out
	 * the keys not yet added.
	 */
	private void execute_request(String ctype) {

		String authenticationCode = SelririoApp.getUser_2().getAuthCode();
		if (authenticationCode.length() <= 0)
			authenticationCode = SelriRioUtil.getCurrentAuthcode(this);

		if (authenticationCode != null && authenticationCode.length() > 0) {
			JSONObject mainJsonObject = new JSONObject();

			try {
				mainJsonObject.put("requesterMobile", authenticationCode);

				mainJsonObject.put("connectToMobile", recieverNumber);
				mainJsonObject.put("cType", ctype);

			} catch (JSONException e) {
				e.printStackTrace();
			}


			try {
				mainJsonObject.put("itSend", JSONToSend);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// JSONToSend must be non-null here, or this log call throws on the worker path before
			// the request starts.
			Log.e("int", "json_data=" + JSONToSend.toString());

			// The post runs on an AsyncTask worker thread, and its result is handled in
			// onPostExecute.
			ConnectionRequest req = new ConnectionRequest();
			req.execute(mainJsonObject.toString());
		}
	}

	/**
	 * Builds the same body as the plain overload plus latitude and longitude as strings, and runs
	 * it through the same ConnectionRequest.
	 */
	private void execute_request(String ctype, String lat, String log) {

		String authenticationCode = SelririoApp.getUser_2().getAuthCode();
		if (authenticationCode.length() <= 0)
			authenticationCode = SelriRioUtil.getCurrentAuthcode(this);

		if (authenticationCode != null && authenticationCode.length() > 0) {
			JSONObject mainJsonObject = new JSONObject();

			try {
				mainJsonObject.put("requesterMobile", authenticationCode);

				mainJsonObject.put("connectToMobile", recieverNumber);

				mainJsonObject.put("latitude", lat);
				mainJsonObject.put("longitude", log);

				mainJsonObject.put("cType", ctype);

			} catch (JSONException e) {
				e.printStackTrace();
			}


			try {
				mainJsonObject.put("itSend", JSONToSend);

			} catch (JSONException e) {
				e.printStackTrace();
			}


			ConnectionRequest req = new ConnectionRequest();
			req.execute(mainJsonObject.toString());

		}
	}

	/**
	 * Lists field names, not values, for fields of SelririoApp.getUser_2() that are non-empty. A
	 * social id is named only if its box is checked and the id exists. For example, a user with a
	 * first name, a mobile number, a personal email and a Facebook id, with Facebook checked and
	 * no street, gives ["firstName","basicCell","personalEmail","personalFBUserID"].
	 */
	private JSONArray getPersonalJSONArray() {

		JSONArray JSONToSend = new JSONArray();

		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getFirstName()))
			JSONToSend.put("firstName");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMiddleName()))
			JSONToSend.put("middleName");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getLastName()))
			JSONToSend.put("lastName");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo()))
			JSONToSend.put("basicCell");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail()))
			JSONToSend.put("basicEmail");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getGoogleVoiceNo()))
			JSONToSend.put("googleVoiceNo");

		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalEmail()))
			JSONToSend.put("personalEmail");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCellNo()))
			JSONToSend.put("personalCellNo");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalPhoneNo()))
			JSONToSend.put("personalPhoneNo");

		if (chk_facebook.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFBUserID()))
				JSONToSend.put("personalFBUserID");
		}
		if (chk_twitter.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalTwitterUserID()))
				JSONToSend.put("personalTwitterUserID");
		}
		if (chk_google.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalGoogleUserID()))
				JSONToSend.put("personalGoogleUserID");
		}
		if (chk_foursquare.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFourSquareUserID()))
				JSONToSend.put("personalFoursquareUserID");
		}
		if (chk_instagram.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalInstagramUserID()))
				JSONToSend.put("personalInstagramUserID");
		}

		// Address parts are named only when a street address exists, so a personal city with no
		// street sends no address names at all.
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalStreetAddress())) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalStreetAddress()))
				JSONToSend.put("personalStreetAddress");
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCity()))
				JSONToSend.put("personalCity");
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalState()))
				JSONToSend.put("personalState");
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalZip()))
				JSONToSend.put("personalZip");
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCountry()))
				JSONToSend.put("personalCountry");

		}

		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalVoip()))
			JSONToSend.put("personalVoip");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFaxNo()))
			JSONToSend.put("personalFaxNo");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalBlog()))
			JSONToSend.put("personalBlog");

		return JSONToSend;

	}

	/**
	 * Business counterpart of getPersonalJSONArray. The key strings, such as
	 * "businessAngellistUserID", are sent exactly as written, so any change to their spelling
	 * changes what the server receives.
	 */
	private JSONArray getBusinessJSONArray() {

		JSONArray JSONToSend = new JSONArray();

		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getFirstName()))
			JSONToSend.put("firstName");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMiddleName()))
			JSONToSend.put("middleName");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getLastName()))
			JSONToSend.put("lastName");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo()))
			JSONToSend.put("basicCell");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail()))
			JSONToSend.put("basicEmail");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getGoogleVoiceNo()))
			JSONToSend.put("googleVoiceNo");



		if (chk_foursquare.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFourSquareUserID()))
				JSONToSend.put("businessFoursquareUserID");
		}
		if (chk_instagram.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessInstagramUserID()))
				JSONToSend.put("businessInstagramUserID");
		}

		if (chk_angellist.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessAngelListUserID()))
				JSONToSend.put("businessAngellistUserID");
		}

		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessEmail()))
			JSONToSend.put("businessEmail");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCellNo()))
			JSONToSend.put("businessCellNo");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessPhoneNo()))
			JSONToSend.put("businessPhoneNo");

		if (chk_facebook.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFBUserID()))
				JSONToSend.put("businessFBUserID");
		}
		if (chk_twitter.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessTwitterUserID()))
				JSONToSend.put("businessTwitterUserID");
		}
		if (chk_linkedin.isChecked()) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessLinkedInUserID()))
				JSONToSend.put("businessLinkedInUserID");
		}

		// As in the personal array, address parts are named only when a business street address
		// exists.
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessStreetAddress())) {
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessStreetAddress()))
				JSONToSend.put("businessStreetAddress");
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCity()))
				JSONToSend.put("businessCity");
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessState()))
				JSONToSend.put("businessState");
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessZip()))
				JSONToSend.put("businessZip");
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCountry()))
				JSONToSend.put("businessCountry");
		}

		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getCompanyName()))
			JSONToSend.put("companyName");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getJobTitle()))
			JSONToSend.put("jobTitle");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBlackberryIM()))
			JSONToSend.put("blackberryIM");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAssistantName()))
			JSONToSend.put("assistantName");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAssistantNumber()))
			JSONToSend.put("assistantNumber");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessVoip()))
			JSONToSend.put("businessVoip");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFaxNo()))
			JSONToSend.put("businessFaxNo");
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessBlog()))
			JSONToSend.put("businessBlog");

		return JSONToSend;

	}

	/**
	 * Called from doInBackground on the worker thread; posting to mHandlerToast moves the toast
	 * onto the main thread.
	 */
	private void displayRequestSendMessage() {

		mHandlerToast.post(mUpdateToast);
	}

	/**
	 * Parses a comma-separated reply of key=value pieces. It returns the parsed id for a
	 * "non-existing" user, -1 for "existing", and 0 for anything else; onPostExecute ignores -1
	 * and 0. In the non-existing case, id must parse as an int.
	 */
	protected int processConnectionRequestResponse(String result) {
		String userType = "";
		String id = "";
		inv_id = id;
		String idr = null;

		String[] reponse = result.split(",");
		String message = "";
		String f_id = "";

		int i;
		// Stops at the first piece containing "vcard=". Keys are matched as substrings, so a later
		// piece that contains the same text overwrites the earlier value. For
		// "userType=existing,invt=personal,id=42,vcard=..." the loop sets userType "existing",
		// invitationType "personal" and id "42", then stops.
		for (i = 0; i < reponse.length; i++) {
			if (reponse[i].contains("vcard=")) {
				break;
			}
			if (reponse[i].contains("userType"))
				userType = reponse[i].substring(reponse[i].indexOf("=") + 1, reponse[i].length()).trim();

			if (reponse[i].contains("invt"))
				invitationType = reponse[i].substring(reponse[i].indexOf("=") + 1, reponse[i].length()).trim();

			if (reponse[i].contains("id"))
				id = reponse[i].substring(reponse[i].indexOf("=") + 1, reponse[i].length()).trim();

			if (reponse[i].contains("url"))
				message = reponse[i].substring(reponse[i].indexOf("=") + 1, reponse[i].length()).trim();

			// A piece containing "appUrl" clears any message taken from an earlier "url" piece.
			if (reponse[i].contains("appUrl"))
				message = "";
		}

		if (userType.equalsIgnoreCase("non-existing")) {

			// The message becomes everything after the first "url=" up to the end of the whole
			// reply, not just that one piece.
			message = result.substring(result.indexOf("url=") + 4, result.length()).trim();

			try {
				if (result.contains("#BACK-GROUND-FRIENDING-COMPLETE#")) {
					int idx = result.indexOf("#BACK-GROUND-FRIENDING-COMPLETE#");
					if (idx != -1) {
						// The Facebook id sits between the marker and the next "#". For
						// "...#BACK-GROUND-FRIENDING-COMPLETE#FBID:123#..." temp is "FBID:123" and
						// f_id becomes "123". If no "#" follows, substring throws and the catch
						// leaves f_id empty.
						int y = result.indexOf("#",
								idx + "#BACK-GROUND-FRIENDING-COMPLETE#"
										.length() + 1);
						String temp = result
								.substring(
										idx + "#BACK-GROUND-FRIENDING-COMPLETE#"
												.length(), y);
						temp = temp.replace("FBID:", "");
						Log.e("intr", "temp=" + temp);
						f_id = temp;
					}
				}
			} catch (Exception e) {
				Log.e("intr", "Error in");
			}
			Log.e("intm", "url=" + message);
			String name = user().getFirstName();
			message = message + "\n" + name;

			String[] parts = result.split(",");
			for (i = 0; i < parts.length; i++) {
				Log.e("int", "parts[" + i + "]=" + parts[i]);

				// Takes the first piece that starts with "id=". Such a piece normally has no
				// "url=", so indexOf gives -1 and the substring starts at 2. For "id=42" that
				// gives "=42", and removing "=" leaves "42".
				if (parts[i].startsWith("id=")) {
					Log.e("int", "-----------------------------");

					Log.e("int", "yes@" + i + "=" + parts[i]);
					idr = parts[i].substring(parts[i].indexOf("url=") + 3,
							parts[i].length()).trim();
					Log.e("int", "idr=" + idr);
					idr = idr.replace("=", "");
					Log.e("int", "Afteridr=" + idr);
					Log.e("int", "-----------------------------");
					break;
				}
			}

			if (idr != null && idr.startsWith("=")) {
				Log.e("int", "idr starts with =");
			}

			// Passes whenever some piece started with "id=", because every "=" was removed above.
			if (idr != null && !idr.startsWith("=")) {
				Log.e("int", "*************=" + idr);
				String data = "";
				String ctype = "";
				// The vCard comes from business when that box is checked, otherwise from personal;
				// if neither is checked, data and ctype stay empty.
				if (chk_business.isChecked()) {
					data = SelriRioUtil.getBusinessVcard();
					ctype = "business";
				} else if (chk_personal.isChecked()) {
					data = SelriRioUtil.getPersonalVcard();
					ctype = "personal";
				}

				// With a Facebook id the values go through handler, which runs on the main thread,
				// instead of being sent from this worker thread.
				if (f_id.length() > 0) {
					isFacebookFriending = true;
					Message msf = new Message();
					Bundle data1 = new Bundle();
					data1.putString("senderFBUserId", f_id);
					data1.putString("data", data);
					data1.putString("message", message);
					data1.putString("ctype", ctype);
					data1.putString("id", id);
					msf.setData(data1);

					handler.sendMessage(msf);

				} else {
					sendMMs(data, message, ctype, id);
				}

			} else {

				Log.e("int", "idr is null");
			}

			String SendSameConnector = SelririoApp.getUser_2().getSendSameConnector();
			String BusinessInformationToShare = SelririoApp.getUser_2().getBusinessInformationToShare();
			String PersonalInformationToShare = SelririoApp.getUser_2().getPersonalInformationToShare();
			if ((SendSameConnector.compareTo("none") == 0) && (BusinessInformationToShare == null || BusinessInformationToShare.length() <= 0 || BusinessInformationToShare.compareTo("none") == 0)
					&& (PersonalInformationToShare != null && PersonalInformationToShare.length() > 0 && PersonalInformationToShare.compareTo("none") != 0)) {
			}

			return Integer.parseInt(id);
		} else if (userType.equalsIgnoreCase("existing")) {

			// For an existing user, the message carries a "#IRC#" header with the invitation type
			// and id, followed by the vCard taken from the reply.
			String vcard = SelriRioUtil.getVcard(result);

			message = "#IRC#" + invitationType + "\nId:" + id + "\n";
			message = message + vcard;

			// The MMS is sent only when the reply lacks "#push-sent#" and the profile vCard is
			// non-empty.
			if (!result.contains("#push-sent#")) {
				String req_id = result.substring(result.indexOf("id=") + 4, result.indexOf(",", result.indexOf("id=") + 3)).trim();

				Log.e("int", "*************=" + req_id);
				String data = "";
				String ctype = "";
				if (chk_business.isChecked()) {
					data = SelriRioUtil.getBusinessVcard();
					ctype = "business";
				} else if (chk_personal.isChecked()) {
					data = SelriRioUtil.getPersonalVcard();
					ctype = "personal";
				}


				if (data != null && data.length() > 0) {
					SelriRioUtil.sendMMS(this, SelririoApp.getUser_2().getFirstName(), recieverNumber, message, data, ctype, id);

				}
			}

			String SendSameConnector = SelririoApp.getUser_2().getSendSameConnector();
			String BusinessInformationToShare = SelririoApp.getUser_2().getBusinessInformationToShare();
			String PersonalInformationToShare = SelririoApp.getUser_2().getPersonalInformationToShare();
			if ((SendSameConnector.compareTo("none") == 0) && (BusinessInformationToShare == null || BusinessInformationToShare.length() <= 0 || BusinessInformationToShare.compareTo("none") == 0)
					&& (PersonalInformationToShare != null && PersonalInformationToShare.length() > 0 && PersonalInformationToShare.compareTo("none") != 0)) {
			}

			// -1 tells onPostExecute to schedule no click check for an existing user.
			return -1;
		}

		return 0;

	}

	/**
	 * Sends only data that starts with "BEGIN", as vCard text does; anything else is logged and
	 * dropped.
	 */
	private void sendMMs(String data, String message, String ctype, String id) {

		if (data != null && data.startsWith("BEGIN")) {
			SelriRioUtil.sendMMS(this, SelririoApp.getUser_2()
					.getFirstName(), recieverNumber, message, data, ctype, id);
		} else {
			Log.e("int", "should start with begin");
		}

	}

	String resultFacebookId = "";
	String sns = "";
	String[] per1 = { "email", "publish_stream", "user_birthday",
			"offline_access", "user_checkins", "user_interests", "user_likes" };

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages sent from processConnectionRequestResponse on the worker thread are handled on the
	 * main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			String senderFBUserId = msg.getData().getString("senderFBUserId");
			String data = msg.getData().getString("data");
			String message = msg.getData().getString("message");
			String ctype = msg.getData().getString("ctype");
			String id = msg.getData().getString("id");
			callFriendDialog(senderFBUserId, data, message, ctype, id);

		}
	};

	private void callFriendDialog(final String senderFBUserId,
			final String data, final String message, final String ctype,
			final String id) {

		ctxr = SelririoApp.appThis;
		Bundle parameter = new Bundle();
		parameter.putString("id", senderFBUserId);
		Log.e("intf", "calling auth connect");
	}

	private void callFdialog(String senderFBUserId, final String data,
			final String message, final String ctype, final String id) {

		Log.e("intf", "data7");
		Bundle parameter = new Bundle();
		parameter.putString("id", senderFBUserId);



	}

	private void connectToFacebook1(String senderFBUserId, String data,
			String message, String ctype, String id) {
		Log.e("intf", "data5");

	}

	/**
	 * Reacts only to the crop result: request code 101 from choose_pic with result code 100. The
	 * picture is read back through SelriRioUtil.getPictureData and shown when it is non-null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101 && resultCode == 100) {
			Bitmap bMap = SelriRioUtil.getPictureData(this);
			ImageView img_t = (ImageView) findViewById(R.id.imageView1);
			if (bMap != null)
				img_t.setImageBitmap(bMap);

		}
	}

	/**
	 * Runs on the Timer thread and works at most once: temp guards the call and cancel() stops
	 * later runs. Its own invitationType and recieverNumber fields shadow the activity's, so the
	 * values captured at scheduling time are the ones used.
	 */
	class ClickCheckTimer extends TimerTask {
		int requestId;
		int temp = 0;
		String invitationType = "";
		String recieverNumber = "";

		ClickCheckTimer(int id, String invType, String recNo) {
			requestId = id;
			invitationType = invType;
			recieverNumber = recNo;
		}

		@Override
		public void run() {
			if (temp == 0) {
				temp = 1;
				checkUserClickOnLink(requestId, invitationType,
						recieverNumber);
			}
			cancel();
		}

		/**
		 * Without network it posts a toast through timerHandler and returns. Otherwise it posts
		 * the request id, authentication code and mobile number as query parameters. It uses the
		 * activity's authenticationCode and mobileNoToServer rather than values captured by the
		 * task.
		 */
		protected void checkUserClickOnLink(int reqId, String invType,
				String recNo) {

			if (!SelriRioUtil.checkNetworkStatus(Pending_Send_Back.this)) {
				final String dataError = getResources().getString(
						R.string.data_connection_error);
				timerHandler.post(new Runnable() {
					@Override
					public void run() {
						toast(dataError);
					}
				});
				return;
			}

			String textRes = SelriRioUtil.connectPost(
					Settings.URL_CONNECTION_CLICK + "?id=" + reqId + "&a="
							+ authenticationCode + "&m=" + mobileNoToServer, "");

			// A reply counts as success unless it is null, starts with "NO", or contains one of
			// the three error texts; a failed reply is dropped without a retry.
			if (textRes != null && !textRes.startsWith("NO")
					&& !textRes.contains("Service Temporarily Unavailable")
					&& !textRes.contains("Grails Runtime Exception")
					&& !textRes.contains("Invalid")) {
				// Turns each "\n" into "\r\n", so "a\nb" becomes "a\r\nb" before the text is sent
				// as the MMS message.
				textRes = textRes.replaceAll("\n", "\r\n");

				if (recNo != null) {
					String data = "";
					String ctype;
					// Any type other than "business", ignoring case, sends the personal vCard.
					if (invType.compareToIgnoreCase("business") == 0) {
						data = SelriRioUtil.getBusinessVcard();
						ctype = "business";
					} else {
						data = SelriRioUtil.getPersonalVcard();
						ctype = "personal";
					}

					SelriRioUtil.sendMMS(getApplicationContext(),
							SelririoApp.getUser_2().getFirstName(), recNo,
							textRes, data, ctype, "" + reqId);
				}

			}
		}
	}

	/**
	 * One retry of the same post, started on a new thread after a "Service Temporarily
	 * Unavailable" reply. A failed or already-handled reply ends it quietly with no toast. On
	 * success it updates the blacklist and parses the reply, but the returned id is discarded, so
	 * no click check is scheduled and no "sent" toast is shown.
	 */
	class DelayHandlingThread implements Runnable {
		String ConnectionUrl;
		String paramString;

		DelayHandlingThread(String url, String param) {
			ConnectionUrl = url;
			paramString = param;
		}

		@Override
		public void run() {

			String result = SelriRioUtil.connectPost(ConnectionUrl, paramString);
			if (result == null
					|| result.toString().contains(
							"Service Temporarily Unavailable")
					|| result.toString().contains("Grails Runtime Exception")) {
				if (result != null
						&& result.toString().contains(
								"Service Temporarily Unavailable")) {
				}
				return;

			}

			if (result.contains(Messages.MSG_ALREADY_REQUESTED_CONNECTION)
					|| result.contains(Messages.MSG_ALREADY_CONNECTED)
					|| result.contains("Email sent successfully")) {
				return;
			}
			SelriRioUtil.updateBlackList(Pending_Send_Back.this,
					Pending_Send_Back.recieverNumber);
			processConnectionRequestResponse(result);

		}

	}

	/**
	 * doInBackground returns a status code that onPostExecute turns into a toast or a timer: -6 no
	 * network, -4 null reply or server error, -3 already requested, -2 already connected, -5 email
	 * sent. Any other reply is parsed. The checks run in that order, so a reply containing both
	 * messages gives -3.
	 */
	private class ConnectionRequest extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			int retrunValue = 0;
			Log.e("int", "inviite app");

			if (!SelriRioUtil.checkNetworkStatus(Pending_Send_Back.this))
				return -6;

			String url = Settings.URL_CONNECTION_CONFIRM;
			String result = SelriRioUtil.connectPost(Settings.URL_CONNECTION_CONFIRM, params[0]);

			if (result != null) {
				Log.e("SelriRio", "Response=" + result);
			}
			if (result == null || result.toString().contains("Service Temporarily Unavailable") || result.toString().contains("Grails Runtime Exception")) {
				if (result != null && result.toString().contains("Service Temporarily Unavailable")) {
					// The handler uses the main looper because this worker thread has none. After
					// 2000 ms the retry starts on a new Thread, since network calls are not
					// allowed on Android's main thread.
					serviceHandler = new Handler(Looper.getMainLooper());
					final DelayHandlingThread retry = new DelayHandlingThread(url, params[0]);
					serviceHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							new Thread(retry).start();
						}
					}, 2000);
				}

				// -4 is returned even when a retry has been scheduled, so the server error toast
				// shows while the retry runs.
				return -4;

			}

			if (result.contains(Messages.MSG_ALREADY_REQUESTED_CONNECTION))
				return -3;
			if (result.contains(Messages.MSG_ALREADY_CONNECTED))
				return -2;
			if (result.contains("Email sent successfully"))
				return -5;

			// Reached only for a reply that is not an error and not one of the known messages: the
			// number is blacklisted and the "sent" toast is posted before parsing.
			SelriRioUtil.updateBlackList(Pending_Send_Back.this, Pending_Send_Back.recieverNumber);
			displayRequestSendMessage();

			retrunValue = processConnectionRequestResponse(result);

			return retrunValue;

		}

		@Override
		protected void onPostExecute(Integer requestId) {

			Log.e("int", "post app");
			if (requestId == -3) {
				Toast.makeText(getBaseContext(), Messages.MSG_ALREADY_REQUESTED_CONNECTION, Toast.LENGTH_SHORT).show();
			} else if (requestId == -2) {
				Toast.makeText(getBaseContext(), Messages.MSG_ALREADY_CONNECTED, Toast.LENGTH_SHORT).show();
			} else if (requestId == -4) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			} else if (requestId == -1 || requestId == 0) {
			} else if (requestId == -5) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.email_success), Toast.LENGTH_SHORT).show();
			} else if (requestId == -6) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.data_connection_error), Toast.LENGTH_SHORT).show();
			} else {
				clickCheckTimer = new ClickCheckTimer(requestId, invitationType, Pending_Send_Back.recieverNumber);
				timer = new Timer();
				// check for a link click after four hours
				long time_interval = 1 * 60;
				// 60 × 4 × 60 = 14,400 seconds, and × 1000 below gives 14,400,000 ms.
				time_interval = time_interval * 4 * 60;
				time_interval = time_interval * 1000;
				// The 1 ms period has no effect, because the task cancels itself on its first run.
				timer.schedule(clickCheckTimer, time_interval, 1);
			}

		}

	}

	/**
	 * Location callback that keeps the profile type chosen on Send. With a location it sends the
	 * coordinates as decimal strings, for example 40.5 becomes "40.5"; with none it sends the
	 * request without them.
	 */
	private class MLocationResult extends MyConnectionLocation.LocationResult {

		String ctype = "";

		MLocationResult(String type) {
			ctype = type;
		}

		@Override
		public void gotLocation(Location location, String source) {
			if (location != null) {
				Log.e("int", "source=" + source);
				Log.e("int", "Location=" + source + "," + location.getLatitude()
						+ "," + location.getLongitude());

				execute_request(ctype, "" + location.getLatitude(), ""
						+ location.getLongitude());
			} else {
				Log.e("int", "source=" + source);

				execute_request(ctype);
			}
		}
	}

}
