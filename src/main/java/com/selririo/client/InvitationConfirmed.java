/*
 * Shows a contact card that another user has confirmed, received either as an SMS or as a push
 * payload, and lets the user categorise it, add a note, a reminder and a photo, then store it in
 * the device contacts. onCreate runs a fixed order: init_prc reads the launch intent into
 * messageBody, requestType, messageNumber and inviteeID and starts the profile picture download,
 * getDetailsFromVcard parses the vCard into vcf, and initialize fills the views and wires the
 * option panels. Saving goes through download_next, which deletes the source SMS, uploads the
 * note, category and reminder time, then either inserts a new raw contact or, after a confirmation
 * dialog, updates a matching one on a worker thread. A chain of animation callbacks plays the
 * intro (logo rotation, panel slide, sounds) and then a timed guided demo that steps through the
 * panels until the shared touch flag is set by any user input.
 */
package com.selririo.client;

import a_vcard.android.syncml.pim.PropertyNode;
import a_vcard.android.syncml.pim.VDataBuilder;
import a_vcard.android.syncml.pim.VNode;
import a_vcard.android.syncml.pim.vcard.VCardException;
import a_vcard.android.syncml.pim.vcard.VCardParser;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.view.animation.Animation.AnimationListener;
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
import com.selririo.client.vo.SMSDetail;
import com.selririo.client.vo.User;
import com.selririo.client.vo.Vcard;
import com.tekle.oss.android.animation.AnimationFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationConfirmed  extends FragmentActivity {
	/**
	 * Dialog built by showDialog when a contact matching the card already exists; its cancel
	 * listener finishes the activity.
	 */
	Dialog idThisYouDialog;
	/**
	 * Intent extra keys written by the two static intent factories and read back in init_prc and
	 * setInviteId; writer and reader must use the same strings.
	 */
	private static final String CONNECTION_TYPE = "connectionType";
	/**
	 * Holds the slide-in sound started in slideDownUpAnimation so the end-of-slide callback can
	 * stop it.
	 */
	private static MediaPlayer player;
	/**
	 * Assigned in init_prc before the logo animation can end, because slideDownUpAnimation opens
	 * its sound asset through this field.
	 */
	private static AssetManager mAssetManager;
	/**
	 * Action strings that init_prc compares case-insensitively to decide which extras to read; an
	 * intent with any other action leaves the fields at their defaults.
	 */
	private static final String LAUNCH_SMS_RECEIVED = "com.selririo.client.CONFIRMATION_SMS_RECEIVED";
	private static final String LAUNCH_PUSH_RECEIVED = "com.selririo.client.CONFIRMATION_PUSH_RECEIVED";
	private static final String SMS_NUMBER = "smsNumber";
	private static final String SMS_BODY = "smsBody";
	private static final String REQUEST_ID = "request_id";
	public static String reciever_no = "";
	/**
	 * Raw payload: the whole SMS text on the SMS path, or the pushed card text on the push path.
	 * It is re-parsed by getDetailsFromVcard, setInviteId, getSocialNetworkDataFromVcard and
	 * saveDetailsToPhone1, and retrieveSocialNetworks appends to it.
	 */
	private String messageBody = "";
	private String resultFacebookId="";
	/**
	 * Either "personal" or "business" (compared ignoring case); it picks the parser, the address
	 * label and the saver. Any other value leaves vcf null, so onCreate finishes.
	 */
	private String requestType = "";
	/**
	 * Accumulated by retrieveSocialNetworks from the Twitter, Linkedin and Google entries and then
	 * appended to messageBody.
	 */
	private String selectedSocialNetworks=null;
	/**
	 * Sender number; becomes the main phone of every parsed card, is the key for the local contact
	 * photo lookup and is sent as the a parameter of the social network URL.
	 */
	private String messageNumber = "";
	private String action;
	/**
	 * Request identifier chosen by setInviteId; sent to the server by getProfileImage, UploadTask
	 * and the social network connection URL.
	 */
	private String inviteeID = "";
	private String requestID;
	String connectionPageData = null;
	private GoogleAnalyticsTracker tracker;
	private WebView socialNetworkProfilePage;
	RelativeLayout ril_home;
	/**
	 * Set to true by every user interaction handler; NextTaskTimer checks it so the guided demo
	 * stops for good once the user has touched anything.
	 */
	boolean touch=false;
 	LinearLayout lin_middle,lip;
	CheckBox chk_reminder;
	 RelativeLayout ril_picture,lin_hint,ril_2,ril_reminder;
	 /**
	  * Category label sent by send_details; overwritten by whichever category button was pressed
	  * last.
	  */
	 String category_str = "personal";
	private String connectionType = "";
	TextView txt_tagline, txt_address, txt_detail, txt_highlight, txt_name,
			txt_title;
	EditText txt_reminder, txt_notes;
	String reminder_text = "";
	ViewAnimator viewAnimator;
	ImageView img_profile;

	String full_name = "";
	/**
	 * Each flag records whether its panel is currently open; it is flipped by the matching
	 * checkbox handler and by the demo steps, so both must keep flipping it in pairs.
	 */
	boolean category_on = false;
	boolean notes_on = false;
	boolean picture_on = false;
	boolean reminder_on = false;
	Button img1, img2, img3, img4, img6,btn_p,btn_b,img11,img12,img13,img14;
	Button img21, img22, img23, img24, img25, img26, img711;
	Button img31,img32,img33,img34,img35,img36;
	private ScrollView panel;
	/**
	 * Flipped on every view flip; tracks which face of viewAnimator the code believes is showing.
	 */
	boolean first_screen=true;
	/**
	 * Card parsed at creation; null means the body did not parse or requestType was unknown, and
	 * onCreate then finishes before any view reads it.
	 */
	Vcard vcf;
	 String displayName="";
	/**
	 * Notification id and PendingIntent request code taken from the push extra "UKEY"; stays 0 on
	 * the SMS path.
	 */
	private int ukey=0;
	/**
	 * Server picture filled in on a worker thread by start_pic_task; when present it takes
	 * priority over the local contact photo and over a freshly taken photo.
	 */
	Bitmap profileImage=null;
	AbsoluteLayout lin_social_nw,lin_social_bi;
	private String socialNetworks="";
	/**
	 * Comma-separated entries of the LABEL line, or null when the line is missing, blank or the
	 * text "null".
	 */
	private String[] socialNetworksArray=null;
	/**
	 * Sender identifiers filled by requestScreenSocialNetworks; getDetailString prints each
	 * non-empty one with its own prefix.
	 */
	String senderFBUserId="";
	String senderFacebookUserId="";
	String senderTwitterUserId="";
  	String senderLinkedInUserId="";
	String senderGoogleUserId="";
	long senderDataValue=2;
	boolean all_set=false;
	String r_id="";
	private final String CALL_ORIGIN="mobile";
	private String sns="";
	/**
	 * Set when retrieveSocialNetworks meets a Facebook entry, so the Facebook branch does the save
	 * and the method does not call saveDetailsToPhone1 a second time.
	 */
	boolean facebook_process=false;
	String facebookAccessToken="";
	/**
	 * Step counter of the guided demo; starts at -1 because proceed_next_task increments before
	 * its switch, so the first step is case 0.
	 */
	int task=-1;
	/**
	 * Created by saveDetailsToPhone1 for the contact lookup; updatePersonalRecord and
	 * updateBusinessRecord read their record id from these, so the update path needs
	 * saveDetailsToPhone1 to have run first.
	 */
	UpdatePersonalContactDetails uc;
	UpdateBusinessContactDetails uc1; 
	LinearLayout lin_animation;
	/**
	 * Together with SelririoApp.pending_request it decides in connectToFacebook whether the card
	 * is saved right away.
	 */
	public static boolean setupRequest = true;
	/**
	 * Copy of the body as it arrived, kept because retrieveSocialNetworks can append to
	 * messageBody; download_next uses this copy to find the inbox SMS to delete.
	 */
	private String largeSMSToDelete;

	/**
	 * Back finishes the activity and sets touch so a pending demo timer does nothing; returning
	 * false for every key leaves the event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			touch = true;
			finish();
		}
		return false;
	}

	/**
	 * Click handlers named from the layout; both only stop the demo and close the screen without
	 * saving anything.
	 */
	public void goto_home(View v) {
		touch = true;
		finish();
	}

	public void go_back(View v) {
		touch = true;
		finish();
	}

	/**
	 * Builds the intent for the SMS path that init_prc reads. CLEAR_TOP brings an existing
	 * instance forward and removes activities above it. No REQUEST_ID is written, so setInviteId
	 * later cuts the id out of the body text.
	 */
	public static Intent createSMSsenderIntent(SMSDetail smsDetail) {
		Intent intent = new Intent(LAUNCH_SMS_RECEIVED);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SMS_BODY, smsDetail.getMessageBody());
		intent.putExtra(SMS_NUMBER, smsDetail.getPhoneNumber());
		intent.putExtra(CONNECTION_TYPE, smsDetail.getType());

		return intent;
	}

	/**
	 * Builds the intent for the push path: the card text goes under the SMS body key and the type
	 * under CONNECTION_TYPE, which init_prc reads as requestType. No SMS_NUMBER extra is written,
	 * so init_prc reads null for messageNumber on this path.
	 */
	public static Intent createPushsenderIntent(String vcf, String requestId,
			String connectionType, int ukey) {
		Intent intent = new Intent(LAUNCH_PUSH_RECEIVED);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SMS_BODY, vcf);
		intent.putExtra(REQUEST_ID, requestId);
		intent.putExtra(CONNECTION_TYPE, connectionType);
		intent.putExtra("UKEY", ukey);

		return intent;
	}

	/**
	 * Order matters: the title feature must be requested before setContentView, the intent must be
	 * read before parsing, and the views are filled only once vcf exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.reciever_screen);
		viewAnimator = (ViewAnimator) findViewById(R.id.viewFlipper);
		// init_prc calls finish when the intent has no action or the body starts with "NO"; the
		// next check stops creation there.
		init_prc();
		if (isFinishing()) return;
		// Needs requestType and messageBody from init_prc; leaves vcf null for an unknown type or
		// an unparseable body.
		getDetailsFromVcard();
		if (vcf == null) {
			finish();
			return;
		}
		initialize();
		
		// Removes the notification that launched this screen; on the SMS path ukey is 0.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(ukey);
		
		// The two flips run back to back (LEFT_RIGHT, then RIGHT_LEFT), so the flipper ends on the
		// child it started with; this happens only while the stored flipping state is 2 or less.
		if(SelriRioUtil.getFlippingState(InvitationConfirmed.this)<=2){
		AnimationFactory.flipTransition(viewAnimator,
					AnimationFactory.FlipDirection.LEFT_RIGHT);

		AnimationFactory.flipTransition(viewAnimator,
				AnimationFactory.FlipDirection.RIGHT_LEFT);
		}
	}

	/**
	 * Binds the card face to vcf: header and hints from the names, address block, detail lines,
	 * photo and the two swipe listeners, then hands over to init_info_card for the option panels.
	 */
	private void initialize() {

		socialNetworkProfilePage = (WebView) findViewById(R.id.social_network_connection_web_view);
		// JavaScript is on for the social network login pages loaded by connectToSocialNetwork;
		// CentralWebViewClient keeps their navigation inside this view.
		socialNetworkProfilePage.getSettings().setJavaScriptEnabled(true);
		socialNetworkProfilePage.setWebViewClient(new CentralWebViewClient());

		ril_home = (RelativeLayout) findViewById(R.id.ril_home);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_title = (TextView) findViewById(R.id.txt_title);
		TextView txt_name_second = (TextView) findViewById(R.id.txt_name_second);
		// Reads both names without a null check, so the parsers must have set first and last name.
		full_name = vcf.getFirstName().toUpperCase() + " "
				+ vcf.getLastName().toUpperCase();
		txt_title.setText(getResources().getString(R.string.card_confirmed_from) + " " + full_name);
		txt_notes = (EditText) findViewById(R.id.txt_lnotes);
		txt_notes.setHint("Write a note on " + full_name);
		txt_reminder = (EditText) findViewById(R.id.txt_reminder1);
		txt_reminder.setHint("Write a reminder for " + vcf.getFirstName());
		reminder_text = "Write a reminder for " + vcf.getFirstName();
		txt_tagline = (TextView) findViewById(R.id.txt_tagline);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_detail = (TextView) findViewById(R.id.txt_details);
		txt_name.setText(full_name);
		txt_name_second.setText(full_name);
		txt_highlight = (TextView) findViewById(R.id.txt_highlight);

		txt_highlight.setVisibility(View.GONE);
		txt_tagline.setVisibility(View.GONE);
		// An empty result means no address part was present; the whole home block is then hidden
		// instead of showing an empty label.
		String address = getApAddress();
		if (address.length() > 0) {
			txt_address.setText(getApAddress());
		} else {
			ril_home.setVisibility(View.GONE);

		}

		txt_detail.setText(getDetailString());
		img_profile = (ImageView) findViewById(R.id.imageView1);

		// Local contact photo looked up by the sender number. The server picture wins if it has
		// already arrived; otherwise start_pic_task.onPostExecute replaces the image later.
		Bitmap bmp_prf = SelriRioUtil.loadContactPhoto(this, this.getContentResolver(),
				messageNumber);
		if (profileImage != null) {
			img_profile.setImageBitmap(profileImage);
		} else if (bmp_prf != null) {
			img_profile.setImageBitmap(bmp_prf);
		}
		
		ScrollView scr_lnp = (ScrollView) findViewById(R.id.scr_lnp);
		ScrollView scr_lnp_second = (ScrollView) findViewById(R.id.scr_lnp_second);
		// The two scroll views flip the animator in opposite directions for the same swipe, so
		// each face flips toward the other.
		scr_lnp.setOnTouchListener(new swipeImplementation());
		scr_lnp_second.setOnTouchListener(new swipeImplementation_second());

		init_info_card();
	}



	/**
	 * Sends the note, category and reminder text for inviteeID with the current user's auth code;
	 * the upload runs on its own thread.
	 */
	private void send_details() {
		EditText txt_reminder1 = (EditText) findViewById(R.id.txt_reminder1);
		String str_reminder = txt_reminder.getText().toString();
		if (str_reminder.length() >= 0) {
			str_reminder = str_reminder + " " + "@" + full_name;
		}
		EditText txt_lnotes = (EditText) findViewById(R.id.txt_lnotes);
		
		// timestamp is still the empty string unless add_cal ran through the date picker before
		// the save button.
		new Thread(
			        new UploadTask(InvitationConfirmed.this, SelririoApp.getUser_2().getAuthCode(), this.inviteeID, txt_lnotes.getText().toString(), category_str, timestamp, txt_reminder1.getText().toString())).start();
	}

	/**
	 * Collapses an open personal fan after a category was chosen: hides the four landing buttons
	 * and animates img11 to img14 from their fanned spots back to their own places. Example: img6
	 * at left 300, top 300 and img1 at left 100, top 200 give img11 a start offset of (-200, -100)
	 * that ends at (0, 0).
	 */
	private void set_p() {
		float distance_1 = img6.getTop() - img1.getTop();
		float distance_2 = img6.getTop() - img2.getTop();
		float distance_3 = img3.getTop() - img6.getTop();
		float distance_4 = img4.getTop() - img6.getTop();
		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);
		btn_p.setText(" " + getResources().getString(R.string.personal));
		st_bnim_neg(img11, -(img6.getLeft() - img1.getLeft()), 0, -distance_1,
				0);

		st_bnim_neg(img12, -(img6.getLeft() - img2.getLeft()), 0, -distance_2,
				0);
		st_bnim_neg(img13, -(img6.getLeft() - img3.getLeft()), 0, distance_3, 0);
		st_bnim_neg(img14, -(img6.getLeft() - img4.getLeft()), 0, distance_4, 0);
		set = !set;
	}

	/**
	 * Business counterpart of set_p: six buttons img31 to img36 return from their landing spots
	 * around img711, then set1 is flipped so chee sees the fan as closed.
	 */
	private void set_b() {
		float distance_21 = img711.getTop() - img21.getTop();
		float distance_22 = -(img22.getTop() - img711.getTop());
		float distance_23 = -(img23.getTop() - img711.getTop());
		float distance_24 = -(img24.getTop() - img711.getTop());
		float distance_25 = -(img25.getTop() - img711.getTop());
		float distance_26 = img711.getTop() - img26.getTop();
		float distance_1_1 = img711.getLeft() - img21.getLeft();
		float distance_2_2 = img711.getLeft() - img22.getLeft();
		float distance_3_3 = img711.getLeft() - img23.getLeft();
		float distance_4_4 = -(img24.getLeft() - img711.getLeft());
		float distance_5_5 = -(img25.getLeft() - img711.getLeft());
		float distance_6_6 = -(img26.getLeft() - img711.getLeft());
		img21.setVisibility(View.INVISIBLE);
		img22.setVisibility(View.INVISIBLE);
		img23.setVisibility(View.INVISIBLE);
		img24.setVisibility(View.INVISIBLE);
		img25.setVisibility(View.INVISIBLE);
		img26.setVisibility(View.INVISIBLE);
		btn_b.setText(" " + getResources().getString(R.string.business));
		st_anim_neg(img31, -distance_1_1, 0, -distance_21, 0);
		st_anim_neg(img32, -distance_2_2, 0, -distance_22, 0);
		st_anim_neg(img33, -distance_3_3, 0, -distance_23, 0);
		st_anim_neg(img34, -distance_4_4, 0, -distance_24, 0);
		st_anim_neg(img35, -distance_5_5, 0, -distance_25, 0);
		st_anim_neg(img36, -distance_6_6, 0, -distance_26, 0);

		set1 = !set1;
	}

	/**
	 * Shared by every category handler: hides both category panels and the middle strip, shows the
	 * summary row, ticks the category checkbox and prints the chosen label.
	 */
	private void get_inv(String category_str) {
		touch = true;
		lin_social_nw.setVisibility(View.GONE);
		lin_social_bi.setVisibility(View.GONE);
		lin_middle.setVisibility(View.GONE);
		ril_2.setVisibility(View.VISIBLE);
		CheckBox chk_category = (CheckBox) findViewById(R.id.chk_category);
		chk_category.setChecked(true);
		TextView txt_category = (TextView) findViewById(R.id.txt_category);
		txt_category.setText(category_str);
		category_on = !category_on;
	}

	/**
	 * Personal-group category handlers (pb, acq, friend, family) close the personal fan with
	 * set_p; the string stored here is the category UploadTask sends.
	 */
	public void pb(View v) {
		category_str = "Personal and Business";
		get_inv(category_str);
		set_p();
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

	/**
	 * Business-group category handlers (hr to partner) close the business fan with set_b.
	 */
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
		category_str = "partner";
		get_inv(category_str);
		set_b();
	}

	/**
	 * Returns "" when every address part is empty, otherwise a label line ("Home" for a personal
	 * card, "Work" for anything else) followed by formatAddress output. Example: street "1 Main
	 * St" and city "Town" only give "Home\n1 Main St\nTown".
	 */
	private String getApAddress() {
		String a_string = "";
		if (!TextUtils.isEmpty(vcf.getStreet())
				|| !TextUtils.isEmpty(vcf.getPostCode())
				|| !TextUtils.isEmpty(vcf.getCity())
				|| !TextUtils.isEmpty(vcf.getState())
				|| !TextUtils.isEmpty(vcf.getCountry())) {
			// formatAddress takes its arguments in the order street, state, city, country, zip,
			// which differs from the getter order in the condition above.
			if (requestType.equalsIgnoreCase("personal")) {
				a_string = "Home"
						+ "\n"
						+ formatAddress(vcf.getStreet(), vcf.getState(),
								vcf.getCity(), vcf.getCountry(),
								vcf.getPostCode());
			} else {
				a_string = "Work"
						+ "\n"
						+ formatAddress(vcf.getStreet(), vcf.getState(),
								vcf.getCity(), vcf.getCountry(),
								vcf.getPostCode());
			}
		}
		return a_string;

	}

	/**
	 * Builds the multi-line detail text, one field per line, skipping empty fields. Main and
	 * mobile numbers that are equal ignoring case print once; social ids get the prefixes FB:, @,
	 * in: and +.
	 */
	private String getDetailString() {
		String p_string = "";

		if (!TextUtils.isEmpty(vcf.getMainPhone())
				&& !TextUtils.isEmpty(vcf.getMobile())) {
			// Example: main "555 0100" and mobile "555 0100" compare as 0, so only one line is
			// added.
			if (vcf.getMainPhone().compareToIgnoreCase(vcf.getMobile()) == 0) {
				p_string = p_string + vcf.getMainPhone() + "\n";
			} else {
				if (!TextUtils.isEmpty(vcf.getMainPhone())) {
					p_string = p_string + vcf.getMainPhone() + "\n";
				}
				if (!TextUtils.isEmpty(vcf.getMobile())) {
					p_string = p_string + vcf.getMobile() + "\n";
				}

			}
		} else {
			if (!TextUtils.isEmpty(vcf.getMainPhone())) {
				p_string = p_string + vcf.getMainPhone() + "\n";
			}
			if (!TextUtils.isEmpty(vcf.getMobile())) {
				p_string = p_string + vcf.getMobile() + "\n";
			}
		}

		// The remaining fields are appended in a fixed order: phone, email, title with company,
		// blog, fax, assistant, BlackBerry IM, then the four social ids.
		if (!TextUtils.isEmpty(vcf.getPhone())) {
			p_string = p_string + vcf.getPhone() + "\n";
		}
		if (!TextUtils.isEmpty(vcf.getEmail())) {
			p_string = p_string + vcf.getEmail() + "\n";
		}
		// One combined "title, company" line is written when either value is present.
		if ((!TextUtils.isEmpty(vcf.getTitle()) || !TextUtils.isEmpty(vcf
				.getCompany()))) {
			p_string = p_string + vcf.getTitle() + ", " + vcf.getCompany()
					+ "\n";
		}
		if (!TextUtils.isEmpty(vcf.getBlog())) {
			p_string = p_string + vcf.getBlog() + "\n";
		}
		if (!TextUtils.isEmpty(vcf.getFaxNumber())) {
			p_string = p_string + "F: " + vcf.getFaxNumber() + "\n";
		}
		if (!TextUtils.isEmpty(vcf.getAssistantName())
				|| !TextUtils.isEmpty(vcf.getAssistantNumber())) {
			p_string = p_string + "Assistant: " + vcf.getAssistantName() + ", "
					+ vcf.getAssistantNumber() + "\n";
		}
		if (!TextUtils.isEmpty(vcf.getBlackberryIm())) {
			p_string = p_string + "BB: " + vcf.getBlackberryIm() + "\n";
		}
		
		// These ids come from the LABEL line parsed in init_prc, which runs before initialize
		// calls this method.
		if(!TextUtils.isEmpty(senderFacebookUserId)){
			p_string+= "FB: " + senderFacebookUserId + "\n";
		}
		
		if(!TextUtils.isEmpty(senderTwitterUserId)){
			p_string+= "@"+ senderTwitterUserId + "\n";
		}
		
		if(!TextUtils.isEmpty(senderLinkedInUserId)){
			p_string+= "in: "+ senderLinkedInUserId + "\n";
		}
		
		
		if(!TextUtils.isEmpty(senderGoogleUserId)){
			p_string+= "+" + senderGoogleUserId + "\n";
		}
		return p_string;
	}

	private void toast(String msg) {
		SelriRioUtil.toast(this, msg);
	}

	/**
	 * Current app user held by SelririoApp; the Facebook info savers write through it.
	 */
	private User user() {
		return SelririoApp.getUser_2();
	}

	/**
	 * Joins the parts in the fixed order street, city, state, zip, country. Example: all present
	 * as S, C, ST, Z, K gives "S\nC ST\nZ K"; the street ends its own line, state ends the city
	 * line and country follows the zip after a space.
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
	 * Parses the vCard text with the vCard library and maps work-oriented properties into a new
	 * Vcard. A fresh Vcard is made for each node, so with several cards the last one is returned;
	 * with no nodes the result is null.
	 */
	private Vcard setBusinessVcard(String vcf) {
				VCardParser parser = new VCardParser();
				VDataBuilder builder = new VDataBuilder();
				boolean parsed = false;
				try {
					// Parse errors are only logged; the code below still walks whatever the
					// builder collected.
					parsed = parser.parse(vcf,"UTF-8",builder);
				} catch (VCardException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// The exception is created and caught on the spot purely to log the failing text;
				// execution goes on.
				if (!parsed) {
					try {
						throw new VCardException("Could not parse vCard file: "+ vcf);
					} catch (VCardException e) {
						e.printStackTrace();
					}
				}
				
		List<VNode> pimContacts=null;
		Vcard r_vcf = null;
	
		pimContacts = builder.vNodeList;
		
			for (VNode contct: pimContacts) {
				 r_vcf=new Vcard();
				ArrayList<PropertyNode> props = contct.propList;
			 	for (PropertyNode prop: props) {
			 				 	
			 	 // FN sets the activity's displayName field, not the returned card.
			 	 if ("FN".equals(prop.propName)){
			 		 String  pVal= prop.propValue;
					displayName = pVal;
			 	 }else if ("N".equals(prop.propName)){
			 		 String  pVal= prop.propValue;
			 		
			 		 String name[] = pVal.split(";");
			 		
			 		if(name.length>=2){
			 		 r_vcf.setFirstName(name[1]);
			 		 r_vcf.setLastName(name[0]);
			 		} else  {
			 			name = pVal.split(";");
			 			r_vcf.setFirstName(name[0]);
			 			if( name.length > 1)
			 				r_vcf.setLastName(name[1]);
			 		}
				}
			 	 else if ("TEL".equals(prop.propName)){
			 		// TYPE parameters must match a set exactly, so TEL;TYPE=WORK,VOICE sets
			 		// nothing. CELL is mobile, WORK is phone, WORK plus FAX is fax, ASSISTANT is
			 		// the assistant number; a later TEL with the same type overwrites the earlier
			 		// one.
			 		String Val = prop.propValue;
			 		
			 		Set<String> set = new HashSet<String>(); 
			 		set.add("CELL"); 
			 		if (prop.paramMap_TYPE.equals(set)) {
			 			r_vcf.setMobile(Val);
			 		}
			 		set.clear();
			 		set.add("WORK"); 
			 		if (prop.paramMap_TYPE.equals(set)) {
			 			r_vcf.setPhone(Val);
			 			}
			 			set.clear();
			 		set.add("WORK"); 
					set.add("FAX");
			 		if (prop.paramMap_TYPE.equals(set)) {
			 			r_vcf.setFaxNumber(Val);
					}
					set.clear();
					set.add("ASSISTANT"); 
			 		if (prop.paramMap_TYPE.equals(set)) {
			 			r_vcf.setAssistantNumber(Val);
					}
			 	 }else if ("ORG".equals(prop.propName)){
			 		 String  pVal= prop.propValue;
				r_vcf.setCompany(pVal);
			 	 }
			 	 else if ("TITLE".equals(prop.propName)){
			 		 String pVal = prop.propValue;
			 		 if(!pVal.trim().equalsIgnoreCase(""))
			 		 r_vcf.setTitle(pVal);
			 	 }
			 	 else if ("EMAIL".equals(prop.propName)){
			 		 String Val = prop.propValue;
			 		Set<String> set = new HashSet<String>(); 
			 		set.add("WORK");
			 		if (prop.paramMap_TYPE.equals(set)) { 
			 			r_vcf.setEmail(Val);
			 		} else {
			 			continue;
			 		} 
			 	 }else if ("ADR".equals(prop.propName)){
					String Val = prop.propValue;

					Set<String> set = new HashSet<String>();
					set.add("WORK");
					if (prop.paramMap_TYPE.equals(set)) {
						String w_addr[] = Val.split(";");
						for (int i = 0, j = w_addr.length; i < j; i++) {
							switch (i) {
							case 0:
								break;
							case 1:
								break;
							case 2:
								r_vcf.setStreet(w_addr[i]);
								break;
							case 3:
								r_vcf.setCity(w_addr[i]);
								break;
							case 4:
								r_vcf.setState(w_addr[i]);
								break;
							case 5:
								r_vcf.setPostCode(w_addr[i]);
								break;
							case 6:
								r_vcf.setCountry(w_addr[i]);
								break;
							}
						}

					}
			 	 }else if ("URL".equals(prop.propName)){
			 		 String  pVal= prop.propValue;
				r_vcf.setBlog(pVal);
			 	 }else if ("NOTE".equals(prop.propName)){
			 		 String  pVal= prop.propValue;
				int index1 = pVal.indexOf("VOIP-PHONE:");
				int index2 = pVal.indexOf(",");
				if(index1!=-1 && index2==-1){
				
				int len1  = index1+ "VOIP-PHONE:".length();
				String voip = pVal.substring(len1);
				
				r_vcf.setVoipPhone(voip);

				}else if(index1!=-1 && index2!=-1){
					int len1  = index1+ "VOIP-PHONE:".length();
					String voip = pVal.substring(len1, index2);
					r_vcf.setVoipPhone(voip);
				}
				
				int index3 = pVal.indexOf("Assistant Name:");
				if(index3 != -1){
					int len3  = index3+ "Assistant Name:".length();
					String asstName = pVal.substring(len3);
					r_vcf.setAssistantName(asstName);
				}
				
			 	 }else if ("X-IM".equals(prop.propName)){
			 		 String  pVal= prop.propValue;
				r_vcf.setBlackberryIm(pVal);
			 	 }
			 	}
			 	}

		return r_vcf;
	}
	
	/**
	 * Personal counterpart of setBusinessVcard: same parse and last-node-wins loop, but it keeps
	 * HOME-typed addresses, emails and phones and ignores ORG, TITLE, X-IM and assistant data.
	 */
	private Vcard setPersonalVcard(String vcf) {

		VCardParser parser = new VCardParser();
		VDataBuilder builder = new VDataBuilder();
			boolean parsed = false;
		try {
			parsed = parser.parse(vcf, "UTF-8", builder);
		} catch (VCardException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (!parsed) {
			try {
				throw new VCardException(
						"Could not parse vCard file: " + vcf);
			} catch (VCardException e) {
				e.printStackTrace();
			}
		}

		List<VNode> pimContacts = null;
		Vcard r_vcf = null;

		pimContacts = builder.vNodeList;

		for (VNode contct : pimContacts) {
			r_vcf = new Vcard();
			ArrayList<PropertyNode> props = contct.propList;
			for (PropertyNode prop : props) {

				if ("FN".equals(prop.propName)) {
					String pVal = prop.propValue;
					displayName = pVal;
				} else if ("N".equals(prop.propName)) {
					String pVal = prop.propValue;

					String name[] = pVal.split(";");

					if (name.length >= 2) {
						r_vcf.setFirstName(name[1]);
						r_vcf.setLastName(name[0]);
					} else {
						name = pVal.split(";");
						r_vcf.setFirstName(name[0]);
						if (name.length > 1)
							r_vcf.setLastName(name[1]);
					}
				} else if ("URL".equals(prop.propName)) {
					String pVal = prop.propValue;
					r_vcf.setBlog(pVal);
				} else if ("NOTE".equals(prop.propName)) {
					// Takes everything after the VoIP marker to the end of the note; unlike the
					// business parser it does not stop at a comma.
					String pVal = prop.propValue;
					int index = pVal.indexOf("VOIP-PHONE:");
					if (index != -1) {

						int len1 = index + "VOIP-PHONE:".length();
						String voip = pVal.substring(len1);
						r_vcf.setVoipPhone(voip);
					}

				} else if ("ADR".equals(prop.propName)) {
					String Val = prop.propValue;

					Set<String> set = new HashSet<String>();
					set.add("HOME");
					// Only an exact HOME type set is read; the field positions are the same as in
					// the business parser.
					if (prop.paramMap_TYPE.equals(set)) {
						String w_addr[] = Val.split(";");
						for (int i = 0, j = w_addr.length; i < j; i++) {
							switch (i) {
							case 0:
								break;
							case 1:
								break;
							case 2:
								r_vcf.setStreet(w_addr[i]);
								break;
							case 3:
								r_vcf.setCity(w_addr[i]);
								break;
							case 4:
								r_vcf.setState(w_addr[i]);
								break;
							case 5:
								r_vcf.setPostCode(w_addr[i]);
								break;
							case 6:
								r_vcf.setCountry(w_addr[i]);
								break;
							}
						}
					}
				} else if ("EMAIL".equals(prop.propName)) {
					String pVal = prop.propValue;
					Set<String> set = new HashSet<String>();
					set.add("HOME");
					// An email typed both HOME and INTERNET does not equal the single-element set
					// and is skipped.
					if (prop.paramMap_TYPE.equals(set)) {
						r_vcf.setEmail(pVal);
					} else {
						continue;
					}

				} else if ("TEL".equals(prop.propName)) {
					String Val = prop.propValue;

					Set<String> set = new HashSet<String>();
					set.add("CELL");

					if (prop.paramMap_TYPE.equals(set)) {
						r_vcf.setMobile(Val);
					}

					set.clear();
					set.add("HOME");

					// HOME alone is the home phone; HOME plus FAX is the fax. A CELL match above
					// and these checks can never all match the same property.
					if (prop.paramMap_TYPE.equals(set)) {
						r_vcf.setPhone(Val);
					}
					set.clear();
					set.add("HOME");
					set.add("FAX");
					if (prop.paramMap_TYPE.equals(set)) {
						r_vcf.setFaxNumber(Val);
					}

				}
			}
		}

		return r_vcf;
	}

	/**
	 * Extracts the card text from the body with SelriRioUtil.getVcard and parses it by
	 * requestType; the sender number then overwrites the card's main phone. An unknown type leaves
	 * vcf untouched.
	 */
	private void getDetailsFromVcard() {
		String data = SelriRioUtil.getVcard(messageBody);
		
		if (requestType.equalsIgnoreCase("personal")) {
			
			Log.e("ACRA", "------data="+data);
			this.vcf = setPersonalVcard(data);
			
			if(vcf != null)
				vcf.setMainPhone(messageNumber);
		} else if (requestType.equalsIgnoreCase("business")) {

			this.vcf = setBusinessVcard(data);
			if(vcf != null)
				vcf.setMainPhone(messageNumber);
		}
	}

	/**
	 * Reads the launch intent and prepares shared state in a fixed order: intro animation, payload
	 * fields, invite id, background picture fetch, social ids, then the pending intent cancel.
	 */
	private void init_prc() {
		final Intent mIntent = getIntent();
		action = mIntent.getAction();
		mAssetManager=getAssets();
		// The card panel stays hidden until the first logo rotation ends; animation_listener
		// reveals and slides it in.
		panel = (ScrollView) findViewById(R.id.scr_lnp);
		panel.setVisibility(ScrollView.INVISIBLE);
	init_title_logo_animation();
		
		// Without an action there is no payload to read, so the activity closes at once.
		if (action == null) {
			this.finish();
			return;
		} else if (action.equalsIgnoreCase(LAUNCH_SMS_RECEIVED)) {
			// On the SMS path the type is cut from the body between the '#' searched from index 1
			// and the first newline. Example: "#IRC#business\n..." gives indexOf('#', 1) = 4 and
			// substring(5, 13).trim() = "business".
			this.messageBody = getIntent().getStringExtra(SMS_BODY);
			this.largeSMSToDelete = messageBody;
			this.messageNumber = getIntent().getStringExtra(SMS_NUMBER);
			this.connectionType = getIntent().getStringExtra(CONNECTION_TYPE);
			// the request type is the word after #IRC# on the first line
			requestType = messageBody.substring(messageBody.indexOf('#', 1) + 1, messageBody.indexOf('\n')).trim();

		} else if (action.equalsIgnoreCase(LAUNCH_PUSH_RECEIVED)) {
			this.messageBody = getIntent().getStringExtra(SMS_BODY);
			requestType = getIntent().getStringExtra(CONNECTION_TYPE);
			messageNumber = getIntent().getStringExtra(SMS_NUMBER);
			this.largeSMSToDelete = messageBody;
			this.ukey = getIntent().getIntExtra("UKEY", 0);
		}

		// A body starting with "NO" means the server had no data; the toast shows and finish is
		// requested, but the rest of this method still runs.
		if (this.messageBody.startsWith("NO")) {
			SelriRioUtil.toast(getApplicationContext(), "Server Has NO Data");
			this.finish();
		}
		// setInviteId needs action and messageBody, and the picture task below needs inviteeID, so
		// these calls stay in this order.
		setInviteId();
		
		// Runs getProfileImage off the main thread; the image is applied in onPostExecute.
		start_pic_task s_pic_tsk=new start_pic_task();
		s_pic_tsk.execute(1);
		
		// Social ids must be parsed before initialize, because getDetailString prints them.
		getSocialNetworkDataFromVcard();

		cancelPendingIntent();

	}
	 
	/**
	 * Starts two rotations on the floating logo images and the first sound; fillAfter keeps each
	 * image in its final pose. Only the first rotation's end drives the next stage, through
	 * animation_listener.
	 */
	private void init_title_logo_animation(){
		
		ImageView floatingImage1 = (ImageView) findViewById(R.id.floatingimage1);		
		ImageView floatingImage2 = (ImageView) findViewById(R.id.floatingimage2);
		
		Animation animationRotateCenter1 = AnimationUtils.loadAnimation(this, R.anim.rotate_center_1);
		Animation animationRotateCenter2 = AnimationUtils.loadAnimation(this, R.anim.rotate_center_2);
		
		animationRotateCenter1.setFillAfter(true);
		animationRotateCenter2.setFillAfter(true);
		
		floatingImage1.startAnimation(animationRotateCenter1);
		floatingImage2.startAnimation(animationRotateCenter2);
		play_animation_audio_file1(); 

		animationRotateCenter1.setAnimationListener(new animation_listener());
				
	}
	
/**
 * Each call creates its own MediaPlayer in a local variable, separate from the static player, so
 * player.stop() in slideDownUpAnimation does not stop this sound. A failing asset open only logs,
 * and no sound plays.
 */
private void play_animation_audio_file1(){	
	
	AssetManager mAssetManager=getAssets();
	
	MediaPlayer player=new MediaPlayer();		
		try{
			
			AssetFileDescriptor afd=mAssetManager.openFd("soundsix.m4a");
			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());			
			player.prepare();			
			player.start();			
			}catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Gets the PendingIntent that matches this activity's launch intent and request code ukey,
	 * then cancels it so the notification action cannot start the screen again.
	 */
	private void cancelPendingIntent() {
		PendingIntent tempIntent = PendingIntent.getActivity(this, ukey,
				getIntent(), 0);
		tempIntent.cancel();
	}


	/**
	 * Picks the request id: the REQUEST_ID extra on the push path, the requestID field for a body
	 * that is a bare vCard, otherwise the text after "Id:" up to the next newline. Example:
	 * "...Id:42\nBEGIN:VCARD..." gives "42".
	 */
	private void setInviteId() {
		if (action.equalsIgnoreCase(LAUNCH_PUSH_RECEIVED)) {
			inviteeID = getIntent().getStringExtra(REQUEST_ID);
		} else if (messageBody.startsWith("BEGIN:VCARD")) {
			inviteeID = this.requestID;
		} else {

			String temp = messageBody.substring(messageBody.indexOf("Id:") + 3);
			int eolDelim = temp.indexOf("\n");
			inviteeID = temp.substring(0, eolDelim);

		}
	}

	/**
	 * Posts {"requestID": inviteeID} to the profile picture URL with req=yes. The field is written
	 * only when the call returns; an IOException leaves it unchanged. It runs on the AsyncTask
	 * worker thread.
	 */
	private void getProfileImage() {
		JSONObject reqJsonObject = new JSONObject();

		try {
			reqJsonObject.put("requestID", inviteeID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Bitmap profileImage;

		try {
			profileImage = SelriRioUtil.getProfilePicture(Settings.URL_PROFILE_PICTURE + "?req=yes", reqJsonObject.toString());
			this.profileImage = profileImage;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * The LABEL line lists the sender's networks; the value runs to the next newline or to the end
	 * of the body. Example: "LABEL:Twitter:abc,Google:xyz\n" gives the array ["Twitter:abc",
	 * "Google:xyz"].
	 */
	private void getSocialNetworkDataFromVcard() {
		
		if (this.messageBody.indexOf("\nLABEL:") != -1) {
			String temp = messageBody.substring(messageBody.indexOf("LABEL:") + 6);
			int eolDelim = temp.indexOf("\n");
			this.socialNetworks = eolDelim != -1 ? temp.substring(0, eolDelim) : temp;
		}

		// A missing, blank or literal "null" value gives a null array, which
		// requestScreenSocialNetworks treats as no networks.
		if (this.socialNetworks == null || this.socialNetworks.trim().length() == 0 ||
					this.socialNetworks.equalsIgnoreCase("null")) {

			this.socialNetworksArray = null;
		} else {
			this.socialNetworksArray = socialNetworks.split(",");
		}

		requestScreenSocialNetworks(this.socialNetworksArray);
	}

	/**
	 * Posts the request id and a status string to the connection status URL; a JSON build error is
	 * ignored and nothing is sent.
	 */
	private void issueUcsApi(String requestID, String status ) {
		
		try {
			
            JSONObject mainObject = new JSONObject();
					
           		mainObject.put("requestID", requestID);
         		mainObject.put("status", status);
            SelriRioUtil.connectPost(Settings.UPDATE_CONNECTION_STATUS, mainObject.toString());
            
        } catch (JSONException e) {
            
        }
	}

	
	/**
	 * Fills the sender id fields from entries shaped "Name:value". The name check is a
	 * case-sensitive contains, tried in the order Facebook, Twitter, Linkedin, Google, and the
	 * first match wins for each entry.
	 */
	private void requestScreenSocialNetworks(String[] requestSocialNetworksArray ){	 
		if(requestSocialNetworksArray!=null){	
			for(int i=0;i<requestSocialNetworksArray.length;i++){
				String[] requestParts = requestSocialNetworksArray[i].split(":");
				
				if(requestSocialNetworksArray.length>0){
					if(requestSocialNetworksArray[i].contains("Facebook")){
						// A Facebook value holds two ids split by '#'. Example:
						// "Facebook:jane#123" gives senderFacebookUserId "jane" and senderFBUserId
						// "123"; without '#' the second id is "".
						String[] facebookUserInfo=requestParts.length>1 ? requestParts[1].split("#") : new String[]{""};
						senderFacebookUserId= facebookUserInfo[0];
						senderFBUserId= facebookUserInfo.length>1 ? facebookUserInfo[1] : "";
					}else if(requestSocialNetworksArray[i].contains("Twitter")){
						senderTwitterUserId= requestParts[1];
					}else if(requestSocialNetworksArray[i].contains("Linkedin")){
						senderLinkedInUserId= requestParts[1];
					}else if(requestSocialNetworksArray[i].contains("Google")) {
						senderGoogleUserId= requestParts[1];
					}
					
				}
			}
		}
	}
	
	/**
	 * Inserts the card as a new local contact in one applyBatch call: the raw contact first, then
	 * one data row per non-empty field, each back-referencing the raw contact's index in the list.
	 * The batch applies as a whole or not at all; errors are only logged.
	 */
	private void saveBusinessVcard(Vcard r_vcf){
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// The raw contact insert must stay the first operation, because every data row points at
		// index 0 to get the new contact's id.
		int rawContactInsertIndex = ops.size();
		// Null account type and name make this a device-local contact rather than one in a synced
		// account.
		ops.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		ops.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Phone.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME,
						(r_vcf.getFirstName() + " " + r_vcf.getLastName()).trim()).build());
		
		// The sender number becomes the main number and is marked super primary, so it is the
		// contact's default number.
		if (!TextUtils.isEmpty(r_vcf.getMainPhone())) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_MAIN)
					.withValue(Data.IS_SUPER_PRIMARY, 1)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, r_vcf.getMainPhone().trim()).build());
		}
		if (r_vcf.getMobile() != null && r_vcf.getMobile().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_WORK_MOBILE)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, r_vcf.getMobile().trim()).build());
		}
		
		if (r_vcf.getPhone() != null && r_vcf.getPhone().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_WORK)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, r_vcf.getPhone().trim()).build());
		}
		
		if (r_vcf.getEmail() != null && r_vcf.getEmail().length() > 0) {

			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Email.TYPE, Email.TYPE_WORK)
					.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
					.withValue(Email.ADDRESS, r_vcf.getEmail().trim()).build());
		}
		
		// An organisation row is written only when both company and title are present; either one
		// alone is not stored.
		if (r_vcf.getCompany() != null && r_vcf.getCompany().length() > 0 && r_vcf.getTitle() != null && r_vcf.getTitle().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
							.withValue(
		                            ContactsContract.Data.MIMETYPE,
		                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
		                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, r_vcf.getTitle().trim())
		                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, r_vcf.getCompany().trim()).build());
		}
		
		// Any single address part is enough to write the work postal row; DATA2 is the postal TYPE
		// column.
		if ((r_vcf.getStreet() != null && r_vcf.getStreet().length() > 0)  || (r_vcf.getState() != null  && r_vcf.getState().length() >0) || (r_vcf.getCity() != null  && r_vcf.getCity().length() >0) || (r_vcf.getPostCode() != null  && r_vcf.getPostCode().length() >0) || (r_vcf.getCountry() != null  && r_vcf.getCountry().length() >0)) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
		                    .withValue(Data.DATA2, StructuredPostal.TYPE_WORK)
							.withValue(
		                            ContactsContract.Data.MIMETYPE,
		                            StructuredPostal.CONTENT_ITEM_TYPE)
		                    .withValue(StructuredPostal.STREET, r_vcf.getStreet())
		                    .withValue(StructuredPostal.CITY, r_vcf.getCity()) 
		                    .withValue(StructuredPostal.REGION, r_vcf.getState())
		                    .withValue(StructuredPostal.POSTCODE, r_vcf.getPostCode())
		                    .withValue(StructuredPostal.COUNTRY, r_vcf.getCountry()).build());
		}
		
		if (r_vcf.getFaxNumber() != null && r_vcf.getFaxNumber().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_FAX_WORK)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, r_vcf.getFaxNumber().trim()).build());
		}
		
		// The VoIP number is stored as an ISDN-typed phone entry.
		if (r_vcf.getVoipPhone() != null && r_vcf.getVoipPhone().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
							.withValue(Phone.TYPE, Phone.TYPE_ISDN)
							.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, r_vcf.getVoipPhone().trim()).build());
		}

		if (r_vcf.getBlog() != null && r_vcf.getBlog().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
							.withValue(Website.TYPE, Website.TYPE_BLOG)
                    .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
                    .withValue(Website.URL, r_vcf.getBlog().trim()).build());
		}
		
		if (r_vcf.getAssistantNumber() != null && r_vcf.getAssistantNumber().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
							.withValue(Phone.TYPE, Phone.TYPE_ASSISTANT)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, r_vcf.getAssistantNumber().trim()).build());
		}

		try {
			this.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {

			e.printStackTrace();
		} catch (OperationApplicationException e) {

			e.printStackTrace();
		}
		
	}

	/**
	 * Personal counterpart of saveBusinessVcard with home types: mobile as TYPE_MOBILE, phone as
	 * TYPE_HOME, home email, home address and home fax; no organisation or assistant rows.
	 */
	private void savePersonalVcard(Vcard vcf) {

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		int rawContactInsertIndex = ops.size();
		ops.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		ops.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Phone.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME,
						(vcf.getFirstName() + " " + vcf.getLastName()).trim()).build());
 
		if (!TextUtils.isEmpty(vcf.getMainPhone())) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
					.withValue(Phone.TYPE, Phone.TYPE_MAIN)
					.withValue(Data.IS_SUPER_PRIMARY, 1)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, vcf.getMainPhone().trim()).build());
		}
		
		if (vcf.getMobile() != null && vcf.getMobile().length() > 0) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, vcf.getMobile().trim()).build());
			}
		if (vcf.getPhone() != null && vcf.getPhone().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
                    .withValue(Phone.TYPE, Phone.TYPE_HOME)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, vcf.getPhone().trim()).build());
			}

		if (vcf.getEmail() != null && vcf.getEmail().length() > 0) {

			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
                    .withValue(Email.TYPE, Email.TYPE_HOME)
                    .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.ADDRESS, vcf.getEmail()).build());
		}
		
		if ((vcf.getStreet() != null && vcf.getStreet().length() > 0)  || (vcf.getState() != null  && vcf.getState().length() >0) || (vcf.getCity() != null  && vcf.getCity().length() >0) || (vcf.getPostCode() != null  && vcf.getPostCode().length() >0) || (vcf.getCountry() != null  && vcf.getCountry().length() >0)) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
		                    .withValue(Data.DATA2, StructuredPostal.TYPE_HOME)
							.withValue(
		                            ContactsContract.Data.MIMETYPE,
		                            StructuredPostal.CONTENT_ITEM_TYPE)
		                    .withValue(StructuredPostal.STREET, vcf.getStreet())
		                    .withValue(StructuredPostal.CITY, vcf.getCity())
		                    .withValue(StructuredPostal.REGION, vcf.getState())
		                    .withValue(StructuredPostal.POSTCODE, vcf.getPostCode())
		                    .withValue(StructuredPostal.COUNTRY, vcf.getCountry()).build());
		}

		if (vcf.getFaxNumber() != null && vcf.getFaxNumber().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
                    .withValue(Phone.TYPE, Phone.TYPE_FAX_HOME)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, vcf.getFaxNumber().trim()).build());
		}
		
		if (vcf.getVoipPhone() != null && vcf.getVoipPhone().length() > 0) {
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID,
							rawContactInsertIndex)
                    .withValue(Phone.TYPE, Phone.TYPE_ISDN)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.NUMBER, vcf.getVoipPhone().trim()).build());
		}

		if (vcf.getBlog() != null && vcf.getBlog().length() > 0) {
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(Website.TYPE, Website.TYPE_BLOG)
                    .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
					.withValue(Website.URL, vcf.getBlog().trim()).build());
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
	 * Both names lead to finish; the dialog buttons and the save path use this to close the
	 * screen.
	 */
	private void startSendBackScreen() {
		finish_activity();
	}

	private void finish_activity() {
		
		this.finish();
	}


	/**
	 * Asks whether to update the contact that matched the card. Yes starts the update thread and
	 * closes the screen, No only closes it. setCancelable(false) keeps Back from dismissing it, so
	 * the cancel listener runs only on an explicit cancel.
	 */
	private void showDialog(final Vcard vcard,final boolean ispersonal){
		 idThisYouDialog = new Dialog(this);
		  idThisYouDialog.setContentView(R.layout.alert_dialog);
		  idThisYouDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			  
	            @Override
	            public void onCancel(DialogInterface arg0) {
	            	finish();
	            }
	        });
		  Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
		  btnyes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The worker is started before finish and keeps running after the activity
					// closes, using the content resolver captured in the update method.
					start_thread(ispersonal,vcard);
					startSendBackScreen();
				}
			});
		  Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		  btnno.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startSendBackScreen();
				}
			});

		  idThisYouDialog.setTitle("");
		  idThisYouDialog.setCancelable(false);
		  // The picture area of the shared alert layout is hidden; only the update question is
		  // shown.
		  final ImageView imageView = (ImageView) idThisYouDialog.findViewById(R.id.display_picture);
		  imageView.setVisibility(View.GONE);
		  final TextView textView = (TextView) idThisYouDialog.findViewById(R.id.display_name);
		  textView.setText(getResources().getString(R.string.vcard_update_text));
		  idThisYouDialog.show();

	}
					/**
					 * Overload that updates an existing contact; start_thread(Vcard, int) inserts
					 * a new one. Any exception in the worker is swallowed.
					 */
					private void start_thread(final boolean ispersonal ,final Vcard vcard) {
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									if (ispersonal)
									updatePersonalRecord(vcard);
									else
										updateBusinessRecord(vcard);
								} catch (Exception e) {}
							}
						}).start();

					}

					/**
					 * Copies the card into a contact_personal_data record, using "" for every
					 * missing field, and hands it to uc.updateHome with the record id held by uc.
					 * Only the first name goes into the name field.
					 */
					private void updatePersonalRecord(Vcard vcard) {

						r_id = uc.r_id;
						uc.getAllMatchedData(r_id);
						contact_personal_data ctr = new contact_personal_data();
						ctr.name = vcard.getFirstName().trim();
									all_set=false;
														if (vcard.getPhone() != null
																&& vcard.getPhone().length() > 0) {

															ctr.home = vcard
																	.getPhone();

														} else
															ctr.home = "";
														// The main phone was set from messageNumber by
														// saveDetailsToPhone1 before this runs.
														if (vcard.getMainPhone().length() > 0) {

															ctr.main = vcard
																	.getMainPhone();

														} else
															ctr.main = "";
														if (vcard.getMobile() != null
																&& vcard.getMobile()
																		.length() > 0) {

															ctr.mobile = vcard
																	.getMobile();

														} else
															ctr.mobile = "";
														if (vcard.getEmail() != null
																&& vcard.getEmail()
																		.length() > 0) {

															ctr.email = vcard
																	.getEmail();

														} else
															ctr.email = "";
														if (vcard.getVoipPhone() != null
																&& vcard.getVoipPhone()
																		.length() > 0) {

															ctr.voip = vcard
																	.getVoipPhone();

														} else
															ctr.voip = "";
														if (vcard.getFaxNumber() != null
																&& vcard.getFaxNumber()
																		.length() > 0) {
															ctr.fax = vcard
																	.getFaxNumber();

														} else
															ctr.fax = "";
														if (vcard.getBlog() != null
																&& vcard.getBlog()
																		.length() > 0) {
															ctr.website = vcard
																	.getBlog();

														} else
															ctr.website = "";
														// Comma-joined address. Example: "1
														// Main,Town,ST,12345,Land"; it is stored only when
														// at least one part is non-empty, otherwise every
														// address field is "".
														String addr = vcard.getStreet()
																+ ","
																+ vcard.getCity()
																+ ","
																+ vcard.getState()
																+ ","
																+ vcard.getPostCode()
																+ ","
																+ vcard.getCountry();

														if ((vcard.getStreet() != null && vcard
																.getStreet().length() > 0)
																|| (vcard.getState() != null && vcard
																		.getState()
																		.length() > 0)
																|| (vcard.getCity() != null && vcard
																		.getCity()
																		.length() > 0)
																|| (vcard.getPostCode() != null && vcard
																		.getPostCode()
																		.length() > 0)
																|| (vcard.getCountry() != null && vcard
																		.getCountry()
																		.length() > 0)) {
															ctr.address = addr;
															ctr.city = vcard.getCity();

															ctr.street = vcard.getStreet();

															ctr.region = vcard.getState();
															ctr.country = vcard.getCountry();

															ctr.postalcode = vcard.getPostCode();

														} else {
															ctr.address = "";
															ctr.city = "";
															ctr.street = "";
															ctr.region = "";
															ctr.country = "";

															ctr.postalcode = "";
														}

														ContentResolver cr = getContentResolver();

														uc.updateHome(r_id, cr, ctr);

										}

					
					/**
					 * Business counterpart of updatePersonalRecord: it also fills organisation,
					 * title and assistant number and writes through uc1.updateWork.
					 */
					private void updateBusinessRecord(Vcard vcard) {

						r_id = uc1.r_id;
						uc1.getAllMatchedData(r_id);
						contact_business_data ctr = new contact_business_data();
						ctr.name = vcard.getFirstName().trim();
									all_set=false;
														if (vcard.getPhone() != null
																&& vcard.getPhone().length() > 0) {

															ctr.home = vcard
																	.getPhone();

														} else
															ctr.home = "";
														if (vcard.getMainPhone().length() > 0) {

															ctr.main = vcard
																	.getMainPhone();

														} else
															ctr.main = "";
														if (vcard.getMobile() != null
																&& vcard.getMobile()
																		.length() > 0) {

															ctr.mobile = vcard
																	.getMobile();

														} else
															ctr.mobile = "";
														if (vcard.getEmail() != null
																&& vcard.getEmail()
																		.length() > 0) {

															ctr.email = vcard
																	.getEmail();

														} else
															ctr.email = "";
														if (vcard.getVoipPhone() != null
																&& vcard.getVoipPhone()
																		.length() > 0) {

															ctr.voip = vcard
																	.getVoipPhone();

														} else
															ctr.voip = "";
														if (vcard.getFaxNumber() != null
																&& vcard.getFaxNumber()
																		.length() > 0) {
															ctr.fax = vcard
																	.getFaxNumber();

														} else
															ctr.fax = "";
														if (vcard.getBlog() != null
																&& vcard.getBlog()
																		.length() > 0) {
															ctr.website = vcard
																	.getBlog();

														} else
															ctr.website = "";
														String addr = vcard.getStreet()
																+ ","
																+ vcard.getCity()
																+ ","
																+ vcard.getState()
																+ ","
																+ vcard.getPostCode()
																+ ","
																+ vcard.getCountry();

														if ((vcard.getStreet() != null && vcard
																.getStreet().length() > 0)
																|| (vcard.getState() != null && vcard
																		.getState()
																		.length() > 0)
																|| (vcard.getCity() != null && vcard
																		.getCity()
																		.length() > 0)
																|| (vcard.getPostCode() != null && vcard
																		.getPostCode()
																		.length() > 0)
																|| (vcard.getCountry() != null && vcard
																		.getCountry()
																		.length() > 0)) {
															ctr.address = addr;
															ctr.city = vcard.getCity();

															ctr.street = vcard.getStreet();

															ctr.region = vcard.getState();
															ctr.country = vcard.getCountry();

															ctr.postalcode = vcard.getPostCode();

														} else {
															ctr.address = "";
															ctr.city = "";
															ctr.street = "";
															ctr.region = "";
															ctr.country = "";

															ctr.postalcode = "";
														}
														if (vcard.getCompany() != null
																&& vcard.getCompany()
																		.length() > 0) {
															ctr.organisation = vcard
																	.getCompany();
														} else
															ctr.organisation = "";
														if (vcard.getTitle() != null
																&& vcard.getTitle().length() > 0) {
															ctr.title = vcard.getTitle();

														} else
															ctr.title = "";
														if (vcard.getAssistantNumber() != null
																&& vcard.getAssistantNumber()
																		.length() > 0) {
															ctr.assistant_no = vcard
																	.getAssistantNumber();
														} else
															ctr.assistant_no = "";

														ContentResolver cr = getContentResolver();

														uc1.updateWork(r_id, cr, ctr);

					}


	/**
	 * Scans the SMS inbox for the first message whose body contains the given text and deletes
	 * only that row through its conversation URI; the loop stops after the first match.
	 */
	private void deleteMessage(String deleteMessageId) {
		ContentResolver cr = getContentResolver();
		Uri inbox = Uri.parse("content://sms/inbox");

		Cursor cursor = cr.query(inbox, new String[] { "_id", "thread_id",
				"body" }, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				String body = cursor.getString(2);
				// A contains check, so the full original SMS text passed in matches its own inbox
				// entry.
				if (body.indexOf(deleteMessageId) != -1) {
					long thread_id = cursor.getLong(1);

					Uri thread = Uri.parse("content://sms/conversations/"
							+ thread_id);
					cr.delete(thread, "_id = ?", new String[] { cursor.getString(0) });
					break;
				}
			} while (cursor.moveToNext());
		}
	}

	/**
	 * Declining records the click and closes the screen; nothing is saved or uploaded.
	 */
	public void decline_request(View v) {
		touch = true;
		getTrackClickEvent("declineReceiverInfo");
		finish();
	}

	/**
	 * tracker is created in init_info_card, so this works only once initialize has run.
	 */
	private void getTrackClickEvent(String buttonName) {
		tracker.trackEvent("Clicks", buttonName, "clicked", 10);
	}

	/**
	 * Save button: deletes the source SMS, uploads note, category and reminder in the background,
	 * then saves or updates the contact, which ends by closing the screen or showing the update
	 * dialog.
	 */
	public void download_next(View v) {
		touch = true;
		getTrackClickEvent("receiverInfoSaveButton");
		deleteMessage(this.largeSMSToDelete);
		
		send_details();
		saveDetailsToPhone1();
	}


	/**
	 * For each Facebook entry it calls connectToFacebook; for each Twitter, Linkedin or Google
	 * entry it extends the comma lists and loads the connection URL with all names so far.
	 * Example: ["Twitter:a", "Google:b"] loads social=Twitter, then social=Twitter,Google.
	 */
	private void retrieveSocialNetworks() {

		if (this.socialNetworksArray != null) {
			for (int i = 0; i < this.socialNetworksArray.length; i++) {
				if (socialNetworksArray[i].contains("Facebook")) {
					selectedSocialNetworks=""+selectedSocialNetworks;
					facebook_process=true;
					connectToFacebook();
					}
				if ((socialNetworksArray[i].contains("Twitter"))
						|| (socialNetworksArray[i].contains("Linkedin")
								|| (socialNetworksArray[i].contains("Google")))) {
					
					selectedSocialNetworks=selectedSocialNetworks+socialNetworksArray[i];
					
					// The network name is the part before the first ':', so an entry must contain
					// a colon.
					int index = socialNetworksArray[i].indexOf(":");
					sns=sns+socialNetworksArray[i].substring(0, index);
					if((i+1)!=socialNetworksArray.length){
						selectedSocialNetworks=selectedSocialNetworks+",";
						sns=sns+",";
						
					}
					if(!SelriRioUtil.checkNetworkStatus(this)){
						String dataError = this.getResources().getString(R.string.data_connection_error);
						toast(dataError);
					} else {
						connectToSocialNetwork(Settings.URL_SOCIAL_NETWORK_CONNECTIVITY + "?social=" + sns.trim()
								+ "&requestid=" + inviteeID + "&sninvite=true&a=" + messageNumber + "&p=" + requestType
								+ "&c=" + CALL_ORIGIN);
					}
				}
			}
			
			// When a Facebook entry was seen, saving is left to connectToFacebook, so the card is
			// not saved twice.
			if(!facebook_process)
				saveDetailsToPhone1();
			
			// Appended after the save call above, so that save parsed the body without these
			// selections.
			this.messageBody = this.messageBody+ selectedSocialNetworks;
		}
		else
			saveDetailsToPhone1();
	}

	/**
	 * Re-parses the body instead of reusing vcf, restores the sender number as main phone and
	 * looks for an existing contact by first name and numbers. A match opens the update dialog;
	 * otherwise it inserts on a worker thread and closes. An unknown type does nothing.
	 */
	private void saveDetailsToPhone1() {
		String data = SelriRioUtil.getVcard(messageBody);
		
		if (requestType.equalsIgnoreCase("personal")) {
			Vcard vcard = setPersonalVcard(data);
			
			if(vcard != null) {
				vcard.setMainPhone(messageNumber);
				uc = new UpdatePersonalContactDetails(this);
				
				// This lookup object must exist before the dialog's Yes path, which reads its
				// record id.
				boolean out=uc.checkContactExist(vcard.getFirstName().trim(),vcard.getMainPhone(), vcard.getMobile(), vcard.getPhone());
				
				if(out){
				showDialog(vcard, true);
				}
				else{
					start_thread(vcard,0);
					startSendBackScreen();
				}
				}
		} else if (requestType.equalsIgnoreCase("business")) {

			Vcard vcard = setBusinessVcard(data);
			if(vcard != null) {
				vcard.setMainPhone(messageNumber);
				uc1 = new UpdateBusinessContactDetails(this); 
				boolean out=uc1.checkContactExist(vcard.getFirstName().trim(), vcard.getMainPhone(), vcard.getMobile(), vcard.getPhone());
			
				if(out){
				showDialog(vcard, false);
				}
				else{
					start_thread(vcard,1);
					startSendBackScreen();
				}
				}

		}
		
	}
	/**
	 * Insert worker: type 1 saves a business card, any other value a personal one; exceptions are
	 * swallowed.
	 */
	private void start_thread(final Vcard vcard,final int type) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
				if(type==1)
					saveBusinessVcard(vcard);
				else
					savePersonalVcard(vcard);
					}catch(Exception e){}
			}
		}).start();

}

	/**
	 * When both setupRequest and the app's pending_request flag are set, the card is saved
	 * directly; otherwise control goes to connectToFacebook1.
	 */
	private void connectToFacebook() {
		
		 if(setupRequest && SelririoApp.pending_request)
		 	saveDetailsToPhone1();
		 else
			 connectToFacebook1(); 
				
		 }

	private void connectToFacebook1() {
	}
	
	private void savePersonalFBInfo(String access_token) {
		try {
			
			JSONObject me = new JSONObject();
			if(me.has("email") && !me.isNull("email")){
				String personalUserId = setFBUserId(me.getString("email"));
				user().setPersonalFBUserID(personalUserId);
			}
			
			user().setPersonalFB(access_token);
			if(me.has("id") && !me.isNull("id"))
				user().setPersonalFBID(me.getString("id"));
			user().setFbProfilePicUrl("http://graph.facebook.com/"+ me.getString("id") +"/picture?type=large");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the part of an email before '@', e.g. "name@host" gives "name"; a string without '@'
	 * makes substring throw.
	 */
	private String setFBUserId(String email) {
		String userId = email.substring(0, email.indexOf("@"));
		return userId;
	}
	
	private void saveBusinessFBInfo(String access_token) {
		try {
			
			JSONObject me = new JSONObject();
			if(me.has("email") && !me.isNull("email")){
				String businessUserId = setFBUserId(me.getString("email"));
				user().setBusinessFBUserID(businessUserId);
			}
			
			user().setBusinessFB(access_token);
			if(me.has("id") && !me.isNull("id"))
				user().setBusinessFBID(me.getString("id"));
			user().setFbProfilePicUrl("http://graph.facebook.com/"+me.getString("id")+"/picture?type=large");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void callFriendDialog() {
		 Bundle params = new Bundle();
		 params.putString("id", senderFBUserId);
	}

	/**
	 * Loads the URL into the social network WebView only when a data connection exists; otherwise
	 * it shows the connection error toast.
	 */
	private void connectToSocialNetwork(String url) {
		if (!SelriRioUtil.checkNetworkStatus(this)) {
			String dataError = getResources().getString(R.string.data_connection_error);
			toast(dataError);
		} else {
			socialNetworkProfilePage.loadUrl(url);
		}
	}
	
	/**
	 * Keeps every link inside the WebView, and clears the view's children and stored cookies when
	 * the server's login-success page starts.
	 */
	class CentralWebViewClient extends WebViewClient{
	
		/**
		 * Returning true after loading the URL itself stops the system from opening an external
		 * browser.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			view.requestFocus();
			return true;	     
		}

		/**
		 * Server URLs skip the default handling; only the login-success path triggers the cleanup.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (url.startsWith(Settings.URL_SERVER)) {
				if(url.startsWith(Settings.URL_SERVER+"/intoochsnloginsuccessfull")){
					socialNetworkProfilePage.removeAllViews();
					SelriRioUtil.removeAllCookiesInWebHistory();
				}
			} else {
				super.onPageStarted(view,url,favicon);
			}
		}
		
	}
	/**
	 * Slides the card panel down from one panel height above its place over 800 ms while a second
	 * sound plays. At the end it starts the second logo rotation, replays the first sound, stops
	 * this one and, when the stored flipping state is 3 or less, schedules the guided demo.
	 */
	private void slideDownUpAnimation(ScrollView panel,Activity activity){
	    TranslateAnimation translateAnimation = new TranslateAnimation(0f,0f,-panel.getHeight(),0f);
	    translateAnimation.setFillAfter(true);
	    translateAnimation.setDuration(800);
	    translateAnimation.setStartOffset(0);

	    panel.startAnimation(translateAnimation);
		// Stored in the static field so the end callback below can stop this sound after the 800
		// ms slide.
		player=new MediaPlayer();
		
		try{
			AssetFileDescriptor afd=mAssetManager.openFd("soundseven.m4a");
			player.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			player.prepare();
			player.start();
		}catch(IOException e){
			e.printStackTrace();
		}

	    translateAnimation.setAnimationListener(new AnimationListener() {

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
	    		
	    		Animation animationRotateCenter3 = AnimationUtils.loadAnimation(InvitationConfirmed.this, R.anim.rotate_center_3);
	    		Animation animationRotateCenter4 = AnimationUtils.loadAnimation(InvitationConfirmed.this, R.anim.rotate_center_4);
	    		
	    		animationRotateCenter3.setFillAfter(true);
	    		animationRotateCenter4.setFillAfter(true);
	    		
	    		floatingImage1.startAnimation(animationRotateCenter3);
	    		floatingImage2.startAnimation(animationRotateCenter4);
	    		play_animation_audio_file1();
	    		player.stop();
	    		// The first demo step runs 4 s after the slide ends, unless the user has touched
	    		// something by then.
	    		if(SelriRioUtil.getFlippingState(InvitationConfirmed.this)<=3){
	    		NextTaskTimer timer = new NextTaskTimer(4000, 1000); 
				timer.start();
	    		}
	        }
	    });
	}
	
	/**
	 * End of the first logo rotation: the hidden card panel is made visible and slid into place.
	 */
	class animation_listener implements AnimationListener{
		 
		@Override
		public void onAnimationEnd(Animation arg0) {
		
			panel.setVisibility(ScrollView.VISIBLE);
			slideDownUpAnimation(panel,InvitationConfirmed.this);
			}
		
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			}
		
	class start_pic_task extends  AsyncTask<Integer,Integer,Integer>{
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		
		/**
		 * Runs on the main thread after the fetch; it applies the server picture only if one
		 * arrived and looks the view up when initialize has not set the field yet.
		 */
		@Override
		protected void onPostExecute(Integer provisionStatus) {
			if(profileImage!=null){
				if(img_profile == null){
					img_profile = (ImageView) findViewById(R.id.imageView1);
				}
				img_profile.setImageBitmap(profileImage);
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			getProfileImage();
			return 0;
		}
		
	}
	
	/**
	 * Date picker for the reminder, opened on today's date; months are 0-based in both Calendar
	 * and DatePickerDialog, so no conversion is needed.
	 */
	public class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {

			String str_reminder = txt_reminder.getText().toString();
			if (str_reminder.length() <= 0) {
				Toast.makeText(InvitationConfirmed.this,
						"Please add reminder text", Toast.LENGTH_SHORT).show();
			} else {
				add_cal(year, month, day, str_reminder + " " + "@" + full_name,
						str_reminder + " " + "@" + full_name);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_reminder.getWindowToken(), 0);
				ril_reminder.setVisibility(RelativeLayout.GONE);
				reminder_on = !reminder_on;
				chk_reminder.setChecked(true);
				Toast.makeText(InvitationConfirmed.this,
						"Reminder has been successfully set.",
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	// Steps through the guided demo of the card options; stops once the user touches the screen.
	private void proceed_next_task(){
		
		// The views are looked up on each step because the demo can run before or after the panel
		// handlers have touched them.
		final Button img61 = (Button) findViewById(R.id.button6);
		final Button img611 = (Button) findViewById(R.id.button61);
		final CheckBox chk_category = (CheckBox) findViewById(R.id.chk_category);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Incremented before the switch: -1 becomes 0 on the first call. Example: after case 4 the
		// timer fires with task 4, task becomes 5, no case matches, and the next timer stops the
		// demo.
		task++;
		switch(task){
		
		// Step 0 flips to the second face of the card.
		case 0: 
			first_screen= !first_screen;
			AnimationFactory.flipTransition(viewAnimator,AnimationFactory.FlipDirection.LEFT_RIGHT);
			break;
			
		// Step 1 opens both category panels with the same fly-in offsets as the category checkbox
		// handler.
		case 1: 
			category_on = (category_on == false)?true:false;
			lin_social_nw.setVisibility(AbsoluteLayout.VISIBLE);
			lin_social_bi.setVisibility(AbsoluteLayout.VISIBLE);
			lin_middle.setVisibility(LinearLayout.VISIBLE);
			st_anim_1(lin_social_nw,
					-(chk_category.getLeft() - img61.getLeft() + img611
							.getWidth()), 0,
					-(img61.getTop() - chk_category.getTop()), 0);
			st_anim_1(lin_social_bi,
					img611.getRight() - chk_category.getLeft(), 0,
					-(img611.getTop() - chk_category.getTop()
							- img611.getHeight()), 0);
			break;
		// Step 2 flies the category panels out (they are hidden when that animation ends) and
		// opens the notes panel.
		case 2: 
			category_on = !category_on;
			st_anim_2(
					lin_social_nw,
					0,
					-(chk_category.getLeft() - img611.getLeft() + img611
							.getWidth()), 0,
					-(img61.getTop() - chk_category.getTop()));
			st_anim_2(
					lin_social_bi,
					0,
					img611.getRight() - chk_category.getLeft(), 0,
					-(img611.getTop() - chk_category.getTop()
							- img611.getHeight()));
			notes_on = notes_on == false ? true : false;
			lin_hint.setVisibility(RelativeLayout.VISIBLE);
			break;
			
		// Step 3 closes the notes panel with its keyboard and opens the reminder panel.
		case 3: 
			notes_on = !notes_on;
			imm.hideSoftInputFromWindow(txt_notes.getWindowToken(), 0);
			lin_hint.setVisibility(RelativeLayout.GONE);
			reminder_on = reminder_on == false ? true : false;
			ril_reminder.setVisibility(RelativeLayout.VISIBLE);
			break;
			
		// Step 4 closes the reminder panel and flips back to the first face.
		case 4: 
			reminder_on = !reminder_on;
			imm.hideSoftInputFromWindow(txt_reminder.getWindowToken(), 0);
			ril_reminder.setVisibility(RelativeLayout.GONE);
			first_screen= first_screen == false ? true : false;
			AnimationFactory.flipTransition(viewAnimator,AnimationFactory.FlipDirection.RIGHT_LEFT);
			break;
		}
			// A new 4 s timer follows every step; NextTaskTimer decides whether another step runs.
			NextTaskTimer timer = new NextTaskTimer(4000, 1000); 
			timer.start();
		
	}
	
	/**
	 * One-shot 4 s timer for the demo; ticks are ignored and only onFinish acts.
	 */
	class NextTaskTimer extends CountDownTimer {

		public NextTaskTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The demo continues only while task is at most 4 and no touch was recorded.
			if(task <= 4 && !touch)
				proceed_next_task();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
	
	/**
	 * Touches that no child view handled still count as user interaction and stop the demo.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		touch=true;
		return true;
	}
	
	/**
	 * Starts the analytics session and binds the fan and panel views. The landing buttons (img1 to
	 * img4, img21 to img26) start hidden and are shown by animation listeners once the moving
	 * buttons reach them.
	 */
	private void init_info_card() {

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(Settings.GOOGLE_ANALYTICS_TRACK_ID, 60, this);
		
		img1 = (Button) findViewById(R.id.button1);
		img2 = (Button) findViewById(R.id.button2);
		img3 = (Button) findViewById(R.id.button3);
		img4 = (Button) findViewById(R.id.button4);
		img6 = (Button) findViewById(R.id.button71);
		img11 = (Button) findViewById(R.id.button11);
		img12 = (Button) findViewById(R.id.button12);
		img13 = (Button) findViewById(R.id.button13);
		img14 = (Button) findViewById(R.id.button14);
		btn_p = (Button) findViewById(R.id.button6);
		btn_b = (Button) findViewById(R.id.button61);
		img1.setVisibility(View.INVISIBLE);
		img2.setVisibility(View.INVISIBLE);
		img3.setVisibility(View.INVISIBLE);
		img4.setVisibility(View.INVISIBLE);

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
		
		CheckBox chk_picture = (CheckBox) findViewById(R.id.chk_picture);
		// Checking opens the camera screen, which saves to temp.png; the result comes back to
		// onActivityResult with request code CAMERA_PICTURE. Unchecking only hides the picture
		// panel.
		chk_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				touch = true;
				picture_on = !picture_on;
				if (picture_on) {
					ril_picture.setVisibility(RelativeLayout.VISIBLE);
					// Static path read by the camera screen, so it must be set before the activity
					// starts.
					cameraPreviewActivity.path = "temp.png";
					Intent snapIntent= new Intent(InvitationConfirmed.this, cameraPreviewActivity.class);
					startActivityForResult(snapIntent,CAMERA_PICTURE);
				} else {
					ril_picture.setVisibility(RelativeLayout.GONE);
				}
			}
		});

		final Button img61 = (Button) findViewById(R.id.button6);
		final Button img611 = (Button) findViewById(R.id.button61);
		final CheckBox chk_category = (CheckBox) findViewById(R.id.chk_category);
		// Opens or closes both category panels. Opening flies them in from offsets around the
		// checkbox to their layout places; closing flies them out and HideSocialPanelsListener
		// hides them.
		chk_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				touch = true;
				category_on = (category_on == false)?true:false;
				if (category_on) {
					lin_social_nw.setVisibility(AbsoluteLayout.VISIBLE);
					lin_social_bi.setVisibility(AbsoluteLayout.VISIBLE);
					lin_middle.setVisibility(LinearLayout.VISIBLE);
					st_anim_1(lin_social_nw,
							-(chk_category.getLeft() - img61.getLeft() + img611
									.getWidth()), 0,
							-(img61.getTop() - chk_category.getTop()), 0);
					st_anim_1(lin_social_bi,
							img611.getRight() - chk_category.getLeft(), 0,
							-(img611.getTop() - chk_category.getTop()
									- img611.getHeight()), 0);

				} else {
					st_anim_2(
							lin_social_nw,
							0,
							-(chk_category.getLeft() - img611.getLeft() + img611
									.getWidth()), 0,
							-(img61.getTop() - chk_category.getTop()));
					st_anim_2(
							lin_social_bi,
							0,
							img611.getRight() - chk_category.getLeft(), 0,
							-(img611.getTop() - chk_category.getTop()
									- img611.getHeight()));
				}
			}
		});
		final CheckBox chk_notes = (CheckBox) findViewById(R.id.chk_notes);
		// Toggles the notes panel; closing also hides the soft keyboard of the notes field.
		chk_notes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				touch = true;
				notes_on = (notes_on == false)?true:false;

				if (notes_on) { 
					lin_hint.setVisibility(RelativeLayout.VISIBLE);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_notes.getWindowToken(), 0);
					lin_hint.setVisibility(RelativeLayout.GONE);
				}
			}

		});

		chk_reminder = (CheckBox) findViewById(R.id.chk_reminder);
		// Toggles the reminder panel; closing also hides the keyboard of the reminder field.
		chk_reminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				touch = true;
				reminder_on = (reminder_on == false)?true:false;

				if (reminder_on) {

					ril_reminder.setVisibility(RelativeLayout.VISIBLE);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txt_reminder.getWindowToken(), 0);
					ril_reminder.setVisibility(RelativeLayout.GONE);
				}
			}
		});

		final Button btn_notes = (Button) findViewById(R.id.btn_notes);
		// Done button of the notes panel: ticks the notes checkbox and closes the panel with its
		// keyboard.
		btn_notes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				touch = true;
				notes_on = (notes_on == false)?true:false;

				chk_notes.setChecked(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txt_notes.getWindowToken(), 0);
				lin_hint.setVisibility(RelativeLayout.GONE);
			}
		});

	}

	/**
	 * Layout click handler that opens DatePickerFragment; choosing a date leads to add_cal.
	 */
	public void showDatePickerDialog(View v) {
		
		touch = true;
		FragmentManager fr = getSupportFragmentManager();
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(fr, "Select Time for reminder");
	}

	/**
	 * Event start time in milliseconds set by add_cal and sent by send_details; empty until a
	 * reminder is added.
	 */
	String timestamp ="";
	/**
	 * Inserts a one-hour event into calendar 1 at 08:00 local time on the chosen day, then a
	 * 10-minute alert reminder for it. If the event insert returns null, no reminder is added.
	 */
	private void add_cal(int year, int month, int day, String description,
			String title) {

		// Starts from now, so only minute, hour and AM/PM are reset; the current seconds and
		// milliseconds stay in the start time.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.MINUTE, 0);
		// HOUR is the 12-hour field; with AM_PM 0 (AM) this gives 08:00.
		cal.set(Calendar.HOUR, 8);
		cal.set(Calendar.AM_PM, 0);
		
		timestamp = String.valueOf(cal.getTimeInMillis());
		
		ContentResolver cr = getContentResolver();
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.CALENDAR_ID, 1);
		values.put(CalendarContract.Events.TITLE,title);
		values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone
				.getDefault().getID());

		values.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis());
		// 60 * 60 * 1000 = 3,600,000 ms, an event of one hour.
		values.put(CalendarContract.Events.DTEND, cal.getTimeInMillis() + 60 * 60 * 1000);
		values.put(CalendarContract.Events.DESCRIPTION, description);

		Uri event = cr.insert(CalendarContract.Events.CONTENT_URI, values);
		if (event == null) return;
		ContentValues values1 = new ContentValues();
		// The new event id is the last path segment of the returned URI.
		values1.put(CalendarContract.Reminders.EVENT_ID,
				Long.parseLong(event.getLastPathSegment()));
		values1.put(CalendarContract.Reminders.METHOD,
				CalendarContract.Reminders.METHOD_ALERT);
		values1.put(CalendarContract.Reminders.MINUTES, 10);
		cr.insert(CalendarContract.Reminders.CONTENT_URI, values1);
	}

	/**
	 * Writes the bytes to SelriRio/photoprf.jpg on external storage, creating the folder if
	 * missing and replacing any earlier file; an IO error is only logged.
	 */
	public static void SavePictureData(final Context mContext, byte[] data) {
		File dir = new File(Environment.getExternalStorageDirectory(), "/SelriRio");
		if (!dir.exists())
			dir.mkdir();

		File photo = new File(Environment.getExternalStorageDirectory(),"SelriRio/photoprf.jpg");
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
	 * Fans a personal button out: only the translate is started on the view, 500 ms with overshoot
	 * and fillAfter so the button stays at its landing spot, and ShowPersonalButtonsListener then
	 * shows img1 to img4.
	 */
	private void st_anim(View v, float x1, float x2, float f1, float f2) {

		AnimationSet as = new AnimationSet(true);

		TranslateAnimation translate = new TranslateAnimation(x1, x2, f1, f2);
		translate.setFillAfter(true);
		translate.setDuration(500);
		translate.setAnimationListener(new ShowPersonalButtonsListener());
		translate.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.overshoot_interpolator));

		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		as.addAnimation(shake);
		as.addAnimation(translate);
		as.setFillAfter(true);
		v.startAnimation(translate);
	}

	/**
	 * Business counterpart of st_anim; its listener shows img21 to img26.
	 */
	private void st_anim_b(View v, float x1, float x2, float f1, float f2) {

		AnimationSet as = new AnimationSet(true);

		TranslateAnimation translate = new TranslateAnimation(x1, x2, f1, f2);
		translate.setFillAfter(true);
		translate.setDuration(500);
		translate.setAnimationListener(new ShowBusinessButtonsListener());
		translate.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.overshoot_interpolator));

		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		as.addAnimation(shake);
		as.addAnimation(translate);
		as.setFillAfter(true);
		v.startAnimation(translate);
	}

	/**
	 * Fly-in of a category panel: 500 ms overshoot translate ending at offset 0, so without
	 * fillAfter the view simply rests at its layout place.
	 */
	private void st_anim_1(View v, float x1, float x2, float f1, float f2) {
		AnimationSet as = new AnimationSet(true);

		TranslateAnimation translate = new TranslateAnimation(x1, x2, f1, f2);
		translate.setFillAfter(false);
		translate.setDuration(500);
		translate.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.overshoot_interpolator));
		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		as.addAnimation(shake);

		as.addAnimation(translate);

		as.setFillAfter(true);
		v.startAnimation(translate);
	}

	/**
	 * Fly-out of a category panel over 200 ms; without fillAfter the view would jump back, so
	 * HideSocialPanelsListener hides the panels when it ends.
	 */
	private void st_anim_2(View v, float x1, float x2, float f1, float f2) {
		AnimationSet as = new AnimationSet(true);

		TranslateAnimation translate = new TranslateAnimation(x1, x2, f1, f2);
		translate.setFillAfter(false);
		translate.setDuration(200);
		translate.setAnimationListener(new HideSocialPanelsListener());

		Animation shake = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		as.addAnimation(shake);

		as.addAnimation(translate);

		as.setFillAfter(true);
		v.startAnimation(translate);
	}

	/**
	 * Return animation for the business fan: 300 ms translate with fillAfter, wrapped in a set;
	 * when it ends ShowPersonalPanelListener shows lin_social_nw and ril_2.
	 */
	private void st_anim_neg(View v, float x1, float x2, float f1, float f2) {
		AnimationSet as = new AnimationSet(true);

		TranslateAnimation translate = new TranslateAnimation(x1, x2, f1, f2);
		translate.setDuration(300);
		translate.setFillAfter(true);
		translate.setAnimationListener(new ShowPersonalPanelListener());

		AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		as.addAnimation(translate);
		as.setFillAfter(true);
		v.startAnimation(as);
	}

	/**
	 * Return animation for the personal fan: 300 ms with an anticipate-overshoot curve; when it
	 * ends ShowBusinessPanelListener shows ril_2 and lin_social_bi.
	 */
	private void st_bnim_neg(View v, float x1, float x2, float f1, float f2) {
		AnimationSet as = new AnimationSet(true);

		TranslateAnimation translate = new TranslateAnimation(x1, x2, f1, f2);
		translate.setDuration(300);
		translate.setFillAfter(true);
		translate.setAnimationListener(new ShowBusinessPanelListener());
		translate.setInterpolator(AnimationUtils.loadInterpolator(this,
				android.R.anim.anticipate_overshoot_interpolator));
		AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		as.addAnimation(translate);
		as.setFillAfter(true);
		v.startAnimation(as);
	}

	/**
	 * Whether the personal (set) and business (set1) fans are open; che and chee branch on them,
	 * and set_p and set_b flip them after a category is chosen.
	 */
	boolean set = false;
	boolean set1 = false;

	/**
	 * Brings the network panel and summary row back after the business fan has returned.
	 */
	class ShowPersonalPanelListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation arg0) {
			lin_social_nw.setVisibility(AbsoluteLayout.VISIBLE);
			ril_2.setVisibility(RelativeLayout.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	/**
	 * Ends a fly-out: hides both category panels and the middle strip.
	 */
	class HideSocialPanelsListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation arg0) {
			lin_social_nw.setVisibility(AbsoluteLayout.GONE);
			lin_social_bi.setVisibility(AbsoluteLayout.GONE);
			lin_middle.setVisibility(LinearLayout.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	/**
	 * Brings the summary row and business panel back after the personal fan has returned.
	 */
	class ShowBusinessPanelListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation arg0) {
			ril_2.setVisibility(RelativeLayout.VISIBLE);
			lin_social_bi.setVisibility(AbsoluteLayout.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	/**
	 * Reveals the four personal landing buttons once the moving copies have arrived.
	 */
	class ShowPersonalButtonsListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation arg0) {
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.VISIBLE);
			img4.setVisibility(View.VISIBLE);

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	/**
	 * Reveals the six business landing buttons once the moving copies have arrived.
	 */
	class ShowBusinessButtonsListener implements AnimationListener {
		@Override
		public void onAnimationEnd(Animation arg0) {

			img21.setVisibility(View.VISIBLE);
			img22.setVisibility(View.VISIBLE);
			img23.setVisibility(View.VISIBLE);
			img24.setVisibility(View.VISIBLE);
			img25.setVisibility(View.VISIBLE);
			img26.setVisibility(View.VISIBLE);

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	/**
	 * Toggles the personal fan. Opening hides the business panel and summary row and moves img11
	 * to img14 onto the spots of img1 to img4; closing hides those and moves the copies back.
	 */
	public void che(View arg0) {
		touch = true;
		float distance_1 = img6.getTop() - img1.getTop();
		float distance_2 = img6.getTop() - img2.getTop();
		// img3 and img4 sit below img6, so their distances are computed the other way round and
		// the copies move down; img1 and img2 move up.
		float distance_3 = img3.getTop() - img6.getTop();
		float distance_4 = img4.getTop() - img6.getTop();
		if (!set) {

			lin_social_bi.setVisibility(AbsoluteLayout.INVISIBLE);
			ril_2.setVisibility(RelativeLayout.INVISIBLE);

			btn_p.setText(" " + getResources().getString(R.string._personal));
			st_anim(img11, 0, -(img6.getLeft() - img1.getLeft()), 0,
					-distance_1);
			st_anim(img12, 0, -(img6.getLeft() - img2.getLeft()), 0,
					-distance_2);
			st_anim(img13, 0, -(img6.getLeft() - img3.getLeft()), 0, distance_3);
			st_anim(img14, 0, -(img6.getLeft() - img4.getLeft()), 0, distance_4);

		} else {

			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.INVISIBLE);
			img3.setVisibility(View.INVISIBLE);
			img4.setVisibility(View.INVISIBLE);

			btn_p.setText(" " + getResources().getString(R.string.personal));
			st_bnim_neg(img11, -(img6.getLeft() - img1.getLeft()), 0,
					-distance_1, 0);

			st_bnim_neg(img12, -(img6.getLeft() - img2.getLeft()), 0,
					-distance_2, 0);
			st_bnim_neg(img13, -(img6.getLeft() - img3.getLeft()), 0,
					distance_3, 0);
			st_bnim_neg(img14, -(img6.getLeft() - img4.getLeft()), 0,
					distance_4, 0);

		}
		set = !set;
	}

	/**
	 * Business counterpart of che: six copies img31 to img36 move between img711 and the spots of
	 * img21 to img26, and the distances are worked out once for both directions.
	 */
	public void chee(View arg0) {
		touch = true;
		float distance_21 = img711.getTop() - img21.getTop();
		float distance_22 = -(img22.getTop() - img711.getTop());
		float distance_23 = -(img23.getTop() - img711.getTop());
		float distance_24 = -(img24.getTop() - img711.getTop());
		float distance_25 = -(img25.getTop() - img711.getTop());
		float distance_26 = img711.getTop() - img26.getTop();

		float distance_1_1 = img711.getLeft() - img21.getLeft();
		float distance_2_2 = img711.getLeft() - img22.getLeft();
		float distance_3_3 = img711.getLeft() - img23.getLeft();
		float distance_4_4 = -(img24.getLeft() - img711.getLeft());
		float distance_5_5 = -(img25.getLeft() - img711.getLeft());
		float distance_6_6 = -(img26.getLeft() - img711.getLeft());

		if (!set1) {

			btn_b.setText(" " + getResources().getString(R.string._business));
			ril_2.setVisibility(RelativeLayout.INVISIBLE);
			lin_social_nw.setVisibility(AbsoluteLayout.INVISIBLE);
			st_anim_b(img31, 0, -distance_1_1, 0, -distance_21);
			st_anim_b(img32, 0, -distance_2_2, 0, -distance_22);
			st_anim_b(img33, 0, -distance_3_3, 0, -distance_23);
			st_anim_b(img34, 0, -distance_4_4, 0, -distance_24);
			st_anim_b(img35, 0, -distance_5_5, 0, -distance_25);
			st_anim_b(img36, 0, -distance_6_6, 0, -distance_26);
		} else {

			img21.setVisibility(View.INVISIBLE);
			img22.setVisibility(View.INVISIBLE);
			img23.setVisibility(View.INVISIBLE);
			img24.setVisibility(View.INVISIBLE);
			img25.setVisibility(View.INVISIBLE);
			img26.setVisibility(View.INVISIBLE);

			btn_b.setText(" " + getResources().getString(R.string.business));
			st_anim_neg(img31, -distance_1_1, 0, -distance_21, 0);
			st_anim_neg(img32, -distance_2_2, 0, -distance_22, 0);
			st_anim_neg(img33, -distance_3_3, 0, -distance_23, 0);
			st_anim_neg(img34, -distance_4_4, 0, -distance_24, 0);
			st_anim_neg(img35, -distance_5_5, 0, -distance_25, 0);
			st_anim_neg(img36, -distance_6_6, 0, -distance_26, 0);

		}

		set1 = !set1;

	}
	
	   /**
	    * Swipes on the first scroll view: each flip sets the header to match the face about to
	    * show. A non-zero displayed child means the flip goes back to the card face; child 0 means
	    * it goes to the "add info" face.
	    */
	   class swipeImplementation extends OnSwipeTouchListener {
           @Override
           public void onSwipeRight() {
                   touch = true;
                   first_screen= first_screen == false ? true : false;
                   String full_name;
                   if(viewAnimator.getDisplayedChild()!=0){
                       full_name = vcf.getFirstName() + " "
                                       + vcf.getLastName().toUpperCase();
                       txt_title.setText(getResources().getString(R.string.card_confirmed_from) + " " + full_name);
                   }
                   else{
                       full_name = vcf.getFirstName() + " "
                                                            + vcf.getLastName().toUpperCase();
                       txt_title.setText(" " + getResources().getString(R.string.add_info_for) + " " + full_name);
                   }
                   // A right swipe flips LEFT_RIGHT here; the second face's listener uses the
                   // opposite directions.
                   AnimationFactory.flipTransition(viewAnimator,AnimationFactory.FlipDirection.LEFT_RIGHT);
           }
           @Override
           public void onSwipeLeft() {
        	   touch = true;
        	   first_screen= first_screen == false ? true : false;
        	   String full_name;
               if(viewAnimator.getDisplayedChild()!=0){
                   full_name = vcf.getFirstName().toUpperCase() + " "
                                   + vcf.getLastName().toUpperCase();
                   txt_title.setText(getResources().getString(R.string.card_confirmed_from) + " " + full_name);
               }
               else{
                   full_name = vcf.getFirstName() + " "
                                                        + vcf.getLastName().toUpperCase();
                   txt_title.setText(" " + getResources().getString(R.string.add_info_for) + " " + full_name);
               }
             	AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.RIGHT_LEFT);
              
           }
   }
	   
	   /**
	    * Swipe handler for the second scroll view, with flip directions the reverse of
	    * swipeImplementation and the same header rule.
	    */
	   class swipeImplementation_second extends OnSwipeTouchListener {
		   @Override
		   public void onSwipeRight() {
		           touch = true;
		           first_screen= first_screen == false ? true : false;
		           String full_name;
		           if(viewAnimator.getDisplayedChild()!=0){
		               full_name = vcf.getFirstName().toUpperCase() + " "
		                               + vcf.getLastName().toUpperCase();
		               txt_title.setText(getResources().getString(R.string.card_confirmed_from) + " " + full_name);
		           }
		           else{
		               full_name = vcf.getFirstName() + " "
		                                                    + vcf.getLastName().toUpperCase();
		               txt_title.setText(" " + getResources().getString(R.string.add_info_for) + " " + full_name);
		           }
		           AnimationFactory.flipTransition(viewAnimator,AnimationFactory.FlipDirection.RIGHT_LEFT);
		   }
		   @Override
		   public void onSwipeLeft() {
			   touch = true;
			   first_screen= first_screen == false ? true : false;
			   String full_name;
		       if(viewAnimator.getDisplayedChild()!=0){
		           full_name = vcf.getFirstName().toUpperCase() + " "
		                           + vcf.getLastName().toUpperCase();
		           txt_title.setText(getResources().getString(R.string.card_confirmed_from) + " " + full_name);
		       }
		       else{
		           full_name = vcf.getFirstName() + " "
		                                                + vcf.getLastName().toUpperCase();
		           txt_title.setText(" " + getResources().getString(R.string.add_info_for) + " " + full_name);
		       }
		     	AnimationFactory.flipTransition(viewAnimator, AnimationFactory.FlipDirection.LEFT_RIGHT);
		      
		   }
	}

	/**
	 * Request codes for onActivityResult; the picture checkbox starts the camera screen with
	 * CAMERA_PICTURE.
	 */
	int SELECT_PICTURE=1;
	int CAMERA_PICTURE=2;

	   /**
	    * Loads SelriRio/temp.png scaled, rotates it 90 degrees and shows it in the picture panel
	    * and the second profile view. The main profile image changes only when no server picture
	    * exists. A failure leaves btm_data null and nothing is shown.
	    */
	   class save_image extends AsyncTask<String,Integer,String>{
				ProgressDialog prg;
				Bitmap btm_data=null;
				@Override
				protected void onPreExecute() 
				{
				prg=ProgressDialog.show(InvitationConfirmed.this, null, "Saving Image...", true, false);
				}
		
				@Override
				protected void onProgressUpdate(Integer... values) 
				{
				}
			
				@Override
				protected void onPostExecute(String result) 
				{
					TouchImageView img_picture=(TouchImageView) findViewById(R.id.img_picture);
					
					if(btm_data!=null) {
						img_picture.setVisibility(TouchImageView.VISIBLE);
						((Button) findViewById(R.id.btn_picture)).setVisibility(Button.GONE);
						img_picture.setImageBitmap(btm_data);
						ImageView img_prf_sec=(ImageView)findViewById(R.id.imageView1_second);
						if(profileImage==null){
							img_profile.setImageBitmap(btm_data);
						}
						img_prf_sec.setImageBitmap(btm_data);
					}
					prg.hide();
					
				}

				/**
				 * Runs on a worker thread; out-of-memory and other errors are swallowed, and
				 * onPostExecute checks btm_data for null.
				 */
				@Override
				protected String doInBackground(String... params) {
					File fg = new File(Environment.getExternalStorageDirectory(),
							"SelriRio/temp.png");
					Uri p_uri = Uri.fromFile(fg);
					try{
					btm_data= Utility.scaleImage(InvitationConfirmed.this, p_uri);
					 Matrix matrix = new Matrix();
				        matrix.postRotate(90);
				        btm_data = Bitmap.createBitmap(btm_data , 0, 0, btm_data .getWidth(), btm_data .getHeight(), matrix, true);
					}catch(OutOfMemoryError e){}catch(Exception ex){}
					return "";
				}                           
			 }
	   
	   /**
	    * Same as save_image but rotates by -90 degrees; onActivityResult uses it for the front
	    * camera result code.
	    */
	   class savee_image extends AsyncTask<String,Integer,String>{
			ProgressDialog prg;
			Bitmap btm_data=null;
			@Override
			protected void onPreExecute() 
			{
			prg=ProgressDialog.show(InvitationConfirmed.this, null, "Saving Image...", true, false);
			}
	
			@Override
			protected void onProgressUpdate(Integer... values) 
			{
			}
		
			@Override
			protected void onPostExecute(String result) 
			{
				TouchImageView img_picture=(TouchImageView) findViewById(R.id.img_picture);
				
				if(btm_data!=null) {
					img_picture.setVisibility(TouchImageView.VISIBLE);
					((Button) findViewById(R.id.btn_picture)).setVisibility(Button.GONE);
					img_picture.setImageBitmap(btm_data);
					ImageView img_prf_sec=(ImageView)findViewById(R.id.imageView1_second);
					if(profileImage==null){
						img_profile.setImageBitmap(btm_data);
					}
					img_prf_sec.setImageBitmap(btm_data);
				}
				prg.hide();
				
			}

			@Override
			protected String doInBackground(String... params) {
				File fg = new File(Environment.getExternalStorageDirectory(),
						"SelriRio/temp.png");
				Uri p_uri = Uri.fromFile(fg);
				try{
				btm_data= Utility.scaleImage(InvitationConfirmed.this, p_uri);
				 Matrix matrix = new Matrix();
			        matrix.postRotate(-90);
			        btm_data = Bitmap.createBitmap(btm_data , 0, 0, btm_data .getWidth(), btm_data .getHeight(), matrix, true);
				}catch(OutOfMemoryError e){}catch(Exception ex){}
				return "";
			}                           
		 }
	   
	   /**
	    * Cases are checked in order: camera cancelled, any other cancel, camera OK (rotate +90),
	    * front camera (rotate -90), then a null data intent.
	    */
	   @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == CAMERA_PICTURE && resultCode == RESULT_CANCELED) {
				Toast.makeText(InvitationConfirmed.this, "Operation has been cancelled", Toast.LENGTH_SHORT).show();
				// The checkbox handler set picture_on to true before starting the camera, so a
				// cancel flips it back and hides the picture panel.
				picture_on=(!picture_on)?true:false;
				ril_picture.setVisibility(RelativeLayout.GONE);
		   	}else if(resultCode==RESULT_CANCELED){
				Toast.makeText(InvitationConfirmed.this, "Operation has been cancelled", Toast.LENGTH_SHORT).show();
			} else if (requestCode == CAMERA_PICTURE && resultCode==RESULT_OK) {
				new save_image().execute();
		   	}else if(requestCode == CAMERA_PICTURE && resultCode==cameraPreviewActivity.RESULT_FRONT_CAMERA){
		   		new savee_image().execute();
		   	} else if (data == null) {
				System.out.println("onActivityResult=data is  null");
				return;
			}
		}
}
