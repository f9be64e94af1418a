/*
 * Lets the user pick a personal or business profile, complete missing contact fields and send a
 * connection request for recieverNumber, then follow up by MMS and a link-click check. onCreate
 * preselects a profile by hour and fills the boxes from user(); send saves the edits, lists the
 * field names to share and calls execute_req, which may first wait for a location.
 * ConnectionRequest posts on a worker thread, reduces the reply to a result code, and
 * onPostExecute picks a toast, a follow-up screen or a timer from it. Main-thread handlers carry
 * work back from worker threads, and much state travels through static fields.
 */
package com.selririo.client;

import a_vcard.android.text.TextUtils;

import android.annotation.SuppressLint;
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
 * The HandlerLeak lint warning comes from anonymous Handler subclasses such as handler, which keep
 * a reference to this activity while messages are queued.
 */
@SuppressLint("HandlerLeak")
public class Send_Back extends BaseScreen {
	/**
	 * Static, so it holds the asset manager of the last instance that ran initialize;
	 * slideDownToTopAnimation opens its sound through it.
	 */
	private static AssetManager mAssetManager;
	/**
	 * Intent actions for the three factory methods below; the action that launched this screen is
	 * kept in action, and LAUNCH_RECIEVER_REQUEST switches both the server URL and the MMS header
	 * prefix.
	 */
	private static final String LAUNCH_PERSONAL_CONNECTION = "com.selririo.client.PERSONAL_CONNECTION";
	private static final String LAUNCH_BUSINESS_CONNECTION = "com.selririo.client.BUSINESS_CONNECTION";
	private static final String LAUNCH_RECIEVER_REQUEST = "com.selririo.client.RECEIVER_REQUEST";
	/**
	 * Extra keys used by the factory intents; only the receiver number key is put by all three.
	 */
	private static final String PERSONAL = "personal";
	private static final String RECIEVE_NUMBER = "recieverNumber";
	private static final String SENDER_DATA_VALUE = "sender_data_value";
	private static final String REQUEST_TYPE = "request_type";

	CheckBox chk_personal, chk_business, chk_facebook, chk_twitter, chk_linkedin,
			chk_google, chk_foursquare, chk_instagram, chk_angellist, chk_spotify;

	EditText edt_emailValue, edt_cellNo, edt_businessCellNo, edt_phoneNoValue,
			edt_addressValue, edt_voipValue, edt_faxNoValue, edt_blogValue,
			edt_birthdateValue, edt_businessEmailValue, edt_businessPhoneNoValue,
			edt_businessAddressValue, edt_businessVoipValue, edt_businessFaxNoValue,
			edt_businessBlogValue, edt_companyNameValue, edt_jobTitleValue,
			edt_assistantNameValue, edt_assistantNumberValue, edt_blackberryIMValue;

	EditText txt_name;
	TextView txt_tagline, txt_highlight;
	TextView txt_title;
	MediaPlayer player;
	Handler serviceHandler;
	private ClickCheckTimer clickCheckTimer;
	/**
	 * Static flags set to true when send is pressed with that profile ticked; nothing in this
	 * class sets them back to false.
	 */
	static boolean checked_business1 = false;
	static boolean checked_personal1 = false;
	private ScrollView panel;
	/**
	 * True while the matching details panel is hidden; open_personal and open_business flip it on
	 * each tap.
	 */
	boolean close_personal = true;
	boolean close_business = true;
	String displayName = "";
	private Handler timerHandler = new Handler();
	/**
	 * Static launch flags read by initialize to choose the title text; being static, they keep
	 * their values across instances of this screen.
	 */
	public static boolean CallFromBrivoVanScreen = false;
	public static String user_name = "";
	String user_exist = "";
	ProgressDialog prg;
	/**
	 * fullName and facebookDetails are copied into ConnectionReportPage by
	 * openConnectionReportPage.
	 */
	public static String fullName ="";
	public static String facebookDetails=null;
	/**
	 * actionRequest decides whether the report page opens when the slide animation ends.
	 */
	public static boolean actionRequest=false;
	public static boolean actionPendingRequest=false;
	public static boolean CallFromAutoTriggerScreen = false;
	/**
	 * Target of every request, MMS and click check; initialize also copies it into
	 * mobileNoToServer, and execute_request into email_no.
	 */
	public static String recieverNumber="";

	/**
	 * authenticationCode and mobileNoToServer are captured in initialize and later used by
	 * checkUserClickOnLink to build the click-check URL.
	 */
	String authenticationCode="";
	String mobileNoToServer="";
	private Timer timer;
	/**
	 * Set to the ticked profile when send is pressed, then overwritten by the invt value of a
	 * server reply if one is present.
	 */
	String invitationType="";

	/**
	 * Intent action that launched the screen; it is compared with equals, so it must not be null
	 * once a request is sent.
	 */
	String action="";
	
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
	 * Receiver number stored when the request body is built; the -5 result copies it to
	 * Settings.recieverNumber_nonuser.
	 */
	String email_no = "";
	
	/**
	 * Toasts must be shown on the UI thread, so the request-sent toast is posted to this handler,
	 * which is created on the main thread along with the activity.
	 */
	final Handler mHandlerToast = new Handler();
	final Runnable mUpdateToast = new Runnable() {
	public void run() {
	String msg = getResources().getString(R.string.request_send);
	SelriRioUtil.toast(Send_Back.this, msg);
	}
	};
	/**
	 * Report data read by openConnectionReportPage; while it is null no report page opens.
	 */
	public static String ConnectionData=null;
	/**
	 * Names of the fields to share, rebuilt on each send before execute_req; execute_request puts
	 * the array under the itSend key.
	 */
	JSONArray JSONToSend;
	Context ctxr;
    
    boolean isFacebookFriending=false;
	/**
	 * Invitee id: reset to "0" by processConnectionRequestResponse and set by getID on an email
	 * reply; onPostExecute hands it to NonUserAfterMMSActivity.
	 */
	String inv_id = "";
	
	/**
	 * Created on the main thread, so handleMessage runs there; processConnectionRequestResponse,
	 * which runs on worker threads, sends it a bundle with the five keys read below.
	 */
	Handler handler = new Handler(){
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
    
    String resultFacebookId="";
	String sns = "";
	String[] per1 = { "email", "publish_stream",
				"user_birthday", "offline_access", "user_checkins",
				"user_interests", "user_likes" };

	/**
	 * close_personal starts true, so the first tap shows the personal panel and the next one hides
	 * it again.
	 */
	public void open_personal(View v) {
		LinearLayout lin_personal = (LinearLayout) findViewById(R.id.lin_personal);
		if (close_personal) {
			lin_personal.setVisibility(View.VISIBLE);
		} else {
			lin_personal.setVisibility(View.GONE);
		}
		close_personal = !close_personal ? true : false;
	}

	/**
	 * Same toggle for the business panel, driven by close_business.
	 */
	public void open_business(View v) {
		LinearLayout lin_business = (LinearLayout) findViewById(R.id.lin_business);
		if (close_business) {
			lin_business.setVisibility(View.VISIBLE);
		} else {
			lin_business.setVisibility(View.GONE);
		}
		close_business = !close_business ? true : false;
	}

	/**
	 * Builds an implicit intent for the personal action; CLEAR_TOP brings an existing instance in
	 * the task to the top and finishes the activities above it.
	 */
	public static Intent createPersonalIntent(String connectionType, String recieverNumber) {
		Log.e("hii","Inside createPersonalIntent");
		Intent intent= new Intent(LAUNCH_PERSONAL_CONNECTION);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(PERSONAL, connectionType);
		intent.putExtra(RECIEVE_NUMBER, recieverNumber);
		return intent;
	}
	
	/**
	 * Business variant; the receiver number is the only extra it puts.
	 */
	public static Intent createBusinessIntent(String connectionType, String recieverNumber) {
		Log.e("hii","Inside createBusinessIntent");
		Intent intent= new Intent(LAUNCH_BUSINESS_CONNECTION);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(RECIEVE_NUMBER, recieverNumber);
		return intent;
	}
	
	/**
	 * Receiver-request variant; senderDataValue is put as a long, so the reading side must use
	 * getLongExtra.
	 */
	public static Intent createRecieverRequest(String receiverNumber,String connectionType,long senderDataValue){
		Intent intent = new Intent(LAUNCH_RECIEVER_REQUEST);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SENDER_DATA_VALUE, senderDataValue);
		intent.putExtra(REQUEST_TYPE, connectionType);
		intent.putExtra(RECIEVE_NUMBER, receiverNumber);
		return intent;
	}
	
	@Override
	public void show_quick_actions(View v) {
		Intent i = new Intent(Send_Back.this, DemoPopupWindow.class);
		startActivity(i);
	}

	public void go_back(View v) {
		finish();
	}

	/**
	 * Blocking network call, so it must run off the UI thread, as check_if_user_exist does; the
	 * raw reply is kept in user_exist.
	 */
	private void checkIfNonUser() {
		Log.e("intr", "starting the sending request");
		String origin_no = recieverNumber;
		user_exist = SelriRioUtil.connectPost(Settings.URL_GUT + "?a="
				+ SelririoApp.getUser_2().getAuthCode() + "&m=" + origin_no, "");
		Log.e("intr", "output=" + user_exist);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_back);

