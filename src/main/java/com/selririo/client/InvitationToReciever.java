/*
 * Shows a contact card received from another user, lets the receiver tag it with a category, note,
 * reminder and photo, and on acceptance writes it to the device contacts. onCreate runs init_prc,
 * which reads the launching intent into messageBody, messageNumber and requestType, derives
 * inviteeID, starts the profile-picture download, parses the social-network label and reports the
 * request as accepted. getDetailsFromVcard then parses the card and initialize fills the views.
 * Accepting (download_next) hands the extra details to an UploadTask thread, saves or updates the
 * contact on background threads and ends in accept_process. Static SelririoApp flags pick each
 * navigation target, and the touch field stops the timed walkthrough.
 */
package com.selririo.client;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.ConnectionReportData;
import com.selririo.client.vo.SMSDetail;
import com.selririo.client.vo.User;
import com.selririo.client.vo.Vcard;
import com.tekle.oss.android.animation.AnimationFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the received-card screen; nearly all state lives in instance fields that
 * init_prc, getDetailsFromVcard and the click handlers fill in order, so later handlers read
 * values set during onCreate.
 */
@SuppressWarnings("deprecation")
public class InvitationToReciever extends FragmentActivity

{

	/**
	 * The scr_lnp scroll view; init_prc hides it, and animation_listener reveals it and slides it
	 * in once the first title rotation ends.
	 */
	private ScrollView panel;

	/**
	 * Static so slideDownUpAnimation can open the sound asset; it is assigned in init_prc, which
	 * runs before any animation that reads it.
	 */
	private static AssetManager mAssetManager;

	/**
	 * Raw payload from the launching intent: an SMS body, a pushed card or a resent card. It is
	 * checked for a leading "NO", scanned for "Id:" and "LABEL:", and reparsed by
	 * saveDetailsToPhone1, so text appended to it later also reaches that parse.
	 */
	private String messageBody = "";
	ViewAnimator viewAnimator;
	TextView txt_name, txt_title, txt_tagline, txt_address, txt_detail,
			txt_highlight;

	/**
	 * Intent actions that init_prc compares case-insensitively to decide which extras to read and
	 * how to derive requestType and inviteeID.
	 */
	private static final String LAUNCH_SMS_RECEIVED = "com.selririo.client.SMS_RECEIVED";
	private static final String LAUNCH_PUSH_RECEIVED = "com.selririo.client.PUSH_RECEIVED";
	private static final String LAUNCH_RESEND_RECEIVED = "com.selririo.client.RESEND_RECEIVED";
	/**
	 * Extra keys shared by the three static intent factories below and by init_prc; a key renamed
	 * on one side only leaves the other reading null.
	 */
	private static final String SMS_BODY = "smsBody";
	private static final String SMS_NUMBER = "smsNumber";
	private static final String CONNECTION_TYPE = "connectionType";
	private static final String REQUEST_ID = "request_id";

	public static String reciever_no = "";
	/**
	 * Read by connectToFacebook and accept_process to take the pending-request route; no code in
	 * this class assigns it, so its value comes from elsewhere in the app.
	 */
	public static boolean setupRequest = false;

	ImageView img_profile;

	private String largeSMSToDelete;

	private String mobileNoToServer;

	private String resultFacebookId = "";

	private String facebookDetails = null;

	private String requestType = "";

	private String selectedSocialNetworks = null;

	/**
	 * Sender's phone number from the intent; it overwrites the parsed card's main phone and is
	 * passed to Send_Back, Pending_Send_Back and the social-network URL.
	 */
	private String messageNumber = "";

	/**
	 * Request id used by every server call here; the calls are guarded by a null check because the
	 * push and resend extras may be missing.
	 */
	private String inviteeID = "";

	Dialog idThisYouDialog;
	private String action;
	/**
	 * Response of the /gcr request, kept only when it is longer than five characters;
	 * accept_process forwards it only if it contains "data".
	 */
	String connectionPageData = null;

	private GoogleAnalyticsTracker tracker;

	private String connectionType = "";

	/**
	 * Toggled on each card flip (swipe or walkthrough) so it follows which face of the flipper is
	 * showing.
	 */
	boolean first_screen = true;

	private WebView socialNetworkProfilePage;
	RelativeLayout ril_home;

	/**
	 * The sender ids below are filled by requestScreenSocialNetworks from the card's LABEL line
	 * and printed by getDetailString, so that parse must run before initialize.
	 */
	String senderFBUserId = "";
	String senderFacebookUserId = "";
	String senderTwitterUserId = "";
	String senderLinkedInUserId = "";
	String senderGoogleUserId = "";
	String senderInstagramUserId = "";
	String senderAngellistUserId = "";
	String senderFoursquareUserId = "";

	/**
	 * Passed as the data argument of Send_Back.createRecieverRequest when accept_process opens the
	 * next screen.
	 */
	long senderDataValue = 2L;

	String facebookAccessToken = "";

	/**
	 * Created in saveDetailsToPhone1 right before checkContactExist; updatePersonalRecord and
	 * updateBusinessRecord read r_id from them, so an update is valid only after that check has
	 * run on the same instance.
	 */
	UpdatePersonalContactDetails personalContactUpdater;
	UpdateBusinessContactDetails businessContactUpdater;

	/**
	 * Handles only the back key and does not call super. Registration in progress goes home with
	 * the request kept pending; a request after verification returns to the profile screen; setup
	 * mode goes through openSocialLoginScreen. Otherwise the activity just finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			touch = true;
			if (SelririoApp.registrationFlag) {
				SelririoApp.is_pending_request = true;
				Intent mainIntent = new Intent(InvitationToReciever.this,
						SelriRioHome.class);
				startActivity(mainIntent);
				finish();
			} else if (SelririoApp.pending_request_after_verification) {
				SelririoApp.pending_request = false;
				UserProfileScreen.buttonCaption = true;
				SelririoApp.pending_request_after_verification = false;
				Intent intent = new Intent(InvitationToReciever.this,
						UserProfileScreen.class);
				startActivity(intent);
				finish();
			} else if (SelririoApp.is_setup) {
				// openSocialLoginScreen already calls finish, but the flag set on the next line
				// still takes effect because finish only schedules the close.
				openSocialLoginScreen(false);
				SelririoApp.is_pending_request = true;
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Same routing as the back key except in two branches: the setup branch leaves
	 * is_pending_request untouched, and the fallback goes to SelriRioHome with the request marked
	 * pending instead of simply finishing.
	 */
	public void goto_home(View v) {
		touch = true;
		if (SelririoApp.registrationFlag) {
			SelririoApp.is_pending_request = true;
			Intent mainIntent = new Intent(InvitationToReciever.this,
					SelriRioHome.class);
			startActivity(mainIntent);
			finish();
		} else if (SelririoApp.pending_request_after_verification) {
			SelririoApp.pending_request = false;
			UserProfileScreen.buttonCaption = true;
			SelririoApp.pending_request_after_verification = false;
			Intent intent = new Intent(InvitationToReciever.this,
					UserProfileScreen.class);
			startActivity(intent);
			finish();
		} else if (SelririoApp.is_setup) {
			openSocialLoginScreen(false);
		} else {
			SelririoApp.is_pending_request = true;
			Intent mainIntent = new Intent(InvitationToReciever.this,
					SelriRioHome.class);
			startActivity(mainIntent);
			finish();
		}
	}

	/**
	 * Same routing as the back key, for the on-screen back control.
	 */
	public void go_back(View v) {
		touch = true;
		if (SelririoApp.registrationFlag) {
			SelririoApp.is_pending_request = true;
			Intent mainIntent = new Intent(InvitationToReciever.this,
					SelriRioHome.class);
			startActivity(mainIntent);
			finish();
		} else if (SelririoApp.pending_request_after_verification) {
			SelririoApp.pending_request = false;
			UserProfileScreen.buttonCaption = true;
			SelririoApp.pending_request_after_verification = false;
			Intent intent = new Intent(InvitationToReciever.this,
					UserProfileScreen.class);
			startActivity(intent);
			finish();
		} else if (SelririoApp.is_setup) {
			openSocialLoginScreen(false);
			SelririoApp.is_pending_request = true;
		} else {
			finish();
		}
	}

	/**
	 * Builds the SMS launch intent. No request id is attached, so setInviteId later has to read
	 * the id from an "Id:" line in the body.
	 */
	public static Intent createSMSsenderIntent(SMSDetail smsDetail) {
		Intent intent = new Intent(LAUNCH_SMS_RECEIVED);
		// CLEAR_TOP makes a new card reuse the task by clearing any activities above an existing
		// instance of this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SMS_BODY, smsDetail.getMessageBody());
		intent.putExtra(SMS_NUMBER, smsDetail.getPhoneNumber());
		intent.putExtra(CONNECTION_TYPE, smsDetail.getType());
		return intent;
	}

