/*
 * Drives the screen from which the user sends a connection request to one receiver number, sharing
 * either a business or a personal card. On create it fills the edit boxes, title, picture and
 * checkboxes from the current user, then preselects business or personal by the hour of day. Send
 * saves any edited fields and builds a JSON array naming the fields to share. It then optionally
 * waits for a location and posts the request in a background task while rotation and slide
 * animations and two asset sounds play. The server reply is turned into a result code: existing
 * users get an MMS with a vCard, non-users go to a follow-up screen, and a positive id schedules a
 * link-click check four hours later. The screen also handles picking, decoding, rotating and
 * storing a profile picture, and several static fields are set by other screens before launch.
 */
package com.selririo.client;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.choiboi.imagecroppingexample.CropActivity;
import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.ConnectionReportData;
import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields below are shared with the screens that launch this activity and with later
 * screens. They must be set before onCreate, because recieverNumber, the caller flags and
 * ConnectionData are never read from the intent.
 */
public class InviteToConnect extends BaseScreen {

	/**
	 * These two strings act as intent extra keys and also as the cType value sent to the server,
	 * the invitationType value and the ctype passed to the MMS sender.
	 */
	private static final String BUSINESS = "business";
	private static final String PERSONAL = "personal";
	private static final String RECIEVE_NUMBER = "recieverNumber";
	private static final String SENDER_DATA_VALUE = "sender_data_value";
	private static final String REQUEST_TYPE = "request_type";
	/**
	 * Action strings for the factory intents below. initialize stores the launch action, and only
	 * LAUNCH_RECIEVER_REQUEST makes doInBackground post to the confirm URL; every other action,
	 * including null-free custom ones, goes to the request URL.
	 */
	private static final String LAUNCH_PERSONAL_CONNECTION = "com.selririo.client.PERSONAL_CONNECTION1";
	private static final String LAUNCH_BUSINESS_CONNECTION = "com.selririo.client.BUSINESS_CONNECTION1";
	private static final String LAUNCH_RECIEVER_REQUEST = "com.selririo.client.RECEIVER_REQUEST1";
	/**
	 * Static so that slideDownToTopAnimation can read it; it is assigned in initialize, so the
	 * slide animation must only start after initialize has run.
	 */
	private static AssetManager mAssetManager;

	/**
	 * True means the matching section is currently hidden, so the next open_personal or
	 * open_business call shows it; each call flips the flag.
	 */
	boolean close_personal = true;
	boolean close_business = true;
	/**
	 * Caller flags set by the launching screen: they pick the title text in initialize, and the
	 * auto-trigger flag also makes the activity return result code 10 when the slide animation
	 * ends.
	 */
	public static boolean CallFromBrivoVanScreen = false;
	public static String user_name = "";
	public static String fullName = "";
	public static String facebookDetails = null;
	public static boolean actionRequest = false;
	public static boolean actionPendingRequest = false;
	/**
	 * bt_id and bt_name come from the intent extras and are sent as blueToothID, macAddress and
	 * iPhoneName in the request JSON.
	 */
	public static String bt_id = null;
	public static String bt_name = null;
	public static boolean CallFromAutoTriggerScreen = false;
	/**
	 * Static receiver number, never read from the intent; it becomes connectToMobile in the
	 * request, the title text, the MMS target and the blacklist entry.
	 */
	public static String recieverNumber = "";
	ProgressDialog prg;
	public String connectionType = "";
	private ClickCheckTimer clickCheckTimer;
	MediaPlayer player;
	/**
	 * Report data set by another screen; when non-null and parsed into at least one entry, the
	 * report page opens at the end of the slide animation if actionRequest is set.
	 */
	public static String ConnectionData = null;
	String displayName = "";
	EditText edt_addressValue, edt_assistantNameValue, edt_assistantNumberValue,
			edt_birthdateValue, edt_blackberryIMValue, edt_blogValue,
			edt_businessAddressValue, edt_businessBlogValue,
			edt_businessCellNo, edt_businessEmailValue,
			edt_businessFaxNoValue, edt_businessPhoneNoValue,
			edt_businessVoipValue, edt_cellNo, edt_companyNameValue,
			edt_emailValue, edt_faxNoValue, edt_jobTitleValue,
			edt_phoneNoValue, edt_voipValue;
	/**
	 * List of field names to share, built when Send is pressed and read by execute_request as
	 * itSend, so it must be assigned before execute_req runs.
	 */
	JSONArray JSONToSend;
	CheckBox chk_facebook, chk_twitter, chk_linkedin, chk_instagram,
			chk_business, chk_personal, chk_google, chk_foursquare,
			chk_angellist, chk_spotify;
	File fg;
	Uri mCapturedImageURI;
	Uri ur_i;
	TextView txt_title;
	EditText txt_name;
	TextView txt_highlight;

	TextView txt_tagline;
	private ScrollView panel;
	Context ctxr;
	Handler serviceHandler;

	private Handler timerHandler = new Handler();

	String resultFacebookId = "";
	String sns = "";
	String[] per1 = { "email", "publish_stream", "user_birthday",
			"offline_access", "user_checkins", "user_interests", "user_likes" };
	
	/**
	 * Toggles the personal details section on each tap. Starting from close_personal true, the
	 * first tap shows it, the second hides it, and so on.
	 */
	public void open_personal(View v) {
		LinearLayout lin_personal = (LinearLayout) findViewById(R.id.lin_personal);
		if (close_personal) {
			lin_personal.setVisibility(View.VISIBLE);
		} else {
			lin_personal.setVisibility(View.GONE);
		}
		close_personal = !close_personal;
	}

	public void open_business(View v) {
		LinearLayout lin_business = (LinearLayout) findViewById(R.id.lin_business);
		if (close_business) {
			lin_business.setVisibility(View.VISIBLE);
		} else {
			lin_business.setVisibility(View.GONE);
		}
		close_business = !close_business;
	}

	/**
	 * Builds the launch intent for a personal invitation. FLAG_ACTIVITY_CLEAR_TOP makes an
	 * existing instance on the back stack come forward with the activities above it removed,
	 * instead of stacking a new one.
	 */
	public static Intent createPersonalIntent(String action,
			String recieverNumber) {
		Intent intent = new Intent(LAUNCH_PERSONAL_CONNECTION);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra(PERSONAL, action);
		intent.putExtra(RECIEVE_NUMBER, recieverNumber);
		return intent;
	}

	/**
	 * Same as the personal factory but with the business action; only the receiver number is
	 * attached as an extra.
	 */
	public static Intent createBusinessIntent(String action,
			String recieverNumber) {
		Intent intent = new Intent(LAUNCH_BUSINESS_CONNECTION);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(RECIEVE_NUMBER, recieverNumber);
		return intent;
	}