		// setOpeningAndClosingTimes runs before initialize, so its setChecked calls fire no change
		// listeners; those are attached only inside initialize. Both need the views of send_back,
		// hence setContentView first.
		setOpeningAndClosingTimes();
		initialize();
		show_social_networks_visible();
	}

	/**
	 * Offers the social login dialog only when the stored first name or basic email is empty; both
	 * getters must return non-null since isEmpty is called on them.
	 */
	private void show_social_networks_visible() {
		Log.e("Hii","email="+SelririoApp.getUser_2().getBasicEmail());
		if(SelririoApp.getUser_2().getFirstName().isEmpty() || SelririoApp.getUser_2().getBasicEmail().isEmpty()){
			setVisibleSocialNetworks(PERSONAL); } }

	/**
	 * social is passed on as the profile type; Yes opens the Facebook login for that profile,
	 * Cancel only closes the dialog.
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
	 * Preselects a profile by the current hour: HOUR_OF_DAY 7 through 19 ticks business, any other
	 * hour ticks personal. For example 06:59 gives 6, which fails _hour > 6, so personal is
	 * chosen; 19:45 gives 19, so business. Each branch first runs the matching prefilled check,
	 * then ticks the social boxes whose stored ID is non-empty.
	 */
	private void setOpeningAndClosingTimes() {
		Calendar mCalendarOpeningTime = Calendar.getInstance();
		mCalendarOpeningTime.set(Calendar.HOUR, 6);
		mCalendarOpeningTime.set(Calendar.MINUTE, 0);
		mCalendarOpeningTime.set(Calendar.AM_PM, Calendar.PM);

		Calendar mCalendarClosingTime = Calendar.getInstance();
		mCalendarClosingTime.set(Calendar.HOUR, 8);
		mCalendarClosingTime.set(Calendar.MINUTE, 0);
		mCalendarClosingTime.set(Calendar.AM_PM, Calendar.AM);

		Calendar ccc = java.util.Calendar.getInstance();
		int _hour = ccc.get(Calendar.HOUR_OF_DAY);
		int min = ccc.get(Calendar.MINUTE);
		int hr = ccc.get(Calendar.AM_PM);

		if (_hour > 6 && _hour < 20) {
			checkBusinessPrefilled();
			CheckBox chk_business = (CheckBox) findViewById(R.id.chk_business);
			chk_business.setChecked(true);
			CheckBox chk_facebook = (CheckBox) findViewById(R.id.chk_facebook);
			CheckBox chk_twitter = (CheckBox) findViewById(R.id.chk_twitter);
			CheckBox chk_linkedin = (CheckBox) findViewById(R.id.chk_linkedin);
			CheckBox chk_angellist = (CheckBox) findViewById(R.id.chk_angellist);
			CheckBox chk_instagram = (CheckBox) findViewById(R.id.chk_instagram);

			// AngelList is ticked for business and Spotify for personal regardless of stored IDs,
			// though onResume later re-syncs the business boxes with the stored IDs.
			chk_angellist.setChecked(true);
			
			if(!TextUtils.isEmpty(user().getBusinessFBUserID())){
				chk_facebook.setChecked(true);
			}else{
				chk_facebook.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getBusinessTwitterUserID())){
				chk_twitter.setChecked(true);
			}else{
				chk_twitter.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getBusinessLinkedInUserID())){
				chk_linkedin.setChecked(true);
			}else{
				chk_linkedin.setChecked(false);
			}
		} else {
			checkPersonalPrefilled();
			CheckBox chk_personal = (CheckBox) findViewById(R.id.chk_personal);
			chk_personal.setChecked(true);
			CheckBox chk_facebook = (CheckBox) findViewById(R.id.chk_facebook);
			CheckBox chk_twitter = (CheckBox) findViewById(R.id.chk_twitter);
			CheckBox chk_google = (CheckBox) findViewById(R.id.chk_google);
			CheckBox chk_spotify = (CheckBox) findViewById(R.id.chk_spotify);

			chk_spotify.setChecked(true);
			
			if(!TextUtils.isEmpty(user().getPersonalFBUserID())){
				chk_facebook.setChecked(true);
			}else{
				chk_facebook.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getPersonalTwitterUserID())){
				chk_twitter.setChecked(true);
			}else{
				chk_twitter.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getPersonalGoogleUserID())){
				chk_google.setChecked(true);
			}else{
				chk_google.setChecked(false);
			}
		}
	}

	/**
	 * Builds the display name; middle and last are blanked when null or when they contain the text
	 * null or Null, a substring test. The first name is used as stored. Example: first Ann, middle
	 * null, last Lee gives "Ann  Lee" with two spaces, since both separators are always added.
	 */
	private void setUserName(){
		String f_name = user().getFirstName();
		String s_name = user().getMiddleName();
		String t_name = user().getLastName();
		if (f_name != null && !f_name.contains("null")
		&& f_name.contains("Null")) {
		}
		if (s_name == null || s_name.contains("null")
		|| s_name.contains("Null")) {
		s_name = "";
		}
		// The trimmed, case-insensitive whole-value match also catches forms such as " NULL ".
		if (s_name != null && s_name.trim().compareToIgnoreCase("null") == 0)
		s_name = "";
		if (t_name == null || t_name.contains("null")
		|| t_name.contains("Null")) {
		t_name = "";
		}
		if (t_name != null && t_name.trim().compareToIgnoreCase("null") == 0)
			t_name = "";
		txt_name.setText(user().getFirstName() + " " + s_name + " "
		+ t_name);
	}
	
	/**
	 * Finds each edit box and fills it from the profile; an address box is written only when at
	 * least one address part is set, so an empty profile leaves the layout's own text in place.
	 * The cell box reads getMobileNo from SelririoApp.getUser_2(). The VoIP and birthdate boxes
	 * are hidden but the save methods still read them.
	 */
	private void init_edit_boxes() {
		String personal_addressStr = "";
		String business_addressStr = "";
		
		if(TextUtils.isEmpty(user().getPersonalStreetAddress()) && TextUtils.isEmpty(user().getPersonalZip()) 
				&& TextUtils.isEmpty(user().getPersonalCity()) && TextUtils.isEmpty(user().getPersonalCountry()) && TextUtils.isEmpty(user().getPersonalState())){
			//Do Nothing
		}else{
			personal_addressStr = formatAddress(user().getPersonalStreetAddress(),user().getPersonalState(),user().getPersonalCity(),user().getPersonalCountry(),user().getPersonalZip());
		}
		if(TextUtils.isEmpty(user().getBusinessStreetAddress()) && TextUtils.isEmpty(user().getBusinessZip()) 
				&& TextUtils.isEmpty(user().getBusinessCity()) && TextUtils.isEmpty(user().getBusinessState()) && TextUtils.isEmpty(user().getBusinessCountry())){
			//Do Nothing
		}else{
			business_addressStr = formatAddress(user().getBusinessStreetAddress(),user().getBusinessState(),user().getBusinessCity(),user().getBusinessCountry(),user().getBusinessZip());
		}
		
		edt_emailValue = (EditText) findViewById(R.id.emailValue);
		edt_emailValue.setText(user().getPersonalEmail());
		edt_cellNo = (EditText) findViewById(R.id.cellNo);
		edt_cellNo.setText(SelririoApp.getUser_2().getMobileNo());
		Log.e("Hii","mobile2="+SelririoApp.getUser_2().getMobileNo());
		edt_phoneNoValue = (EditText) findViewById(R.id.phoneNoValue);
		edt_phoneNoValue.setText(user().getPersonalPhoneNo());
		edt_addressValue = (EditText) findViewById(R.id.addressValue);
		if(personal_addressStr.length() > 0){
			edt_addressValue.setText(personal_addressStr);
		}
		edt_voipValue = (EditText) findViewById(R.id.voipValue);
		edt_voipValue.setVisibility(View.GONE);
		edt_faxNoValue = (EditText) findViewById(R.id.faxNoValue);
		edt_faxNoValue.setText(user().getPersonalFaxNo());
		edt_blogValue = (EditText) findViewById(R.id.blogValue);
		edt_blogValue.setText(user().getPersonalBlog());
		edt_birthdateValue = (EditText) findViewById(R.id.birthdateValue);
		edt_birthdateValue.setVisibility(View.GONE);
		
		edt_businessEmailValue = (EditText) findViewById(R.id.businessEmailValue);
		edt_businessEmailValue.setText(user().getBusinessEmail());
		edt_businessCellNo = (EditText) findViewById(R.id.businessCellNo);
		edt_businessCellNo.setText(user().getBusinessCellNo());
		edt_businessPhoneNoValue = (EditText) findViewById(R.id.businessPhoneNoValue);
		edt_businessPhoneNoValue.setText(user().getBusinessPhoneNo());
		edt_businessAddressValue = (EditText) findViewById(R.id.businessAddressValue);
		if(business_addressStr.length() > 0){
			edt_businessAddressValue.setText(business_addressStr);
		}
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
	 * which differs from the parameter order. Example: street "1 Main St", city "Springfield",
	 * empty state, zip "12345", empty country gives "1 Main St\nSpringfield\n12345". Each part
	 * checks whether address is still empty, so no leading newline appears when the street is
	 * missing.
	 */
	private String formatAddress(String streetAddress, String state, String city, String country, String zip){
		String address = "";
		if(!TextUtils.isEmpty(streetAddress)){
			address = address + streetAddress;
		}
		if(!TextUtils.isEmpty(city)){
			if(TextUtils.isEmpty(address)){
				address = address + city;
			}else{
				address = address + "\n" + city;
			}
		}
		
		if(!TextUtils.isEmpty(state)){
			if(TextUtils.isEmpty(address)){
				address = address + state;
			}else{
				address = address + "\n" + state;
			}
		}
		if(!TextUtils.isEmpty(zip)){
			if(TextUtils.isEmpty(address)){
				address = address + zip;
			}else{
				address = address + "\n" + zip;
			}
		}
		if(!TextUtils.isEmpty(country)){
			if(TextUtils.isEmpty(address)){
				address = address + country;
			}else{
				address = address + "\n" + country;
			}
		}
		return address;
	}
	/**
	 * When all seven personal fields are empty, opens the personal panel and shows a hint: the
	 * email hint if a first name exists, otherwise the name hint. The getters must not return
	 * null, since length and toString are called on them.
	 */
	private void checkPersonalPrefilled() {
		LinearLayout lin_personal = (LinearLayout) findViewById(R.id.lin_personal);
		if (user().getPersonalEmail().toString().length() <= 0
				&& user().getPersonalCellNo().length() <= 0
				&& user().getPersonalPhoneNo().toString().length() <= 0
				&& user().getPersonalVoip().length() <= 0
				&& user().getPersonalFaxNo().toString().length() <= 0
				&& user().getPersonalBlog().length() <= 0
				&& user().getPersonalBirthdate().toString().length() <= 0
				) {
			lin_personal.setVisibility(View.VISIBLE);
			if (user().getFirstName().toString().length() > 0) {
				Toast.makeText(this,
						"Please enter at least one email address",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						"Please enter at least First name Last name",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Receives the tapped checkbox itself; ticking it also ticks Spotify and runs the personal
	 * prefilled check, unticking clears Spotify. The change listener attached in initialize reacts
	 * to the same toggle.
	 */
	public void check_personal(View v) {
		CheckBox chk = (CheckBox) v;
		if (chk.isChecked()) {
			CheckBox chk_spotify = (CheckBox) findViewById(R.id.chk_spotify);
			chk_spotify.setChecked(true);
			checkPersonalPrefilled();
		} else {
			CheckBox chk_spotify = (CheckBox) findViewById(R.id.chk_spotify);
			chk_spotify.setChecked(false);
		}
	}

	/**
	 * Business counterpart: AngelList follows the business box, and ticking runs the business
	 * prefilled check.
	 */
	public void check_business(View v) {
		CheckBox chk = (CheckBox) v;
		if (chk.isChecked()) {
			CheckBox chk_angellist = (CheckBox) findViewById(R.id.chk_angellist);
			chk_angellist.setChecked(true);
			checkBusinessPrefilled();
		} else {
			CheckBox chk_angellist = (CheckBox) findViewById(R.id.chk_angellist);
			chk_angellist.setChecked(false);
		}
	}
	
	/**
	 * Business counterpart of checkPersonalPrefilled over eleven business fields, with the same
	 * panel and hint behaviour and the same non-null requirement.
	 */
	private void checkBusinessPrefilled() {
		LinearLayout lin_business = (LinearLayout) findViewById(R.id.lin_business);
		if ( user().getCompanyName().toString().length() <= 0
				&& user().getJobTitle().length() <= 0
				&& user().getBusinessCellNo().toString().length() <= 0
				&& user().getBusinessPhoneNo().length() <= 0
				&& user().getBusinessEmail().toString().length() <= 0
				&& user().getBusinessVoip().length() <= 0
				&& user().getBusinessFaxNo().toString().length() <= 0
				&& user().getAssistantNumber().length() <= 0
				&& user().getAssistantName().toString().length() <= 0
				&& user().getBlackberryIM().length() <= 0
				&& user().getBusinessBlog().toString().length() <= 0
				) {
			lin_business.setVisibility(View.VISIBLE);
			if (user().getFirstName().toString().length() > 0) {
				Toast.makeText(this,
						"Please enter at least one email address",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						"Please enter at least First name Last name",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Copies the name and each non-empty business box into user(), counting the boxes; the profile
	 * is saved and updated only when the count is above zero, so a name change alone is not saved
	 * here. The first name is the first token of a split on single spaces, the last name the
	 * second token of a split on whitespace runs: "Ann Marie Lee" gives Ann and Marie. Length is
	 * checked before trimming, so a box of only spaces stores an empty string and still counts.
	 */
	private void saveBusinessDetails(){
		int count = 0;
		if (txt_name.getText().toString().length() > 0) {
			user().setFirstName(txt_name.getText().toString().trim().split(" ")[0]);
		}
		if (txt_name.getText().toString().length() > 0) {
			if(txt_name.getText().toString().trim().split(" ").length > 1){ 
				user().setLastName(txt_name.getText().toString().trim().split("\\s+")[1]);
			}
		}
		if (edt_companyNameValue.getText().toString().length() > 0) {
			user().setCompanyName(edt_companyNameValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_jobTitleValue.getText().toString().length() > 0) {
			user().setJobTitle(edt_jobTitleValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_businessCellNo.getText().toString().length() > 0) {
			user().setBusinessCellNo(edt_businessCellNo.getText().toString().trim());
			count = count+1;
		}
		if (edt_businessPhoneNoValue.getText().toString().length() > 0) {
			user().setBusinessPhoneNo(edt_businessPhoneNoValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_businessEmailValue.getText().toString().length() > 0) {
			user().setBusinessEmail(edt_businessEmailValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_businessVoipValue.getText().toString().length() > 0) {
			user().setBusinessVoip(edt_businessVoipValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_businessFaxNoValue.getText().toString().length() > 0) {
			user().setBusinessFaxNo(edt_businessFaxNoValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_assistantNameValue.getText().toString().length() > 0) {
			user().setAssistantName(edt_assistantNameValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_assistantNumberValue.getText().toString().length() > 0) {
			user().setAssistantNumber(edt_assistantNumberValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_blackberryIMValue.getText().toString().length() > 0) {
			user().setBlackberryIM(edt_blackberryIMValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_businessBlogValue.getText().toString().length() > 0) {
			user().setBusinessBlog(edt_businessBlogValue.getText().toString().trim());
			count = count+1;
		}
		if(count > 0){
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
			SelriRioUtil.updateUserDetails(user());
		}
	}
	/**
	 * Personal counterpart over seven boxes with the same name splitting and count rule; the
	 * hidden VoIP and birthdate boxes are read as well.
	 */
	private void savePersonalDetails(){
		int count = 0;
		if (txt_name.getText().toString().length() > 0){ 
			user().setFirstName(txt_name.getText().toString().trim().split(" ")[0]);
		}
		if (txt_name.getText().toString().length() > 0){
			if(txt_name.getText().toString().trim().split(" ").length > 1){ 
				user().setLastName(txt_name.getText().toString().trim().split("\\s+")[1]);
			}
		}
		if (edt_emailValue.getText().toString().length() > 0){ 
			user().setPersonalEmail(edt_emailValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_cellNo.getText().toString().length() > 0){
			user().setPersonalCellNo(edt_cellNo.getText().toString().trim());
			count = count+1;
		}
		if (edt_phoneNoValue.getText().toString().length() > 0){ 
			user().setPersonalPhoneNo(edt_phoneNoValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_voipValue.getText().toString().length() > 0){ 
			user().setPersonalVoip(edt_voipValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_faxNoValue.getText().toString().length() > 0){ 
			user().setPersonalFaxNo(edt_faxNoValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_blogValue.getText().toString().length() > 0){
			user().setPersonalBlog(edt_blogValue.getText().toString().trim());
			count = count+1;
		}
		if (edt_birthdateValue.getText().toString().length() > 0){ 
			user().setPersonalBirthdate(edt_birthdateValue.getText().toString().trim());
			count = count+1;
		}
		if(count > 0){
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
			SelriRioUtil.updateUserDetails(user());
		}
	}
	
	/**
	 * Must run after setContentView. Loads the profile picture from the saved picture first, else
	 * the contact photo for the user's mobile number. The title gets the formatted receiver number
	 * and a question mark, except when only CallFromBrivoVanScreen is set, which uses user_name
	 * instead.
	 */
	private void initialize() {
		init_edit_boxes();
		// ConnectionRequest posts to the confirm URL instead of the request URL when this equals
		// LAUNCH_RECIEVER_REQUEST.
		action =getIntent().getAction();

		ImageView img_profile = (ImageView) findViewById(R.id.imageView1);
		Bitmap bMap = SelriRioUtil.getPictureData(this);
		if (bMap != null) {
			img_profile.setImageBitmap(bMap);
		} else {
			Bitmap bmp_prf = SelriRioUtil.loadContactPhoto(this,
					getContentResolver(), user().getMobileNo());
			if (bmp_prf != null) {
				img_profile.setImageBitmap(bmp_prf);
			}
		}

		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(getResources().getString(
		R.string.auto_prompt_title_text));

		if (CallFromAutoTriggerScreen || CallFromBrivoVanScreen) {
			txt_title.setVisibility(View.VISIBLE);
			if (CallFromAutoTriggerScreen) {
				txt_title.setText(getResources().getString(
				R.string.auto_prompt_title_text)
				+ " "
				+ SelriRioUtil.formatNumber(recieverNumber
				.toUpperCase()) + " ?");
			} else {
				if (CallFromBrivoVanScreen) {
					txt_title.setText(getResources().getString(
					R.string.auto_prompt_title_text)
					+ " " + user_name.toUpperCase());
				}
			}
		} else {
			txt_title.setVisibility(View.VISIBLE);
			txt_title.setText(getResources().getString(
			R.string.auto_prompt_title_text)
			+ " "
			+ SelriRioUtil.formatNumber(recieverNumber.toUpperCase())
			+ " ?");
		}

		txt_tagline = (TextView) findViewById(R.id.txt_tagline);
		
		setUserName();
		txt_highlight = (TextView) findViewById(R.id.txt_highlight);
		// Highlight and tagline are hidden when empty so no blank line remains; both getters must
		// return non-null.
		if(user().gethighLight().length() <= 0){
			txt_highlight.setVisibility(View.GONE);
		}else{
			txt_highlight.setText(user().gethighLight());
		}
		if(user().getTagLine().length() <= 0){

			txt_tagline.setVisibility(View.GONE);

		} else{

			txt_tagline.setText(user().getTagLine());
		}

		
		panel = (ScrollView) this.findViewById(R.id.scr_lnp);

		mAssetManager = getAssets();
		// Captured once here for the click check, so a later change to recieverNumber does not
		// reach mobileNoToServer.
		mobileNoToServer=recieverNumber;
		authenticationCode= SelririoApp.getUser_2().getAuthCode();
	    if (authenticationCode.length() <= 0) {
		// an empty auth code is fetched again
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

		// Reacts to every change of the personal box, including setChecked calls made after this
		// point: when ticked, each social box follows whether the personal ID for that network is
		// stored; when unticked, only the Facebook, Twitter and Google boxes are cleared.
		chk_personal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(chk_personal.isChecked()){
					if(!TextUtils.isEmpty(user().getPersonalFBUserID())){
						chk_facebook.setChecked(true);
					}else{
						chk_facebook.setChecked(false);
					}
					if(!TextUtils.isEmpty(user().getPersonalTwitterUserID())){
						chk_twitter.setChecked(true);
					}else{
						chk_twitter.setChecked(false);
					}
					if(!TextUtils.isEmpty(user().getPersonalGoogleUserID())){
						chk_google.setChecked(true);
					}else{
						chk_google.setChecked(false);
					}
					if(!TextUtils.isEmpty(user().getPersonalFourSquareUserID())){
						chk_foursquare.setChecked(true);
					}else{
						chk_foursquare.setChecked(false);
					}
					if(!TextUtils.isEmpty(user().getPersonalInstagramUserID())){
						chk_instagram.setChecked(true);
					}else{
						chk_instagram.setChecked(false);
					}
				}else{
					chk_facebook.setChecked(false);
					chk_twitter.setChecked(false);
					chk_google.setChecked(false);
				}
			}  
		});
		
		// Business counterpart: six boxes follow the stored business IDs when ticked, and only
		// Facebook, Twitter and LinkedIn are cleared when unticked. The two profile boxes are not
		// made exclusive here; send prefers business when both are ticked.
		chk_business.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(chk_business.isChecked()){
					if(!TextUtils.isEmpty(user().getBusinessFBUserID())){
						chk_facebook.setChecked(true);
					}else{
						chk_facebook.setChecked(false);
					}
					if(!TextUtils.isEmpty(user().getBusinessTwitterUserID())){
						chk_twitter.setChecked(true);
					}else{
						chk_twitter.setChecked(false);
					}
					if(!TextUtils.isEmpty(user().getBusinessLinkedInUserID())){
						chk_linkedin.setChecked(true);
					}else{
						chk_linkedin.setChecked(false);
					}
					if(!TextUtils.isEmpty(user().getBusinessFourSquareUserID())){
						chk_foursquare.setChecked(true);
					}else{
						chk_foursquare.setChecked(false);
					}
					if(!TextUtils.isEmpty(user().getBusinessInstagramUserID())){
						chk_instagram.setChecked(true);
					}else{
						chk_instagram.setChecked(false);
					}
					if(!TextUtils.isEmpty(user().getBusinessAngelListUserID())){
						chk_angellist.setChecked(true);
					}else{
						chk_angellist.setChecked(false);
					}
				}else{
					chk_facebook.setChecked(false);
					chk_twitter.setChecked(false);
					chk_linkedin.setChecked(false);
				}
			}  
		});
		
		// Handles only one profile, business first. The boxes are saved into user() before the
		// emptiness test, so text typed just now counts; if every field is still empty the panel
		// opens with a hint and nothing is sent. Otherwise invitationType and JSONToSend are set
		// before execute_req, because execute_request reads them later, possibly from the location
		// callback. With neither box ticked nothing is sent.
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelriRioHome.Ok_sendback=true;
				if (chk_business.isChecked()) {
					checked_business1 = true;
					// Save the entered details
					saveBusinessDetails();
					// check that at least one detail is provided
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
							&& user().getBusinessBlog().toString().length() <= 0
							) {
						lin_business.setVisibility(View.VISIBLE);
						if (user().getFirstName().toString().length() > 0) {
							Toast.makeText(Send_Back.this,
									"Please enter at least one email address",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Send_Back.this,
									"Please enter at least First name Last name",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Log.e("int", "type=business");
						invitationType="business";
						JSONToSend=getBusinessJSONArray();
						Log.e("Selririo","start execute_req");
						execute_req("business");
					}
				} else if (chk_personal.isChecked()) {
					checked_personal1 = true;
					// Save the entered details
					savePersonalDetails();
					// check that at least one detail is provided
					LinearLayout lin_personal = (LinearLayout) findViewById(R.id.lin_personal);
					if (user().getPersonalEmail().toString().length() <= 0
							&& user().getPersonalCellNo().length() <= 0
							&& user().getPersonalPhoneNo().toString().length() <= 0
							&& user().getPersonalVoip().length() <= 0
							&& user().getPersonalFaxNo().toString().length() <= 0
							&& user().getPersonalBlog().length() <= 0
							&& user().getPersonalBirthdate().toString().length() <= 0
							) {
						lin_personal.setVisibility(View.VISIBLE);
						if (user().getFirstName().toString().length() > 0) {
							Toast.makeText(Send_Back.this,
									"Please enter at least one email address",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Send_Back.this,
									"Please enter at least First name Last name",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Log.e("int", "type=personal");
						invitationType="personal";
						JSONToSend=getPersonalJSONArray();
						Log.e("intx", "json="+JSONToSend);
						Log.e("Selririo","start execute_req");
						execute_req("personal");
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Re-syncs the social boxes with the stored IDs for whichever profile is ticked, business
	 * first; nothing is unticked when neither profile is ticked.
	 */
	private void refreshUserDetails(){
		if (chk_business.isChecked()) {
			if(!TextUtils.isEmpty(user().getBusinessFBUserID())){
				chk_facebook.setChecked(true);
			}else{
				chk_facebook.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getBusinessTwitterUserID())){
				chk_twitter.setChecked(true);
			}else{
				chk_twitter.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getBusinessLinkedInUserID())){
				chk_linkedin.setChecked(true);
			}else{
				chk_linkedin.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getBusinessFourSquareUserID())){
				chk_foursquare.setChecked(true);
			}else{
				chk_foursquare.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getPersonalInstagramUserID())){
				chk_instagram.setChecked(true);
			}else{
				chk_instagram.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getBusinessAngelListUserID())){
				chk_angellist.setChecked(true);
			}else{
				chk_angellist.setChecked(false);
			}
		}else if(chk_personal.isChecked()){
			if(!TextUtils.isEmpty(user().getPersonalFBUserID())){
				chk_facebook.setChecked(true);
			}else{
				chk_facebook.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getPersonalTwitterUserID())){
				chk_twitter.setChecked(true);
			}else{
				chk_twitter.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getPersonalGoogleUserID())){
				chk_google.setChecked(true);
			}else{
				chk_google.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getPersonalFourSquareUserID())){
				chk_foursquare.setChecked(true);
			}else{
				chk_foursquare.setChecked(false);
			}
			if(!TextUtils.isEmpty(user().getPersonalInstagramUserID())){
				chk_instagram.setChecked(true);
			}else{
				chk_instagram.setChecked(false);
			}
		}
	}
	/**
	 * Also runs right after onCreate, so for business the AngelList box ends up following the
	 * stored ID rather than staying ticked; after returning from the social login screen newly
	 * stored IDs show up here.
	 */
	public void onResume(){
		super.onResume();
		refreshUserDetails();
	}
	/**
	 * Opens the login only when neither profile has a Facebook ID; the profile type is business
	 * when that box is ticked, else personal. The Foursquare, Instagram and Twitter handlers
	 * follow the same rule, while AngelList and LinkedIn always use business and Google always
	 * personal.
	 */
	public void open_facebook(View v) {
		if(TextUtils.isEmpty(user().getPersonalFBUserID()) && TextUtils.isEmpty(user().getBusinessFBUserID())){
			if (chk_business.isChecked()) {
				openSocialLoginScreen("business","facebook");
			} else {
				openSocialLoginScreen("personal","facebook");
			}
		}
	}

	public void open_foursquare(View v) {
		if(TextUtils.isEmpty(user().getPersonalFourSquareUserID()) && TextUtils.isEmpty(user().getBusinessFourSquareUserID())){
			if (chk_business.isChecked()) {
				openSocialLoginScreen("business","foursquare");
			} else {
				openSocialLoginScreen("personal","foursquare");
			}
		}
	}

	public void open_instagram(View v) {
		if(TextUtils.isEmpty(user().getPersonalInstagramUserID()) && TextUtils.isEmpty(user().getBusinessInstagramUserID())){
			if (chk_business.isChecked()) {
				openSocialLoginScreen("business","instagram");
			} else {
				openSocialLoginScreen("personal","instagram");
			}
		}
	}

	public void open_angellist(View v) {
		if(TextUtils.isEmpty(user().getBusinessAngelListUserID())){
			openSocialLoginScreen("business","angellist");
		}
	}

	public void open_linkedin(View v) {
		if(TextUtils.isEmpty(user().getBusinessLinkedInUserID())){
			openSocialLoginScreen("business","linkedin");
		}
	}

	public void open_twitter(View v) {
		if(TextUtils.isEmpty(user().getPersonalTwitterUserID()) && TextUtils.isEmpty(user().getBusinessTwitterUserID())){
			if (chk_business.isChecked()) {
				openSocialLoginScreen("business","twitter");
			} else {
				openSocialLoginScreen("personal","twitter");
			}
		}
	}

	public void open_google(View v) {
		if(TextUtils.isEmpty(user().getPersonalGoogleUserID())){
			openSocialLoginScreen("personal","google");
		}
	}

	/**
	 * media is the profile type and social the network, sent as the profiletype and socialtype
	 * extras; setCurrentScreen is called on SocialLoginScreen before the activity starts.
	 */
	private void openSocialLoginScreen(String media,String social){
		Intent intent = new Intent(this,SocialLoginScreen.class);
		intent.putExtra("profiletype", media);
		intent.putExtra("socialtype", social);
		SocialLoginScreen.setCurrentScreen(2);
		startActivity(intent);
	
	}
	
	/**
	 * Second stage of the send animation, started when rotate_center_1 ends: slides panel up by
	 * its own height over 800 ms, keeping the end position, and plays soundseven.m4a on the player
	 * field. panel must already be laid out, otherwise getHeight is 0 and nothing moves.
	 */
	public void slideDownToTopAnimation(final ScrollView panel, final Activity activity) {
		TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
		-panel.getHeight());
		animate.setFillAfter(true);
		animate.setDuration(800);
		animate.setStartOffset(0);
		panel.startAnimation(animate);

		/* Play the Audio when above animation starts from here */
		player = new MediaPlayer();
		try {
		AssetFileDescriptor afd = mAssetManager
		.openFd("soundseven.m4a");
		player.setDataSource(afd.getFileDescriptor(),
		afd.getStartOffset(), afd.getLength());
		player.prepare();
		player.start();

		} catch (IOException e) {
		e.printStackTrace();
		}

		animate.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {	
					// On slide end: open the report if requested, set the result code, start the
					// second rotation pair with soundsix, then stop the soundseven player.
					if (actionRequest == true) {
						Send_Back.openConnectionReportPage(activity);	
					}
					setActivityResult();
				
				ImageView floatingImage1 = (ImageView) findViewById(R.id.floatingimage1);
				ImageView floatingImage2 = (ImageView) findViewById(R.id.floatingimage2);

				Animation animationRotateCenter3 = AnimationUtils
						.loadAnimation(Send_Back.this, R.anim.rotate_center_3);
				Animation animationRotateCenter4 = AnimationUtils
						.loadAnimation(Send_Back.this, R.anim.rotate_center_4);

				animationRotateCenter3.setFillAfter(true);
				animationRotateCenter4.setFillAfter(true);

				floatingImage1.startAnimation(animationRotateCenter3);
				floatingImage2.startAnimation(animationRotateCenter4);
				play_animation_audio_file1();
				// Stops only the field player started above; the soundsix player lives in its own
				// local instance and keeps playing.
				player.stop();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Result code 10 is set only for auto-trigger launches; other launches leave the result unset.
	 */
	private void setActivityResult(){
		if(CallFromAutoTriggerScreen){
			setResult(10);
		}
	}
	/**
	 * Static, so it needs only the activity passed in. It opens the report only when
	 * ConnectionData is non-null and SelriRioUtil finds at least one entry in it, and copies
	 * ConnectionData, facebookDetails and fullName into ConnectionReportPage's static fields
	 * before starting it.
	 */
	private static void openConnectionReportPage(Activity activity) {
		if(ConnectionData!=null){
			ArrayList<ConnectionReportData> con_data = SelriRioUtil
			.checkIfConnectionReportHaveData(ConnectionData);
			if ((ConnectionData != null) && con_data.size() > 0) {

				Intent i = new Intent(
				activity, ConnectionReportPage.class);
				ConnectionReportPage.ConnectionPageData = ConnectionData;
				ConnectionReportPage.facebookDetails = facebookDetails;
				ConnectionReportPage.fullName = fullName;
				activity.startActivity(i);
			}
		}
	}

	/**
	 * Asks MyConnectionLocation for a location; when getLocation returns false the request goes
	 * out at once without coordinates, otherwise sending is left to MLocationResult.gotLocation.
	 * The first rotation pair and soundsix start regardless, and the listener on rotate_center_1
	 * chains to slideDownToTopAnimation. Two MLocationResult instances are created, both carrying
	 * the same ctype.
	 */
	@SuppressLint("NewApi") private void execute_req(String ctype) {
		MyConnectionLocation mf = new MyConnectionLocation(this,new MLocationResult(ctype));
		if(mf.getLocation(this, new MLocationResult(ctype))==false){
			execute_request(ctype);	
		}
		ImageView floatingImage1 = (ImageView) findViewById(R.id.floatingimage1);
		ImageView floatingImage2 = (ImageView) findViewById(R.id.floatingimage2);

		Animation animationRotateCenter1 = AnimationUtils
				.loadAnimation(this, R.anim.rotate_center_1);
		Animation animationRotateCenter2 = AnimationUtils
				.loadAnimation(this, R.anim.rotate_center_2);

		animationRotateCenter1.setFillAfter(true);
		animationRotateCenter2.setFillAfter(true);

		floatingImage1.startAnimation(animationRotateCenter1);
		floatingImage2.startAnimation(animationRotateCenter2);

		// Play the Audio when above animation starts from here
		play_animation_audio_file1();
		animationRotateCenter1.setAnimationListener(new animation_listener());
	
		}
	
	/**
	 * Builds the body without coordinates: the auth code goes under requesterMobile, the receiver
	 * under connectToMobile, the profile under cType and the field-name array under itSend. If the
	 * auth code is still empty after the fallback, nothing is sent and the screen stays open.
	 * finish() only schedules the close; ConnectionRequest still runs and uses this activity's
	 * views and handlers.
	 */
	private void execute_request(String ctype){
		Log.e("intz","number="+recieverNumber);
		String authenticationCode = SelririoApp.getUser_2().getAuthCode();
		 if (authenticationCode.length() <= 0) {
			 authenticationCode = SelriRioUtil.getCurrentAuthcode(this);
		 }
		if (authenticationCode != null && authenticationCode.length() > 0) {

			JSONObject mainJsonObject = new JSONObject();
			try {
			mainJsonObject.put("requesterMobile", authenticationCode);
			mainJsonObject.put("connectToMobile", recieverNumber);
			mainJsonObject.put("cType","" + ctype);
			email_no= recieverNumber;
			} catch (JSONException e1) {
			e1.printStackTrace();
			}
			

try{
	mainJsonObject.put("itSend", JSONToSend);
	} catch (JSONException e1) {
	e1.printStackTrace();
	}
// JSONToSend must be non-null here; the send button sets it before execute_req.
Log.e("int", "json_data="+JSONToSend.toString());


			finish();
			Log.e("Selririo","ConnectionRequest");
			new ConnectionRequest().execute(mainJsonObject.toString());
		}
	}
	
	/**
	 * Same body as the two-argument form plus latitude and longitude as strings from gotLocation;
	 * it likewise finishes before starting ConnectionRequest.
	 */
	private void execute_request(String ctype,String lat,String log){
		Log.e("intz","number="+recieverNumber);
		String authenticationCode = SelririoApp.getUser_2().getAuthCode();
		 if (authenticationCode.length() <= 0) {
			 authenticationCode = SelriRioUtil.getCurrentAuthcode(this);
		 }
		if (authenticationCode != null && authenticationCode.length() > 0) {

			JSONObject mainJsonObject = new JSONObject();
			try {
				mainJsonObject.put("requesterMobile", authenticationCode);
				mainJsonObject.put("connectToMobile", recieverNumber);
				mainJsonObject.put("latitude",lat);
				mainJsonObject.put("longitude",log);
				mainJsonObject.put("cType","" + ctype);
				email_no= recieverNumber;
			} catch (JSONException e1) {
			e1.printStackTrace();
			}
			try{
				mainJsonObject.put("itSend", JSONToSend);
				} catch (JSONException e1) {
				e1.printStackTrace();
				}
				finish();
				new ConnectionRequest().execute(mainJsonObject.toString());
		}
	}
	
	/**
	 * Plays soundsix.m4a on a new local player each call; since the player is not kept in the
	 * field, the stop() in slideDownToTopAnimation never reaches it. An IOException, such as a
	 * missing asset, is only printed.
	 */
	private void play_animation_audio_file1() {
		AssetManager mAssetManager = getAssets();
		MediaPlayer player;

		player = new MediaPlayer();

		try {

			AssetFileDescriptor afd = mAssetManager
					.openFd("soundsix.m4a");
			player.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			player.prepare();
			player.start();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns names, not values: each key is added when the stored value is non-empty, and social
	 * keys only when their box is also ticked. Address keys need a street address, so a city
	 * without a street is left out. Example: first name Ann, mobile and personal email set,
	 * Facebook ticked with a personal ID gives
	 * ["firstName","basicCell","personalEmail","personalFBUserID"]. The local array shadows the
	 * field; the caller assigns the result.
	 */
	private JSONArray getPersonalJSONArray(){

		JSONArray JSONToSend = new JSONArray();
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getFirstName())){JSONToSend.put("firstName");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMiddleName())){JSONToSend.put("middleName");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getLastName())){JSONToSend.put("lastName");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo())){JSONToSend.put("basicCell");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail())){JSONToSend.put("basicEmail");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getGoogleVoiceNo())){JSONToSend.put("googleVoiceNo");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalEmail())){JSONToSend.put("personalEmail");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCellNo())){JSONToSend.put("personalCellNo");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalPhoneNo())){JSONToSend.put("personalPhoneNo");}
		if (chk_facebook.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFBUserID())){JSONToSend.put("personalFBUserID");}
		if (chk_twitter.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalTwitterUserID())){JSONToSend.put("personalTwitterUserID");}
		if (chk_google.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalGoogleUserID())){JSONToSend.put("personalGoogleUserID");}
		if (chk_foursquare.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFourSquareUserID())){JSONToSend.put("personalFoursquareUserID");}
		if (chk_instagram.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalInstagramUserID())){JSONToSend.put("personalInstagramUserID");}
		// The LinkedIn box adds the business LinkedIn key to this personal list as well.
		if (chk_linkedin.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessLinkedInUserID())){JSONToSend.put("businessLinkedInUserID");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalStreetAddress())){
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalStreetAddress())){JSONToSend.put("personalStreetAddress");}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCity())){JSONToSend.put("personalCity");}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalState())){JSONToSend.put("personalState");}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalZip())){JSONToSend.put("personalZip");}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCountry())){JSONToSend.put("personalCountry");}
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalVoip())){JSONToSend.put("personalVoip");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFaxNo())){JSONToSend.put("personalFaxNo");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalBlog())){JSONToSend.put("personalBlog");}
		return JSONToSend;
	}
	
	/**
	 * Business counterpart with the same rules: shared name, cell, basic email and Google Voice
	 * keys, business contact keys, six social keys gated by their boxes, address keys gated by the
	 * business street address, then the company fields.
	 */
	private JSONArray getBusinessJSONArray(){
		JSONArray JSONToSend = new JSONArray();
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getFirstName())){JSONToSend.put("firstName");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMiddleName())){JSONToSend.put("middleName");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getLastName())){JSONToSend.put("lastName");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo())){JSONToSend.put("basicCell");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail())){JSONToSend.put("basicEmail");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getGoogleVoiceNo())){JSONToSend.put("googleVoiceNo");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessEmail())){JSONToSend.put("businessEmail");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCellNo())){JSONToSend.put("businessCellNo");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessPhoneNo())){JSONToSend.put("businessPhoneNo");}
		if (chk_facebook.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFBUserID())){JSONToSend.put("businessFBUserID");}
		if (chk_twitter.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessTwitterUserID())){JSONToSend.put("businessTwitterUserID");}
		if (chk_foursquare.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFourSquareUserID())){JSONToSend.put("businessFoursquareUserID");}
		if (chk_instagram.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessInstagramUserID())){JSONToSend.put("businessInstagramUserID");}
		if (chk_angellist.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessAngelListUserID())){JSONToSend.put("businessAngellistUserID");}
		if (chk_linkedin.isChecked() && !TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessLinkedInUserID())){JSONToSend.put("businessLinkedInUserID");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessStreetAddress())){
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessStreetAddress())){JSONToSend.put("businessStreetAddress");}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCity())){JSONToSend.put("businessCity");}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessState())){JSONToSend.put("businessState");}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessZip())){JSONToSend.put("businessZip");}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCountry())){JSONToSend.put("businessCountry");}
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getCompanyName())){JSONToSend.put("companyName");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getJobTitle())){JSONToSend.put("jobTitle");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBlackberryIM())){JSONToSend.put("blackberryIM");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAssistantName())){JSONToSend.put("assistantName");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAssistantNumber())){JSONToSend.put("assistantNumber");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessVoip())){JSONToSend.put("businessVoip");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFaxNo())){JSONToSend.put("businessFaxNo");}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessBlog())){JSONToSend.put("businessBlog");}
		return JSONToSend;
	}

	
	/**
	 * name and ids are parallel lists; each entry sends the id as both blueToothID and macAddress
	 * with detectOS android, under a HEADER holding the auth token, mobile number and action ADD.
	 * Nothing is uploaded when ids is empty, and any exception, such as a name list shorter than
	 * ids, is dropped silently.
	 */
	private void create_b_data(List<String> name, List<String> ids) {
		try {
			JSONObject dat = new JSONObject();
			dat.put("authToken", SelririoApp.getUser_2().getAuthCode());
			dat.put("mobileNo", SelririoApp.getUser_2().getMobileNo());
			dat.put("action", "ADD");

			JSONObject data = new JSONObject();
			JSONArray dd = new JSONArray();
			boolean sent_data = false;
			for (int z = 0; z < ids.size(); z++) {
				JSONObject ddd = new JSONObject();

				ddd.put("blueToothID", ids.get(z));
				ddd.put("iPhoneName", name.get(z));
				ddd.put("macAddress", ids.get(z));
				ddd.put("detectOS", "android");

				sent_data = true;
				dd.put(z, ddd);
			}
			data.put("HEADER", dat);
			data.put("CONTENT", dd);
			if (sent_data) {
				new Upload_Task(data.toString()).execute();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the non-user details for the last receiver number
	 */
	private void fetch_NonUser_Details()
	{
		// Settings.recieverNumber_nonuser must be non-null, since replace runs outside the try;
		// spaces are stripped, so "555 123 4567" becomes "5551234567".
		String number_result = Settings.recieverNumber_nonuser;
		number_result = number_result.replace(" ", "");
		try{
			JSONObject dat = new JSONObject();
			dat.put("authToken", SelririoApp.getUser_2().getAuthCode());
			dat.put("mobileNo", SelririoApp.getUser_2().getMobileNo());
			dat.put("action", "GET");
			dat.put("sentTo", number_result);

			JSONObject data = new JSONObject();

			data.put("HEADER", dat);
			Log.e("intmms", "url= "+Settings.FETCH_NONUSER_DETAILS);
			Log.e("intmms", "Request = "+data.toString());
			// Blocking call made from ConnectionRequest.doInBackground, before onPostExecute
			// stores the current receiver on the -5 path, so it uses whatever number the setting
			// holds at this point. A null reply leaves responseString unchanged.
			String result = SelriRioUtil.connectPost(Settings.FETCH_NONUSER_DETAILS, data.toString());
			Log.e("intmms","Response from gnd api==>"+result);
			if(result != null){
				NonUserAfterMMSActivity.responseString = result;
			}
		}catch(Exception e)
		{
			Log.e("intmms","Exception in Fetch_NonUser_Details()"+e.getMessage());
		}
	}
	/**
	 * Reads firstName and lastName and only logs them; bad JSON or a missing key raises
	 * JSONException, which is logged.
	 */
	public void parseData(String data){
		try{
			Log.e("intmms","inside parseData");
			JSONObject object = new JSONObject(data);
			String firstname = object.getString("firstName");
			String lastname = object.getString("lastName");
			Log.e("intmms", "1111 "+firstname+"----"+lastname);
		}catch(Exception e){
			Log.e("intmms", "Exception in parseData()"+""+e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Called from doInBackground, so the toast is posted to mHandlerToast to be shown on the main
	 * thread.
	 */
	private void displayRequestSendMessage() {
		mHandlerToast.post(mUpdateToast);
	}

	/**
	 * Splits the reply on commas and takes the trimmed text after the first = of every piece
	 * containing id; the last such piece wins and "" is returned if none matches. Example: "Email
	 * sent, id=17" gives "17". A piece containing id but no = yields the whole piece, since
	 * indexOf gives -1 and the substring starts at 0.
	 */
	private String getID(String result) {
		String response[] = result.split(",");
		String id = "";
		for (int i = 0; i < response.length; i++) {
		if (response[i].contains("id")) {
		id = response[i].substring(response[i].indexOf("=") + 1,
		response[i].length());
		id = id.trim();
		}
		}

		return id;
		}

	/**
	 * Parses a comma-separated key=value reply on a worker thread, from ConnectionRequest or
	 * DelayHandlingThread. A non-existing user gets the link message, by MMS or via handler for
	 * friending, and the id is returned as an int; an existing user gets the vCard with an #ICR#
	 * or #IRC# header and -1 is returned; any other type returns 0, sending an MMS only if the
	 * reply contains selriRio.
	 */
	protected int processConnectionRequestResponse(String result) {
		String userType = "";
		String id = "0", url = "";
		// Reset on every call, so an id from an earlier email reply does not carry over.
		this.inv_id=id;
		String reponse[] = result.split(",");
		String message = "";
		
		String f_id="";
		
		// Scans pieces up to the first one containing vcard=, so keys inside the vCard text are
		// skipped; each match overwrites, so the last wins. Example:
		// "userType=non-existing,invt=personal,id=42,url=abc" gives userType non-existing,
		// invitationType personal, id 42 and url abc.
		for (int i = 0; i < reponse.length; i++) {
			if (reponse[i].contains("vcard=")) {
				break;
			}
			if (reponse[i].contains("userType")) {
				userType = reponse[i].substring(reponse[i].indexOf("=") + 1,
						reponse[i].length());
				userType = userType.trim();
			}

			if (reponse[i].contains("invt")) {
				invitationType = reponse[i].substring(reponse[i].indexOf("=") + 1,
				reponse[i].length());

				
				invitationType = invitationType.trim();

				}
				if (reponse[i].contains("id")) {
				id = reponse[i].substring(reponse[i].indexOf("=") + 1,
				reponse[i].length());
				id = id.trim();
				}
				if (reponse[i].contains("url")) {
				url = reponse[i].substring(reponse[i].indexOf("=") + 1,
				reponse[i].length());
				url = url.trim();
				}
				if (reponse[i].contains("appUrl")) {
				}
				}

				// message is everything after the first url=, trimmed, with the user's first name
				// appended on a new line.
				if (userType.equalsIgnoreCase("non-existing")) {
					//non user case
					message = result.substring(result.indexOf("url=") + 4, result.length())
					.trim();
					Log.e("SelriRio","BACK-GROUND-FRIENDING-COMPLETEstart");
					//get the users Id
					try{
					// The friend id sits between the marker and the next #, with FBID: removed:
					// "#BACK-GROUND-FRIENDING-COMPLETE#FBID:123#" gives 123. The closing # is
					// searched from one character past the marker; if none is found substring
					// throws, which is caught and leaves f_id empty.
					if (result.contains("#BACK-GROUND-FRIENDING-COMPLETE#")) {
					  int idx=result.indexOf("#BACK-GROUND-FRIENDING-COMPLETE#");
					  if (idx!=-1) {
						   int y=result.indexOf("#",idx+"#BACK-GROUND-FRIENDING-COMPLETE#".length()+1);
						   String temp=result.substring(idx+"#BACK-GROUND-FRIENDING-COMPLETE#".length(),  y);
						   temp=temp.replace("FBID:", "");
						   Log.e("intr","temp="+temp);
						   f_id=temp;
					  }
					 }
					} catch(Exception ff) {
						Log.e("intr","Error in");
					}
				Log.e("intm","url="+message);
				String idr = null;

				String name = user().getFirstName();

				message=message+"\n"+name;

				// Takes the first piece starting with id= and removes every =. Such a piece has no
				// url=, so indexOf gives -1 and the substring starts at index 2: "id=42" becomes
				// "=42", then "42". A piece " id=42" with a leading space does not match, leaving
				// idr null so nothing is sent.
				String parts[] = result.split(",");
				for (int i = 0; i < parts.length; i++) {
					Log.e("int","parts["+i+"]="+parts[i]);
					if(parts[i].startsWith("id=")){
						Log.e("int","-----------------------------");
				        Log.e("int","yes@"+i+"="+parts[i]);
				        idr=parts[i].substring(parts[i].indexOf("url=")+3,parts[i].length());
				        idr=idr.trim();
				        Log.e("int","idr="+idr);
				        idr=idr.replace("=","");
				        Log.e("int","Afteridr="+idr);
				        Log.e("int","-----------------------------");
				        break;
				    }
				}
				
				if(idr!=null && idr.startsWith("=")){
					Log.e("int","idr starts with =");
				}
				if(idr!=null && !idr.startsWith("=")){
					Log.e("int","*************="+idr);
					String data="";
					String ctype="";
					
					// The vCard comes from the ticked profile, business first; with neither ticked
					// data stays empty and sendMMs sends nothing, because it requires a leading
					// BEGIN.
					if(chk_business.isChecked()){
						data=SelriRioUtil.getBusinessVcard();
						ctype="business";
					}else if(chk_personal.isChecked()){
						data=SelriRioUtil.getPersonalVcard();
						ctype="personal";
					}
					// With a friend id the work is handed to handler so callFriendDialog runs on
					// the main thread; otherwise the vCard goes out by MMS directly.
					if(f_id.length()>0) {
						// send facebook friend request
						isFacebookFriending=true;
						
						Message msf = new Message(); 
						 Bundle data1=new Bundle();
						 data1.putString("senderFBUserId",f_id);
						 data1.putString("data",data); 
						 data1.putString("message",message);
						 data1.putString("ctype",ctype);
						 data1.putString("id",id);
						 msf.setData(data1);
						 handler.sendMessage(msf);
							  
					} else {
					
						sendMMs(data,message,ctype,id);
					
					}
					
				
				}else{
					Log.e("int","idr is null");
				}
				
				String SendSameConnector = SelririoApp.getUser_2()
						.getSendSameConnector();
				String BusinessInformationToShare = SelririoApp.getUser_2()
						.getBusinessInformationToShare();
				String PersonalInformationToShare = SelririoApp.getUser_2()
						.getPersonalInformationToShare();
	
				if (SendSameConnector.compareTo("none") == 0) {
					if (BusinessInformationToShare != null
							&& BusinessInformationToShare.length() > 0
							&& BusinessInformationToShare.compareTo("none") != 0) {
	
					} else if (PersonalInformationToShare != null
							&& PersonalInformationToShare.length() > 0
							&& PersonalInformationToShare.compareTo("none") != 0) {
	
					} 
				}
				
				// The id text must parse as an int; any value other than 0 and -1 to -6 makes
				// onPostExecute schedule the click check for it.
				return Integer.parseInt(id);
			} else {
				if (userType.equalsIgnoreCase("existing")) {
					// #IRC# marks a reply to a receiver request and #ICR# a new request; both are
					// followed by the invitation type, the id and the vCard taken from the reply.
					if (action.equals(LAUNCH_RECIEVER_REQUEST)) {
						message = "#IRC#" + invitationType + "\nId:" + id
								+ "\n";
					} else {
						message = "#ICR#" + invitationType + "\nId:" + id
								+ "\n";
					}
	
					message = message + SelriRioUtil.getVcard(result);
					// A reply containing #push-sent# needs no MMS and the screen is finished;
					// otherwise the ticked profile's vCard is sent with the message, and req_id is
					// only logged.
					if (!result.contains("#push-sent#")) {
						String req_id = result.substring(
								result.indexOf("id=") + 4,
								result.indexOf(",", result.indexOf("id=") + 3))
								.trim();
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
							SelriRioUtil.sendMMS(
									this,
									SelririoApp.getUser_2().getFirstName(),
									recieverNumber, message, data, ctype, id);
						}
	
					} else {
						Log.e("int", "no processing");
						finish();
					}
					return -1;
				} else {
					// Neither user type: an MMS with the still-empty message goes out only if the
					// reply contains selriRio; otherwise the screen is finished, and 0 is returned
					// either way.
					if (result.contains("selriRio")) {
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
							SelriRioUtil.sendMMS(
									this,
									SelririoApp.getUser_2().getFirstName(),
									recieverNumber, message, data, ctype, id);
						}
					} else {
						finish();
					}
				}
			}
		return 0;
	}
 
	/*
	 * Sends the vCard data with the message and connection type by MMS to the
	 * receiver number, only when the data is a vCard (starts with "BEGIN").
	 */
	private void sendMMs(String data,String message,String ctype,String id){
		if (data != null && data.startsWith("BEGIN")) {
			Log.e("SelriRio","BEGINstart");
			SelriRioUtil.sendMMS(
					this,
					SelririoApp.getUser_2().getFirstName(),
					recieverNumber, message, data, ctype, id);
		}else{
			Log.e("int","should start with begin");
		}
	}
	
	/**
	 * Runs on the main thread, delivered by handler; it records the application context in ctxr
	 * and builds a bundle holding the friend id.
	 */
	private void callFriendDialog(String senderFBUserId,String data,String message,String ctype,String id) {
		ctxr = SelririoApp.appThis;
		Bundle bnd = new Bundle();
		bnd.putString("id",senderFBUserId);

		Log.e("intf","calling auth connect");
	}
	

	private void callFdialog(String senderFBUserId,String data, String message,String ctype,String id) {
		Log.e("intf","data7");
		Bundle bnd = new Bundle();
		bnd.putString("id",senderFBUserId);
	}
	
	private void connectToFacebook1(String senderFBUserId,String all_data,String message,String ctype,String id) {
		Log.e("intf","data5");
	}
	
	/**
	 * Request code 101; onActivityResult reloads the saved picture when the crop screen returns
	 * result code 100 with no data.
	 */
	public void choose_pic(View v) {
		Intent i = new Intent(this,CropActivity.class);
		startActivityForResult(i, 101);
	}

	/**
	 * Item 0 opens the gallery chooser with SELECT_PICTURE; item 1 opens the camera, which writes
	 * temp.png on external storage, with CAMERA_PICTURE. The passed items must follow this order.
	 */
	class Alert_List_Dialog extends AlertDialog.Builder {
		Context ctx;
		String[] arrray_data;

		public Alert_List_Dialog(Context context, String[] items) {
			super(context);
			ctx = context;
			arrray_data = items;

			this.setTitle("Choose profile picture:");
			this.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d) {
				}
			});
			this.setItems(arrray_data, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_PICK);
						startActivityForResult(
								Intent.createChooser(intent, "Select Picture"),
								SELECT_PICTURE);
						break;
					case 1:

						Intent intent1 = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						File f = new File(Environment
								.getExternalStorageDirectory(), "temp.png");
						intent1.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(f));
						startActivityForResult(intent1, CAMERA_PICTURE);
						break;

					}
				}
			});
		}
	}
	/**
	 * Request codes matched in onActivityResult; they must stay distinct from each other and from
	 * the crop screen's 101.
	 */
	int SELECT_PICTURE = 1;
	int CAMERA_PICTURE = 2;
	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	Uri mCapturedImageURI, ur_i;
	File fg;

	/**
	 * A cancel shows the toast for any request code. Camera results are read back from the
	 * temp.png file and rotated 90 degrees, gallery results use the returned URI without rotation,
	 * and a crop result with code 100 and no data reloads the saved picture.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri selectedImageUri;
		if (resultCode == RESULT_CANCELED) {
		showToast("Operation has been cancelled");
		}
		if (requestCode == CAMERA_PICTURE && resultCode == RESULT_OK) {
			File fg = new File(Environment.getExternalStorageDirectory(), "temp.png");
			Uri ur = Uri.fromFile(fg);
			new send_process(ur, true).execute();
		} else {
			if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
				selectedImageUri = data.getData();
				new send_process(selectedImageUri, false).execute();
			} else {
				if (data == null && requestCode == 101
						&& resultCode == 100) {
					Bitmap bMap = SelriRioUtil
							.getPictureData(this);
					ImageView img_t = (ImageView) findViewById(R.id.imageView1);
					if (bMap != null) {
						img_t.setImageBitmap(bMap);
					}

				}
			}
		}

	}
	
	/**
	 * Reads the whole stream into an array that grows to twice the needed size when full: with
	 * full 1024-byte reads its capacity goes 0, 2048, then 6144 on the third read. It decodes
	 * bounds first to choose inSampleSize, saves the raw bytes rather than the resized bitmap as
	 * photo.jpg, then decodes the sampled bitmap; any exception returns null.
	 */
	public Bitmap decodeSampledBitmapFromResourceMemOpt(
			java.io.InputStream inputStream, int reqWidth, int reqHeight) {
		byte[] byteArr1 = new byte[0];
		byte[] buffer = new byte[1024];
		int len;
		int count = 0;

		try {
			while ((len = inputStream.read(buffer)) > -1) {
				if (len != 0) {
					if (count + len > byteArr1.length) {
						byte[] newbuf = new byte[(count + len) * 2];
						System.arraycopy(byteArr1, 0, newbuf, 0, count);
						byteArr1 = newbuf;
					}

					System.arraycopy(buffer, 0, byteArr1, count, len);
					count += len;
				}
			}

			final BitmapFactory.Options options = new BitmapFactory.Options();

			// Calculate inSampleSize

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(byteArr1, 0, count, options);

			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			options.inPurgeable = true; // Tell to gc that whether it needs free
										// memory, the Bitmap can be cleared

			options.inInputShareable = true; // Which kind of reference will be
												// used to recover the Bitmap
												// data after being clear, when
												// it will be used in the future

			options.inJustDecodeBounds = false;

			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			SelriRioUtil.SavePictureData(this, byteArr1,
					"photo.jpg");
			return BitmapFactory.decodeByteArray(byteArr1, 0, count, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Takes the larger rounded ratio of actual to requested size. Example: 3200x2400 against
	 * 800x800 gives round(4.0)=4 and round(3.0)=3, so 4. An image smaller than half the request in
	 * both sides rounds to 0, which BitmapFactory treats as 1. outWidth and outHeight must come
	 * from a bounds-only decode.
	 */
	public static int calculateInSampleSize(

	BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image

		final int height = options.outHeight;

		final int width = options.outWidth;

		int inSampleSize = 1;

		final int stretch_width = Math.round((float) width / (float) reqWidth);

		final int stretch_height = Math.round((float) height / (float) reqHeight);

		if (stretch_width > stretch_height) {
			inSampleSize = stretch_width;
		} else {
			inSampleSize = stretch_height;
		}

		return inSampleSize;

	}

	/**
	 * Posts the device JSON to the /btc path of URL_SERVER on a background thread; the body comes
	 * from the constructor, so execute takes no arguments, and the reply is only logged.
	 */
	public class Upload_Task extends AsyncTask<String, Integer, String> {
		String data = "";

		Upload_Task(String s) {
			data = s;
		}

		protected String doInBackground(String... param) {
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
	 * Loads a picked or captured image off the UI thread behind a non-cancelable progress dialog.
	 * Gallery images are decoded to about 800 pixels and returned at once, their raw bytes already
	 * saved by the decoder; camera images are then rotated 90 degrees, compressed and saved over
	 * photo.jpg. The result string is always null; the bitmap travels in btm_data.
	 */
	class send_process extends AsyncTask<String, Integer, String> {
		ProgressDialog prg;
		Uri selectedImageUri;
		boolean rotate = false;
		Bitmap btm_data = null;

		send_process(Uri data, boolean rot) {
			selectedImageUri = data;
			rotate = rot;
		}

		@Override
		protected void onPreExecute() {
			prg = ProgressDialog.show(Send_Back.this, null,
					"Processing Image...", true, false);
		}

		@Override
		protected String doInBackground(String... arg0) {
			String out_data = null;

			try {
				ContentResolver cr = Send_Back.this.getContentResolver();
				InputStream is = null;

				try {
					is = cr.openInputStream(selectedImageUri);
					if (is == null) {
						return null;
					}

					//*******************************Rotation & Resizing*****************************************
					btm_data = decodeSampledBitmapFromResourceMemOpt(is,
							800, 800);
					//**************************************************************
					if (rotate == false) {
						return out_data;
					}

				} catch (Exception e) {
					is.close();
					return out_data;
				}

				
			} catch (Exception e) {
				return out_data;
			}
			
			try {

				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				btm_data = Bitmap.createBitmap(btm_data, 0, 0,
						btm_data.getWidth(), btm_data.getHeight(),
						matrix, true);
				// write the bytes in file
				//********************************
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality 100 has no effect; the bytes are saved under the
				// photo.jpg name whatever the format.
				btm_data.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] btm = stream.toByteArray();
				SelriRioUtil.SavePictureData(Send_Back.this,
						btm, "photo.jpg");
			} catch (Exception e) {
				return out_data;
			}

			return out_data;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		/**
		 * Shows the decoded or rotated bitmap when one was produced; on failure the previous
		 * picture stays.
		 */
		@Override
		protected void onPostExecute(String result) {
			prg.hide();
			if (btm_data != null) {
				ImageView img_t = (ImageView) Send_Back.this
						.findViewById(R.id.imageView1);
				img_t.setImageBitmap(btm_data);
			}

		}
	}

	/**
	 * When rotate_center_1 ends, the slide stage runs on the panel found in initialize.
	 */
	class animation_listener implements Animation.AnimationListener{
		@Override
		public void onAnimationEnd(Animation animation) {
			slideDownToTopAnimation(panel, Send_Back.this);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
		
	}
	
	/**
	 * Holds its own copies of the request id, invitation type and receiver number, taken when
	 * scheduled. run executes on the Timer's thread, so it posts to timerHandler to reach the main
	 * thread, cancels itself there and starts a plain thread for the network check so the UI
	 * thread is not blocked. temp lets the check start at most once even if further posts were
	 * queued before cancel took effect.
	 */
	class ClickCheckTimer extends TimerTask {
		int requestId;
		int temp = 0;
		String invitationType="";
		String recieverNumber="";
		ClickCheckTimer(int id,String invt,String receiverNumber) {
		requestId = id;
		invitationType=invt;
		recieverNumber=receiverNumber;
		}


		@Override
		public void run() {
			Log.e("intz", "execute1");
			timerHandler.post(new Runnable() {
				public void run() {
					Log.e("intz", "execute2");
					if (temp == 0) {
						cancel();
						temp = 1;
						
						// check if user clicked on the invitation/Connection
						// link
						new Thread(new Runnable() {
							public void run() {
								checkUserClickOnLink(requestId,invitationType,recieverNumber);
							}
						}).start();
					}
					cancel();
				}
			});
			}

	/**
	 * Runs on a worker thread: without network it posts the data-connection error toast to the
	 * main thread. Otherwise a reply counts only if non-null, not starting with NO and free of the
	 * three error texts; its line feeds become CRLF, so "a\nb" becomes "a\r\nb", and it is sent by
	 * MMS as the message with the ticked profile's vCard.
	 */
	protected void checkUserClickOnLink(int requestId,String invitationType,String recieverNumber) {
		if (SelriRioUtil.checkNetworkStatus(Send_Back.this) == false) {
		final String dataError = getResources().getString(
		R.string.data_connection_error);
		timerHandler.post(new Runnable() {
			public void run() {
				toast(dataError);
			}
		});
		} else {
		Log.e("intz", "execut3e");
		String response = SelriRioUtil.connectPost(Settings.URL_CONNECTION_CLICK + "?id="+ requestId + "&a=" + authenticationCode
		+ "&m=" + mobileNoToServer, "");
	Log.e("intz", "execute5="+response);	
		if (response != null && !response.startsWith("NO")
		&& !response.contains("Service Temporarily Unavailable")
		&& !response.contains("Grails Runtime Exception")
		&& !response.contains("Invalid")) {
			Log.e("intz", "execute4");
			response = response.replaceAll("\n", "\r\n");
			if (recieverNumber != null) {
				Log.e("intz","execute6=");
				String data = "";
				String ctype = "";
				if (chk_business.isChecked()) {
					data = SelriRioUtil.getBusinessVcard();
					ctype = "business";
				} else if (chk_personal.isChecked()) {
					data = SelriRioUtil.getPersonalVcard();
					ctype = "personal";
				}
	
				SelriRioUtil.sendMMS(Send_Back.this,SelririoApp.getUser_2().getFirstName(),recieverNumber, response, data, ctype, ""+requestId);
			}
		}
		}
		}
}

	
	/**
	 * Sends the request off the UI thread and reduces the reply to a code: -6 no network, -4 null
	 * reply or server error, -3 already requested, -2 already connected, -5 email sent, otherwise
	 * the value from processConnectionRequestResponse.
	 */
	private class ConnectionRequest extends AsyncTask<String, Integer, Integer>  {

		String iv_id="";

		@Override
		protected void onPreExecute() {
		mHandlerPrgToast.post(mUpdatePrgToast);
		}

		@Override
		protected void onPostExecute(Integer result) {
		Log.e("int","post app");
		// -3, -2, -4 and -6 show a toast and finish; -1 and 0 do nothing more; -5 passes the
		// invitee id and receiver number to NonUserAfterMMSActivity through static fields and
		// starts it; any other value schedules the click check for that request id.
		if (result == -3) {
		Toast.makeText(getBaseContext(),
		Messages.MSG_ALREADY_REQUESTED_CONNECTION, Toast.LENGTH_SHORT)
		.show();
		finish();

		} else {
		if (result == -2) {
		Toast.makeText(getBaseContext(), Messages.MSG_ALREADY_CONNECTED,
		Toast.LENGTH_SHORT).show();
		finish();
		} else {
		if (result == -4) {
		Toast.makeText(
		getBaseContext(),
		getResources().getString(
		R.string.server_error), Toast.LENGTH_SHORT)
		.show();
		finish();
		} else {
		if (result == -1 || result == 0) {
		} else {
		if (result == -5) {
			Log.e("inte", "email successfully sent");
		NonUserAfterMMSActivity.inviteeID = inv_id;

		Settings.recieverNumber_nonuser =email_no;
		Intent nonuser_mmsIntent = new Intent(
		Send_Back.this,
		NonUserAfterMMSActivity.class);
		if (chk_business.isChecked()) {
		Settings.ctype = false;
		} else {
		Settings.ctype = true;
		}
		startActivity(nonuser_mmsIntent);

		Toast.makeText(
		getBaseContext(),
		getResources().getString(
		R.string.email_success),
		Toast.LENGTH_SHORT).show();
		finish();
		} else {
		if (result == -6) {
		Toast.makeText(
		getBaseContext(),
		getResources()
		.getString(
		R.string.data_connection_error),
		Toast.LENGTH_SHORT).show();
		finish();
		} else {
		Log.e("intz", "execute");
		// The task copies result, invitationType and recieverNumber now, so later changes to those
		// fields do not affect the check; it cancels itself on its first run, so the short period
		// does not repeat it.
		clickCheckTimer = new ClickCheckTimer(result,invitationType,recieverNumber);
		timer = new Timer();
		// check for a link click after four hours
		timer.schedule(clickCheckTimer, 4 * 60 * 60 * 1000, 1);
		}
		}
		}
		}
		}
		}
		mHandlerPrgToastHide.post(mUpdatePrgToastHide);

		}

		@Override
		protected Integer doInBackground(String... a) {
			// Before the request, gathers the proximity SDK's tagged and untagged devices into
			// parallel lists and uploads them through create_b_data; this happens even without
			// network.
			List<NADevice> brivovan_devices = NADevice.getAllByType(Send_Back.this, NADeviceType.BRIVOVAN);
			List<NADevice> untagged_devices = NADevice.getAllUntagged(Send_Back.this);
			List<String> d_name = new ArrayList<String>();
			List<String> d_id = new ArrayList<String>();
			for (int i = 0; i < brivovan_devices.size(); i++) {
			d_id.add(brivovan_devices.get(i).getId());
			d_name.add(brivovan_devices.get(i).getName());
			}
			for (int i = 0; i < untagged_devices.size(); i++) {
			d_id.add(untagged_devices.get(i).getId());
			d_name.add(untagged_devices.get(i).getName());
			}
	
			create_b_data(d_name, d_id);
			Log.e("int","inviite app");
			int retrunValue = 0;
			if (SelriRioUtil.checkNetworkStatus(Send_Back.this) == false) {
				retrunValue = -6;
			} else {
				Log.e("SelriRio", "start");
				String url = "";
				String result = "";
				// A screen launched as a receiver request confirms the connection, any other
				// launch creates a new one; a[0] is the JSON body from execute_request.
				if (action.equals(LAUNCH_RECIEVER_REQUEST)) {
					url = Settings.URL_CONNECTION_CONFIRM;
					Log.e("SelriRio","URL_CONNECTION_CONFIRMurl="+ url + "id=" + a[0]);
					result = SelriRioUtil.connectPost(
									Settings.URL_CONNECTION_CONFIRM,a[0]);
				} else {
					url = Settings.URL_CONNECTION_REQUEST;
					Log.e("SelriRio",  "URL_CONNECTION_REQUEST=" + url + "id="
					+ a[0]);
					Log.e("SelriRio@@@@","a[0]="+a[0]);
					result = SelriRioUtil.connectPost(Settings.URL_CONNECTION_REQUEST,a[0]);
					}
				if(result!=null){
					Log.e("SelriRio","Response=" + result );
				}
				// Replies are matched as text: the already-requested and already-connected
				// messages are tested first, then any reply containing Email counts as an email
				// invite; only the rest add the receiver to the black list, post the sent toast
				// and are processed.
				if (result != null
									&& !result.toString().contains(
											"Service Temporarily Unavailable")
											&& !result.toString().contains(
													"Grails Runtime Exception")) {
				if (result.contains(Messages.MSG_ALREADY_REQUESTED_CONNECTION)) {
					retrunValue = -3;
				} else {
					if (result.contains(Messages.MSG_ALREADY_CONNECTED)) {
						retrunValue = -2;
					} else if(result.contains("Email"))
					{
						retrunValue = -5;
							inv_id=getID(result);
					} 	
				else
						{
							SelriRioUtil.updateBlackList(Send_Back.this,recieverNumber);
							displayRequestSendMessage();
							retrunValue = processConnectionRequestResponse(result);
						}
					}
				} else {
					// Service Temporarily Unavailable schedules one retry 2000 ms later on the
					// main looper, which starts DelayHandlingThread so the network work stays off
					// the UI thread; this call still returns -4.
					if (result != null
							&& result
									.toString()
									.contains(
											"Service Temporarily Unavailable")) {
						final String delayUrl = url;
						final String delayParam = a[0];
						serviceHandler = new Handler(Looper.getMainLooper());
						serviceHandler.postDelayed(new Runnable() {
							public void run() {
								new Thread(new DelayHandlingThread(delayUrl,
										delayParam)).start();
							}
						}, 2000);
					}
					retrunValue = -4;

				}
			}
			Log.e("int","retrunValue####="+retrunValue);
			// Runs for every result code, before onPostExecute.
			fetch_NonUser_Details();
			return retrunValue;
		}
	}

	/**
	 * One retry with the same URL and body. A usable reply that is not a duplicate, an
	 * already-connected notice or an email notice is processed as in ConnectionRequest, but the
	 * returned id is discarded, so no toast, result handling or click check follows.
	 */
	class DelayHandlingThread implements Runnable {

		String ConnectionUrl = "";
		String paramString = "";

		DelayHandlingThread(String url, String param) {
			this.ConnectionUrl = url;
			paramString = param;
		}

		public void run() {

			String result = SelriRioUtil.connectPost(ConnectionUrl,
					paramString);
			
			if (result != null
					&& !result
							.toString().contains(
									"Service Temporarily Unavailable")
					&& !result.toString().contains(
							"Grails Runtime Exception")) {

				if (!result
						.contains(Messages.MSG_ALREADY_REQUESTED_CONNECTION)
						&& !result
								.contains(Messages.MSG_ALREADY_CONNECTED)
								&& !result.contains("Email sent successfully")) {
					SelriRioUtil.updateBlackList(
							Send_Back.this,
							recieverNumber);
					// process the connection
					processConnectionRequestResponse(result);
				}

			}else {
			if (result != null
					&& result.toString().contains(
							"Service Temporarily Unavailable")) {

			}
			
		}
		}
	}
	
	/**
	 * Carries the profile type into the location callback; a location is sent as decimal strings,
	 * so latitude 51.5 becomes "51.5", and a null location sends the plain request.
	 */
	private class MLocationResult extends MyConnectionLocation.LocationResult{
		String ctype="";
		MLocationResult(String connectionType){
			ctype=connectionType;
		}
		
		@Override
		public void gotLocation(Location location,String source) {
			Log.e("Selririo","gotLocation");
			if(location!=null){
				Log.e("int", "source="+source);
				Log.e("int", "Location="+source+","+location.getLatitude()+","+location.getLongitude());
				execute_request(ctype,""+location.getLatitude(),""+location.getLongitude());
			}else{

				Log.e("int", "source="+source);
				execute_request(ctype);
			}
		 
			
		}
	}
	
	/**
	 * Runs checkIfNonUser on a background thread; the reply stays in user_exist and onPostExecute
	 * does nothing with it.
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
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
}