	/**
	 * Builds the resend launch intent; init_prc copies REQUEST_ID into both requestID and
	 * inviteeID, and setInviteId keeps requestID when the body starts with BEGIN:VCARD.
	 */
	public static Intent createReSenderIntent(String string,
			String phone_number, String conn_type, String req_id) {
		Log.e("intdee", "detail=" + string);
		Intent intent = new Intent(LAUNCH_RESEND_RECEIVED);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SMS_BODY, string);
		intent.putExtra(SMS_NUMBER, phone_number);
		intent.putExtra(CONNECTION_TYPE, conn_type);
		intent.putExtra(REQUEST_ID, req_id);
		return intent;
	}

	/**
	 * Builds the push launch intent. Here the connection type extra carries the request type
	 * itself ("personal" or "business"), and ukey is the notification id that init_prc cancels.
	 */
	public static Intent createPushsenderIntent(String getVcard,
			String requestId, String connectionType, String recieverNumber,
			int ukey) {

		Log.e("SELRIRIO-DEBUG-INTR", "<createPushsenderIntent> vCard : "
				+ getVcard);
		Log.e("SELRIRIO-DEBUG-INTR", "<createPushsenderIntent> requestId : "
				+ requestId);
		Log.e("SELRIRIO-DEBUG-INTR", "<createPushsenderIntent> connectionType : "
				+ connectionType);
		Log.e("SELRIRIO-DEBUG-INTR", "<createPushsenderIntent> recieverNumber : "
				+ recieverNumber);
		Log.e("SELRIRIO-DEBUG-INTR", "<createPushsenderIntent> ukey : " + ukey);

		Intent intent = new Intent(LAUNCH_PUSH_RECEIVED);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SMS_BODY, getVcard);
		intent.putExtra(REQUEST_ID, requestId);
		intent.putExtra(CONNECTION_TYPE, connectionType);
		intent.putExtra(SMS_NUMBER, recieverNumber);
		intent.putExtra("UKEY", ukey);

		return intent;
	}

	private String requestID;
	private final String CALL_ORIGIN = "mobile";
	Vcard vcard;

	/**
	 * setContentView must come before init_prc because init_prc looks up views. init_prc may
	 * finish the activity, and a card that yields no Vcard also finishes it, so initialize runs
	 * only with a parsed card.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.reciever_screen);

		viewAnimator = (ViewAnimator) this.findViewById(R.id.viewFlipper);

		// init_prc fills messageBody and requestType, which getDetailsFromVcard needs; reversing
		// the two calls would parse an empty body.
		init_prc();
		if (isFinishing()) return;
		getDetailsFromVcard();
		// vcard stays null when requestType is neither "personal" nor "business" or when the
		// parser produced no card node.
		if (vcard == null) {
			finish();
			return;
		}

		initialize();
		// Returning false passes every touch on through to the flipper's children, so the swipe
		// listeners on the scroll views still receive them.
		viewAnimator.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

	}

	/**
	 * Binds the card face: the title and both name fields show first and last name upper-cased,
	 * the note and reminder hints use the sender's name, and the address and detail blocks are
	 * built from the parsed card.
	 */
	private void initialize() {

		socialNetworkProfilePage = (WebView) findViewById(R.id.social_network_connection_web_view);
		socialNetworkProfilePage.getSettings().setJavaScriptEnabled(true);
		socialNetworkProfilePage
				.setWebViewClient(new InvitationToReciever.CentralWebViewClient());

		ril_home = (RelativeLayout) findViewById(R.id.ril_home);
		txt_name = (TextView) findViewById(R.id.txt_name);

		TextView txt_name_second = (TextView) findViewById(R.id.txt_name_second);

		txt_title = (TextView) findViewById(R.id.txt_title);
		full_name = vcard.getFirstName().toUpperCase() + " "
				+ vcard.getLastName().toUpperCase();

		txt_title.setText(getResources().getString(R.string.card_recieved_from)
				+ " " + full_name);

		txt_notes = (EditText) findViewById(R.id.txt_lnotes);
		txt_notes.setHint("Write a note on " + full_name);

		txt_reminder = (EditText) findViewById(R.id.txt_reminder1);
		txt_reminder.setHint("Write a reminder for " + vcard.getFirstName());

		// Kept as a field copy of the reminder hint text.
		reminder_text = "Write a reminder for " + vcard.getFirstName();

		txt_tagline = (TextView) findViewById(R.id.txt_tagline);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_detail = (TextView) findViewById(R.id.txt_details);
		txt_name.setText(full_name);

		txt_name_second.setText(full_name);

		txt_highlight = (TextView) findViewById(R.id.txt_highlight);
		txt_highlight.setVisibility(TextView.GONE);
		txt_tagline.setVisibility(TextView.GONE);

		// An empty address means no address part was present, so the whole address row is hidden
		// instead of showing a blank block.
		String address = getApAddress();
		if (address.length() > 0) {
			txt_address.setText(getApAddress());
		} else {
			ril_home.setVisibility(RelativeLayout.GONE);
		}
		txt_detail.setText(getDetailString());

		img_profile = (ImageView) findViewById(R.id.imageView1);

		ScrollView scr_lnp = (ScrollView) findViewById(R.id.scr_lnp);

		ScrollView scr_lnp_second = (ScrollView) findViewById(R.id.scr_lnp_second);

		// The two faces get mirror-image swipe listeners so a swipe in either direction flips the
		// card from whichever face is showing.
		scr_lnp.setOnTouchListener(new InvitationToReciever.swipeImplementation());
		scr_lnp_second
				.setOnTouchListener(new InvitationToReciever.swipeImplementation_second());

		// Fallback image: the photo stored in the device contacts for the sender's number.
		Bitmap bmp_prf = SelriRioUtil.loadContactPhoto(this,
				getContentResolver(), messageNumber);

		// profileImage is filled by start_pic_task on a background thread and may not be ready
		// yet; if it arrives later, its onPostExecute sets the image instead.
		if (profileImage != null) {
			img_profile.setImageBitmap(profileImage);
		} else if (bmp_prf != null) {
			img_profile.setImageBitmap(bmp_prf);
		}

		init_info_card();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	Button img1, img2, img3, img4, img5, img6, img11, img12, img13,
			img14, img_dating, btn_p, btn_b;

	Button img21, img22, img23, img24, img25, img26, img711;

	Button img31, img32, img33, img34, img35, img36;

	RelativeLayout ril_2, ril_picture, ril_reminder, lin_hint;

	AbsoluteLayout lin_social_nw, lin_social_bi;

	LinearLayout lin_animation, lin_middle, lip;

	CheckBox chk_reminder;

	/**
	 * Starts an analytics session and hides every fan-out target button; the animation listeners
	 * make them visible again only after the matching fan-out animation ends.
	 */
	private void init_info_card() {

		tracker = GoogleAnalyticsTracker.getInstance();
		// The 60 passed here is the tracker's dispatch period in seconds.
		tracker.startNewSession(Settings.GOOGLE_ANALYTICS_TRACK_ID, 60, this);

		img1 = (Button) findViewById(R.id.button1);
		img2 = (Button) findViewById(R.id.button2);
		img3 = (Button) findViewById(R.id.button3);
		img4 = (Button) findViewById(R.id.button4);

		img5 = (Button) findViewById(R.id.button_dating2);

		img6 = (Button) findViewById(R.id.button71);

		img11 = (Button) findViewById(R.id.button11);
		img12 = (Button) findViewById(R.id.button12);
		img13 = (Button) findViewById(R.id.button13);
		img14 = (Button) findViewById(R.id.button14);

		img_dating = (Button) findViewById(R.id.button_dating1);

		btn_p = (Button) findViewById(R.id.button6);
		btn_b = (Button) findViewById(R.id.button61);

		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);
		img5.setVisibility(View.INVISIBLE);
		img21 = (Button) findViewById(R.id.button21);
		img22 = (Button) findViewById(R.id.button22);
		img23 = (Button) findViewById(R.id.button23);
		img24 = (Button) findViewById(R.id.button24);
		img25 = (Button) findViewById(R.id.button25);
		img26 = (Button) findViewById(R.id.button26);

		img711 = (Button) findViewById(R.id.button711);

		img31 = (Button) findViewById(R.id.button31);
		img32 = (Button) findViewById(R.id.button32);
		img33 = (Button) findViewById(R.id.button33);
		img34 = (Button) findViewById(R.id.button34);
		img35 = (Button) findViewById(R.id.button35);
		img36 = (Button) findViewById(R.id.button36);

		img21.setVisibility(View.INVISIBLE);
		img22.setVisibility(View.INVISIBLE);
		img23.setVisibility(View.INVISIBLE);
		img24.setVisibility(View.INVISIBLE);
		img25.setVisibility(View.INVISIBLE);
		img26.setVisibility(View.INVISIBLE);

		img31.setVisibility(View.INVISIBLE);
		img32.setVisibility(View.INVISIBLE);
		img33.setVisibility(View.INVISIBLE);
		img34.setVisibility(View.INVISIBLE);
		img35.setVisibility(View.INVISIBLE);
		img36.setVisibility(View.INVISIBLE);

		lin_social_nw = (AbsoluteLayout) findViewById(R.id.lin_social_nw);
		lin_social_bi = (AbsoluteLayout) findViewById(R.id.lin_social_bi);

		lin_animation = (LinearLayout) findViewById(R.id.lin_animation);

		lin_middle = (LinearLayout) findViewById(R.id.lin_middle);

		ril_picture = (RelativeLayout) findViewById(R.id.ril_picture);

		lin_hint = (RelativeLayout) findViewById(R.id.lin_hint);

		ril_2 = (RelativeLayout) findViewById(R.id.ril_2);

		ril_reminder = (RelativeLayout) findViewById(R.id.ril_reminder);

		lip = (LinearLayout) findViewById(R.id.lip);

		// Ticking requests a camera capture and unticking hides the picture area. The capture is
		// written to SelriRio/temp.png, which save_image and savee_image read back.
		CheckBox chk_picture = (CheckBox) findViewById(R.id.chk_picture);
		chk_picture.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				touch = true;
				picture_on = !picture_on;
				if (picture_on) {

					ril_picture.setVisibility(RelativeLayout.VISIBLE);

					// Static path handed to the camera screen; it must match the file name the
					// save tasks load.
					cameraPreviewActivity.path = "temp.png";
					Intent snapIntent = new Intent(InvitationToReciever.this,
							cameraPreviewActivity.class);
					startActivityForResult(snapIntent, CAMERA_PICTURE);

				} else {

					ril_picture.setVisibility(RelativeLayout.GONE);
				}
			}
		});

		final Button img61 = (Button) findViewById(R.id.button6);
		final Button img611 = (Button) findViewById(R.id.button61);

		// Opening slides both category panels in from the checkbox's position and closing slides
		// them back and hides them. The offsets are measured from live view positions, so they are
		// only correct after layout has run.
		final CheckBox chk_category = (CheckBox) findViewById(R.id.chk_category);
		chk_category.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				touch = true;
				category_on = !category_on;
				if (category_on) {

					lin_social_nw.setVisibility(RelativeLayout.VISIBLE);
					lin_social_bi.setVisibility(RelativeLayout.VISIBLE);
					lin_middle.setVisibility(RelativeLayout.VISIBLE);
					// The x offset, taken from the checkbox and img61 positions plus img611's
					// width, puts the network panel's start over the checkbox, and the y offset
					// lines up its top; st_anim_1 then animates it back to its own layout
					// position.
					st_anim_1(
							lin_social_nw,
							-(chk_category.getLeft() - img61.getLeft() + img611
									.getWidth()),
							0,
							-(img61.getTop() - chk_category.getTop()),
							0);
					st_anim_1(
							lin_social_bi,
							img611.getRight() - chk_category.getLeft(),
							0,
							-(img611.getTop() - chk_category.getTop() - img611
									.getHeight()),
							0);

				} else {

					// The reverse slide ends at the same offsets, and st_anim_2's listener hides
					// both panels and the middle strip once it finishes.
					st_anim_2(
							lin_social_nw,
							0,
							-(chk_category.getLeft() - img611.getLeft() + img611
									.getWidth()),
							0, -(img61.getTop() - chk_category.getTop()));
					st_anim_2(
							lin_social_bi,
							0,
							img611.getRight() - chk_category.getLeft(),
							0,
							-(img611.getTop() - chk_category.getTop() - img611
									.getHeight()));

				}
			}
		});

		// Toggles the notes panel; closing it also dismisses the soft keyboard, which would
		// otherwise stay up over a hidden field.
		final CheckBox chk_notes = (CheckBox) findViewById(R.id.chk_notes);
		chk_notes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				touch = true;
				notes_on = !notes_on;

				if (notes_on) {

					lin_hint.setVisibility(RelativeLayout.VISIBLE);

				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_notes.getWindowToken(), 0);
					lin_hint.setVisibility(RelativeLayout.GONE);
				}
			}
		});

		// Same toggle pattern for the reminder panel; chk_reminder is kept in a field because
		// DatePickerFragment re-checks it after a reminder is saved.
		chk_reminder = (CheckBox) findViewById(R.id.chk_reminder);
		chk_reminder.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				touch = true;
				reminder_on = !reminder_on;

				if (reminder_on) {
					ril_reminder.setVisibility(RelativeLayout.VISIBLE);

				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_reminder.getWindowToken(),
							0);
					ril_reminder.setVisibility(RelativeLayout.GONE);
				}

			}
		});

		// Done button of the notes panel: it flips notes_on as the checkbox would and re-checks
		// the box, keeping the flag and checkbox in step while the panel closes.
		Button btn_notes = (Button) findViewById(R.id.btn_notes);
		btn_notes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				touch = true;
				notes_on = !notes_on;

				chk_notes.setChecked(true);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_notes.getWindowToken(), 0);

				lin_hint.setVisibility(RelativeLayout.GONE);

			}
		});

	}

	/**
	 * The picked date flows to DatePickerFragment.onDateSet, which writes the reminder into the
	 * calendar.
	 */
	public void showDatePickerDialog(View v) {
		touch = true;
		FragmentManager fr = getSupportFragmentManager();
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(fr, "Select Time for reminder");

	}

	/**
	 * Builds the event start from the picked date at 08:00 local time; seconds and milliseconds
	 * keep the current clock values. month is zero-based, as both DatePicker and Calendar use. The
	 * start is also saved in timestamp for the later upload.
	 */
	@SuppressLint("NewApi")
	private void add_cal(int year, int month, int day, String description,
			String title) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.MINUTE, 0);
		// HOUR is the 12-hour field, so AM_PM must also be set; HOUR 8 with AM gives 08:00
		// whatever the current half of the day.
		cal.set(Calendar.HOUR, 8);
		cal.set(Calendar.AM_PM, Calendar.AM);
		timestamp = String.valueOf(cal.getTimeInMillis());

		ContentResolver cr = getContentResolver();
		ContentValues values = new ContentValues();
		// The event goes into calendar id 1 with a one-hour span: end = start + 60 * 60 * 1000 =
		// 3,600,000 ms later.
		values.put(CalendarContract.Events.CALENDAR_ID, 1);
		values.put(CalendarContract.Events.TITLE, title);
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		values.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis());
		values.put(CalendarContract.Events.DTEND, cal.getTimeInMillis() + 60 * 60 * 1000);
		values.put(CalendarContract.Events.DESCRIPTION, description);
		Uri event = cr.insert(CalendarContract.Events.CONTENT_URI, values);
		// A null URI means the provider refused the insert, so there is no event id to attach the
		// reminder to.
		if (event == null) return;

		ContentValues values1 = new ContentValues();
		// The new event's id is the last path segment of the returned URI; the reminder is an
		// alert 10 minutes before the start.
		values1.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(event.getLastPathSegment()));
		values1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		values1.put(CalendarContract.Reminders.MINUTES, 10);

		cr.insert(CalendarContract.Reminders.CONTENT_URI, values1);

	}

	/**
	 * Writes the downloaded profile picture to SelriRio/photoprf.jpg on external storage, first
	 * creating the folder and deleting any previous file. Write failures are only logged, and the
	 * context argument is not used.
	 */
	public static void SavePictureData(Context mContext, byte[] data) {

		File dir = new File(Environment.getExternalStorageDirectory(),
				"/SelriRio");
		boolean success = true;
		if (!dir.exists()) {
			success = dir.mkdir();
		}
		if (success) {
		} else {
		}

		File photo = new File(Environment.getExternalStorageDirectory(),
				"SelriRio/photoprf.jpg");
		if (photo.exists()) {
			photo.delete();
		}

		try {
			FileOutputStream fos = new FileOutputStream(photo.getPath());
			fos.write(data);
			fos.close();
			Log.e("inti", "saved");

		} catch (java.io.IOException e) {
			Log.e("inti", "Exception in photoCallback", e);
		}

	}

	/**
	 * Returns "" when every address part is empty, which initialize reads as "hide the address
	 * row". Otherwise the label is "Home" for personal cards and "Work" for all others, followed
	 * by formatAddress.
	 */
	private String getApAddress() {
		String a_string = "";
		if (!TextUtils.isEmpty(vcard.getStreet())
				|| !TextUtils.isEmpty(vcard.getPostCode())
				|| !TextUtils.isEmpty(vcard.getCity())
				|| !TextUtils.isEmpty(vcard.getState())
				|| !TextUtils.isEmpty(vcard.getCountry())) {
			if (requestType.equalsIgnoreCase("personal")) {
				a_string = "Home\n"
						+ formatAddress(vcard.getStreet(), vcard.getState(),
								vcard.getCity(), vcard.getCountry(),
								vcard.getPostCode());
			} else {
				a_string = "Work\n"
						+ formatAddress(vcard.getStreet(), vcard.getState(),
								vcard.getCity(), vcard.getCountry(),
								vcard.getPostCode());
			}
		}
		return a_string;
	}

	// Treats blank text and the literal "null" as empty
	private boolean isEmpty(String data_str) {
		boolean is_empty = false;
		if (TextUtils.isEmpty(data_str)) {
			is_empty = true;
		} else if (data_str.trim().length() == 0
				|| data_str.equalsIgnoreCase("null")) {
			is_empty = true;
		}
		return is_empty;
	}

	/**
	 * Builds the multi-line contact summary from the parsed card and the sender ids. When main and
	 * mobile numbers are equal (ignoring case) they collapse into one "M:" line; otherwise main
	 * becomes "M:" and mobile "H:". A '+' in a formatted number is replaced by a space.
	 */
	private String getDetailString() {
		String p_string = "";
		if (!isEmpty(vcard.getMainPhone()) && !isEmpty(vcard.getMobile())
				&& vcard.getMainPhone().compareToIgnoreCase(vcard.getMobile()) == 0) {
			p_string = p_string + "M: "
					+ SelriRioUtil.formatNumber(vcard.getMainPhone()).replace('+', ' ')
					+ "\n";
		} else {
			if (!isEmpty(vcard.getMainPhone())) {
				p_string = p_string + "M: "
						+ SelriRioUtil.formatNumber(vcard.getMainPhone()).replace('+', ' ')
						+ "\n";
			}
			if (!isEmpty(vcard.getMobile())) {
				p_string = p_string + "H: "
						+ SelriRioUtil.formatNumber(vcard.getMobile()).replace('+', ' ')
						+ "\n";
			}
		}
		// The card's work or home phone is listed with a "W:" prefix.
		if (!isEmpty(vcard.getPhone())) {
			p_string = p_string + "W: "
					+ SelriRioUtil.formatNumber(vcard.getPhone()).replace('+', ' ')
					+ "\n";
		}
		if (!isEmpty(vcard.getEmail())) {
			p_string = p_string + vcard.getEmail() + "\n";
		}
		// Either title or company being present prints both, joined by ", ".
		if (!isEmpty(vcard.getTitle()) || !isEmpty(vcard.getCompany())) {
			p_string = p_string + vcard.getTitle() + ", " + vcard.getCompany()
					+ "\n";
		}
		if (!isEmpty(vcard.getBlog()) && vcard.getBlog() != null
				&& vcard.getBlog().compareToIgnoreCase("null") != 0) {
			p_string = p_string + vcard.getBlog() + "\n";
		}
		if (!isEmpty(vcard.getFaxNumber())) {
			p_string = p_string + "F: " + vcard.getFaxNumber() + "\n";
		}
		if (!isEmpty(vcard.getAssistantName())
				|| !isEmpty(vcard.getAssistantNumber())) {
			p_string = p_string + "Assistant: " + vcard.getAssistantName()
					+ ", " + vcard.getAssistantNumber() + "\n";
		}
		if (!isEmpty(vcard.getBlackberryIm())) {
			p_string = p_string + "BB: " + vcard.getBlackberryIm() + "\n";
		}
		// Social ids come from requestScreenSocialNetworks; each one present adds its own prefixed
		// line.
		if (!isEmpty(senderFacebookUserId)) {
			p_string = p_string + "FB: " + senderFacebookUserId + "\n";
		}
		if (!isEmpty(senderTwitterUserId)) {
			p_string = p_string + "@" + senderTwitterUserId + "\n";
		}
		if (!isEmpty(senderLinkedInUserId)) {
			p_string = p_string + "in: " + senderLinkedInUserId + "\n";
		}
		if (!isEmpty(senderGoogleUserId)) {
			p_string = p_string + "+" + senderGoogleUserId + "\n";
		}
		if (!isEmpty(senderFoursquareUserId)) {
			p_string = p_string + "+" + senderFoursquareUserId + "\n";
		}
		if (!isEmpty(senderInstagramUserId)) {
			p_string = p_string + "+" + senderInstagramUserId + "\n";
		}
		if (!isEmpty(senderAngellistUserId)) {
			p_string = p_string + "+" + senderAngellistUserId + "\n";
		}
		return p_string;
	}

	private void toast(String msg) {
		SelriRioUtil.toast(this, msg);
	}

	/**
	 * Joins the non-empty parts in this order: street then a line break, city, a space, state then
	 * a line break, zip, a space, country. Example: "1 Main St", "Springfield", "IL", "62701",
	 * "US" gives "1 Main St\nSpringfield IL\n62701 US". Adding "" in the city and zip steps leaves
	 * the text unchanged.
	 */
	private String formatAddress(String streetAddress, String state,
			String city, String country, String zip) {
		String address = "";
		if (!TextUtils.isEmpty(streetAddress)) {
			address = address + streetAddress + "\n";
		}
		if (!TextUtils.isEmpty(city)) {
			if (!TextUtils.isEmpty(address)) {
				address = "" + address;
			}
			address = address + city;
		}
		if (!TextUtils.isEmpty(state)) {
			if (!TextUtils.isEmpty(address)) {
				address = address + " ";
			}
			address = address + state + "\n";
		}
		if (!TextUtils.isEmpty(zip)) {
			if (!TextUtils.isEmpty(address)) {
				address = "" + address;
			}
			address = address + zip;
		}
		if (!TextUtils.isEmpty(country)) {
			if (!TextUtils.isEmpty(address)) {
				address = address + " ";
			}
			address = address + country;
		}
		return address;
	}

	/**
	 * Inner (non-static) fragment so onDateSet can reach the activity's reminder field, full_name
	 * and add_cal.
	 */
	public class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int yearaa, int monthOfYear,
				int dayOfMonth) {

			String str_reminder = txt_reminder.getText().toString();
			if (str_reminder.length() <= 0) {
				Toast.makeText(InvitationToReciever.this,
						"Please add reminder text", Toast.LENGTH_SHORT).show();

			} else {
				add_cal(yearaa, monthOfYear, dayOfMonth, str_reminder + " @"
						+ full_name, str_reminder + " @" + full_name);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_reminder.getWindowToken(), 0);

				ril_reminder.setVisibility(RelativeLayout.GONE);
				// Flipped here because the panel closes without going through the checkbox
				// listener, which would normally toggle the flag.
				reminder_on = !reminder_on;
				chk_reminder.setChecked(true);

				Toast.makeText(InvitationToReciever.this,
						"Reminder has been successfully set.",
						Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * Parses a business card. A parse failure is only printed, and whatever the builder collected
	 * is still used. With several card nodes, each one replaces the previous Vcard, so the last
	 * node wins. The FN value goes to the displayName field, not into the Vcard.
	 */
	private Vcard setBusinessVcard(String vcardString) {

		VCardParser parser = new VCardParser();
		VDataBuilder builder = new VDataBuilder();

		boolean parsed = false;
		try {
			parsed = parser.parse(vcardString, "UTF-8", builder);
		} catch (VCardException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!parsed) {
			try {
				throw new VCardException("Could not parse vCard file: "
						+ vcardString);
			} catch (VCardException e) {
				e.printStackTrace();
			}
		}

		List<VNode> pimContacts = builder.vNodeList;
		Vcard vcard = null;
		for (VNode contact : pimContacts) {

			vcard = new Vcard();
			ArrayList<PropertyNode> props = contact.propList;
			for (PropertyNode prop : props) {
				// all properties
				if ("FN".equals(prop.propName)) {
					// full name
					String name = prop.propValue;
					displayName = name;
				} else if ("N".equals(prop.propName)) {
					// structured name
					String name = prop.propValue;
					// vCard N lists family name first, so names[0] is the last name and names[1]
					// the first. A value without ';' becomes the first name only.
					String[] names = name.split(";");
					if (names.length >= 2) {
						vcard.setFirstName(names[1]);
						vcard.setLastName(names[0]);
					} else {
						String[] names2 = name.split(";");
						vcard.setFirstName(names2[0]);
						if (names2.length > 1) {
							vcard.setLastName(names2[1]);
						}
					}
				} else if ("TEL".equals(prop.propName)) {
					// telephone
					String tel = prop.propValue;
					// TYPE must equal the set exactly: {"CELL"} sets the mobile, {"WORK"} the work
					// phone, {"WORK","FAX"} the fax, {"ASSISTANT"} the assistant number. A TEL
					// carrying any extra type, such as {"WORK","VOICE"}, matches none of these.
					Set set = new HashSet();
					set.add("CELL");
					if (prop.paramMap_TYPE.equals(set)) {
						vcard.setMobile(tel);
					}
					set.clear();
					set.add("WORK");
					if (prop.paramMap_TYPE.equals(set)) {
						vcard.setPhone(tel);
					}
					set.clear();
					set.add("WORK");
					set.add("FAX");
					if (prop.paramMap_TYPE.equals(set)) {
						vcard.setFaxNumber(tel);
					}
					set.clear();
					set.add("ASSISTANT");
					if (prop.paramMap_TYPE.equals(set)) {
						vcard.setAssistantNumber(tel);
					}
				} else if ("ORG".equals(prop.propName)) {
					// organization
					String company = prop.propValue;
					vcard.setCompany(company);
				} else if ("TITLE".equals(prop.propName)) {
					// title
					String title = prop.propValue;
					if (!title.trim().equalsIgnoreCase(""))
						vcard.setTitle(title);
				} else if ("EMAIL".equals(prop.propName)) {
					// email
					String email = prop.propValue;
					// Only an EMAIL typed exactly {"WORK"} is kept; a later matching EMAIL
					// overwrites an earlier one.
					Set set = new HashSet();
					set.add("WORK");
					if (prop.paramMap_TYPE.equals(set)) {
						vcard.setEmail(email);
					}
				} else if ("ADR".equals(prop.propName)) {
					// address
					String address = prop.propValue;
					Set set = new HashSet();
					set.add("WORK");
					if (prop.paramMap_TYPE.equals(set)) {
						// ADR fields follow the vCard order: post-office box, extended address,
						// street, city, region, postal code, country. Indexes 2 to 6 are copied
						// and the first two are ignored. Trailing empty parts are dropped by
						// split, so a shorter array just leaves the later fields unset.
						String[] addresses = address.split(";");
						int addrLength = addresses.length;
						for (int i = 0; i < addrLength; i++) {
							switch (i) {
							case 2: {
								vcard.setStreet(addresses[2]);
							}
								break;
							case 3: {

								vcard.setCity(addresses[3]);
							}
								break;
							case 4: {
								vcard.setState(addresses[4]);
							}
								break;
							case 5: {

								vcard.setPostCode(addresses[5]);
							}
								break;
							case 6: {
								vcard.setCountry(addresses[6]);
							}
								break;

							}

						}
					}
				} else if ("URL".equals(prop.propName)) {
					// blog
					String blog = prop.propValue;
					vcard.setBlog(blog);
				} else if ("NOTE".equals(prop.propName)) {
					// notes
					String notesValue = prop.propValue;
					// "VOIP-PHONE:" is 11 characters, so the number starts 11 past the marker and
					// ends at the first comma in the note, or at the note's end when there is no
					// comma. Example: "VOIP-PHONE:555,Assistant Name:Sam" gives voip "555".
					int voipPhoneStartIndex = notesValue.indexOf("VOIP-PHONE:");
					int voipPhoneEndIndex = notesValue.indexOf(",");
					if (voipPhoneStartIndex != -1 && voipPhoneEndIndex == -1) {
						String voipPhone = notesValue
								.substring(voipPhoneStartIndex + 11);
						vcard.setVoipPhone(voipPhone);
					} else if (voipPhoneStartIndex != -1
							&& voipPhoneEndIndex != -1) {
						String voipPhone = notesValue.substring(
								voipPhoneStartIndex + 11, voipPhoneEndIndex);
						vcard.setVoipPhone(voipPhone);
					}

					// "Assistant Name:" is 15 characters; everything after it up to the note's end
					// becomes the assistant name, so "Assistant Name:Sam" gives "Sam".
					int asstNameIndex = notesValue.indexOf("Assistant Name:");
					if (asstNameIndex != -1) {
						String asstName = notesValue
								.substring(asstNameIndex + 15);
						vcard.setAssistantName(asstName);

					}

				} else if ("X-IM".equals(prop.propName)) {
					// blackberry im
					String blackberryIm = prop.propValue;
					vcard.setBlackberryIm(blackberryIm);
				}
			}
		}
		return vcard;

	}

	/**
	 * Parses a personal card with the same structure as setBusinessVcard but keyed on HOME types.
	 * There is no ORG, TITLE or X-IM handling, and the NOTE parse takes everything after the voip
	 * marker to the end.
	 */
	private Vcard setPersonalVcard(String vcardString) {
		VCardParser parser = new VCardParser();
		VDataBuilder builder = new VDataBuilder();

		boolean parsed = false;
		try {
			parsed = parser.parse(vcardString, "UTF-8", builder);
		} catch (VCardException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!parsed) {
			try {
				throw new VCardException("Could not parse vCard file: "
						+ vcardString);
			} catch (VCardException e) {
				e.printStackTrace();
			}
		}

		List<VNode> pimContacts = builder.vNodeList;
		Vcard vcard = null;
		for (VNode contact : pimContacts) {

			vcard = new Vcard();
			ArrayList<PropertyNode> props = contact.propList;
			for (PropertyNode prop : props) {
				// all properties
				if ("FN".equals(prop.propName)) {
					// full name
					String name = prop.propValue;
					displayName = name;
				} else if ("N".equals(prop.propName)) {
					// structured name
					String name = prop.propValue;
					String[] names = name.split(";");
					if (names.length >= 2) {
						vcard.setFirstName(names[1]);
						vcard.setLastName(names[0]);
					} else {
						String[] names2 = name.split(";");
						vcard.setFirstName(names2[0]);
						if (names2.length > 1) {
							vcard.setLastName(names2[1]);
						}
					}
				} else if ("TEL".equals(prop.propName)) {
					// telephone
					String tel = prop.propValue;
					Set set = new HashSet();
					set.add("CELL");
					// Exact-set matching as in the business parser: {"CELL"} is the mobile,
					// {"HOME"} the home phone, {"HOME","FAX"} the fax.
					if (prop.paramMap_TYPE.equals(set)) {
						vcard.setMobile(tel);
					}
					set.clear();
					set.add("HOME");
					if (prop.paramMap_TYPE.equals(set)) {
						vcard.setPhone(tel);
					}
					set.clear();
					set.add("HOME");
					set.add("FAX");
					if (prop.paramMap_TYPE.equals(set)) {
						vcard.setFaxNumber(tel);
					}
				} else if ("URL".equals(prop.propName)) {
					// blog
					String blog = prop.propValue;
					vcard.setBlog(blog);
				} else if ("NOTE".equals(prop.propName)) {
					// notes
					String notesValue = prop.propValue;
					// Unlike the business parser there is no comma stop, so "VOIP-PHONE:555,x"
					// yields "555,x".
					int index = notesValue.indexOf("VOIP-PHONE:");
					if (index != -1) {
						String voipPhone = notesValue.substring(index + 11);
						vcard.setVoipPhone(voipPhone);
					}
				} else if ("EMAIL".equals(prop.propName)) {
					// email
					String email = prop.propValue;
					Set set = new HashSet();
					set.add("HOME");
					if (prop.paramMap_TYPE.equals(set)) {
						vcard.setEmail(email);
					}
				} else if ("ADR".equals(prop.propName)) {
					// address
					String address = prop.propValue;
					Set set = new HashSet();
					set.add("HOME");
					if (prop.paramMap_TYPE.equals(set)) {
						String[] addresses = address.split(";");
						int addrLength = addresses.length;
						for (int i = 0; i < addrLength; i++) {
							switch (i) {
							case 2: {
								vcard.setStreet(addresses[2]);

							}
								break;
							case 3: {

								vcard.setCity(addresses[3]);
							}
								break;
							case 4: {
								vcard.setState(addresses[4]);
							}
								break;
							case 5: {

								vcard.setPostCode(addresses[5]);
							}
								break;
							case 6: {
								vcard.setCountry(addresses[6]);
							}
								break;

							}

						}
					}
				}
			}
		}

		return vcard;

	}

	/**
	 * Extracts the vCard text from messageBody through SelriRioUtil.getVcard and parses it
	 * according to requestType. The sender's number then replaces the card's main phone, so the
	 * main phone always comes from the channel the card arrived on. Any other request type leaves
	 * vcard unchanged, null on first use.
	 */
	private void getDetailsFromVcard() {
		String vcardString = SelriRioUtil.getVcard(messageBody);
		Log.e("SELRIRIO-DEBUG-INTR", "vcardString : " + vcardString);
		if (requestType.equalsIgnoreCase("personal")) {
			Vcard personalVcard = setPersonalVcard(vcardString);
			vcard = personalVcard;
			if (personalVcard != null) {
				Log.e("SELRIRIO-DEBUG-INTR", "personalVcard : "
						+ personalVcard.toString());
				personalVcard.setMainPhone(messageNumber);
			} else {
				Log.e("SELRIRIO-DEBUG-INTR", "personalVcard is NULL");
			}

		} else if (requestType.equalsIgnoreCase("business")) {
			Vcard businessVcard = setBusinessVcard(vcardString);
			vcard = businessVcard;
			if (businessVcard != null) {
				Log.e("SELRIRIO-DEBUG-INTR", "businessVcard : "
						+ businessVcard.toString());
				businessVcard.setMainPhone(messageNumber);
			} else {
				Log.e("SELRIRIO-DEBUG-INTR", "businessVcard is NULL");
			}
		}
	}

	/**
	 * Reads the launching intent, then derives the invitee id, starts the picture download, parses
	 * the social label, reports "accepted" and clears the notification. A null action or a body
	 * starting with "NO" finishes the activity early; onCreate checks isFinishing to stop there.
	 * The title animation starts before those checks.
	 */
	private void init_prc() {
		action = getIntent().getAction();
		mAssetManager = getAssets();

		panel = (ScrollView) findViewById(R.id.scr_lnp);

		panel.setVisibility(View.INVISIBLE);

		init_title_logo_animation();

		if (action == null) {
			finish();
			return;
		} else if (action.equalsIgnoreCase(LAUNCH_SMS_RECEIVED)) {
			Log.e("SELRIRIO-DEBUG-INTR",
					"Intent Action - LAUNCH_SMS_RECEIVED");

			// For SMS the connection type extra is only logged, and requestType comes from the
			// body. In "#ICR# personal\n...", indexOf('#', 1) is 4, so the text from index 5 to
			// the first newline, trimmed, gives "personal".
			messageBody = getIntent().getStringExtra(SMS_BODY);
			Log.e("SELRIRIO-DEBUG-INTR", "Intent  messageBody length: " + messageBody.length());
			largeSMSToDelete = messageBody;
			messageNumber = getIntent().getStringExtra(SMS_NUMBER);
			Log.e("SELRIRIO-DEBUG-INTR", "Intent  messageNumber: " + messageNumber);
			connectionType = getIntent().getStringExtra(CONNECTION_TYPE);
			Log.e("SELRIRIO-DEBUG-INTR", "Intent  connectionType: " + connectionType);
			// the request type is the word after #ICR# on the first line
			requestType = messageBody.substring(messageBody.indexOf('#', 1) + 1, messageBody.indexOf('\n')).trim();
		} else if (action.equalsIgnoreCase(LAUNCH_PUSH_RECEIVED)) {
			Log.e("SELRIRIO-DEBUG-INTR",
					"Intent Action - LAUNCH_PUSH_RECEIVED");
			messageBody = getIntent().getStringExtra(SMS_BODY);
			Log.e("SELRIRIO-DEBUG-INTR", "Intent  messageBody: " + messageBody);
			requestType = getIntent().getStringExtra(CONNECTION_TYPE);
			Log.e("SELRIRIO-DEBUG-INTR", "Intent  requestType: " + requestType);
			messageNumber = getIntent().getStringExtra(SMS_NUMBER);
			Log.e("SELRIRIO-DEBUG-INTR", "Intent  messageNumber: " + messageNumber);
			largeSMSToDelete = messageBody;
			// 0 is the default when no UKEY extra is present; for SMS and resend launches ukey
			// stays 0, and that id is what gets cancelled below.
			ukey = getIntent().getIntExtra("UKEY", 0);
			Log.e("SELRIRIO-DEBUG-INTR", "Intent  ukey: " + ukey);

		} else if (action.equalsIgnoreCase(LAUNCH_RESEND_RECEIVED)) {
			messageBody = getIntent().getStringExtra(SMS_BODY);
			requestType = getIntent().getStringExtra(CONNECTION_TYPE);
			messageNumber = getIntent().getStringExtra(SMS_NUMBER);
			largeSMSToDelete = messageBody;
			requestID = getIntent().getStringExtra(REQUEST_ID);
			inviteeID = getIntent().getStringExtra(REQUEST_ID);
		}

		if (messageBody.startsWith("NO")) {
			SelriRioUtil.toast(getApplicationContext(), "Server Has NO Data");
			finish();
			return;
		}

		// The invitee id must be set before the download task starts, because getProfileImage
		// sends it in its request.
		setInviteId();

		new start_pic_task().execute(1);

		getSocialNetworkDataFromVcard();
		// The server hears "accepted" as soon as the card is opened, before the user decides;
		// decline_request later sends "declined" and accept_process "confirmedConnection".
		if (inviteeID != null) {
			issueUcsApi(inviteeID, "accepted");
		}

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(ukey);

	}

	/**
	 * Starts two rotations on the floating title images and the intro sound. The first rotation's
	 * end listener reveals the card panel, which chains into slideDownUpAnimation and the
	 * walkthrough timer.
	 */
	private void init_title_logo_animation() {

		ImageView floatingImage1, floatingImage2;

		floatingImage1 = (ImageView) findViewById(R.id.floatingimage1);
		floatingImage2 = (ImageView) findViewById(R.id.floatingimage2);

		Animation animationRotateCenter1, animationRotateCenter2;
		animationRotateCenter1 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_center_1);
		animationRotateCenter2 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_center_2);

		// Fill-after keeps both images at their final rotation instead of snapping back.
		animationRotateCenter1.setFillAfter(true);
		animationRotateCenter2.setFillAfter(true);

		floatingImage1.startAnimation(animationRotateCenter1);
		floatingImage2.startAnimation(animationRotateCenter2);

		play_animation_audio_file1();

		animationRotateCenter1
				.setAnimationListener(new InvitationToReciever.animation_listener());

	}

	/**
	 * Push launches take the id straight from the extra; a body that is itself a vCard (resend)
	 * uses requestID. Otherwise the id is the text after the first "Id:" up to the next line
	 * break, so "...Id:AB12\n..." gives "AB12".
	 */
	private void setInviteId() {
		if (action.equalsIgnoreCase(LAUNCH_PUSH_RECEIVED)) {
			inviteeID = getIntent().getStringExtra(REQUEST_ID);
		}

		else if (messageBody.startsWith("BEGIN:VCARD")) {
			inviteeID = requestID;
		} else {
			String temp = null;
			String subtemp = null;
			temp = messageBody.substring(messageBody.indexOf("Id:") + 3);
			subtemp = temp.substring(0, temp.indexOf("\n"));
			inviteeID = subtemp;
		}
	}

	/**
	 * Written on start_pic_task's background thread and read on the UI thread by initialize, the
	 * save tasks and onPostExecute.
	 */
	Bitmap profileImage = null;

	/**
	 * Runs inside start_pic_task.doInBackground. It posts {"requestID": inviteeID} to the
	 * profile-picture URL with req=yes, stores the returned bitmap in profileImage and also writes
	 * it to SelriRio/photoprf.jpg. An IOException only logs and leaves profileImage as it was.
	 */
	private void getProfileImage() {

		JSONObject reqJsonObject = new JSONObject();
		try {
			reqJsonObject.put("requestID", inviteeID);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		try {
			Log.e("SELRIRIO-DEBUG-INTR",
					"qqqstart1="
							+ Settings.URL_PROFILE_PICTURE
							+ "?req=yes,req_id="
							+ reqJsonObject.toString());
			profileImage = SelriRioUtil.getProfilePicture(
					Settings.URL_PROFILE_PICTURE + "?req=yes",
					reqJsonObject.toString());

			byte[] btmp = Utility.convertToBytes(this, profileImage);
			SavePictureData(InvitationToReciever.this, btmp);
			Log.e("SELRIRIO-DEBUG-INTR", "qqqend");
			if (profileImage != null) {
				Log.e("SELRIRIO-DEBUG-INTR", "image not null");
			} else {
				Log.e("SELRIRIO-DEBUG-INTR", "else");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("SELRIRIO-DEBUG-INTR", "exception" + e.getMessage());
		}
	}

	/**
	 * Takes the value of the card's LABEL line, up to its line break or the end of the body, as a
	 * comma-separated list of network entries. Example: "LABEL:Twitter:abc,Linkedin:xyz\n" gives
	 * two entries. Without a LABEL, socialNetworks stays "" and the array becomes null, which
	 * download_next reads as "no networks".
	 */
	private void getSocialNetworkDataFromVcard() {
		if (messageBody.indexOf("\nLABEL:") != -1) {
			String temp = messageBody
					.substring(messageBody.indexOf("LABEL:") + 6);
			int labelEnd = temp.indexOf("\n");
			socialNetworks = labelEnd != -1 ? temp.substring(0, labelEnd) : temp;
		}

		if (socialNetworks == null || socialNetworks.trim().length() == 0
				|| socialNetworks.equalsIgnoreCase("null")) {
			socialNetworksArray = null;
		} else {
			socialNetworksArray = socialNetworks.split(",");
		}
		requestScreenSocialNetworks(socialNetworksArray);
	}

	/**
	 * Posts {"requestID": id, "status": status} to the connection-status URL on the calling
	 * thread. The response is ignored and a JSON error is swallowed, so callers get no signal of
	 * failure.
	 */
	private void issueUcsApi(String requestID, String status) {
		try {

			JSONObject mainObject = new JSONObject();
			mainObject.put("requestID", requestID);
			mainObject.put("status", status);
			SelriRioUtil.connectPost(Settings.UPDATE_CONNECTION_STATUS,
					mainObject.toString());
		} catch (JSONException e) {

		}
	}

	/**
	 * Each entry has the form "Network:id" and is matched by substring in a fixed order, first
	 * match winning. A Facebook entry may carry two ids as "Facebook:x#y": x becomes
	 * senderFacebookUserId and y senderFBUserId, with "" when a part is missing.
	 */
	private void requestScreenSocialNetworks(String[] requestSocialNetworksArray) {
		if (requestSocialNetworksArray != null) {
			for (int i = 0; i < requestSocialNetworksArray.length; i++) {
				String[] requestSocialNetwork = requestSocialNetworksArray[i]
						.split(":");
				if (requestSocialNetworksArray.length > 0) {
					if (requestSocialNetworksArray[i].contains("Facebook")) {
						String[] facebookUserInfo = requestSocialNetwork.length > 1 ? requestSocialNetwork[1]
								.split("#") : new String[]{""};
						senderFacebookUserId = facebookUserInfo[0];
						senderFBUserId = facebookUserInfo.length > 1 ? facebookUserInfo[1] : "";
					} else if (requestSocialNetworksArray[i].contains("Twitter")) {
						// The other networks take the part after the first colon, so "Twitter:abc"
						// sets senderTwitterUserId to "abc".
						senderTwitterUserId = requestSocialNetwork[1];
					} else if (requestSocialNetworksArray[i]
							.contains("Linkedin")) {
						senderLinkedInUserId = requestSocialNetwork[1];
					} else if (requestSocialNetworksArray[i].contains("Google")) {
						senderGoogleUserId = requestSocialNetwork[1];
					} else if (requestSocialNetworksArray[i]
							.contains("Foursquare")) {
						senderFoursquareUserId = requestSocialNetwork[1];
					} else if (requestSocialNetworksArray[i]
							.contains("Instagram")) {
						senderInstagramUserId = requestSocialNetwork[1];
					} else if (requestSocialNetworksArray[i]
							.contains("Angellist")) {
						senderAngellistUserId = requestSocialNetwork[1];
					}
				}

			}
		}
	}

	/**
	 * Inserts a new device contact in one batch. The first operation creates a raw contact with
	 * null account type and name, and every data row points back to it through its index (0 in the
	 * list). Each row is added only when its field has text. Batch failures are only printed.
	 */
	private void saveBusinessVcard(Vcard businessVcard) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		int rawContactInsertIndex = ops.size();
		ops.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		ops.add(ContentProviderOperation
				.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(Phone.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME,
						(businessVcard.getFirstName() + " " + businessVcard.getLastName()).trim()).build());

		// The sender's number becomes the main phone and is marked super-primary, making it the
		// contact's default number.
		if (!TextUtils.isEmpty((businessVcard.getMainPhone()))) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_MAIN)
					.withValue(Data.IS_SUPER_PRIMARY, 1)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER,
							businessVcard.getMainPhone().trim()).build());
		}

		if (businessVcard.getMobile() != null
				&& businessVcard.getMobile().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_WORK_MOBILE)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, businessVcard.getMobile().trim())
					.build());
		}

		if (businessVcard.getPhone() != null
				&& businessVcard.getPhone().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_WORK)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, businessVcard.getPhone().trim())
					.build());
		}

		if (businessVcard.getEmail() != null
				&& businessVcard.getEmail().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Email.TYPE, Email.TYPE_WORK)
					.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
					.withValue(Email.DATA, businessVcard.getEmail().trim())
					.build());
		}

		// The organization row needs both company and title; a card with only one of them stores
		// neither.
		if (businessVcard.getCompany() != null
				&& businessVcard.getCompany().length() > 0
				&& businessVcard.getTitle() != null
				&& businessVcard.getTitle().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Data.MIMETYPE,
							Organization.CONTENT_ITEM_TYPE)
					.withValue(Organization.TITLE,
							businessVcard.getTitle().trim())
					.withValue(Organization.COMPANY,
							businessVcard.getCompany().trim()).build());
		}

		// One work postal row is written if any address part has text; the empty parts are stored
		// as they are.
		if ((businessVcard.getStreet() != null && businessVcard.getStreet()
				.length() > 0)
				|| (businessVcard.getState() != null && businessVcard
						.getState().length() > 0)
				|| (businessVcard.getCity() != null && businessVcard.getCity()
						.length() > 0)
				|| (businessVcard.getPostCode() != null && businessVcard
						.getPostCode().length() > 0)
				|| (businessVcard.getCountry() != null && businessVcard
						.getCountry().length() > 0)) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(StructuredPostal.TYPE,
							StructuredPostal.TYPE_WORK)
					.withValue(Data.MIMETYPE,
							StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(StructuredPostal.STREET,
							businessVcard.getStreet())
					.withValue(StructuredPostal.CITY,
							businessVcard.getCity())
					.withValue(StructuredPostal.REGION, businessVcard.getState())
					.withValue(StructuredPostal.POSTCODE,
							businessVcard.getPostCode())
					.withValue(StructuredPostal.COUNTRY,
							businessVcard.getCountry()).build());
		}

		if (businessVcard.getFaxNumber() != null
				&& businessVcard.getFaxNumber().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_FAX_WORK)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, businessVcard.getFaxNumber().trim())
					.build());
		}

		// The voip number is stored under the ISDN phone type.
		if (businessVcard.getVoipPhone() != null
				&& businessVcard.getVoipPhone().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_ISDN)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, businessVcard.getVoipPhone().trim())
					.build());
		}

		if (businessVcard.getBlog() != null
				&& businessVcard.getBlog().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Website.TYPE, Website.TYPE_BLOG)
					.withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
					.withValue(Website.URL, businessVcard.getBlog().trim())
					.build());
		}

		if (businessVcard.getAssistantNumber() != null
				&& businessVcard.getAssistantNumber().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_ASSISTANT)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER,
							businessVcard.getAssistantNumber().trim()).build());
		}

		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same batch layout as saveBusinessVcard with home types. Differences: the mobile is
	 * TYPE_MOBILE, the email is not trimmed, and there are no organization or assistant rows.
	 */
	private void savePersonalVcard(Vcard personalVcard) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		int rawContactInsertIndex = ops.size();
		ops.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.build());

		ops.add(ContentProviderOperation
				.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(Phone.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME,
						(personalVcard.getFirstName() + " " + personalVcard.getLastName()).trim()).build());

		if (!TextUtils.isEmpty((personalVcard.getMainPhone()))) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_MAIN)
					.withValue(Data.IS_SUPER_PRIMARY, 1)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER,
							personalVcard.getMainPhone().trim()).build());
		}

		if (personalVcard.getMobile() != null
				&& personalVcard.getMobile().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, personalVcard.getMobile().trim())
					.build());
		}

		if (personalVcard.getPhone() != null
				&& personalVcard.getPhone().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_HOME)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, personalVcard.getPhone().trim())
					.build());
		}

		if (personalVcard.getEmail() != null
				&& personalVcard.getEmail().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Email.TYPE, Email.TYPE_HOME)
					.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
					.withValue(Email.DATA, personalVcard.getEmail()).build());
		}

		if ((personalVcard.getStreet() != null && personalVcard.getStreet()
				.length() > 0)
				|| (personalVcard.getState() != null && personalVcard
						.getState().length() > 0)
				|| (personalVcard.getCity() != null && personalVcard.getCity()
						.length() > 0)
				|| (personalVcard.getPostCode() != null && personalVcard
						.getPostCode().length() > 0)
				|| (personalVcard.getCountry() != null && personalVcard
						.getCountry().length() > 0)) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(StructuredPostal.TYPE,
							StructuredPostal.TYPE_HOME)
					.withValue(Data.MIMETYPE,
							StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(StructuredPostal.STREET,
							personalVcard.getStreet())
					.withValue(StructuredPostal.CITY,
							personalVcard.getCity())
					.withValue(StructuredPostal.REGION,
							personalVcard.getState())
					.withValue(StructuredPostal.POSTCODE,
							personalVcard.getPostCode())
					.withValue(StructuredPostal.COUNTRY,
							personalVcard.getCountry()).build());
		}

		if (personalVcard.getFaxNumber() != null
				&& personalVcard.getFaxNumber().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_FAX_HOME)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, personalVcard.getFaxNumber()
							.trim()).build());
		}

		if (personalVcard.getVoipPhone() != null
				&& personalVcard.getVoipPhone().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_ISDN)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, personalVcard.getVoipPhone().trim())
					.build());
		}

		if (personalVcard.getBlog() != null
				&& personalVcard.getBlog().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(
							android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Website.TYPE, Website.TYPE_BLOG)
					.withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
					.withValue(Website.URL, personalVcard.getBlog().trim())
					.build());
		}

		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Listeners for the fan-out animations. Each sets view visibility once its animation ends, so
	 * the visual state changes only after the motion completes.
	 */
	class ShowNetworkPanelListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {

			lin_social_nw.setVisibility(RelativeLayout.VISIBLE);
			ril_2.setVisibility(RelativeLayout.VISIBLE);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	class ShowBusinessPanelListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {

			ril_2.setVisibility(RelativeLayout.VISIBLE);
			lin_social_bi.setVisibility(RelativeLayout.VISIBLE);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Ends st_anim_2's close slide by hiding both category panels and the middle strip.
	 */
	class HideSocialPanelsListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {

			lin_social_nw.setVisibility(RelativeLayout.GONE);
			lin_social_bi.setVisibility(RelativeLayout.GONE);
			lin_middle.setVisibility(RelativeLayout.GONE);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Reveals the five personal target buttons after st_anim's fan-out; init_info_card hid them.
	 */
	class ShowPersonalButtonsListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {

			img1.setVisibility(Button.VISIBLE);
			img2.setVisibility(Button.VISIBLE);
			img3.setVisibility(Button.VISIBLE);
			img4.setVisibility(Button.VISIBLE);
			img5.setVisibility(Button.VISIBLE);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	class ShowBusinessButtonsListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {

			img21.setVisibility(Button.VISIBLE);
			img22.setVisibility(Button.VISIBLE);
			img23.setVisibility(Button.VISIBLE);
			img24.setVisibility(Button.VISIBLE);
			img25.setVisibility(Button.VISIBLE);
			img26.setVisibility(Button.VISIBLE);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Shown when checkContactExist finds a matching contact. Yes starts the background update and
	 * goes on; No skips the update and goes on. It cannot be cancelled, so one of the two buttons
	 * must be used.
	 */
	private void showDialog(final Vcard vcard, final boolean ispersonal) {
		idThisYouDialog = new Dialog(this);
		idThisYouDialog.setContentView(R.layout.alert_dialog);
		idThisYouDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent keyEvent) {
				return false;

			}

			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					startSendBackScreen();
				}
				return false;
			}

		});
		Button btnyes = (Button) idThisYouDialog
				.findViewById(R.id.yes_button);
		// The update runs on its own thread while startSendBackScreen proceeds at once; nothing
		// waits for the update to finish.
		btnyes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				start_thread(ispersonal, vcard);
				startSendBackScreen();

			}
		});

		Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		btnno.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				startSendBackScreen();
			}
		});

		idThisYouDialog.setTitle("");
		idThisYouDialog.setCancelable(false);
		ImageView display_image = (ImageView) idThisYouDialog.findViewById(
				R.id.display_picture);
		display_image.setVisibility(View.GONE);

		TextView tv = (TextView) idThisYouDialog.findViewById(R.id.display_name);
		tv.setText(getResources().getString(R.string.vcard_update_text));

		idThisYouDialog.show();
	}

	/**
	 * Runs the update for an existing contact off the UI thread; ispersonal picks the personal or
	 * business updater, and any exception is swallowed.
	 */
	private void start_thread(final boolean ispersonal, final Vcard vcard) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (ispersonal)
						updatePersonalRecord(vcard);
					else
						updateBusinessRecord(vcard);

				} catch (Exception e) {

				}
			}
		}).start();
	}

	boolean all_set = false;
	String r_id = "";

	/**
	 * Copies the card into a contact_personal_data record, using "" for each missing field, and
	 * passes it to updateHome with the updater's r_id. getAllMatchedData is called first with that
	 * id. The name field takes the first name only.
	 */
	private void updatePersonalRecord(Vcard personalVcard) {
		r_id = personalContactUpdater.r_id;
		personalContactUpdater.getAllMatchedData(r_id);
		contact_personal_data ctr = new contact_personal_data();
		ctr.name = personalVcard.getFirstName().trim();
		all_set = false;
		if (personalVcard.getPhone() != null
				&& personalVcard.getPhone().length() > 0) {
			ctr.home = personalVcard.getPhone();
		} else {
			ctr.home = "";
		}

		if (personalVcard.getMainPhone().length() > 0) {
			ctr.main = personalVcard.getMainPhone();
		} else {
			ctr.main = "";
		}

		if (personalVcard.getMobile() != null
				&& personalVcard.getMobile().length() > 0) {
			ctr.mobile = personalVcard.getMobile();
		} else {
			ctr.mobile = "";
		}

		if (personalVcard.getEmail() != null
				&& personalVcard.getEmail().length() > 0) {
			ctr.email = personalVcard.getEmail();
		} else {
			ctr.email = "";
		}

		if (personalVcard.getVoipPhone() != null
				&& personalVcard.getVoipPhone().length() > 0) {
			ctr.voip = personalVcard.getVoipPhone();
		} else {
			ctr.voip = "";
		}

		if (personalVcard.getFaxNumber() != null
				&& personalVcard.getFaxNumber().length() > 0) {
			ctr.fax = personalVcard.getFaxNumber();
		} else {
			ctr.fax = "";
		}

		if (personalVcard.getBlog() != null
				&& personalVcard.getBlog().length() > 0) {
			ctr.website = personalVcard.getBlog();
		} else {
			ctr.website = "";
		}

		// The address is the five parts joined by commas in the order street, city, state,
		// postcode, country, such as "A,B,C,D,E". It is used only when at least one part has text;
		// otherwise every address field is "".
		String addr = ((((personalVcard.getStreet() + "," + personalVcard
				.getCity()) + "," + personalVcard.getState()) + "," + personalVcard
				.getPostCode()) + "," + personalVcard.getCountry());

		if ((personalVcard.getStreet() != null && personalVcard.getStreet()
				.length() > 0)
				|| (personalVcard.getState() != null && personalVcard
						.getState().length() > 0)
				|| (personalVcard.getCity() != null && personalVcard.getCity()
						.length() > 0)
				|| (personalVcard.getPostCode() != null && personalVcard
						.getPostCode().length() > 0)
				|| (personalVcard.getCountry() != null && personalVcard
						.getCountry().length() > 0)) {
			ctr.address = addr;
			ctr.city = personalVcard.getCity();
			ctr.street = personalVcard.getStreet();
			ctr.region = personalVcard.getState();
			ctr.country = personalVcard.getCountry();
			ctr.postalcode = personalVcard.getPostCode();
		} else {
			ctr.address = "";
			ctr.city = "";
			ctr.street = "";
			ctr.region = "";
			ctr.country = "";
			ctr.postalcode = "";
		}

		ContentResolver cr = getContentResolver();

		personalContactUpdater.updateHome(r_id, cr, ctr);

	}

	/**
	 * Business counterpart of updatePersonalRecord, which also fills organisation, title and
	 * assistant number. ctr.home receives the card's work phone, since the business parser stores
	 * the work number in the same phone field.
	 */
	private void updateBusinessRecord(Vcard BusinessVcard) {
		r_id = businessContactUpdater.r_id;
		businessContactUpdater.getAllMatchedData(r_id);
		contact_business_data ctr = new contact_business_data();
		ctr.name = BusinessVcard.getFirstName().trim();
		all_set = false;
		if (BusinessVcard.getPhone() != null
				&& BusinessVcard.getPhone().length() > 0) {
			ctr.home = BusinessVcard.getPhone();
		} else {
			ctr.home = "";
		}

		if (BusinessVcard.getMainPhone().length() > 0) {
			ctr.main = BusinessVcard.getMainPhone();
		} else {
			ctr.main = "";
		}

		if (BusinessVcard.getMobile() != null
				&& BusinessVcard.getMobile().length() > 0) {
			ctr.mobile = BusinessVcard.getMobile();
		} else {
			ctr.mobile = "";
		}

		if (BusinessVcard.getEmail() != null
				&& BusinessVcard.getEmail().length() > 0) {
			ctr.email = BusinessVcard.getEmail();
		} else {
			ctr.email = "";
		}

		if (BusinessVcard.getVoipPhone() != null
				&& BusinessVcard.getVoipPhone().length() > 0) {
			ctr.voip = BusinessVcard.getVoipPhone();
		} else {
			ctr.voip = "";
		}

		if (BusinessVcard.getFaxNumber() != null
				&& BusinessVcard.getFaxNumber().length() > 0) {
			ctr.fax = BusinessVcard.getFaxNumber();
		} else {
			ctr.fax = "";
		}

		if (BusinessVcard.getBlog() != null
				&& BusinessVcard.getBlog().length() > 0) {
			ctr.website = BusinessVcard.getBlog();
		} else {
			ctr.website = "";
		}

		String addr = ((((BusinessVcard.getStreet() + "," + BusinessVcard
				.getCity()) + "," + BusinessVcard.getState()) + ","
				+ BusinessVcard.getPostCode() + "," + BusinessVcard
					.getCountry()));

		if ((BusinessVcard.getStreet() != null && BusinessVcard.getStreet()
				.length() > 0)
				|| (BusinessVcard.getState() != null && BusinessVcard
						.getState().length() > 0)
				|| (BusinessVcard.getCity() != null && BusinessVcard.getCity()
						.length() > 0)
				|| (BusinessVcard.getPostCode() != null && BusinessVcard
						.getPostCode().length() > 0)
				|| (BusinessVcard.getCountry() != null && BusinessVcard
						.getCountry().length() > 0)) {
			ctr.address = addr;
			ctr.city = BusinessVcard.getCity();
			ctr.street = BusinessVcard.getStreet();
			ctr.region = BusinessVcard.getState();
			ctr.country = BusinessVcard.getCountry();
			ctr.postalcode = BusinessVcard.getPostCode();
		} else {
			ctr.address = "";
			ctr.city = "";
			ctr.street = "";
			ctr.region = "";
			ctr.country = "";
			ctr.postalcode = "";
		}
		if (BusinessVcard.getCompany() != null
				&& BusinessVcard.getCompany().length() > 0) {
			ctr.organisation = BusinessVcard.getCompany();
		} else {
			ctr.organisation = "";
		}

		if (BusinessVcard.getTitle() != null
				&& BusinessVcard.getTitle().length() > 0) {
			ctr.title = BusinessVcard.getTitle();
		} else {
			ctr.title = "";
		}

		if (BusinessVcard.getAssistantNumber() != null
				&& BusinessVcard.getAssistantNumber().length() > 0) {
			ctr.assistant_no = BusinessVcard.getAssistantNumber();
		} else {
			ctr.assistant_no = "";
		}

		ContentResolver cr = getContentResolver();

		businessContactUpdater.updateWork(r_id, cr, ctr);

	}

	private void deleteMessage(String messageBody) {
		ContentResolver cr = getContentResolver();
		Uri inbox = Uri.parse("content://sms/inbox");
		Cursor cursor = cr.query(inbox, new String[] { "_id", "thread_id",
				"body" }, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				String body = cursor.getString(2);

				if (body.indexOf(messageBody) != -1) {
					long thread_id = cursor.getLong(1);

					Uri thread = Uri
							.parse("content://sms/conversations/" + thread_id);

					cr.delete(thread, null, null);
					return;
				}

			} while (cursor.moveToNext());

		}
		return;
	}

	/**
	 * Requests the connection report from /gcr with the auth code and the URL-encoded request id,
	 * on the calling thread. A response of five characters or fewer, or null, leaves
	 * connectionPageData unchanged. An encoding failure returns without a request.
	 */
	private void getConnectionData() {

		String tempreqid = inviteeID;
		String authenticationCode = SelriRioUtil
				.getCurrentAuthcode(InvitationToReciever.this);

		try {
			tempreqid = URLEncoder.encode(tempreqid, "utf-8");
		} catch (UnsupportedEncodingException e1) {

			return;
		}
		String url = Settings.URL_SERVER + "/gcr?a=" + authenticationCode
				+ "&r=" + tempreqid;
		Log.e("SELRIRIO-DEBUG-INTR","gcr="+url);
		String result = SelriRioUtil.connectPost(url, "");
		if(result!=null && result.length()>5)
			connectionPageData = result;
		Log.e("SELRIRIO-DEBUG-INTR","connectionPageData="+connectionPageData);
	}

	/**
	 * Sends a "Clicks" event with the button name as action, "clicked" as label and a value of 10.
	 */
	private void getTrackClickEvent(String buttonName) {
		tracker.trackEvent("Clicks", // Category
				buttonName, // Action
				"clicked", // Label
				10); // Value
	}

	/**
	 * Reports "declined", then routes like the back key with two differences: registration clears
	 * is_pending_request instead of setting it, and in setup mode a pending request goes to the
	 * social login screen unless setup is complete. The SelriRioHome starts in the setup branch do
	 * not finish this activity.
	 */
	public void decline_request(View v) {
		touch = true;
		getTrackClickEvent("declineRequest");
		if (inviteeID != null) {
			issueUcsApi(inviteeID, "declined");
		}
		if (SelririoApp.registrationFlag) {
			SelririoApp.is_pending_request = false;
			Intent mainIntent = new Intent(InvitationToReciever.this,
					SelriRioHome.class);
			startActivity(mainIntent);
			finish();
		} else if (SelririoApp.pending_request_after_verification) {
			SelririoApp.pending_request = false;
			UserProfileScreen.buttonCaption = true;
			SelririoApp.pending_request_after_verification = false;
			Intent intent = new Intent(InvitationToReciever.this,
					UserProfileScreen.class);
			startActivity(intent);
			finish();
		} else if (SelririoApp.is_setup) {
			if (SelririoApp.pending_request) {
				SelririoApp.pending_request = false;
				if (!SelririoApp.in_setup_complete) {
					openSocialLoginScreen(false);
				} else {
					Intent i = new Intent(this, SelriRioHome.class);
					startActivity(i);
				}
			} else {
				Intent i = new Intent(this, SelriRioHome.class);
				startActivity(i);
			}
		} else {
			finish();
		}

	}

	/**
	 * true goes to the address-book accuracy screen, setting the static flags that screen reads;
	 * false goes home. Either way this activity finishes.
	 */
	private void openSocialLoginScreen(boolean social_open_status) {

		if (social_open_status) {
			SelririoApp.contact_accuracy_setup = true;
			addressbook_accuracy_verification.from_pending_screen = true;
			Intent intent = new Intent(
					InvitationToReciever.this,
					addressbook_accuracy_verification.class);
			SocialLoginScreen.setCurrentScreen(1);
			startActivity(intent);

		} else {

			Intent mainIntent = new Intent(InvitationToReciever.this,
					SelriRioHome.class);
			startActivity(mainIntent);

		}

		finish();

	}

	/**
	 * UI toggle flags, flipped on every check/uncheck of the matching checkbox and by the
	 * walkthrough, so each stays paired with its panel's visibility.
	 */
	boolean picture_on = false, category_on = false, notes_on = false,
			reminder_on = false;

	private static MediaPlayer player;

	EditText txt_notes, txt_reminder;

	String reminder_text = "";

	/**
	 * Hands notes, chosen category, reminder timestamp and reminder text to an UploadTask on a new
	 * thread, with the current user's auth code and the invitee id. timestamp is "" unless add_cal
	 * has run.
	 */
	private void send_details() {
		EditText txt_reminder = (EditText) findViewById(R.id.txt_reminder1);
		String str_reminder = txt_reminder.getText().toString();

		if (str_reminder.length() >= 0) {
			str_reminder = str_reminder + " @" + full_name;

		}

		EditText txt_lnotes = (EditText) findViewById(R.id.txt_lnotes);

		Thread thread = new Thread(new UploadTask(InvitationToReciever.this,
				SelririoApp.getUser_2().getAuthCode(), inviteeID,
				txt_lnotes.getText().toString(), category_str, timestamp,
				txt_reminder.getText().toString()));
		thread.start();
	}

	/**
	 * Accept button. The connection report fetch and detail upload run first, whatever the network
	 * status. Then a missing connection shows an error, a card with social networks goes through
	 * retrieveSocialNetworks, and any other card is saved straight away.
	 */
	public void download_next(View v) {
		touch = true;
		getTrackClickEvent("acceptConnection");
		if (inviteeID != null) {
			getConnectionData();
			send_details();
		} else {
			Log.e("SelriRio","inviteeID is null");
		}

		if (!SelriRioUtil.checkNetworkStatus(this)) {
			String dataError = getResources().getString(
					R.string.data_connection_error);
			toast(dataError);
		} else if (socialNetworksArray != null) {
			retrieveSocialNetworks();
		} else {
			saveDetailsToPhone1();
		}

	}

	/**
	 * Set when a Facebook entry is handled, so retrieveSocialNetworks skips its own final save
	 * call; connectToFacebook has already saved.
	 */
	boolean facebook_process = false;

	/**
	 * Loops over the card's network entries. A Facebook entry saves the contact at once through
	 * connectToFacebook. Twitter, Linkedin and Google entries collect their codes and load the
	 * connectivity URL in the hidden web view. Example: ["Twitter:abc","Linkedin:xyz"] loads
	 * social=Twitter, then social=Twitter,Linkedin. Afterwards the collected entries are appended
	 * to messageBody.
	 */
	private void retrieveSocialNetworks() {
		if (socialNetworksArray != null) {
			for (int i = 0; i < socialNetworksArray.length; i++) {
				if (socialNetworksArray[i].contains("Facebook")) {
					selectedSocialNetworks = "" + selectedSocialNetworks;
					facebook_process = true;
					connectToFacebook();
				}
				if (socialNetworksArray[i].contains("Twitter")
						|| socialNetworksArray[i].contains("Linkedin")
						|| socialNetworksArray[i].contains("Google")) {
					selectedSocialNetworks = selectedSocialNetworks
							+ socialNetworksArray[i];
					// The code is the text before the first colon, so an entry needs a colon for
					// this substring.
					int index = socialNetworksArray[i].indexOf(":");
					socialNetworkCodes = socialNetworkCodes
							+ socialNetworksArray[i].substring(0, index);
					// A comma is added only when this is not the last entry, so the last code in
					// the list is not followed by one.
					if (i + 1 != socialNetworksArray.length) {
						selectedSocialNetworks = selectedSocialNetworks + ",";
						socialNetworkCodes = socialNetworkCodes + ",";
					}
					if (!SelriRioUtil.checkNetworkStatus(this)) {
						String dataError = getResources().getString(
								R.string.data_connection_error);
						toast(dataError);
					} else {
						connectToSocialNetwork(Settings.URL_SOCIAL_NETWORK_CONNECTIVITY
								+ "?social="
								+ socialNetworkCodes.trim()
								+ "&requestid="
								+ inviteeID
								+ "&sninvite=true&a="
								+ messageNumber
								+ "&p="
								+ requestType + "&c=" + CALL_ORIGIN);
					}
				}
			}
			if (!facebook_process) {
				saveDetailsToPhone1();
			}
			messageBody = messageBody + selectedSocialNetworks;
		} else {
			saveDetailsToPhone1();
		}
	}

	/**
	 * Reparses the card from messageBody instead of reusing the vcard field and checks for an
	 * existing contact by first name and the three phone numbers. A match opens the update dialog;
	 * otherwise the contact is inserted in the background and the flow goes on at once.
	 */
	private void saveDetailsToPhone1() {
		String vcardString = SelriRioUtil.getVcard(messageBody);
		if (requestType.equalsIgnoreCase("personal")) {

			Vcard personalVcard = setPersonalVcard(vcardString);
			if (personalVcard != null) {
				personalVcard.setMainPhone(messageNumber);

				personalContactUpdater = new UpdatePersonalContactDetails(this);
				boolean out = personalContactUpdater.checkContactExist(
						personalVcard.getFirstName().trim(),
						personalVcard.getMainPhone(),
						personalVcard.getMobile(), personalVcard.getPhone());

				if (out) {
					showDialog(personalVcard, true);
				} else {

					start_thread(personalVcard, 0);

					startSendBackScreen();

				}
			}

		} else if (requestType.equalsIgnoreCase("business")) {
			Vcard businessVcard = setBusinessVcard(vcardString);
			if (businessVcard != null) {

				businessVcard.setMainPhone(messageNumber);
				businessContactUpdater = new UpdateBusinessContactDetails(this);
				boolean out = businessContactUpdater.checkContactExist(
						businessVcard.getFirstName().trim(),
						businessVcard.getMainPhone(),
						businessVcard.getMobile(), businessVcard.getPhone());

				if (out) {
					showDialog(businessVcard, false);
				} else {

					start_thread(businessVcard, 1);

					startSendBackScreen();

				}

			}
		}
	}

	/**
	 * Inserts a new contact off the UI thread: type 1 means business, any other value personal.
	 * Exceptions are swallowed.
	 */
	private void start_thread(final Vcard vcard, final int type) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (type == 1)
						saveBusinessVcard(vcard);
					else
						savePersonalVcard(vcard);

				} catch (Exception e) {

				}
			}
		});
		thread.start();
	}

	private void startSendBackScreen() {

		this.finish_activity();

	}

	/**
	 * Both branches end in saveDetailsToPhone1; the pending-setup case calls it directly.
	 */
	private void connectToFacebook() {
		if (setupRequest && SelririoApp.pending_request) {
			saveDetailsToPhone1();
		} else {
			connectToFacebook1();
		}
	}

	/**
	 * Request codes for startActivityForResult; only CAMERA_PICTURE is used in this class.
	 */
	int SELECT_PICTURE = 1;

	int CAMERA_PICTURE = 2;

	String displayName = "";

	private int ukey = 0;

	private String socialNetworks = "";

	private String[] socialNetworksArray = null;

	/**
	 * Branch order matters: a cancelled camera result also resets picture_on and hides the picture
	 * area. Other cancels only toast. An OK camera result rotates the capture +90 degrees, and the
	 * front-camera result code rotates it -90 degrees.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CAMERA_PICTURE && resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "Operation has been cancelled",
					Toast.LENGTH_SHORT).show();
			picture_on = !picture_on;
			ril_picture.setVisibility(RelativeLayout.GONE);
		} else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "Operation has been cancelled",
					Toast.LENGTH_SHORT).show();
		} else if (requestCode == CAMERA_PICTURE && resultCode == RESULT_OK) {
			save_image save_pic = new save_image();
			save_pic.execute();
		} else if (requestCode == CAMERA_PICTURE && resultCode == cameraPreviewActivity.RESULT_FRONT_CAMERA) {
			savee_image save_pic = new savee_image();
			save_pic.execute();
		}

		else if (data == null) {
			System.out.println("onActivityResult=data is  null");
		}

	}

	/**
	 * Downloads the sender's profile picture off the UI thread and then sets it on both card
	 * faces; when the download gives nothing, the images are left as initialize set them.
	 */
	class start_pic_task extends AsyncTask<Integer, Integer, Integer> {
		protected void onPreExecute() {

		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(Integer provisionStatus) {
			if (profileImage != null) {
				if (img_profile == null) {
					img_profile = (ImageView) findViewById(R.id.imageView1);
				}

				ImageView img_prf_sec = (ImageView) findViewById(R.id.imageView1_second);
				img_profile.setImageBitmap(profileImage);
				img_prf_sec.setImageBitmap(profileImage);
			}
		}

		protected Integer doInBackground(Integer... params) {
			getProfileImage();
			return Integer.valueOf(0);
		}
	}

	/**
	 * Loads SelriRio/temp.png scaled, rotates it 90 degrees clockwise and shows it in the picture
	 * area. The downloaded profile picture keeps priority on the first face; the second face
	 * always gets the capture. A failed load leaves btm_data null, so the views stay as they were.
	 */
	class save_image extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			prg = ProgressDialog.show(InvitationToReciever.this, null,
					"Saving Image...", true, false);

		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(String result) {
			TouchImageView img_picture = (TouchImageView) findViewById(R.id.img_picture);

			if (btm_data != null) {
				img_picture.setVisibility(View.VISIBLE);
				Button btn_picture = (Button) findViewById(R.id.btn_picture);
				btn_picture.setVisibility(View.GONE);
				img_picture.setImageBitmap(btm_data);
				ImageView img_prf_sec = (ImageView) findViewById(R.id.imageView1_second);
				if (profileImage == null) {
					img_profile.setImageBitmap(btm_data);
				}
				img_prf_sec.setImageBitmap(btm_data);
			}

			// The progress dialog opened in onPreExecute is hidden whether or not the image
			// loaded.
			prg.hide();
		}

		Bitmap btm_data = null;
		ProgressDialog prg;

		protected String doInBackground(String... params) {
			File fg = new File(Environment.getExternalStorageDirectory(),
					"SelriRio/temp.png");
			Uri p_uri = Uri.fromFile(fg);
			try {
				btm_data = Utility.scaleImage(InvitationToReciever.this, p_uri);

				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				btm_data = Bitmap.createBitmap(btm_data, 0, 0,
						btm_data.getWidth(), btm_data.getHeight(), matrix, true);

			} catch (OutOfMemoryError e) {

			} catch (Exception e) {

			}
			return "";
		}
	}

	/**
	 * Same as save_image but rotates -90 degrees, for the front-camera result.
	 */
	class savee_image extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			prg = ProgressDialog.show(InvitationToReciever.this, null,
					"Saving Image...", true, false);

		}

		protected void onProgressUpdate(Integer... progress) {
		}

		protected void onPostExecute(String result) {
			TouchImageView img_picture = (TouchImageView) findViewById(R.id.img_picture);

			if (btm_data != null) {
				img_picture.setVisibility(View.VISIBLE);
				Button btn_picture = (Button) findViewById(R.id.btn_picture);
				btn_picture.setVisibility(View.GONE);
				img_picture.setImageBitmap(btm_data);
				ImageView img_prf_sec = (ImageView) findViewById(R.id.imageView1_second);
				if (profileImage == null) {
					img_profile.setImageBitmap(btm_data);
				}
				img_prf_sec.setImageBitmap(btm_data);
			}

			prg.hide();
		}

		Bitmap btm_data = null;
		ProgressDialog prg;

		protected String doInBackground(String... params) {
			File fg = new File(Environment.getExternalStorageDirectory(),
					"SelriRio/temp.png");
			Uri p_uri = Uri.fromFile(fg);
			try {
				btm_data = Utility.scaleImage(InvitationToReciever.this, p_uri);

				Matrix matrix = new Matrix();
				matrix.postRotate(-90);
				btm_data = Bitmap.createBitmap(btm_data, 0, 0,
						btm_data.getWidth(), btm_data.getHeight(), matrix, true);

			} catch (OutOfMemoryError e) {

			} catch (Exception e) {

			}
			return "";
		}
	}

	/**
	 * Swipe handler on the first face. The title is chosen from the child showing before the flip:
	 * child 0 means the flip leads to the second face, titled "ADD INFO FOR" plus the name; any
	 * other child means a return to the card-received title.
	 */
	class swipeImplementation extends OnSwipeTouchListener {
		@Override
		public void onSwipeRight() {
			touch = true;
			first_screen = !first_screen;
			if (viewAnimator.getDisplayedChild() != 0) {
				String full_name = vcard.getFirstName().toUpperCase() + " "
						+ vcard.getLastName().toUpperCase();
				txt_title.setText(getResources().getString(
						R.string.card_recieved_from)
						+ " " + full_name);
			} else {
				String full_name = vcard.getFirstName().toUpperCase() + " "
						+ vcard.getLastName().toUpperCase();
				txt_title.setText("ADD INFO FOR " + full_name);

			}

			AnimationFactory.flipTransition(viewAnimator,
					AnimationFactory.FlipDirection.LEFT_RIGHT);

		}

		@Override
		public void onSwipeLeft() {
			touch = true;
			first_screen = !first_screen;
			if (viewAnimator.getDisplayedChild() != 0) {
				String full_name = vcard.getFirstName().toUpperCase() + " "
						+ vcard.getLastName().toUpperCase();
				txt_title.setText(getResources().getString(
						R.string.card_recieved_from)
						+ " " + full_name);
			} else {
				String full_name = vcard.getFirstName().toUpperCase() + " "
						+ vcard.getLastName().toUpperCase();
				txt_title.setText("ADD INFO FOR " + full_name);

			}

			AnimationFactory.flipTransition(viewAnimator,
					AnimationFactory.FlipDirection.RIGHT_LEFT);

		}
	}

	/**
	 * Swipe handler on the second face, with the flip directions swapped relative to the first
	 * face so the flip follows the finger.
	 */
	class swipeImplementation_second extends OnSwipeTouchListener {
		@Override
		public void onSwipeRight() {
			touch = true;
			first_screen = !first_screen;
			if (viewAnimator.getDisplayedChild() != 0) {
				String full_name = vcard.getFirstName().toUpperCase() + " "
						+ vcard.getLastName().toUpperCase();
				txt_title.setText(getResources().getString(
						R.string.card_recieved_from)
						+ " " + full_name);
			} else {
				String full_name = vcard.getFirstName().toUpperCase() + " "
						+ vcard.getLastName().toUpperCase();
				txt_title.setText("ADD INFO FOR " + full_name);

			}
			AnimationFactory.flipTransition(viewAnimator,
					AnimationFactory.FlipDirection.RIGHT_LEFT);
		}

		@Override
		public void onSwipeLeft() {
			touch = true;
			first_screen = !first_screen;
			if (viewAnimator.getDisplayedChild() != 0) {
				String full_name = vcard.getFirstName().toUpperCase() + " "
						+ vcard.getLastName().toUpperCase();
				txt_title.setText(getResources().getString(
						R.string.card_recieved_from)
						+ " " + full_name);
			} else {
				String full_name = vcard.getFirstName().toUpperCase() + " "
						+ vcard.getLastName().toUpperCase();
				txt_title.setText("ADD INFO FOR " + full_name);

			}
			AnimationFactory.flipTransition(viewAnimator,
					AnimationFactory.FlipDirection.LEFT_RIGHT);

		}
	}

	/**
	 * Proceeds straight to saving the card on the phone.
	 */
	private void connectToFacebook1() {
		saveDetailsToPhone1();
	}

	private void savePersonalFBInfo(String access_token) {

		JSONObject me = null;

		try {

			if (me.has("email") && !me.isNull("email")) {
				String personalUserId = setFBUserId(me.getString("email"));
				user().setPersonalFBUserID(personalUserId);
			}
			user().setPersonalFB(access_token);

			if (me.has("id") && !me.isNull("id")) {
				user().setPersonalFBID(me.getString("id"));
			}
			user().setFbProfilePicUrl(
					"http://graph.facebook.com/" + me.getString("id")
							+ "/picture?type=large");

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	private String setFBUserId(String email) {
		String userId = email.substring(0, email.indexOf("@"));
		return userId;
	}

	private void saveBusinessFBInfo(String access_token) {

		JSONObject me = null;

		try {
			if (me.has("email") && !me.isNull("email")) {
				String businessUserId = setFBUserId(me.getString("email"));
				user().setBusinessFBUserID(businessUserId);
			}
			user().setBusinessFB(access_token);

			if (me.has("id") && !me.isNull("id")) {
				user().setBusinessFBID(me.getString("id"));
			}
			user().setFbProfilePicUrl(
					"http://graph.facebook.com/" + me.getString("id")
							+ "/picture?type=large");

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	private User user() {
		return SelririoApp.getUser_2();
	}

	private void callFriendDialog() {
		Bundle params = new Bundle();
		params.putString("id", senderFBUserId);
	}

	/**
	 * Loads the URL in the hidden web view only when a network is available; otherwise it shows
	 * the connection error toast.
	 */
	private void connectToSocialNetwork(String url) {
		if (!SelriRioUtil.checkNetworkStatus(this)) {
			String dataError = getResources().getString(
					R.string.data_connection_error);
			toast(dataError);
		} else {
			socialNetworkProfilePage.loadUrl(url);
		}
	}

	/**
	 * Keeps every navigation inside the hidden web view. When a page under the server URL reaches
	 * the login-success path, the web view's child views and all stored cookies are cleared.
	 */
	class CentralWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			view.requestFocus();

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Pages under the server URL skip the superclass callback; every other page goes
			// through it.
			if (url.startsWith(Settings.URL_SERVER)) {
				if (url.startsWith(Settings.URL_SERVER
						+ "/intoochsnloginsuccessfull")) {
					socialNetworkProfilePage.removeAllViews();
					SelriRioUtil.removeAllCookiesInWebHistory();
				}
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}

	}

	/**
	 * Runs accept_process with senderDataValue (2).
	 */
	private void finish_activity() {

		accept_process(senderDataValue);

	}

	/**
	 * Stores the card details in Send_Back's static fields, reports "confirmedConnection" and
	 * opens the next screen. After verification it goes to Pending_Send_Back. A setup request
	 * opens Pending_Send_Back and then possibly Social_Invite. Otherwise Send_Back is started.
	 * Request types other than personal and business do nothing and do not finish.
	 */
	private void accept_process(long data) {

		Log.e("SELRIRIO-DEBUG-INTR", "accept_process");
		Send_Back.CallFromAutoTriggerScreen = false;
		// The report is forwarded only when the response contains "data"; otherwise
		// Send_Back.ConnectionData keeps its previous value.
		if (connectionPageData != null && connectionPageData.contains("data")) {
			Send_Back.ConnectionData = connectionPageData;
		}
		Send_Back.facebookDetails = facebookDetails;

		Send_Back.fullName = vcard.getFirstName();
		Send_Back.user_name = vcard.getFirstName();

		Send_Back.recieverNumber = messageNumber;

		if (requestType.equalsIgnoreCase("personal")) {

			Log.e("SELRIRIO-DEBUG-INTR","accept_process - Personal");
			if (inviteeID != null) {
				issueUcsApi(inviteeID, "confirmedConnection");
			}

			if (SelririoApp.pending_request_after_verification) {
				Log.e("SELRIRIO-DEBUG-INTR","pending_request_after_verification");
				SelririoApp.pending_request_after_verification = false;
				openRequestScreen();

			} else if (setupRequest) {
				Log.e("SELRIRIO-DEBUG-INTR","setupRequest");
				openRequestScreen();
				openSocialInvite();

			} else {
				Log.e("SELRIRIO-DEBUG-INTR","Starting Send_Back");
				startActivity(Send_Back.createRecieverRequest(messageNumber,
						requestType, data));
			}

			finish();

		} else if (requestType.equalsIgnoreCase("business")) {
			Log.e("SELRIRIO-DEBUG-INTR","accept_process - Business");
			if (inviteeID != null) {
				issueUcsApi(inviteeID, "confirmedConnection");
			}

			if (SelririoApp.pending_request_after_verification) {
				Log.e("SELRIRIO-DEBUG-INTR","pending_request_after_verification");
				SelririoApp.pending_request_after_verification = false;
				openRequestScreen();

			} else if (setupRequest) {
				Log.e("SELRIRIO-DEBUG-INTR","setupRequest");
				openRequestScreen();
				openSocialInvite();

			} else {
				Log.e("SELRIRIO-DEBUG-INTR","Starting - Send_Back");
				startActivity(Send_Back.createRecieverRequest(messageNumber,
						requestType, data));
			}

			finish();
		}

	}

	/**
	 * Starts Pending_Send_Back with the request type, first name, sender number, the app's stored
	 * location and the connection report as extras.
	 */
	private void openRequestScreen() {
		Intent i = new Intent(this, Pending_Send_Back.class);
		i.putExtra("action", requestType);
		i.putExtra("full_name", vcard.getFirstName());
		i.putExtra("mobile_number", messageNumber);
		i.putExtra("user_lat", SelririoApp.user_lat);
		i.putExtra("user_lng", SelririoApp.user_lng);
		i.putExtra("connectionPageData", connectionPageData);
		startActivity(i);

	}

	private static void openConnectionReportPage(Activity activity,
			String ConnectionData, String facebookDetails, String fullName) {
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
	 * One-shot step: the static flag is cleared before Social_Invite starts, so the invite screen
	 * opens at most once per flag set. The activity finishes either way.
	 */
	private void openSocialInvite() {

		if (SelririoApp.social_invite_state) {
			SelririoApp.social_invite_state = false;
			Intent i = new Intent(InvitationToReciever.this, Social_Invite.class);
			Social_Invite.messageBody = messageBody;
			Social_Invite.flag = requestType;
			Social_Invite.user_lat = SelririoApp.user_lat;
			Social_Invite.user_lng = SelririoApp.user_lng;
			Social_Invite.full_name = vcard.getFirstName();
			startActivity(i);
		}
		finish();

	}

	/**
	 * Plays the bundled sound with a new local MediaPlayer each time; nothing keeps a reference to
	 * stop or release it.
	 */
	private void play_animation_audio_file1() {

		AssetManager mAssetManager = getAssets();
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = mAssetManager
					.openFd("soundsix.m4a");

			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slides the card panel down from one panel height above its place to its layout position over
	 * 800 ms and plays the sound through the static player. When the slide ends, it runs the
	 * second pair of title rotations, replays the sound, stops the static player and, while the
	 * stored flipping state is 3 or less, starts the walkthrough timer.
	 */
	private void slideDownUpAnimation(final ScrollView panel,
			Activity activity) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				-(panel.getHeight()), 0);

		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(800);
		translateAnimation.setStartOffset(0);
		panel.startAnimation(translateAnimation);

		player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = mAssetManager
					.openFd("soundsix.m4a");

			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			player.prepare();

			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ImageView floatingImage1 = (ImageView) findViewById(R.id.floatingimage1);
				ImageView floatingImage2 = (ImageView) findViewById(R.id.floatingimage2);

				Animation animationRotateCenter3 = AnimationUtils
						.loadAnimation(InvitationToReciever.this,
								R.anim.rotate_center_3);
				Animation animationRotateCenter4 = AnimationUtils
						.loadAnimation(InvitationToReciever.this,
								R.anim.rotate_center_4);

				animationRotateCenter3.setFillAfter(true);
				animationRotateCenter4.setFillAfter(true);

				floatingImage1.startAnimation(animationRotateCenter3);
				floatingImage2.startAnimation(animationRotateCenter4);

				play_animation_audio_file1();

				player.stop();

				if (SelriRioUtil.getFlippingState(InvitationToReciever.this) <= 3) {
					TaskAdvanceTimer timer = new TaskAdvanceTimer(4000, 1000);
					timer.start();
				}

			}
		});
	}

	/**
	 * Chained from the first title rotation: the card panel becomes visible and slides in only
	 * after that rotation ends.
	 */
	class animation_listener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			panel.setVisibility(ScrollView.VISIBLE);

			slideDownUpAnimation(panel, InvitationToReciever.this);
		}
	}

	/**
	 * Walkthrough step counter; -1 means no step has run, and proceed_next_task increments it
	 * before each step.
	 */
	int task = -1;

	/**
	 * Runs one walkthrough step and schedules the next after 4 seconds. Step 0 flips to the second
	 * face, 1 opens the category panels, 2 closes them and opens notes, 3 closes notes and opens
	 * the reminder, 4 closes it and flips back. After step 4 one more call moves task to 5, which
	 * matches no case, and the timer then stops the sequence.
	 */
	private void proceed_next_task() {
		final Button img61 = (Button) findViewById(R.id.button6);
		final Button img611 = (Button) findViewById(R.id.button61);

		final CheckBox chk_category = (CheckBox) findViewById(R.id.chk_category);
		final CheckBox chk_notes = (CheckBox) findViewById(R.id.chk_notes);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		task++;
		switch (task) {
		case 0:
			first_screen = !first_screen;
			AnimationFactory.flipTransition(viewAnimator,
					AnimationFactory.FlipDirection.LEFT_RIGHT);
			break;
		case 1:
			category_on = !category_on;
			chk_category.setChecked(false);
			lin_social_nw.setVisibility(RelativeLayout.VISIBLE);
			lin_social_bi.setVisibility(RelativeLayout.VISIBLE);
			lin_middle.setVisibility(RelativeLayout.VISIBLE);
			st_anim_1(lin_social_nw, -(chk_category.getLeft()
					- img61.getLeft() + img611.getWidth()), 0, -(img61.getTop() - chk_category
					.getTop()), 0);
			st_anim_1(lin_social_bi,
					img611.getRight() - chk_category.getLeft(), 0, -(img611
							.getTop() - chk_category.getTop() - img611
							.getHeight()), 0);
			break;
		case 2:
			chk_category.setChecked(true);
			category_on = !category_on;
			st_anim_2(lin_social_nw, 0, -(chk_category.getLeft()
					- img611.getLeft() + img611.getWidth()), 0, -(img61.getTop() - chk_category
					.getTop()));
			st_anim_2(lin_social_bi, 0,
					img611.getRight() - chk_category.getLeft(), 0, -(img611
							.getTop() - chk_category.getTop() - img611
							.getHeight()));

			notes_on = !notes_on;
			chk_notes.setChecked(false);
			lin_hint.setVisibility(RelativeLayout.VISIBLE);
			break;
		case 3:
			chk_notes.setChecked(true);
			notes_on = !notes_on;
			imm.hideSoftInputFromWindow(txt_notes.getWindowToken(), 0);
			lin_hint.setVisibility(RelativeLayout.GONE);

			reminder_on = !reminder_on;
			chk_reminder.setChecked(false);
			ril_reminder.setVisibility(RelativeLayout.VISIBLE);
			break;
		case 4:
			chk_reminder.setChecked(true);
			reminder_on = !reminder_on;
			imm.hideSoftInputFromWindow(txt_reminder.getWindowToken(), 0);
			ril_reminder.setVisibility(RelativeLayout.GONE);
			first_screen = !first_screen;
			AnimationFactory.flipTransition(viewAnimator,
					AnimationFactory.FlipDirection.RIGHT_LEFT);
			break;
		}
		TaskAdvanceTimer timer = new TaskAdvanceTimer(4000, 1000);
		timer.start();
	}

	// Advances the guided walkthrough while the user has not touched the screen
	class TaskAdvanceTimer extends CountDownTimer {
		public TaskAdvanceTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Advances only while task is 4 or less and the user has not touched anything; one touch
		 * stops the whole sequence, because touch is never cleared.
		 */
		@Override
		public void onFinish() {

			if (task <= 4) {
				if (!touch) {
					proceed_next_task();
				}

			}

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Any touch that no child view consumed stops the walkthrough, and the event is reported as
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touch = true;

		return true;
	}

	/**
	 * Starts a 500 ms overshoot translation on v with fill-after, so v stays at the end offset.
	 * When it ends, ShowPersonalButtonsListener reveals the five personal target buttons.
	 */
	private void st_anim(View v, float x1, float x2, float y1, float y2) {
		AnimationSet animationSet = new AnimationSet(true);

		Animation animation = new TranslateAnimation(x1, x2, y1, y2);
		animation.setFillAfter(true);
		animation.setDuration(500);
		animation.setAnimationListener(new ShowPersonalButtonsListener());

		animation.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.overshoot_interpolator));

		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		animationSet.addAnimation(shake);
		animationSet.addAnimation(animation);
		animationSet.setFillAfter(true);

		v.startAnimation(animation);
	}

	/**
	 * Same as st_anim for the business fan; its listener reveals the six business target buttons.
	 */
	private void st_anim_b(View v, float x1, float x2, float y1, float y2) {
		AnimationSet animationSet = new AnimationSet(true);

		Animation animation = new TranslateAnimation(x1, x2, y1, y2);
		animation.setFillAfter(true);
		animation.setDuration(500);
		animation.setAnimationListener(new ShowBusinessButtonsListener());

		animation.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.overshoot_interpolator));

		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		animationSet.addAnimation(shake);
		animationSet.addAnimation(animation);
		animationSet.setFillAfter(true);

		v.startAnimation(animation);
	}

	/**
	 * 500 ms overshoot slide without fill-after or listener; with the end point at (0,0) the view
	 * settles at its own layout position.
	 */
	private void st_anim_1(View v, float x1, float x2, float y1, float y2) {
		AnimationSet animationSet = new AnimationSet(true);

		Animation animation = new TranslateAnimation(x1, x2, y1, y2);
		animation.setFillAfter(false);
		animation.setDuration(500);
		animation.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.overshoot_interpolator));

		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		animationSet.addAnimation(shake);
		animationSet.addAnimation(animation);
		animationSet.setFillAfter(true);

		v.startAnimation(animation);
	}

	/**
	 * 200 ms slide from the view's position to the given offset; HideSocialPanelsListener then
	 * hides both panels and the middle strip, so the lack of fill-after leaves no visible snap
	 * back.
	 */
	private void st_anim_2(View v, float x1, float x2, float y1, float y2) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation animation = new TranslateAnimation(x1, x2, y1, y2);
		animation.setFillAfter(false);
		animation.setDuration(200);
		animation.setAnimationListener(new HideSocialPanelsListener());
		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);
		animationSet.addAnimation(shake);
		animationSet.addAnimation(animation);
		animationSet.setFillAfter(true);
		v.startAnimation(animation);

	}

	/**
	 * 300 ms slide started as a one-member set with fill-after; when it ends,
	 * ShowNetworkPanelListener shows the network panel and ril_2 again.
	 */
	private void st_anim_neg(View v, float x1, float x2, float y1, float y2) {
		AnimationSet animationSet = new AnimationSet(true);

		Animation animation = new TranslateAnimation(x1, x2, y1, y2);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setAnimationListener(new ShowNetworkPanelListener());

		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		animationSet.addAnimation(animation);
		animationSet.setFillAfter(true);

		v.startAnimation(animationSet);
	}

	/**
	 * Like st_anim_neg with an anticipate-overshoot curve; ShowBusinessPanelListener shows ril_2
	 * and the business panel when it ends.
	 */
	private void st_bnim_neg(View v, float x1, float x2, float y1, float y2) {
		AnimationSet animationSet = new AnimationSet(true);

		Animation animation = new TranslateAnimation(x1, x2, y1, y2);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setAnimationListener(new ShowBusinessPanelListener());

		animation.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.anticipate_overshoot_interpolator));

		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		animationSet.addAnimation(animation);
		animationSet.setFillAfter(true);

		v.startAnimation(animationSet);
	}

	/**
	 * Set by every user interaction handler; the walkthrough timer checks it before each step.
	 */
	boolean touch = false;

	/**
	 * Category sent with the upload; stays "personal" unless a category button replaces it.
	 */
	String category_str = "personal";
	String timestamp = "";

	String full_name = "";
	private String socialNetworkCodes = "";

	/**
	 * Toggles the personal fan. Each offset is the distance from the hub button img6 to a target,
	 * so when img6's top is 400 and img1's is 250, t1 is 150 and img11 travels 150 px up to img1.
	 * Opening hides the business panel and ril_2; closing hides the targets and animates back to
	 * the hub.
	 */
	public void che(View arg0) {
		touch = true;

		float t1, t2, t3, t4, t5;
		t1 = img6.getTop() - img1.getTop();
		t2 = img6.getTop() - img2.getTop();
		t3 = img3.getTop() - img6.getTop();
		t4 = img4.getTop() - img6.getTop();
		t5 = img5.getTop() - img6.getTop();

		if (!set) {
			lin_social_bi.setVisibility(RelativeLayout.INVISIBLE);

			ril_2.setVisibility(RelativeLayout.INVISIBLE);

			btn_p.setText(getBaseContext().getResources().getString(
					R.string._personal));

			st_anim(img11, 0, -(img6.getLeft() - img1.getLeft()), 0, -t1);
			st_anim(img12, 0, -(img6.getLeft() - img2.getLeft()), 0, -t2);
			st_anim(img13, 0, -(img6.getLeft() - img3.getLeft()), 0, t3);
			st_anim(img14, 0, -(img6.getLeft() - img4.getLeft()), 0, t4);
			st_anim(img_dating, 0, -(img6.getLeft() - img5.getLeft()), 0, t5);
		} else {
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);
			img5.setVisibility(View.INVISIBLE);

			btn_p.setText(getBaseContext().getResources().getString(
					R.string.personal));

			st_bnim_neg(img11, -(img6.getLeft() - img1.getLeft()), 0, -t1, 0);
			st_bnim_neg(img12, -(img6.getLeft() - img2.getLeft()), 0, -t2, 0);
			st_bnim_neg(img13, -(img6.getLeft() - img3.getLeft()), 0, t3, 0);
			st_bnim_neg(img14, -(img6.getLeft() - img4.getLeft()), 0, t4, 0);
			st_bnim_neg(img_dating, -(img6.getLeft() - img5.getLeft()), 0, t5, 0);

		}

		// Flipped after the animations so the next tap runs the opposite direction.
		set = !set;

	}

	boolean set = false, set1 = false;

	/**
	 * Business version of che around the hub img711. The six x and y offsets measure each target
	 * button from the hub, and the opening direction negates them so img31 to img36 travel from
	 * the hub to img21 to img26.
	 */
	public void chee(View arg0) {
		touch = true;

		float y1, y2, y3, y4, y5, y6, x1, x2, x3, x4, x5, x6;

		y1 = img711.getTop() - img21.getTop();
		y2 = -(img22.getTop() - img711.getTop());
		y3 = -(img23.getTop() - img711.getTop());
		y4 = -(img24.getTop() - img711.getTop());
		y5 = -(img25.getTop() - img711.getTop());
		y6 = img711.getTop() - img26.getTop();

		x1 = img711.getLeft() - img21.getLeft();
		x2 = img711.getLeft() - img22.getLeft();
		x3 = img711.getLeft() - img23.getLeft();
		x4 = -(img24.getLeft() - img711.getLeft());
		x5 = -(img25.getLeft() - img711.getLeft());
		x6 = -(img26.getLeft() - img711.getLeft());

		if (!set1) {

			btn_b.setText(getBaseContext().getResources().getString(
					R.string._business));
			ril_2.setVisibility(RelativeLayout.INVISIBLE);
			lin_social_nw.setVisibility(RelativeLayout.INVISIBLE);
			st_anim_b(img31, 0, -x1, 0, -y1);
			st_anim_b(img32, 0, -x2, 0, -y2);
			st_anim_b(img33, 0, -x3, 0, -y3);
			st_anim_b(img34, 0, -x4, 0, -y4);
			st_anim_b(img35, 0, -x5, 0, -y5);
			st_anim_b(img36, 0, -x6, 0, -y6);
		} else {
			img21.setVisibility(View.INVISIBLE);
			img22.setVisibility(View.INVISIBLE);
			img23.setVisibility(View.INVISIBLE);
			img24.setVisibility(View.INVISIBLE);
			img25.setVisibility(View.INVISIBLE);
			img26.setVisibility(View.INVISIBLE);

			btn_b.setText(getBaseContext().getResources().getString(
					R.string.business));
			st_anim_neg(img31, -x1, 0, -y1, 0);
			st_anim_neg(img32, -x2, 0, -y2, 0);
			st_anim_neg(img33, -x3, 0, -y3, 0);
			st_anim_neg(img34, -x4, 0, -y4, 0);
			st_anim_neg(img35, -x5, 0, -y5, 0);
			st_anim_neg(img36, -x6, 0, -y6, 0);
		}
		set1 = !set1;
	}

	/**
	 * Finishes a category choice: closes both panels and the middle strip, shows ril_2, checks the
	 * category box, shows the chosen label and flips category_on.
	 */
	private void get_inv(String str) {
		touch = true;
		lin_social_nw.setVisibility(RelativeLayout.GONE);
		lin_social_bi.setVisibility(RelativeLayout.GONE);

		lin_middle.setVisibility(RelativeLayout.GONE);

		ril_2.setVisibility(RelativeLayout.VISIBLE);
		final CheckBox chk_category = (CheckBox) findViewById(R.id.chk_category);

		chk_category.setChecked(true);

		TextView txt_category = (TextView) findViewById(R.id.txt_category);
		txt_category.setText(str);
		category_on = !category_on;

	}

	/**
	 * The category buttons below have the View-argument shape of layout click handlers. Each
	 * stores its label, applies it through get_inv and collapses the fan it belongs to, personal
	 * through set_p and business through set_b.
	 */
	public void pb(View v) {
		category_str = "Personal and Business";
		get_inv(category_str);
		set_p();
	}

	/**
	 * Collapses the personal fan without a tap: the targets are hidden and the sliding buttons
	 * return to the hub. The Personal button text changes to show a choice was made. set is
	 * flipped whatever its previous value.
	 */
	private void set_p() {

		float t1, t2, t3, t4, t5;

		t1 = img6.getTop() - img1.getTop();
		t2 = img6.getTop() - img2.getTop();
		t3 = img3.getTop() - img6.getTop();
		t4 = img4.getTop() - img6.getTop();
		t5 = img5.getTop() - img6.getTop();

		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);
		img5.setVisibility(View.INVISIBLE);

		btn_p.setText("Personal\n+");

		st_bnim_neg(img11, -(img6.getLeft() - img1.getLeft()), 0, -t1, 0);
		st_bnim_neg(img12, -(img6.getLeft() - img2.getLeft()), 0, -t2, 0);
		st_bnim_neg(img13, -(img6.getLeft() - img3.getLeft()), 0, t3, 0);
		st_bnim_neg(img14, -(img6.getLeft() - img4.getLeft()), 0, t4, 0);
		st_bnim_neg(img_dating, -(img6.getLeft() - img5.getLeft()), 0, t5, 0);

		set = !set;
	}

	/**
	 * Business counterpart of set_p: hides the six targets, animates img31 to img36 back to the
	 * hub img711 and flips set1.
	 */
	private void set_b() {

		float y1, y2, y3, y4, y5, y6, x1, x2, x3, x4, x5, x6;

		y1 = img711.getTop() - img21.getTop();
		y2 = -(img22.getTop() - img711.getTop());
		y3 = -(img23.getTop() - img711.getTop());
		y4 = -(img24.getTop() - img711.getTop());
		y5 = -(img25.getTop() - img711.getTop());
		y6 = img711.getTop() - img26.getTop();

		x1 = img711.getLeft() - img21.getLeft();
		x2 = img711.getLeft() - img22.getLeft();
		x3 = img711.getLeft() - img23.getLeft();
		x4 = -(img24.getLeft() - img711.getLeft());
		x5 = -(img25.getLeft() - img711.getLeft());
		x6 = -(img26.getLeft() - img711.getLeft());

		img21.setVisibility(View.INVISIBLE);
		img22.setVisibility(View.INVISIBLE);
		img23.setVisibility(View.INVISIBLE);
		img24.setVisibility(View.INVISIBLE);
		img25.setVisibility(View.INVISIBLE);
		img26.setVisibility(View.INVISIBLE);

		btn_b.setText("Business\n+");
		st_anim_neg(img31, -x1, 0, -y1, 0);
		st_anim_neg(img32, -x2, 0, -y2, 0);
		st_anim_neg(img33, -x3, 0, -y3, 0);
		st_anim_neg(img34, -x4, 0, -y4, 0);
		st_anim_neg(img35, -x5, 0, -y5, 0);
		st_anim_neg(img36, -x6, 0, -y6, 0);

		set1 = !set1;
	}

	public void acq(View v) {
		category_str = "Acquainntance";
		get_inv(category_str);
		set_p();
	}

	public void friend(View v) {
		category_str = "Friend";

		get_inv(category_str);
		set_p();
	}

	public void family(View v) {
		category_str = "Family";
		get_inv(category_str);
		set_p();
	}

	public void dating(View v) {
		category_str = "Dating";
		get_inv(category_str);
		set_p();
	}

	public void hr(View v) {
		category_str = "Hr";
		get_inv(category_str);
		set_b();
	}

	public void prospect(View v) {
		category_str = "Prospect";
		get_inv(category_str);
		set_b();
	}

	public void investor(View v) {
		category_str = "Investor";
		get_inv(category_str);
		set_b();
	}

	public void press(View v) {
		category_str = "Press";
		get_inv(category_str);
		set_b();
	}

	public void customer(View v) {
		category_str = "Customer";
		get_inv(category_str);
		set_b();
	}

	public void partner(View v) {
		category_str = "Partner";
		get_inv(category_str);
		set_b();
	}

}