	/**
	 * Intent for answering a received request; its action makes doInBackground post to the
	 * connection confirm URL instead of the request URL.
	 */
	public static Intent createRecieverRequest(String recieverNumber,
			String action, long sender_data_value) {
		Intent intent = new Intent(LAUNCH_RECIEVER_REQUEST);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SENDER_DATA_VALUE, sender_data_value);
		intent.putExtra(REQUEST_TYPE, action);
		intent.putExtra(RECIEVE_NUMBER, recieverNumber);
		return intent;
	}

	@Override
	public void show_quick_actions(View v) {

		Intent intent = new Intent(InviteToConnect.this, DemoPopupWindow.class);

		this.startActivity(intent);
	}

	public void go_back(View v) {
		finish();
	}

	/**
	 * Blocking network call that asks the server whether the receiver number belongs to a user and
	 * keeps the raw reply in user_exist; it must run off the main thread, which
	 * check_if_user_exist provides.
	 */
	private void checkIfNonUser() {
		Log.e("intr", "starting the sending request");
		String no = recieverNumber;
		user_exist = SelriRioUtil.connectPost(Settings.URL_GUT + "?a="
				+ SelririoApp.getUser_2().getAuthCode() + "&m=" + no, "");
		Log.e("intr", "output=" + user_exist);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_back);
		// getExtras must be non-null here, so any launcher has to put at least one extra; missing
		// keys just yield null for user_name, bt_id or bt_name.
		user_name = this.getIntent().getExtras().getString("user_name");
		bt_id = this.getIntent().getExtras().getString("bt_id");
		Log.e("int91", " recieverNumber= " + recieverNumber);
		Log.e("int91", " recieverNumber2= " + recieverNumber);
		bt_name = this.getIntent().getExtras().getString("bt_name");
		// initialize runs first because setOpeningAndClosingTimes overrides the social checkbox
		// states that initialize sets, so the time-of-day choice is the one the user sees.
		this.initialize();
		setOpeningAndClosingTimes();

	}

	/**
	 * Picks the business or personal card from the current hour. It also ticks each social
	 * checkbox only when that card type has a linked id, and checks the chosen card's fields for
	 * an empty profile.
	 */
	private void setOpeningAndClosingTimes() {
		Log.e("Hii"," setOpeningAndClosingTimes called");
		Calendar mCalendarOpeningTime=null;
				mCalendarOpeningTime=Calendar.getInstance();
			mCalendarOpeningTime.set(Calendar.HOUR, 6);
			mCalendarOpeningTime.set(Calendar.MINUTE, 0);
			mCalendarOpeningTime.set(Calendar.AM_PM, Calendar.PM);
		Calendar mCalendarClosingTime;
				mCalendarClosingTime=Calendar.getInstance();
			mCalendarClosingTime.set(Calendar.HOUR, 8);
			mCalendarClosingTime.set(Calendar.MINUTE, 0);
			mCalendarClosingTime.set(Calendar.AM_PM, Calendar.AM);
		Calendar ccc= Calendar.getInstance();
		// HOUR_OF_DAY runs 0 to 23, so the test below does not depend on AM_PM.
		int _hour = ccc.get(Calendar.HOUR_OF_DAY);
		int _min = ccc.get(Calendar.MINUTE);
		int _value= ccc.get(Calendar.AM_PM);
				Log.e("Hii","Time is =  "+_hour);
				// Hours 7 through 19 select business: at 18:30 the hour is 18, giving business; at
				// 06:59 the hour is 6 and at 20:00 it is 20, both giving personal.
				if((_hour>6)&&(_hour<20)){
					checkBusinessPrefilled();
					Log.e("Hii","Time is =  "+_hour+":"+_min+_value);
					Log.e("Hii", "Your time is in range 8am to 6pm");
						// Looks the views up again into locals; they are the same view objects
						// that initialize stored in the fields of the same names.
						CheckBox chk_business = (CheckBox) findViewById(R.id.chk_business);
						chk_business.setChecked(true);
					CheckBox chk_facebook = (CheckBox) findViewById(R.id.chk_facebook);
					CheckBox chk_twitter = (CheckBox) findViewById(R.id.chk_twitter);
					CheckBox chk_linkedin = (CheckBox) findViewById(R.id.chk_linkedin);
					// In the business branch each social checkbox reflects only the business id,
					// unlike initialize, which ticks it if either the personal or the business id
					// is set.
					if (!TextUtils.isEmpty(this.user().getBusinessFBUserID()))		
						chk_facebook.setChecked(true);
					  else			
						chk_facebook.setChecked(false);
					if (!TextUtils.isEmpty(this.user().getBusinessTwitterUserID()))		
						chk_twitter.setChecked(true);
					  else			
						chk_twitter.setChecked(false);
					if (!TextUtils.isEmpty(this.user().getBusinessLinkedInUserID()))		
						chk_linkedin.setChecked(true);
					else			
						chk_linkedin.setChecked(false);
			}else{
				// Outside the business hours the personal card is chosen and its empty-profile
				// prompt may open the personal section.
				checkPersonalPrefilled();
				Log.e("Hii","Time is =  "+_hour+":"+_min);
				Log.e("Hii", "Your time is in range 6pm to 8 am");
					CheckBox chk_personal = (CheckBox) findViewById(R.id.chk_personal);
					chk_personal.setChecked(true);
					CheckBox chk_facebook = (CheckBox) findViewById(R.id.chk_facebook);
					CheckBox chk_twitter = (CheckBox) findViewById(R.id.chk_twitter);
					CheckBox chk_google = (CheckBox) findViewById(R.id.chk_google);
					if (!TextUtils.isEmpty(this.user().getPersonalFBUserID()))		
						chk_facebook.setChecked(true);
					  else			
						chk_facebook.setChecked(false);
					if (!TextUtils.isEmpty(this.user().getPersonalTwitterUserID()))		
						chk_twitter.setChecked(true);
					  else			
						chk_twitter.setChecked(false);
					if (!TextUtils.isEmpty(this.user().getPersonalGoogleUserID()))		
						chk_google.setChecked(true);
					else			
						chk_google.setChecked(false);
			}
	
		
	}

	/**
	 * Shows the user's name in the name box, blanking middle and last parts stored as the text
	 * null. For example, a middle name of "null" and last name "Lee" give first name, a blank
	 * middle and Lee separated by single spaces.
	 */
	private void setUserName() {
		String f_name = this.user().getFirstName();
		String s_name = this.user().getMiddleName();
		String t_name = this.user().getLastName();

		if (f_name == null || f_name.contains("null") || f_name.contains("Null")) {
			f_name = "";
		}
		// A part is dropped if it is null or contains null or Null anywhere, so a real value that
		// contains either spelling is blanked as well.
		if (s_name == null || s_name.contains("null") || s_name.contains("Null") ||s_name.trim().compareToIgnoreCase("null")==0) {
			s_name = "";
		}
		if (t_name == null || t_name.contains("null") || t_name.contains("Null")|| t_name.trim().compareToIgnoreCase("null")==0) {
			t_name = "";
		}
		this.txt_name.setText(this.user().getFirstName() + " " + s_name + " "
				+ t_name);

	}

	/**
	 * Copies the stored profile into the edit boxes. The voip and birthdate boxes are hidden, and
	 * the address boxes are set only when a formatted address exists, so they keep their layout
	 * text otherwise.
	 */
	private void init_edit_boxes() {

		String personal_addressStr = "";
		String business_addressStr = "";
		// A personal address is formatted if any one of the five parts is non-empty; the business
		// check below works the same way.
		if (!TextUtils.isEmpty(this.user().getPersonalStreetAddress())
				|| !TextUtils.isEmpty(this.user().getPersonalZip())
				|| !TextUtils.isEmpty(this.user().getPersonalCity())
				|| !TextUtils.isEmpty(this.user().getPersonalCountry())
				|| !TextUtils.isEmpty(this.user().getPersonalState())) {

			personal_addressStr = formatAddress(this.user()
					.getPersonalStreetAddress(), this.user().getPersonalState(),
					this.user().getPersonalCity(), this.user()
							.getPersonalCountry(), this.user().getPersonalZip());
		}
		if (!TextUtils.isEmpty(this.user().getBusinessStreetAddress())
				|| !TextUtils.isEmpty(this.user().getBusinessZip())
				|| !TextUtils.isEmpty(this.user().getBusinessCity())
				|| !TextUtils.isEmpty(this.user().getBusinessState())
				|| !TextUtils.isEmpty(this.user().getBusinessCountry())) {
			business_addressStr = formatAddress(this.user()
					.getBusinessStreetAddress(), this.user().getBusinessState(),
					this.user().getBusinessCity(), this.user()
							.getBusinessCountry(), this.user().getBusinessZip());
		}
		String temp = "";

		edt_emailValue = (EditText) findViewById(R.id.emailValue);
		temp = this.user().getPersonalEmail();

		edt_emailValue.setText(temp);

		edt_cellNo = (EditText) findViewById(R.id.cellNo);
		temp = this.user().getPersonalCellNo();

		edt_cellNo.setText(temp);

		edt_phoneNoValue = (EditText) findViewById(R.id.phoneNoValue);
		temp = this.user().getPersonalPhoneNo();

		edt_phoneNoValue.setText(temp);

		edt_addressValue = (EditText) findViewById(R.id.addressValue);
		if (personal_addressStr.length() > 0)
			edt_addressValue.setText(personal_addressStr);

		edt_voipValue = (EditText) findViewById(R.id.voipValue);
		edt_voipValue.setVisibility(View.GONE);

		edt_faxNoValue = (EditText) findViewById(R.id.faxNoValue);
		temp = this.user().getPersonalFaxNo();

		edt_faxNoValue.setText(temp);

		edt_blogValue = (EditText) findViewById(R.id.blogValue);
		temp = this.user().getPersonalBlog();

		edt_blogValue.setText(temp);

		edt_birthdateValue = (EditText) findViewById(R.id.birthdateValue);
		edt_birthdateValue.setVisibility(View.GONE);

		edt_businessEmailValue = (EditText) findViewById(R.id.businessEmailValue);
		temp = this.user().getBusinessEmail();

		edt_businessEmailValue.setText(temp);

		edt_businessCellNo = (EditText) findViewById(R.id.businessCellNo);
		temp = this.user().getBusinessCellNo();

		edt_businessCellNo.setText(temp);

		edt_businessPhoneNoValue = (EditText) findViewById(R.id.businessPhoneNoValue);
		temp = this.user().getBusinessPhoneNo();

		edt_businessPhoneNoValue.setText(temp);

		edt_businessAddressValue = (EditText) findViewById(R.id.businessAddressValue);
		if (business_addressStr.length() > 0)
			edt_businessAddressValue.setText(business_addressStr);

		edt_businessVoipValue = (EditText) findViewById(R.id.businessVoipValue);
		edt_businessVoipValue.setVisibility(View.GONE);

		edt_businessFaxNoValue = (EditText) findViewById(R.id.businessFaxNoValue);
		temp = this.user().getBusinessFaxNo();

		edt_businessFaxNoValue.setText(temp);

		edt_businessBlogValue = (EditText) findViewById(R.id.businessBlogValue);
		temp = this.user().getBusinessBlog();

		edt_businessBlogValue.setText(temp);

		edt_companyNameValue = (EditText) findViewById(R.id.companyNameValue);
		temp = this.user().getCompanyName();

		edt_companyNameValue.setText(temp);

		edt_jobTitleValue = (EditText) findViewById(R.id.jobTitleValue);
		temp = this.user().getJobTitle();

		edt_jobTitleValue.setText(temp);

		edt_assistantNameValue = (EditText) findViewById(R.id.assistantNameValue);
		temp = this.user().getAssistantName();

		edt_assistantNameValue.setText(temp);

		edt_assistantNumberValue = (EditText) findViewById(R.id.assistantNumberValue);
		temp = this.user().getAssistantNumber();

		edt_assistantNumberValue.setText(temp);

		edt_blackberryIMValue = (EditText) findViewById(R.id.blackberryIMValue);
		temp = this.user().getBlackberryIM();

		edt_blackberryIMValue.setText(temp);

	}

	/**
	 * Joins the non-empty parts with newlines in the order street, city, state, zip, country,
	 * which differs from the parameter order. For example, street S, empty city, state T, zip Z
	 * and empty country give S, T and Z on three lines, and all-empty input gives an empty string.
	 */
	private String formatAddress(String streetAddress, String state,
			String city, String country, String zip) {
		String address = "";
		if (!TextUtils.isEmpty(streetAddress))
			address += streetAddress;
		if (!TextUtils.isEmpty(city)) {
			if (!TextUtils.isEmpty(address))
				address += "\n";
			address += city;
		}
		if (!TextUtils.isEmpty(state)) {
			if (!TextUtils.isEmpty(address))
				address += "\n";
			address += state;
		}
		if (!TextUtils.isEmpty(zip)) {
			if (!TextUtils.isEmpty(address))
				address += "\n";
			address += zip;
		}
		if (!TextUtils.isEmpty(country)) {
			if (!TextUtils.isEmpty(address))
				address += "\n";
			address += country;
		}

		return address;
	}

	/**
	 * When every personal field is empty, opens the personal section and asks for details. Each
	 * getter must return a non-null string, because length is called on every one of them.
	 */
	private void checkPersonalPrefilled() {
		LinearLayout lin_personal = (LinearLayout) findViewById(R.id.lin_personal);
		if (this.user().getPersonalEmail().toString().length() <= 0
				&& this.user().getPersonalCellNo().length() <= 0
				&& this.user().getPersonalPhoneNo().toString().length() <= 0
				&& this.user().getPersonalVoip().length() <= 0
				&& this.user().getPersonalFaxNo().toString().length() <= 0
				&& this.user().getPersonalBlog().length() <= 0
				&& this.user().getPersonalBirthdate().toString().length() <= 0) {
			lin_personal.setVisibility(View.VISIBLE);
			Toast.makeText(
					InviteToConnect.this,
					"Please enter at least a name and an email address",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Runs only when the tap leaves the box checked, so unchecking never opens the section.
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
	 * Business counterpart of checkPersonalPrefilled: if all eleven business fields are empty, the
	 * business section is shown and the same prompt appears.
	 */
	private void checkBusinessPrefilled() {
		LinearLayout lin_business = (LinearLayout) findViewById(R.id.lin_business);

		if (this.user().getCompanyName().toString().length() <= 0
				&& this.user().getJobTitle().length() <= 0
				&& this.user().getBusinessCellNo().toString().length() <= 0
				&& this.user().getBusinessPhoneNo().length() <= 0
				&& this.user().getBusinessEmail().toString().length() <= 0
				&& this.user().getBusinessVoip().length() <= 0
				&& this.user().getBusinessFaxNo().toString().length() <= 0
				&& this.user().getAssistantNumber().length() <= 0
				&& this.user().getAssistantName().toString().length() <= 0
				&& this.user().getBlackberryIM().length() <= 0
				&& this.user().getBusinessBlog().toString().length() <= 0) {
			lin_business.setVisibility(View.VISIBLE);
			Toast.makeText(
					InviteToConnect.this,
					"Please enter at least a name and an email address",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Copies the name and each non-empty business box into the user object and persists only if at
	 * least one business box had text. Clearing a box leaves the stored value as it was, and a
	 * name change alone is not saved by this method.
	 */
	private void saveBusinessDetails() {
		int count = 0;
		if (this.txt_name.getText().toString().length() > 0) {

			// First name is the first token split on single spaces; last name is the second token
			// split on runs of whitespace. For example, "Ana  Maria Lopez" gives first name Ana
			// and last name Maria, and the third token is dropped.
			this.user().setFirstName(
					this.txt_name.getText().toString().trim().split(" ")[0]);
		}

		if (this.txt_name.getText().toString().length() > 0
				&& this.txt_name.getText().toString().trim().split(" ").length > 1)
			this.user().setLastName(
					this.txt_name.getText().toString().trim().split("\\s+")[1]);

		if (this.edt_companyNameValue.getText().toString().length() > 0) {
			this.user().setCompanyName(
					this.edt_companyNameValue.getText().toString().trim());
			count++;
		}
		if (this.edt_jobTitleValue.getText().toString().length() > 0) {
			this.user().setJobTitle(
					this.edt_jobTitleValue.getText().toString().trim());
			count++;
		}
		if (this.edt_businessCellNo.getText().toString().length() > 0) {
			this.user().setBusinessCellNo(
					this.edt_businessCellNo.getText().toString().trim());
			count++;
		}
		if (this.edt_businessPhoneNoValue.getText().toString().length() > 0) {
			this.user().setBusinessPhoneNo(
					this.edt_businessPhoneNoValue.getText().toString().trim());
			count++;
		}
		if (this.edt_businessEmailValue.getText().toString().length() > 0) {
			this.user().setBusinessEmail(
					this.edt_businessEmailValue.getText().toString().trim());
			count++;
		}
		if (this.edt_businessVoipValue.getText().toString().length() > 0) {
			this.user().setBusinessVoip(
					this.edt_businessVoipValue.getText().toString().trim());
			count++;
		}
		if (this.edt_businessFaxNoValue.getText().toString().length() > 0) {
			this.user().setBusinessFaxNo(
					this.edt_businessFaxNoValue.getText().toString().trim());
			count++;
		}
		if (this.edt_assistantNameValue.getText().toString().length() > 0) {
			this.user().setAssistantName(
					this.edt_assistantNameValue.getText().toString().trim());
			count++;
		}
		if (this.edt_assistantNumberValue.getText().toString().length() > 0) {
			this.user().setAssistantNumber(
					this.edt_assistantNumberValue.getText().toString().trim());
			count++;
		}
		if (this.edt_blackberryIMValue.getText().toString().length() > 0) {
			this.user().setBlackberryIM(
					this.edt_blackberryIMValue.getText().toString().trim());
			count++;
		}
		if (this.edt_businessBlogValue.getText().toString().length() > 0) {
			this.user().setBusinessBlog(
					this.edt_businessBlogValue.getText().toString().trim());
			count++;
		}
		// Saves the shared app user first, then pushes this screen's user object to the server
		// helper.
		if (count > 0) {
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
			SelriRioUtil.updateUserDetails(this.user());
		}

	}

	/**
	 * Personal counterpart of saveBusinessDetails with the same rules: empty boxes keep old
	 * values, and saving happens only when count is above zero.
	 */
	private void savePersonalDetails() {
		int count = 0;
		if (this.txt_name.getText().toString().length() > 0) {
			this.user().setFirstName(
					this.txt_name.getText().toString().trim().split(" ")[0]);
		}

		if (this.txt_name.getText().toString().length() > 0
				&& this.txt_name.getText().toString().trim().split(" ").length > 1)
			this.user().setLastName(
					this.txt_name.getText().toString().trim().split("\\s+")[1]);

		if (this.edt_emailValue.getText().toString().length() > 0) {
			this.user().setPersonalEmail(
					this.edt_emailValue.getText().toString().trim());
			count++;
		}
		if (this.edt_cellNo.getText().toString().length() > 0) {
			this.user().setPersonalCellNo(
					this.edt_cellNo.getText().toString().trim());
			count++;
		}
		if (this.edt_phoneNoValue.getText().toString().length() > 0) {
			this.user().setPersonalPhoneNo(
					this.edt_phoneNoValue.getText().toString().trim());
			count++;
		}
		if (this.edt_voipValue.getText().toString().length() > 0) {
			this.user().setPersonalVoip(
					this.edt_voipValue.getText().toString().trim());
			count++;
		}
		if (this.edt_faxNoValue.getText().toString().length() > 0) {
			this.user().setPersonalFaxNo(
					this.edt_faxNoValue.getText().toString().trim());
			count++;
		}

		if (this.edt_blogValue.getText().toString().length() > 0) {
			this.user().setPersonalBlog(
					this.edt_blogValue.getText().toString().trim());
			count++;
		}
		if (this.edt_birthdateValue.getText().toString().length() > 0) {
			this.user().setPersonalBirthdate(
					this.edt_birthdateValue.getText().toString().trim());
			count++;

		}

		if (count > 0) {
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
			SelriRioUtil.updateUserDetails(this.user());
		}
	}

	
	/**
	 * Wires the screen. The edit boxes are filled first, then the picture, title, name, highlight,
	 * tagline and checkboxes are set, and the Send and Cancel listeners are attached. txt_name
	 * must be assigned before setUserName runs.
	 */
	private void initialize() {
		init_edit_boxes();
		action = this.getIntent().getAction();

		
	    ImageView img_profile=    (ImageView) findViewById(R.id.imageView1);
	    // A stored cropped picture wins; otherwise the contact photo matching the user's own
	    // mobile number is used, and if neither exists the image view keeps its layout default.
	    Bitmap bMap = SelriRioUtil.getPictureData(InviteToConnect.this);
	    if(bMap!=null)
	    	img_profile.setImageBitmap(bMap);
		else
		{
		    Bitmap bmp_prf = SelriRioUtil.loadContactPhoto(InviteToConnect.this, getContentResolver(), this.user().getMobileNo());
		    if(bmp_prf!=null)
		    	img_profile.setImageBitmap(bmp_prf);

		}
	    
		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(getResources().getString(R.string.auto_prompt_title_text));

		
		// The auto-trigger title shows the formatted receiver number with a question mark, the
		// other caller flag shows user_name in upper case, and without either flag the receiver
		// number form is used.
		if(CallFromAutoTriggerScreen || CallFromBrivoVanScreen )
		{
			Log.e("int91", " recieverNumber4= " + recieverNumber);
			txt_title.setVisibility(View.VISIBLE);
			
				if(CallFromAutoTriggerScreen )
					txt_title.setText(getResources().getString(R.string.auto_prompt_title_text)+" "+SelriRioUtil.formatNumber(recieverNumber.toUpperCase()) + " ?");
				else
				if(CallFromBrivoVanScreen )
					txt_title.setText(getResources().getString(R.string.auto_prompt_title_text)+" "+ user_name.toUpperCase());

		}
		else
		{
			Log.e("int91", " recieverNumber5= " + recieverNumber);
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText(getResources().getString(R.string.auto_prompt_title_text)+" "+SelriRioUtil.formatNumber(recieverNumber.toUpperCase()) + " ?");
		}

		txt_tagline = (TextView) findViewById(R.id.txt_tagline);
		setUserName();
		txt_highlight = (TextView) findViewById(R.id.txt_highlight);
		if (this.user().gethighLight().length() <= 0)
			txt_highlight.setVisibility(View.GONE);
		else
			txt_highlight.setText(this.user().gethighLight());
		if (this.user().getTagLine().length() <= 0)
			txt_tagline.setVisibility(View.GONE);
		else
			txt_tagline.setText(this.user().getTagLine());
		panel = (ScrollView) findViewById(R.id.scr_lnp);

		mAssetManager = getAssets();

		// mobileNoToServer and authenticationCode are kept for the later link-click check, which
		// builds its URL from them.
		mobileNoToServer = recieverNumber;
		Log.e("int91", " recieverNumber3= " + recieverNumber);
		// An empty auth code on the app user falls back to the value the helper reads for this
		// context.
		authenticationCode = SelririoApp.getUser_2().getAuthCode();
		if (authenticationCode.length() <= 0) {

			authenticationCode = SelriRioUtil.getCurrentAuthcode(this);
		}
		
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
		
		// Social checkboxes start ticked when either card type has a linked id for that network;
		// LinkedIn only looks at the business id and Google only at the personal id.
		if (TextUtils.isEmpty(this.user().getPersonalFBUserID()) && TextUtils.isEmpty(this.user().getBusinessFBUserID()))
			chk_facebook.setChecked(false);
		  else			
			chk_facebook.setChecked(true);
		
		if (TextUtils.isEmpty(this.user().getPersonalTwitterUserID()) && TextUtils.isEmpty(this.user().getBusinessTwitterUserID()))		
			chk_twitter.setChecked(false);
		  else			
			chk_twitter.setChecked(true);
		
		if (!TextUtils.isEmpty(this.user().getBusinessLinkedInUserID() ))
			chk_linkedin.setChecked(true);
		  else			
			chk_linkedin.setChecked(false);
		
		if (!TextUtils.isEmpty(this.user().getPersonalGoogleUserID()))		
			chk_google.setChecked(true);
		else
			chk_google.setChecked(false);
	
		// Business wins when both card checkboxes are ticked. Details are saved first and then
		// checked again, so the request goes out only when the chosen card has at least one filled
		// field.
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// check for connect type
				if (chk_business.isChecked()) {
					saveBusinessDetails();
					LinearLayout lin_business = (LinearLayout) findViewById(R.id.lin_business);
					if (user().getCompanyName().toString().length() <= 0
							&& user().getJobTitle().length() <= 0
							&& user().getBusinessCellNo().toString().length() <= 0
							&& user().getBusinessPhoneNo().length() <= 0
							&& user().getBusinessEmail().toString().length() <= 0
							&& user().getBusinessVoip().length() <= 0
							&& user().getBusinessFaxNo().toString().length() <= 0
							&& user().getAssistantNumber().length() <= 0
							&& user().getAssistantName().toString().length() <= 0
							&& user().getBlackberryIM().length() <= 0
							&& user().getBusinessBlog().toString().length() <= 0) {
						lin_business.setVisibility(View.VISIBLE);
						Toast.makeText(
								InviteToConnect.this,
								"Please enter at least a name and an email address",
								Toast.LENGTH_SHORT).show();

					} else {
						Log.e("int", "type=business");
						invitationType = BUSINESS;
						// JSONToSend must be built before execute_req, because execute_request
						// reads it when building the request body.
						JSONToSend = getBusinessJSONArray();
						
						Log.e("Selririo", "start execute_req");
						execute_req(BUSINESS);

					}
				} else if (chk_personal.isChecked()) {
					savePersonalDetails();
					LinearLayout lin_personal = (LinearLayout) findViewById(R.id.lin_personal);
					if (user().getPersonalEmail().toString().length() <= 0
							&& user().getPersonalCellNo().length() <= 0
							&& user().getPersonalPhoneNo().toString().length() <= 0
							&& user().getPersonalVoip().length() <= 0
							&& user().getPersonalFaxNo().toString().length() <= 0
							&& user().getPersonalBlog().length() <= 0
							&& user().getPersonalBirthdate().toString().length() <= 0) {
						lin_personal.setVisibility(View.VISIBLE);
						Toast.makeText(
								InviteToConnect.this,
								"Please enter at least a name and an email address",
								Toast.LENGTH_SHORT).show();

					} else {
						Log.e("int", "type=personal");
						invitationType = PERSONAL;
						JSONToSend = getPersonalJSONArray();
						Log.e("Selririo", "start execute_req");
						
						execute_req(PERSONAL);

					}

				}

			}

		});
		// Cancel finishes the activity without saving or sending anything.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Re-syncs the social checkboxes with the stored ids, using the same rules as initialize; this
	 * picks up links made on the social login screen.
	 */
	private void refreshUserDetails() {
		if (TextUtils.isEmpty(this.user().getPersonalFBUserID()) && TextUtils.isEmpty(this.user().getBusinessFBUserID()))
			chk_facebook.setChecked(false);
		  else			
			chk_facebook.setChecked(true);
		
		if (TextUtils.isEmpty(this.user().getPersonalTwitterUserID()) && TextUtils.isEmpty(this.user().getBusinessTwitterUserID()))		
			chk_twitter.setChecked(false);
		  else			
			chk_twitter.setChecked(true);
		
		if (!TextUtils.isEmpty(this.user().getBusinessLinkedInUserID() ))
			chk_linkedin.setChecked(true);
		  else			
			chk_linkedin.setChecked(false);
		
		if (!TextUtils.isEmpty(this.user().getPersonalGoogleUserID()))		
			chk_google.setChecked(true);
		else
			chk_google.setChecked(false);
	}
	
	/**
	 * Also runs right after onCreate; the checkbox fields are already assigned by initialize by
	 * then.
	 */
	@Override public void onResume() {
		super.onResume();
	    
		refreshUserDetails();
	}
	
	/**
	 * Opens the social login screen only when neither card type has this network linked; the
	 * profile type follows the business checkbox, so an unticked business box means personal.
	 */
	public void open_facebook(View v) {
		if (TextUtils.isEmpty(this.user().getPersonalFBUserID()) && TextUtils.isEmpty(this.user().getBusinessFBUserID()))
		{		
				if(chk_business.isChecked())
					openSocialLoginScreen("business", "facebook");
				else
					openSocialLoginScreen("personal", "facebook");
		}
	}
	public void open_foursquare(View v) {
	       if (TextUtils.isEmpty(this.user().getPersonalFourSquareUserID()) && TextUtils.isEmpty(this.user().getBusinessFourSquareUserID()))
			{		
					if(chk_business.isChecked())
						openSocialLoginScreen("business", "foursquare");
					else
						openSocialLoginScreen("personal", "foursquare");
			}
	 	}
	public void open_instagram(View v) {
	       if (TextUtils.isEmpty(this.user().getPersonalInstagramUserID()) && TextUtils.isEmpty(this.user().getBusinessInstagramUserID()))
			{		
					if(chk_business.isChecked())
						openSocialLoginScreen("business", "instagram");
					else
						openSocialLoginScreen("personal", "instagram");
			}
	}
	/**
	 * AngelList and LinkedIn are only offered for the business profile, Google only for the
	 * personal one.
	 */
	public void open_angellist(View v) {
	      if (TextUtils.isEmpty(this.user().getBusinessAngelListUserID()))
	    	  
				openSocialLoginScreen("business", "angellist");
	}
	public void open_linkedin(View v) {
	      if (TextUtils.isEmpty(this.user().getBusinessLinkedInUserID() ))
	    	  openSocialLoginScreen("business", "linkedin");
	}
	public void open_twitter(View v) {
		if (TextUtils.isEmpty(this.user().getPersonalTwitterUserID()) && TextUtils.isEmpty(this.user().getBusinessTwitterUserID()))
		{
				if(chk_business.isChecked())
					openSocialLoginScreen("business", "twitter");
				else
					openSocialLoginScreen("personal", "twitter");
		}
	}
	
	public void open_google(View v) {
		if (TextUtils.isEmpty(this.user().getPersonalGoogleUserID()))
				openSocialLoginScreen("personal", "google");

	}

	/**
	 * Passes the profile type and network as extras and sets the login screen's current-screen
	 * value to 2 before starting it, so that screen knows which caller it returns to.
	 */
	private void openSocialLoginScreen(String media, String social){
		Intent intent = new Intent(this,SocialLoginScreen.class);
		intent.putExtra("profiletype", media);
		intent.putExtra("socialtype", social);
		SocialLoginScreen.setCurrentScreen(2);
		this.startActivity(intent);

	}

	/**
	 * Slides the panel up by its own height over 800 ms and plays the first sound. When the slide
	 * ends it optionally opens the report page, sets the result, starts the second rotation pair
	 * and sound, and stops the first sound.
	 */
	public void slideDownToTopAnimation(ScrollView panel,
			final Activity activity) {
		
		// Y moves from 0 to minus the panel height, and setFillAfter keeps the panel off-screen
		// once the animation ends.
		TranslateAnimation translateAnimation1 = new TranslateAnimation(
				0.0f, 0.0f, 0.0f, -panel.getHeight());
		translateAnimation1.setFillAfter(true);
		translateAnimation1.setDuration(800);
		translateAnimation1.setStartOffset(0);
		panel.startAnimation(translateAnimation1);
		player = new MediaPlayer();
		try {

			// Reads the sound from the app assets; any IOException is only printed, and the
			// animation still runs.
			AssetFileDescriptor afd = mAssetManager.openFd("soundseven.m4a");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

		translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {

				// The report page opens only when the static actionRequest flag was set by the
				// caller.
				if (InviteToConnect.actionRequest)
					openConnectionReportPage(activity);
				setActivityResult();
				ImageView floatingImage1 = (ImageView) findViewById(R.id.floatingimage1);
				ImageView floatingImage2 = (ImageView) findViewById(R.id.floatingimage2);
				Animation animationRotateCenter3 = AnimationUtils
						.loadAnimation(InviteToConnect.this,
								R.anim.rotate_center_3);
				Animation animationRotateCenter4 = AnimationUtils
						.loadAnimation(InviteToConnect.this,
								R.anim.rotate_center_4);

				animationRotateCenter3.setFillAfter(true);
				animationRotateCenter4.setFillAfter(true);

				floatingImage1.startAnimation(animationRotateCenter3);
				floatingImage2.startAnimation(animationRotateCenter4);
				InviteToConnect.this.play_animation_audio_file1();
				// The first player is stopped after the second sound has started, so the two
				// sounds overlap for a moment.
				player.stop();

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationStart(Animation arg0) {

			}
		});

	}

	/**
	 * Result code 10 is returned only when the screen was opened from the auto-trigger screen;
	 * otherwise no result is set here.
	 */
	private void setActivityResult() {
		if (CallFromAutoTriggerScreen)
			setResult(10);
	}

	/**
	 * Passes the report data, details and full name through static fields of the report page
	 * before starting it, and starts it only if parsing yields at least one entry.
	 */
	private static void openConnectionReportPage(Activity activity) {

		if (ConnectionData != null) {
			ArrayList<ConnectionReportData> con_data = SelriRioUtil
					.checkIfConnectionReportHaveData(ConnectionData);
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
	 * user_exist holds the raw reply of checkIfNonUser; authenticationCode and mobileNoToServer
	 * feed the link-click URL; invitationType is set on Send and may be overwritten by the invt
	 * value in the server reply.
	 */
	String user_exist = "";
	String authenticationCode = "", mobileNoToServer = "";

	String invitationType = "";
	String action = "";

	final Handler mHandlerPrgToast = new Handler();
	final Runnable mUpdatePrgToast = new Runnable() {

		public void run() {
		}
	};

	final Handler mHandlerPrgToastHide = new Handler();
	final Runnable mUpdatePrgToastHide = new Runnable() {

		public void run() {
		}
	};
	/**
	 * Shows the request-sent toast through a Handler created with the activity, so the call from
	 * doInBackground reaches the main thread.
	 */
	final Handler mHandlerToast = new Handler();
	final Runnable mUpdateToast = new Runnable() {

		public void run() {
			String msg = getResources().getString(R.string.request_send);
			SelriRioUtil.toast(InviteToConnect.this, msg);

		}
	};

	boolean isFacebookFriending = false;
	/**
	 * Sends the connection JSON off the main thread and maps the reply to an int code that
	 * onPostExecute acts on. The codes are -6 no network, -5 email sent, -4 server error, -3
	 * already requested, -2 already connected, -1 existing user handled, 0 nothing more, and any
	 * other value a request id.
	 */
	private class ConnectionRequest
			extends
				AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {

			mHandlerPrgToast.post(mUpdatePrgToast);

		}

		/**
		 * Negative codes with a message show a toast and finish. -1 and 0 do nothing more, and any
		 * other code, normally a positive request id, starts the four-hour link-click timer.
		 */
		protected void onPostExecute(Integer requestId) {
			Log.e("int", "post app");
			if (requestId == -3) {
				Toast.makeText(getBaseContext(),
						Messages.MSG_ALREADY_REQUESTED_CONNECTION,
						Toast.LENGTH_SHORT).show();

				finish();
			} else if (requestId == -2) {
				Toast.makeText(getBaseContext(),
						Messages.MSG_ALREADY_CONNECTED, Toast.LENGTH_SHORT)
						.show();

				finish();

			} else if (requestId == -4) {
				Toast.makeText(
						getBaseContext(),
						getResources().getString(
								R.string.server_error),
						Toast.LENGTH_SHORT).show();
				finish();
			} else if (requestId == -1) {
				// existing user: nothing left to do
			} else if (requestId == 0) {
				// no request id: nothing left to do
			} else if (requestId == -5) {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.email_success), Toast.LENGTH_SHORT)
						.show();
				finish();
			} else if (requestId == -6) {

				Toast.makeText(
						getBaseContext(),
						getResources().getString(
								R.string.data_connection_error),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Log.e("intz", "execute");
				clickCheckTimer = new ClickCheckTimer(requestId, invitationType,
						InviteToConnect.recieverNumber);

				// The first run comes after 4 × 60 × 60 × 1000 = 14,400,000 ms; the period of 1 ms
				// does not repeat the work because the task cancels itself on its first run.
				timer = new Timer();
				// check for a link click after four hours
				timer.schedule(clickCheckTimer, 4 * 60 * 60 * 1000, 1);
			}
			mHandlerPrgToastHide.post(mUpdatePrgToastHide);
		}

		@Override
		protected Integer doInBackground(String... params) {

			// Gathers every known Wi-Fi device plus the untagged ones into parallel id and name
			// lists, matched by index, and uploads them before the connection request itself.
			List<NADevice> wifi1 = NADevice
					.getAllByType(InviteToConnect.this, NADeviceType.WIFI);
			List<NADevice> untagged_devices = NADevice
					.getAllUntagged(InviteToConnect.this);
			List<String> d_name = new ArrayList<String>();
			List<String> d_id = new ArrayList<String>();
			int i;
			for (i = 0; i < wifi1.size(); i++) {
				d_id.add(wifi1.get(i).getId());
				d_name.add(wifi1.get(i).getName());
			}

			for (i = 0; i < untagged_devices.size(); i++) {
				d_id.add(untagged_devices.get(i).getId());
				d_name.add(untagged_devices.get(i).getName());
			}
			create_b_data(d_name, d_id);

			
			
			Log.e("int", "inviite app");
			// Without a network the request is not sent at all, but the device upload above has
			// already been started.
			if (!SelriRioUtil.checkNetworkStatus(InviteToConnect.this))
				return -6;

			Log.e("SelriRio", "start");
			String ConnectionUrl = "";
			String paramString = "";
			String response = "";

			// The same JSON string goes to either the confirm URL or the request URL; only the
			// launch action decides which.
			if (action.equals(LAUNCH_RECIEVER_REQUEST)) {
				ConnectionUrl = Settings.URL_CONNECTION_CONFIRM;
				paramString = params[0];
				Log.e("SelriRio", "URL_CONNECTION_CONFIRMurl="
						+ ConnectionUrl + "id=" + params[0]);
				response = SelriRioUtil.connectPost(
						Settings.URL_CONNECTION_CONFIRM, paramString);

			} else {
				ConnectionUrl = Settings.URL_CONNECTION_REQUEST;
				paramString = params[0];
				Log.e("SelriRio", "URL_CONNECTION_REQUEST="
						+ ConnectionUrl + "id=" + params[0]);
				response = SelriRioUtil.connectPost(
						Settings.URL_CONNECTION_REQUEST, paramString);

			}

			if (response != null)
				Log.e("SelriRio", "Response=" + response);
			// A reply counts as usable only if it is non-null and contains neither server error
			// text. Usable replies are then checked for the known messages in a fixed order, and
			// the first match decides the code.
			if (response != null
					&& !response.toString().contains(
							"Service Temporarily Unavailable")
					&& !response
							.toString().contains("Grails Runtime Exception")) {
				if (response.contains(Messages.MSG_ALREADY_REQUESTED_CONNECTION))
					return -3;
				else if (response.contains(Messages.MSG_ALREADY_CONNECTED))
					return -2;
				else if (response.contains("Email sent successfully"))
					return -5;
				else {
					// For a new request the receiver is added to the helper's blacklist, the sent
					// toast is queued on the main thread, and the reply is parsed for the final
					// code.
					SelriRioUtil.updateBlackList(InviteToConnect.this,
							recieverNumber);
					displayRequestSendMessage();
					int id = processConnectionRequestResponse(response);
					return id;

				}

			} else if (response != null
					&& response.toString().contains(
							"Service Temporarily Unavailable")) {

				// On Service Temporarily Unavailable a single retry is posted to the main looper
				// after 2000 ms. It runs on a new thread, while this call still returns -4, so the
				// error toast shows and the activity finishes before the retry's outcome is known.
				final String connectionUrl = ConnectionUrl;
				final String paramStringt = paramString;
				serviceHandler = new Handler(Looper.getMainLooper());
				serviceHandler.postDelayed(new Runnable() {
					public void run() {
						new Thread(new DelayHandlingThread(connectionUrl,
								paramStringt)).start();
					}
				}, 2000);
				return -4;

			} else
				return -4;
		}
	}
	/**
	 * Needed because it is called from doInBackground, which cannot show a toast on its own
	 * thread.
	 */
	private void displayRequestSendMessage() {

		mHandlerToast.post(mUpdateToast);

	}

	String inv_id = "";
	/**
	 * Parses the comma-separated reply and acts by user type. Existing users get an MMS with a
	 * vCard and -1, replies without a user type that contain selriRio get an MMS and 0, and
	 * non-users are friended or messaged and get the numeric id. Anything else finishes the screen
	 * and returns 0.
	 */
	protected int processConnectionRequestResponse(String response) {

		Log.e("SELRIRIO-DEBUG-INVT", "processConnectionRequestResponse - START");

		String userType = "";
		String url = "";
		String id = "0";
		inv_id = id;
		String data = "";
		String message = "";
		// Pieces are read left to right, and scanning stops at the first piece containing vcard=,
		// because the vCard text after it may itself contain commas and equals signs.
		String[] reponse = response.split(",");
		int i = 0;
		String f_id = "";
		Log.e("SELRIRIO-DEBUG-INVT",
				"processConnectionRequestResponse - Parsing START");
		
		// Example: the reply userType=existing,invt=business,id=42,url=u gives userType existing,
		// invitationType business, id 42 and url u. Each value is everything after the first
		// equals sign of its piece, trimmed.
		for (i = 0; i < reponse.length; i++) {
			if (reponse[i].contains("vcard=") == true)
				break;
			if (reponse[i].contains("userType") == true) {
				userType = reponse[i].substring(
						reponse[i].indexOf("=") + 1, reponse[i].length())
						.trim();

			}
			if (reponse[i].contains("invt") == true) {
				invitationType = reponse[i].substring(
						reponse[i].indexOf("=") + 1, reponse[i].length())
						.trim();

			}
			// The test is a plain contains, so any piece with the letters id anywhere, even in its
			// value, overwrites id; the last such piece before vcard= wins.
			if (reponse[i].contains("id") == true) {
				id = reponse[i].substring(reponse[i].indexOf("=") + 1,
						reponse[i].length()).trim();

			}
			if (reponse[i].contains("url") == true) {
				url = reponse[i].substring(reponse[i].indexOf("=") + 1,
						reponse[i].length()).trim();

			}
		}
		Log.e("SELRIRIO-DEBUG-INVT",
				"processConnectionRequestResponse - Parsing DONE");
		// process existing user case
		if (userType.equalsIgnoreCase("existing")) {
			final String id_f = id;
			if (action.equals(InviteToConnect.LAUNCH_RECIEVER_REQUEST)) {
				message = "#IRC#" + invitationType + "\nId:" + id_f + "\n";

			} else {
				message = "#ICR#" + invitationType + "\nId:" + id_f + "\n";
			}

			message += SelriRioUtil.getVcard(response);
			
			// When the reply says a push was already sent, no MMS is sent and the screen just
			// closes.
			if(response.contains("#push-sent#"))
			{
				this.finish();

			}
			else
			{
				int ind = response.indexOf("id=") + 4;
				int ind2 = response.indexOf(",", response.indexOf("id=") + 3);
				String req_id = response.substring(ind, ind2).trim();
				Log.e("SELRIRIO-DEBUG-INVT", "*************=" + req_id);

				// The card sent follows the checkboxes, with business first; if neither is ticked,
				// data stays empty and no MMS is sent.
				data = "";
				String ctype = "";
				if (chk_business.isChecked()) {
					data = SelriRioUtil.getBusinessVcard();
					ctype = BUSINESS;
				} else if (chk_personal.isChecked()) {
					data = SelriRioUtil.getPersonalVcard();
					ctype = PERSONAL;
				}
				if (data != null && data.length() > 0) {
					SelriRioUtil.sendMMS_New(InviteToConnect.this,
							SelririoApp.getUser_2().getFirstName(),
							recieverNumber, message, data, ctype, id);
				}
			}

			return -1;
		}
		// unknown user type: send the card only if the response mentions selriRio
		else if (!userType.equalsIgnoreCase("non-existing")
				&& response.contains("selriRio")) {

			data = "";
			String ctype = "";
			if (chk_business.isChecked()) {
				data = SelriRioUtil.getBusinessVcard();
				ctype = BUSINESS;
			} else if (chk_personal.isChecked()) {
				data = SelriRioUtil.getPersonalVcard();
				ctype = PERSONAL;
			}

			if (data != null && data.length() > 0) {
				SelriRioUtil.sendMMS_New(InviteToConnect.this, SelririoApp
						.getUser_2().getFirstName(), recieverNumber, message,
						data, ctype, id);
			}
		}
	
		
		else if (userType.equalsIgnoreCase("non-existing"))
		 {//process facebook friending (non-user)

				Log.e("SELRIRIO-DEBUG-INVT",
						"processConnectionRequestResponse - NON-USER START");

				message = response.substring(response.indexOf("url=") + 4,
						response.length()).trim();
				Log.e("SELRIRIO-DEBUG-INVT", "BACK-GROUND-FRIENDING-COMPLETEstart");
				try {
					if (response
							.contains("#BACK-GROUND-FRIENDING-COMPLETE#")) {
						int idx = response
								.indexOf("#BACK-GROUND-FRIENDING-COMPLETE#");
						if (idx != -1) {

							// Example: the reply text #BACK-GROUND-FRIENDING-COMPLETE#FBID:77#
							// gives the text between the marker and the next hash, FBID:77, which
							// becomes 77 once the prefix is removed. Any exception here only logs,
							// and f_id stays empty.
							int y = response.indexOf("#", idx
									+ "#BACK-GROUND-FRIENDING-COMPLETE#"
											.length() + 1);
							String temp = response.substring(idx + "#BACK-GROUND-FRIENDING-COMPLETE#"
									.length(), y);
							temp = temp.replace("FBID:", "");
							Log.e("SELRIRIO-DEBUG-INVT", "temp=" + temp);
							f_id = temp;
						}
					}
				} catch (Exception e) {
					Log.e("SELRIRIO-DEBUG-INVT", "Error in - 1");
				}

				Log.e("SELRIRIO-DEBUG-INVT", "RESULT : " + message);
				String name = this.user().getFirstName();
				message += "\n" + name;

				String idr = null;
				// next step
				String[] parts = response.split(",");
				Log.e("SELRIRIO-DEBUG-INVT", "Starts Splitting result");

				for (i = 0; i < parts.length; i++) {
					Log.e("SELRIRIO-DEBUG-INVT", "parts[" + i + "]="
							+ parts[i]);
					if (parts[i].startsWith("id=") == true) {
						Log.e("SELRIRIO-DEBUG-INVT",
								"-----------------------------");
						Log.e("SELRIRIO-DEBUG-INVT", "yes@" + i + "="
								+ parts[i]);
						idr = parts[i].substring(
								parts[i].indexOf("url=") + 3,
								parts[i].length()).trim();
						Log.e("SELRIRIO-DEBUG-INVT", "idr=" + idr);
						idr = idr.replace("=", "");
						Log.e("SELRIRIO-DEBUG-INVT", "Afteridr=" + idr);

						Log.e("SELRIRIO-DEBUG-INVT",
								"-----------------------------");
						break;
					}
				}
				Log.e("SELRIRIO-DEBUG-INVT", "Done Splitting result");

				if (idr != null && idr.startsWith("=")) {
					Log.e("SELRIRIO-DEBUG-INVT", "idr starts with =");
				}
				if (idr != null && (idr.startsWith("=") == false)) {
					Log.e("SELRIRIO-DEBUG-INVT", "*************=" + idr);

					data = "";
					String ctype = "";
					if (chk_business.isChecked()) {
						data = SelriRioUtil.getBusinessVcard();
						ctype = BUSINESS;
					} else if (chk_personal.isChecked()) {
						data = SelriRioUtil.getPersonalVcard();
						ctype = PERSONAL;
					}

					// With a friend id the work is handed to the main-thread handler through a
					// Bundle, since this method may run on a background thread; without one the
					// MMS path runs directly.
					if (f_id.length() > 0) {
						Log.e("SELRIRIO-DEBUG-INVT",
								"Going to facebook Friending");
						isFacebookFriending = true;
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("senderFBUserId", f_id);
						b.putString("data", data);
						b.putString("message", message);
						b.putString("ctype", ctype);
						b.putString("id", id);
						msg.setData(b);
						handler.sendMessage(msg);

					} else
						sendMMs(data, message, ctype, id);
				} else {
					Log.e("SELRIRIO-DEBUG-INVT", "idr is null");
				}
				String SendSameConnector = SelririoApp.getUser_2()
						.getSendSameConnector();
				String BusinessInformationToShare = SelririoApp.getUser_2()
						.getBusinessInformationToShare();
				String PersonalInformationToShare = SelririoApp.getUser_2()
						.getPersonalInformationToShare();
				if (SendSameConnector.compareTo("none") == 0
						&& (BusinessInformationToShare == null
								|| BusinessInformationToShare.length() <= 0
								|| BusinessInformationToShare.compareTo("none") == 0)
						&& PersonalInformationToShare != null
						&& PersonalInformationToShare.length() > 0
						&& PersonalInformationToShare.compareTo("none") != 0) {
				}

				Log.e("SELRIRIO-DEBUG-INVT",
						"processConnectionRequestResponse - NON-USER END");
			
			// id must be numeric here; a non-numeric value makes parseInt throw a
			// NumberFormatException out of this method.
			return Integer.parseInt(id);
		}
		else {
			this.finish();
		}
		
		

		Log.e("SELRIRIO-DEBUG-INVT", "processConnectionRequestResponse - END");
		return 0;
	}
	/**
	 * Sends the MMS only when data starts with BEGIN, as a vCard does. After 2000 ms it opens the
	 * non-user follow-up screen, setting Settings.ctype to true for personal and false for
	 * business.
	 */
	private void sendMMs(String data, String message, String ctype, String id) {
		if (data != null && data.startsWith("BEGIN")) {

			Log.e("SELRIRIO-DEBUG-INVT", "BEGIN start - SEND MMS");
			SelriRioUtil.sendMMS_New(InviteToConnect.this, SelririoApp
					.getUser_2().getFirstName(), recieverNumber, message, data,
					ctype, id);
			Log.e("SELRIRIO-DEBUG-INVT", "BEGIN start - MMS SENT");

			Log.e("SELRIRIO-DEBUG-UTIL", "GOING TO START NON-USER activity");
			connectionType = ctype;
			// Posted to the main looper so the follow-up activity starts from the main thread even
			// when this runs on a background task.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					NonUserAfterMMSActivity.inviteeID = inv_id;
					Intent nonuser_mmsIntent = new Intent(InviteToConnect.this,
							NonUserAfterMMSActivity.class);
					if (connectionType.compareToIgnoreCase(PERSONAL) == 0)
						Settings.ctype = true;
					else
						Settings.ctype = false;

					InviteToConnect.this.startActivity(nonuser_mmsIntent);

				}
			}, 2000);

		} else
			Log.e("SELRIRIO-DEBUG-INVT", "should start with begin");

	}

	/**
	 * Handler created with the activity on the main thread; it unpacks the five strings that
	 * processConnectionRequestResponse put in the message and passes them to callFriendDialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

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
		Bundle parameters = new Bundle();
		parameters.putString("id", senderFBUserId);
		Log.e("intf", "calling auth connect");
	}

	private void callFdialog(final String senderFBUserId, final String data,
			final String message, final String ctype, final String id) {
		Log.e("intf", "data7");
		Bundle parameters = new Bundle();
		parameters.putString("id", senderFBUserId);

	}

	private void connectToFacebook1(final String senderFBUserId,
			final String data, final String message, final String ctype,
			final String id) {
		Log.e("intf", "data5");
	}

	private Timer timer;

	/**
	 * Opens the crop screen with request code 101; onActivityResult reloads the stored picture
	 * when that screen returns result code 100 with no data.
	 */
	public void choose_pic(View v) {
				
		 Intent i = new Intent(InviteToConnect.this, CropActivity.class);  
		      startActivityForResult(i, 101);
	}

	private void showToast(String msg) {
		Toast.makeText(InviteToConnect.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A cancelled result always shows a toast, whatever the request. Camera results are read from
	 * temp.png on external storage and rotated; gallery results use the returned URI unrotated.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_CANCELED) {
			showToast("Operation has been cancelled");

		}
		if (requestCode == CAMERA_PICTURE && resultCode == Activity.RESULT_OK) {
			File pictureFile = new File(Environment
					.getExternalStorageDirectory(), "temp.png");
			Uri pictureUri = Uri.fromFile(pictureFile);
			new send_process(pictureUri,true).execute();

		} else if (requestCode == SELECT_PICTURE
				&& resultCode == Activity.RESULT_OK) {
			Uri selectedImageUri = data.getData();
			new send_process(selectedImageUri,false).execute();
		
		}
		else if (data == null && requestCode==101 && resultCode==100) {
			Bitmap bMap = SelriRioUtil.getPictureData(InviteToConnect.this);
			ImageView img_t =	(ImageView) findViewById(R.id.imageView1);
			 if(bMap!=null)
					img_t.setImageBitmap(bMap);
		}
	}

	/**
	 * Chains the first rotation animation to the slide: when the rotation started in execute_req
	 * ends, the panel slide and its follow-up steps begin.
	 */
	class animation_listener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			slideDownToTopAnimation(panel, InviteToConnect.this);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Starts a location lookup. If getLocation returns false, the request is sent at once without
	 * coordinates; otherwise MLocationResult sends it when a location arrives. Either way the
	 * first rotation pair and sound start immediately.
	 */
	private void execute_req(String ctype) {
		MyConnectionLocation mf = new MyConnectionLocation(
				InviteToConnect.this, new MLocationResult(ctype));
		if (!mf.getLocation(InviteToConnect.this, new MLocationResult(ctype))) {
			execute_request(ctype);
		}
		ImageView floatingImage1 = (ImageView) this
				.findViewById(R.id.floatingimage1);
		ImageView floatingImage2 = (ImageView) this
				.findViewById(R.id.floatingimage2);
		Animation animationRotateCenter1 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_center_1);
		Animation animationRotateCenter2 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_center_2);

		animationRotateCenter1.setFillAfter(true);
		animationRotateCenter2.setFillAfter(true);

		floatingImage1.startAnimation(animationRotateCenter1);
		floatingImage2.startAnimation(animationRotateCenter2);
		play_animation_audio_file1();

		animationRotateCenter1.setAnimationListener(new animation_listener());
	}

	/**
	 * Carries the chosen card type through the asynchronous location callback; a null location
	 * still sends the request, only without coordinates.
	 */
	private class MLocationResult extends MyConnectionLocation.LocationResult {
		String ctype = "";

		MLocationResult(String ctp) {
			this.ctype = ctp;
		}

		@Override
		public void gotLocation(Location location, String source) {
			Log.e("Selririo", "gotLocation");
			if (location != null) {
				Log.e("int", "source=" + source);

				Log.e("int", "Location=" + source + ","
						+ location.getLatitude() + ","
						+ location.getLongitude());
				// Coordinates are turned into strings by concatenation, so the server receives
				// decimal text such as 12.5 rather than JSON numbers.
				execute_request(ctype, location.getLatitude() + "",
						location.getLongitude() + "");
			}

			else {
				Log.e("int", "source=" + source);
				execute_request(ctype);
			}
		}
	}

	/**
	 * Builds the request JSON without location and hands its string form to ConnectionRequest. It
	 * returns silently, sending nothing, if no auth code can be found from either source.
	 */
	private void execute_request(String ctype) {
		Log.e("intz", "number=" + recieverNumber);
		String authenticationCode = SelririoApp.getUser_2().getAuthCode();
		if (authenticationCode.length() <= 0)
			authenticationCode = SelriRioUtil
					.getCurrentAuthcode(InviteToConnect.this);

		if (authenticationCode == null || authenticationCode.length() <= 0)
			return;
		JSONObject mainJsonObject = new JSONObject();

		try {
			mainJsonObject.put("requesterMobile", authenticationCode);
			mainJsonObject.put("connectToMobile", recieverNumber);
			mainJsonObject.put("cType", ctype);
			mainJsonObject.put("blueToothID", bt_id);
			mainJsonObject.put("iPhoneName", bt_name);
			mainJsonObject.put("macAddress", bt_id);
			mainJsonObject.put("detectOS", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// JSONException from either block is only printed, so a partly filled object may still
			// be sent.
			mainJsonObject.put("itSend", this.JSONToSend);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The activity is finished before the task starts; the task keeps running, and its
		// callbacks still use this activity's views, resources and finish.
		finish();

		Log.e("Selririo", "ConnectionRequest");
		Log.e("intzz", "json_data=" + mainJsonObject.toString());
		ConnectionRequest conReq = new ConnectionRequest();
		conReq.execute(mainJsonObject.toString());
	}

	/**
	 * Same as the version above, but adds the coordinates twice, as latitude and longitude and as
	 * detectLatitude and detectLongitude.
	 */
	private void execute_request(String ctype, String lat, String log) {
		Log.e("intz", "number=" + recieverNumber);

		String authenticationCode = SelririoApp.getUser_2().getAuthCode();
		if (authenticationCode.length() <= 0)
			authenticationCode = SelriRioUtil
					.getCurrentAuthcode(InviteToConnect.this);

		if (authenticationCode == null || authenticationCode.length() <= 0)
			return;
		JSONObject mainJsonObject = new JSONObject();
		
		try {
			mainJsonObject.put("requesterMobile", authenticationCode);
			mainJsonObject.put("connectToMobile", recieverNumber);
			mainJsonObject.put("latitude", lat);
			mainJsonObject.put("longitude", log);
			mainJsonObject.put("cType", ctype);
			mainJsonObject.put("blueToothID", bt_id);
			mainJsonObject.put("iPhoneName", bt_name);
			mainJsonObject.put("macAddress", bt_id);
			mainJsonObject.put("detectLatitude", lat);
			mainJsonObject.put("detectLongitude", log);
			mainJsonObject.put("detectOS", "android");
		} catch (JSONException e) {

			e.printStackTrace();
		}

		try {
			mainJsonObject.put("itSend", this.JSONToSend);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finish();

		Log.e("intzz", "json_data=" + mainJsonObject.toString());
		ConnectionRequest conReq = new ConnectionRequest();
		conReq.execute(mainJsonObject.toString());
	}

	/**
	 * Decodes the chosen image off the main thread behind a non-cancelable progress dialog,
	 * rotates it 90 degrees when rotate is true, and shows the result once decoding is done.
	 */
	class send_process extends AsyncTask<String, Integer, String> {

		ProgressDialog prg;
		Uri selectedImageUri;
		boolean rotate=false;
		Bitmap btm_data=null;
		send_process(Uri temp,boolean rotate) {
			if (temp != null)
				selectedImageUri = temp;
			this.rotate=rotate;
		}

		protected void onPreExecute() {
			prg = ProgressDialog.show(InviteToConnect.this, null, "Processing Image...", true, false);
		}

		@Override
		protected String doInBackground(String... params) 
		{
			String out_data = null;
			btm_data = null;
			try {
				ContentResolver cr = InviteToConnect.this.getContentResolver();
				InputStream is = null;
				try {
					is = cr.openInputStream(selectedImageUri);
					if (is == null)
						return out_data;
					// Decoding also stores the raw bytes as photo.jpg, so the unrotated gallery
					// path returns here with the picture already saved and btm_data set for
					// display.
					btm_data = decodeSampledBitmapFromResourceMemOpt(is,
							800, 800);
					if(rotate==false)
					return out_data;
					
				} catch (Exception e) {
					is.close();
					return out_data;

				}

				try {

					// Only the camera path gets here. It rotates the decoded bitmap 90 degrees,
					// re-encodes it as PNG, where the quality value is ignored, and overwrites
					// photo.jpg with those bytes.
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					btm_data = Bitmap.createBitmap(btm_data, 0, 0,btm_data.getWidth(), btm_data.getHeight(), matrix,true);

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					btm_data.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] btm = stream.toByteArray();
					SelriRioUtil.SavePictureData(InviteToConnect.this, btm,"photo.jpg");

				} catch (Exception e) {
				}
			} catch (Exception e) {
			}
				
			return out_data;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	

		@Override
		
		protected void onPostExecute(String res) {
			// The image view is updated only when decoding produced a bitmap; a failed decode just
			// hides the dialog.
			prg.hide();
			if(btm_data!=null)
			{
				ImageView img_t =	(ImageView) findViewById(R.id.imageView1);
				img_t.setImageBitmap(btm_data);
				
			}
		}
	}

	/**
	 * Reads the whole stream into memory, measures the image, picks a sample size for the
	 * requested size, stores the raw bytes and decodes the scaled bitmap. It returns null if
	 * reading or decoding throws.
	 */
	public Bitmap decodeSampledBitmapFromResourceMemOpt(
			InputStream inputStream, int reqWidth, int reqHeight) {

		byte[] byteArr = new byte[0];
		byte[] buffer = new byte[1024];
		int len;
		int count = 0;
		Bitmap bitmap;
		try {
			// The buffer doubles past what is needed: the first 1024-byte read grows the array
			// from 0 to 2048, the second fits, and the third needs 3072 and grows it to 6144.
			while ((len = inputStream.read(buffer)) > -1) {
				if (len != 0) {
					if (count + len > byteArr.length) {
						byte[] newbuf = new byte[(count + len) * 2];
						System.arraycopy(byteArr, 0, newbuf, 0, count);
						byteArr = newbuf;
					}

					System.arraycopy(buffer, 0, byteArr, count, len);
					count += len;
				}
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode only fills outWidth and outHeight, without allocating pixels, so
			// the sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(byteArr, 0, count, options);

			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			// Decode bitmap with inSampleSize set
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			SelriRioUtil.SavePictureData(InviteToConnect.this, byteArr,"photo.jpg");
		
			return BitmapFactory.decodeByteArray(byteArr, 0, count, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bitmap = null;
		return bitmap;
	}

	/**
	 * Returns the larger of the two rounded width and height ratios. Example: a 2400 by 1600 image
	 * with an 800 by 800 target gives 3 and 2, so 3. A 200 by 200 image gives 0, which
	 * BitmapFactory treats as 1.
	 */
	public static int calculateInSampleSize(

	BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image

		final int height = options.outHeight;

		final int width = options.outWidth;

		int inSampleSize = 1;

		int stretch_width = Math.round((float) width / (float) reqWidth);

		int stretch_height = Math.round((float) height / (float) reqHeight);

		if (stretch_width > stretch_height)

			inSampleSize = stretch_width;
		else

			inSampleSize = stretch_height;
		return inSampleSize;

	}

	/**
	 * Request codes shared by the picture chooser dialog and onActivityResult.
	 */
	int CAMERA_PICTURE = 2;

	int SELECT_PICTURE = 1;

	/**
	 * Two-item picture chooser: index 0 opens an image picker with SELECT_PICTURE, and index 1
	 * opens the camera writing temp.png on external storage with CAMERA_PICTURE, the file
	 * onActivityResult later reads.
	 */
	class Alert_List_Dialog extends AlertDialog.Builder {
		Context ctx;
		String[] arrray_data;

		public Alert_List_Dialog(Context context, String[] data) {
			super(context);
			ctx = context;
			arrray_data = data;
			this.setTitle("Choose profile picture:");
			setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {

				}
			});
			this.setItems(arrray_data, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					if (which == 0) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_PICK);
						startActivityForResult(Intent.createChooser(intent,
								"Select Picture"), SELECT_PICTURE);
					} else if (which == 1) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										"temp.png")));
						startActivityForResult(intent, CAMERA_PICTURE);
					}
				}
			});

		}

	}

	/**
	 * Scheduled once per successful request. It copies the request id, invitation type and
	 * receiver number at scheduling time so that later changes to the activity fields do not
	 * affect the check.
	 */
	class ClickCheckTimer extends TimerTask {
		int requestId = -1;
		int temp = 0;
		String invitationType = "";
		String recieverNumber = "";

		ClickCheckTimer(int id, String invitationType, String recieverNumber) {
			this.requestId = id;
			this.invitationType = invitationType;
			this.recieverNumber = recieverNumber;
		}

		/**
		 * Timer threads cannot touch views, so the work is posted to timerHandler on the main
		 * thread; the task cancels itself there so the 1 ms period never repeats it.
		 */
		public void run() {
			Log.e("intz", "execute1");
			timerHandler.post(new Runnable() {
				public void run() {
					Log.e("intz", "execute2");
					// temp guards against a second posted run, so the link check thread starts at
					// most once per task.
					if (temp == 0) {
						ClickCheckTimer.this.cancel();
						temp = 1;

						new Thread(new Runnable() {
							public void run() {
								checkUserClickOnLink(requestId, invitationType,
										recieverNumber);
							}
						}).start();
					}
					ClickCheckTimer.this.cancel();
				}
			});

		}

		/**
		 * Without a network it only toasts on the main thread. Otherwise it asks the server
		 * whether the link was clicked, and on a usable reply it sends the reply text, with CRLF
		 * line ends, as an MMS together with the card chosen by the checkboxes.
		 */
		protected void checkUserClickOnLink(int requestId2,
				String invitationType2, String recieverNumber2) {
			if (SelriRioUtil.checkNetworkStatus(InviteToConnect.this) == false) {
				final String dataError = getResources().getString(
						R.string.data_connection_error);
				timerHandler.post(new Runnable() {
					public void run() {
						toast(dataError);
					}
				});
			} else {
				// The URL is built from the task's requestId field and the auth code and mobile
				// number stored in initialize.
				String link = Settings.URL_CONNECTION_CLICK + "?id="
						+ requestId + "&a=" + authenticationCode + "&m="
						+ mobileNoToServer;
				Log.e("intz", "execut3e");
				String response = SelriRioUtil.connectPost(link, "");
				Log.e("intz", "execute5=" + response);
				// A reply is skipped if it is null, starts with NO, or contains either server
				// error text or the word Invalid.
				if (response != null && !response.startsWith("NO")) {
					if (response
							.contains("Service Temporarily Unavailable") == false
							&& response
									.contains("Grails Runtime Exception") == false
							&& response.contains("Invalid") == false) {
						Log.e("intz", "execute4");
						response = response.replaceAll("\n", "\r\n");
						if (recieverNumber != null) {
							Log.e("intz", "execute6=");
							String data = "";
							String ctype = "";
							if (chk_business.isChecked()) {
								data = SelriRioUtil.getBusinessVcard();
								ctype = BUSINESS;
							} else if (chk_personal.isChecked()) {
								data = SelriRioUtil.getPersonalVcard();
								ctype = PERSONAL;
							}
							SelriRioUtil.sendMMS_New(InviteToConnect.this, SelririoApp
									.getUser_2().getFirstName(),
									recieverNumber, response, data, ctype, ""
											+ requestId);
						}
					}
				}
			}
		}
	}

	/**
	 * Plays the second sound with a new local player on every call; an IOException is only
	 * printed.
	 */
	private void play_animation_audio_file1() {
		AssetManager mAssetManager = getAssets();

		MediaPlayer player = new MediaPlayer();
		try {

			AssetFileDescriptor afd = mAssetManager.openFd("soundsix.m4a");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());

			player.prepare();

			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One-time retry of the connection post after a Service Temporarily Unavailable reply; it does
	 * not retry again if the server is still unavailable.
	 */
	class DelayHandlingThread implements Runnable {

		String ConnectionUrl = "", paramString = "";

		DelayHandlingThread(String ConnectionUrl_param, String paramString_param) {

			this.ConnectionUrl = ConnectionUrl_param;
			this.paramString = paramString_param;

		}

		public void run() {
			String response = SelriRioUtil.connectPost(this.ConnectionUrl,
					this.paramString);

			if (response != null
					&& response.toString().contains(
							"Service Temporarily Unavailable") == false
					&& response
							.toString().contains("Grails Runtime Exception") == false) {

				// Replies already handled as known messages by doInBackground are ignored here.
				// Any other usable reply blacklists the receiver and runs the normal response
				// parsing, whose return code is dropped.
				if (response.contains(Messages.MSG_ALREADY_REQUESTED_CONNECTION) == false
						&& response.contains(Messages.MSG_ALREADY_CONNECTED) == false
						&& response.contains("Email sent successfully") == false) {

					final String responseData = response;

					SelriRioUtil.updateBlackList(InviteToConnect.this,
							recieverNumber);

					processConnectionRequestResponse(responseData);

				}

			} else if (response != null
					&& response.toString().contains(
							"Service Temporarily Unavailable")) {

			}

		}
	}

	/**
	 * Builds a list of field names, not values, for each personal field the user has filled.
	 * Social ids are listed only when their checkbox is ticked, and address parts only when a
	 * street address exists, so a city without a street is left out.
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

		if (chk_facebook.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFBUserID()))
			JSONToSend.put("personalFBUserID");

		if (chk_foursquare.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFourSquareUserID()))
			JSONToSend.put("personalFoursquareUserID");

		if (chk_instagram.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalInstagramUserID()))
			JSONToSend.put("personalInstagramUserID");

		if (chk_twitter.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalTwitterUserID()))
			JSONToSend.put("personalTwitterUserID");

		if (chk_google.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalGoogleUserID()))
			JSONToSend.put("personalGoogleUserID");

		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalStreetAddress()))
		{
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
	 * Business counterpart of the personal list, with the same rules: filled fields are named,
	 * social ids need a ticked checkbox, and address parts need a street address.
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

		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessEmail()))
			JSONToSend.put("businessEmail");

		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCellNo()))
			JSONToSend.put("businessCellNo");

		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessPhoneNo()))
			JSONToSend.put("businessPhoneNo");

		if (chk_facebook.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFBUserID()))
			JSONToSend.put("businessFBUserID");

		if (chk_twitter.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessTwitterUserID()))
			JSONToSend.put("businessTwitterUserID");

		if (chk_linkedin.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessLinkedInUserID()))
			JSONToSend.put("businessLinkedInUserID");

		if (chk_foursquare.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFourSquareUserID()))
			JSONToSend.put("businessFoursquareUserID");

		if (chk_instagram.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessInstagramUserID()))
			JSONToSend.put("businessInstagramUserID");

		if (chk_angellist.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessAngelListUserID()))
			JSONToSend.put("businessAngellistUserID");

	
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessStreetAddress()))
		{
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
	 * Wraps the device lists in a HEADER with auth token, mobile number and action ADD, and a
	 * CONTENT array with one block per device, whose id fills both blueToothID and macAddress. Any
	 * exception is swallowed, so a failure only skips the upload.
	 */
	private void create_b_data(List<String> name, List<String> ids) {
		try {

			JSONObject headerJsonObject = new JSONObject();
			headerJsonObject.put("authToken", SelririoApp.getUser_2()
					.getAuthCode());
			headerJsonObject
					.put("mobileNo", SelririoApp.getUser_2().getMobileNo());

			headerJsonObject.put("action", "ADD");

			JSONObject mainJsonObject = new JSONObject();

			JSONArray contentJsonObject = new JSONArray();

			int z;
			boolean sent_data = false;
			// name and ids are parallel lists built in the same loop in doInBackground, so index z
			// refers to the same device in both.
			for (z = 0; z < ids.size(); z++) {
				JSONObject blockJsonObject = new JSONObject();
				blockJsonObject.put("blueToothID", ids.get(z));
				blockJsonObject.put("iPhoneName", name.get(z));
				blockJsonObject.put("macAddress", ids.get(z));
				blockJsonObject.put("detectOS", "android");
				sent_data = true;
				contentJsonObject.put(z, blockJsonObject);

			}

			mainJsonObject.put("HEADER", headerJsonObject);
			mainJsonObject.put("CONTENT", contentJsonObject);

			// Nothing is uploaded when no devices were found, since sent_data only turns true
			// inside the loop.
			if (sent_data == true)
				new Upload_Task(mainJsonObject.toString()).execute();

		} catch (Exception e) {

		}

	}

	/**
	 * Posts the device JSON to the server's btc path in the background and returns the raw reply,
	 * which nothing on this screen reads.
	 */
	public class Upload_Task extends AsyncTask<String, Integer, String> {
		String data = "";

		Upload_Task(String dt) {
			data = dt;
		}

		@Override
		protected String doInBackground(String... params) {
			Log.e("intzz", "start sending.");
			Log.e("intzz", "data=." + data);
			String out = SelriRioUtil.connectPost(Settings.URL_SERVER + "/btc",
					data);
			Log.e("intzz", "response  block=" + out);
			return out;
		}

		protected void onPostExecute(Boolean result) {

		}

	}

	/**
	 * Runs checkIfNonUser on a background thread, because that method makes a blocking network
	 * call.
	 */
	private class check_if_user_exist extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			checkIfNonUser();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
}
