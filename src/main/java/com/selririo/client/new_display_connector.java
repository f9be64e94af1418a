/*
 * Shows one profile section, personal or business depending on the "connector" intent extra, lets
 * the user edit it and link social network accounts, and then sends invitations to the contacts
 * passed in. onCreate reads the extras, shows only the matching section and fills every field from
 * user(). Send copies non-empty fields back, saves them, asks MyConnectionLocation for a position
 * and starts SendInvitationBgTask with the coordinates or with nulls. Linking loads a server URL
 * in an embedded WebView, where CentralWebViewClient watches for the server's result pages and
 * stores the account id taken from the URL tail. ctype, selectedSN and social_type are shared
 * between onClick and the WebView callbacks.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.choiboi.imagecroppingexample.CropActivity;
import com.selririo.client.util.SelriRioUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class new_display_connector extends BaseScreen implements View.OnClickListener 
{

	EditText txt_highlight;
	/**
	 * Each checkbox click goes to onClick; when the matching network has no stored id, the click
	 * opens SocialLoginScreen for that profile type and network.
	 */
	CheckBox chk_personal_facebook, chk_personal_twitter;
	CheckBox chk_personal_google, chk_business_facebook;
	CheckBox chk_business_twitter, chk_business_linkedin;
	/**
	 * These fields show the stored id for each network and are also click targets; onClick starts
	 * the web linking flow from one only when its id is still empty.
	 */
	EditText business_linkedin, business_twitter, business_facebook;
	EditText personal_google, personal_twitter, personal_facebook;	
	
	EditText edt_emailValue;
	EditText edt_phoneNoValue;
	EditText edt_addressValue;
	EditText edt_blogValue;
	EditText edt_businessCellNo;
	EditText edt_businessPhoneNoValue;
	EditText edt_businessEmailValue;
	EditText edt_businessAddressValue;
	EditText edt_businessBlogValue;
	EditText edt_companyNameValue;
	EditText edt_jobTitleValue;
	LinearLayout lin_personal, lin_business;
	Button btn_send;
	Button btn_cancel;
	EditText txt_name;
	EditText txt_last_name;
	EditText txt_tagline;
	RelativeLayout panel;
	/**
	 * Network name that showMessage puts into the success toast; onClick sets it before linking
	 * starts.
	 */
	String social_type = "";
	WebView socialNetworkWebView;
	LinearLayout lin_web;
	LinearLayout line_top;
	RelativeLayout lin_bot_bg;
	/**
	 * Set by connectToTwitter, connectToGoogle and connectToLinkedIn. setSNDetailsIntoUser
	 * compares it case-sensitively to decide which id field gets the value parsed from the success
	 * URL.
	 */
	String selectedSN = "";
	/**
	 * Sent as the a= parameter of each linking URL; init_text resolves it once when the screen is
	 * created.
	 */
	private String authenticationCode = "";
	private static final String PERSONAL = "personal";
	private static final String BUSINESS = "business";
	/**
	 * Sent as the c= parameter of each linking URL.
	 */
	private final String CALL_ORIGIN = "mobile";
	/**
	 * Contacts from the "contacts" extra, handed to SendInvitationBgTask.execute; no invitation is
	 * sent if this or ai is null.
	 */
	String[] contact_array;
	/**
	 * List from the "selected_contacts" extra, passed to the SendInvitationBgTask constructor.
	 */
	ArrayList<String> ai ;
	/**
	 * Profile kind from the "connector" extra. Only a case-insensitive match to "personal" selects
	 * the personal path; any other value selects business. The extra must be present, because
	 * ctype is dereferenced without a null check.
	 */
	String ctype = "";

	/**
	 * Puts the form back in front of the web panel and re-shows the stored ids for the current
	 * profile kind, so ids set while another screen was in front appear here.
	 */
	private void refreshUserDetails() 
	{
		if(ctype.compareToIgnoreCase(PERSONAL)==0)
		{
			personalDetails();
		}
		else
		{
			businessDetails();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// onResume always follows onCreate, so init_text has already bound every view this
		// touches.
		refreshUserDetails();
	}
	
	public void goto_home(View v) {
		move_back();
	}

	public void goto_back(View v) {
		move_back();
	}

	/**
	 * Home, the back button and the hardware Back key all open addressbook_accuracy_verification
	 * and finish this activity, rather than returning to whatever screen is below in the stack.
	 */
	private void move_back() {
		Intent i = new Intent(this, addressbook_accuracy_verification.class);		
		startActivity(i);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back key is pressed
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	
			move_back();
			isConsumed = true;
		}
		// Keys other than Back return false without reaching super.onKeyDown.
		return isConsumed;
	}


	/**
	 * Must run after setContentView, since findViewById needs the inflated layout; every checkbox
	 * reports its clicks to onClick.
	 */
	private void init_checkboxes() {
		chk_personal_facebook = (CheckBox) findViewById(R.id.chk_personal_facebook);
		chk_personal_twitter = (CheckBox) findViewById(R.id.chk_personal_twitter);
		chk_personal_google = (CheckBox) findViewById(R.id.chk_personal_google);
		chk_business_facebook = (CheckBox) findViewById(R.id.chk_business_facebook);
		chk_business_twitter = (CheckBox) findViewById(R.id.chk_business_twitter);
		chk_business_linkedin = (CheckBox) findViewById(R.id.chk_business_linkedin);
		
		chk_personal_facebook.setOnClickListener(this);
		chk_personal_twitter.setOnClickListener(this);
		chk_personal_google.setOnClickListener(this);
		chk_business_facebook.setOnClickListener(this);
		chk_business_twitter.setOnClickListener(this);
		chk_business_linkedin.setOnClickListener(this);		
	}
	
	private void getIntentValues()
	{
		// getIntent() is read only here; the three fields it fills are used later by onCreate,
		// onClick and sendInvitationProcessInBg.
		contact_array = getIntent().getStringArrayExtra("contacts");
		ai = getIntent().getStringArrayListExtra("selected_contacts");
		ctype = getIntent().getStringExtra("connector");
		init_checkboxes();
	}
	
	private void showMessage()
	{
		
		// For example, with social_type "twitter" the toast reads the successfull string, a space,
		// twitter, a space, and then the registration string.
		String messg = getResources().getString(R.string.successfull) + " " + social_type + " " + getResources().getString(R.string.registration);
		Toast.makeText(this, messg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Request code 101 is the only code that onActivityResult acts on, and only when the result
	 * code is 100.
	 */
	public void choose_pic(View v)
	{
		Intent in = new Intent(this, CropActivity.class);
		startActivityForResult(in, 101);
	}
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before the layout is inflated so that the layout's strings come from
        // the default language.
        SelririoApp.setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
        setContentView(R.layout.new_display_connector);
        // Must come before the ctype checks below, because it is what sets ctype.
        getIntentValues();
		lin_personal = (LinearLayout) findViewById(R.id.lin_personal);
		lin_business = (LinearLayout) findViewById(R.id.lin_business);
		if(ctype.compareToIgnoreCase(PERSONAL)==0)
		{
			lin_business.setVisibility(View.GONE);
			lin_personal.setVisibility(View.VISIBLE);
		}
		else
		{
			lin_personal.setVisibility(View.GONE);
			lin_business.setVisibility(View.VISIBLE);
		}
        // init_text binds every view and fills it; after that, show_social_networks_visible may
        // open a dialog over the form.
        init_text();        
        show_social_networks_visible();        
    }
    
    /**
     * Unlike move_back, this only finishes, so the user returns to the screen below this one in
     * the stack.
     */
    public void go_back(View v)
    {
    	finish();
    }
    
    private void show_social_networks_visible()
	{
		
		// Only the first name and the basic email are checked. Both getters must return non-null,
		// because isEmpty is called on them directly.
		if(SelririoApp.getUser_2().getFirstName().isEmpty() || SelririoApp.getUser_2().getBasicEmail().isEmpty())
		{
			// Basic details are missing, so offer the personal Facebook profile.
			setVisibleSocialNetworks("personal");
		}
	}	

	
	/**
	 * social is a profile type such as "personal", not a network name. Yes opens SocialLoginScreen
	 * for that profile type with the network facebook; Cancel only dismisses. Title, message and
	 * button labels are literal strings, not resources.
	 */
	private void setVisibleSocialNetworks(final String social) 
	{		
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Alert!");
		alertDialog.setMessage("Do you want to use your FB profile?");
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				openSocialLoginScreen(social,"facebook");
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
	 * lat and log are decimal strings, or null when no position is known; ConnectorString is the
	 * profile type. onClick calls this directly when getLocation returns false; otherwise
	 * MLocationResult.gotLocation calls it later.
	 */
	private void sendInvitationProcessInBg(String lat, String log, String ConnectorString)
	{
		if(contact_array == null)
			Log.e("int","contact_array is null");
		if(ai == null)
			Log.e("int","ai is null");
		// Both lists are required. When either is missing, nothing is sent and only the log lines
		// above record it.
		if (contact_array != null && ai != null) {
			String data = null;
			// the choice saved by manage_connector_share_info; SendInvitationBgTask computes the fields when there is none
			if (ctype.compareToIgnoreCase(PERSONAL) == 0) {
				data = SelririoApp.getUser_2().getPersonalInformationToShare();
			} else {
				data = SelririoApp.getUser_2().getBusinessInformationToShare();
			}
			SendInvitationBgTask sendBI = new SendInvitationBgTask(this,
					ConnectorString, lat, log, ai, data);
			sendBI.execute(contact_array);
		}
	}
    /**
     * Branches compare view identity with the fields bound in init_text and init_checkboxes, so a
     * click from any other view matches no branch and does nothing.
     */
    @Override
    public void onClick(View v) 
    {
    	// Appended after the p= parameter of every linking URL, for example
    	// ...&p=personal&s=FULL_DETAILS&c=mobile.
    	String saveDetails = "&s=FULL_DETAILS";
		if (v == btn_send) {
			// Only the first name is required. The length is checked before trimming, so a name
			// made only of spaces passes and is then stored trimmed.
			if (txt_name.getText().toString().length() <= 0) {
				Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
			} 
			else
			{
				// Personal profile details
				if(ctype.compareToIgnoreCase(PERSONAL)==0)
				{
					// The edits are saved before the location request, so the save is done before
					// any invitation task starts.
					savePersonalDetails();
				}
				else // business profile details
				{
					saveBusinessDetails();
				}
				if(ctype.compareToIgnoreCase(PERSONAL)==0)
				{
					MyConnectionLocation mf = new MyConnectionLocation(this, new MLocationResult(PERSONAL));
					// When getLocation returns false, the invitation goes out at once with null
					// coordinates; when it returns true, sending is left to
					// MLocationResult.gotLocation.
					if(!mf.getLocation(this, new MLocationResult(PERSONAL)))
					{
						sendInvitationProcessInBg(null, null,PERSONAL);
					}
					// finish() runs right away, without waiting for the location callback or for
					// the background task.
					finish();
				}
				else
				{
					MyConnectionLocation mf = new MyConnectionLocation(this, new MLocationResult(BUSINESS));
					if(!mf.getLocation(this, new MLocationResult(BUSINESS)))
					{						
						sendInvitationProcessInBg(null,null,BUSINESS);
				   }
					finish();		
				}
			}
		} else if (v == btn_cancel) 
		{
			finish();
		} else if (v == personal_facebook) 
		{
			if(TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFBUserID()))
			{
				social_type = "facebook";
				connectFBSingleSign();
			}
			social_type = "facebook";
			connectFBSingleSign();
		} 
		else if (v == personal_twitter) 
		{
			// Clicking does nothing once an id is stored; linking starts only while the id is
			// empty.
			if(TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalTwitterUserID()))
			{
				social_type = "twitter";
				// Linking shows the web panel and hides the top bar and the bottom background.
				// personalDetails or businessDetails reverse this on success, and
				// connectToSocialNetwork reverses it when offline.
				lin_web.setVisibility(View.VISIBLE);
				line_top.setVisibility(View.GONE);
				lin_bot_bg.setVisibility(View.GONE);
				connectToTwitter(PERSONAL,saveDetails);
			}			
		} 
		else if (v == personal_google) 
		{
			// Same flow as Twitter, but the server path is /google and the success URL fills the
			// personal Google id.
			if(TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalGoogleUserID()))
			{
				social_type = "google";
				lin_web.setVisibility(View.VISIBLE);
				line_top.setVisibility(View.GONE);
				lin_bot_bg.setVisibility(View.GONE);
				connectToGoogle(PERSONAL,saveDetails);
			}			
		} 
		else if (v == business_twitter) 
		{
			// Business Twitter: ctype decides which id field receives the result, so this uses the
			// business branch of setSNDetailsIntoUser.
			if(TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessTwitterUserID()))
			{
				social_type = "twitter";
				lin_web.setVisibility(View.VISIBLE);
				line_top.setVisibility(View.GONE);
				lin_bot_bg.setVisibility(View.GONE);
				connectToTwitter(BUSINESS,saveDetails);
			}
		} 
		else if (v == business_linkedin) 
		{
			// LinkedIn is offered only for the business profile; its id has %20 decoded to spaces
			// when it is stored.
			if(TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessLinkedInUserID()))
			{
				social_type = "linkedin";
				lin_web.setVisibility(View.VISIBLE);
				line_top.setVisibility(View.GONE);
				lin_bot_bg.setVisibility(View.GONE);
				connectToLinkedIn(BUSINESS,saveDetails);
			}			
		} 
		else if(v== business_facebook )
		{
			if(TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFBUserID()))
			{
				social_type = "facebook";
				connectFBSingleSign();
			}
		}
		else if( v == chk_personal_facebook )
		{
			// A checkbox click opens SocialLoginScreen only when no id is stored for that network;
			// otherwise the click just toggles the box. The getter must not return null here,
			// because length() is called on it directly.
			if(user().getPersonalFBUserID().length() <=0)
			{
				openSocialLoginScreen(PERSONAL,"facebook");
			}
		}
		else if( v == chk_personal_twitter)
		{
			if(user().getPersonalTwitterUserID().length() <=0)
			{
				openSocialLoginScreen(PERSONAL,"twitter");
			}
		}
		else if( v == chk_personal_google)
		{
			if(user().getPersonalGoogleUserID().length() <=0)
			{
				openSocialLoginScreen(PERSONAL,"google");
			}
		}
		else if( v ==  chk_business_facebook)
		{
			if(user().getBusinessFBUserID().length() <=0)
			{
				openSocialLoginScreen(BUSINESS,"facebook");
			}
		}
		else if( v ==  chk_business_twitter )
		{
			if(user().getBusinessTwitterUserID().length() <=0)
			{
				openSocialLoginScreen(BUSINESS,"twitter");
			}
		}
		else if( v == chk_business_linkedin)
		{
			if(user().getBusinessLinkedInUserID().length() <=0)
			{
				openSocialLoginScreen(BUSINESS,"linkedin");
			}
		}
	}
	 /**
	  * media is the profile type and social is the network; they are sent as the "profiletype" and
	  * "socialtype" extras. setCurrentScreen(2) is recorded on SocialLoginScreen before the
	  * activity starts.
	  */
	 private void openSocialLoginScreen( String media,String social)
	 {
		 	Intent in = new Intent(this, SocialLoginScreen.class);
			in.putExtra("profiletype", media);
			in.putExtra("socialtype", social);
			SocialLoginScreen.setCurrentScreen(2);
			startActivity(in);
	 }

	/**
	 * Binds every view, resolves authenticationCode and fills the form from user(). When user()
	 * has no auth code, the code comes from SelriRioUtil.getCurrentAuthcode and is used to load
	 * the user profiles before the fields below read them.
	 */
	private void init_text() {
		lin_web = (LinearLayout) findViewById(R.id.lin_web);
		if (user().getAuthCode().length() <= 0) {
			authenticationCode = SelriRioUtil.getCurrentAuthcode(this);
			SelriRioUtil.setUserProfiles(authenticationCode);
		} else {
			authenticationCode = user().getAuthCode();
		}

		socialNetworkWebView = (WebView) findViewById(R.id.social_network_connection_web_view);
		// JavaScript is enabled for the server's login pages. CentralWebViewClient keeps every
		// navigation inside this WebView, so onPageStarted sees the server's result URLs.
		socialNetworkWebView.getSettings().setJavaScriptEnabled(true);
		socialNetworkWebView.setWebViewClient(new CentralWebViewClient());

		ImageView img_profile = (ImageView) findViewById(R.id.imageView1);
		// The stored picture comes first, then the device contact photo for the user's mobile
		// number; if both are null, the layout's default image stays.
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
		
		String personal_addressStr = "";
		String business_addressStr = "";

		// The address is formatted only when at least one part is non-empty; otherwise the address
		// field keeps its layout text.
		if (!TextUtils.isEmpty(user().getPersonalStreetAddress())
				|| !TextUtils.isEmpty(user().getPersonalZip())
				|| !TextUtils.isEmpty(user().getPersonalCity())
				|| !TextUtils.isEmpty(user().getPersonalCountry())
				|| !TextUtils.isEmpty(user().getPersonalState())) {
			// The arguments are passed as street, state, city, country, zip, but formatAddress
			// writes them as street, city, state, zip, country.
			personal_addressStr = formatAddress(
					user().getPersonalStreetAddress(),
					user().getPersonalState(), user().getPersonalCity(), user()
							.getPersonalCountry(), user().getPersonalZip());
		}

		if (!TextUtils.isEmpty(user().getBusinessStreetAddress())
				|| !TextUtils.isEmpty(user().getBusinessZip())
				|| !TextUtils.isEmpty(user().getBusinessCity())
				|| !TextUtils.isEmpty(user().getBusinessState())
				|| !TextUtils.isEmpty(user().getBusinessCountry())) {
			business_addressStr = formatAddress(
					user().getBusinessStreetAddress(), user().getBusinessState(),
					user().getBusinessCity(), user().getBusinessCountry(), user()
							.getBusinessZip());

		}
		
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_name.setText(user().getFirstName());		
		
		txt_last_name = (EditText) findViewById(R.id.txt_last_name);
		txt_last_name.setText(user().getLastName());
		
		txt_tagline = (EditText) findViewById(R.id.txt_tagline);
		txt_tagline.setText(user().getTagLine());
		
		txt_highlight = (EditText) findViewById(R.id.txt_highlight);
		txt_highlight.setText(user().gethighLight());
		
		personal_facebook = (EditText) findViewById(R.id.personal_facebook);
		personal_facebook.setText(user().getPersonalFBUserID());
		
		personal_twitter = (EditText) findViewById(R.id.personal_twitter);
		personal_twitter.setText(user().getPersonalTwitterUserID());
		
		personal_google = (EditText) findViewById(R.id.personal_google);
		personal_google.setText(user().getPersonalGoogleUserID());
		
		
		business_facebook = (EditText) findViewById(R.id.business_facebook);
		business_facebook.setText(user().getBusinessFBUserID());
		
		
		business_twitter = (EditText) findViewById(R.id.business_twitter);
		business_twitter.setText(user().getBusinessTwitterUserID());
		
		business_linkedin = (EditText) findViewById(R.id.business_linkedin);
		business_linkedin.setText(user().getBusinessLinkedInUserID());
		
		personal_facebook.setOnClickListener(this);
		personal_twitter.setOnClickListener(this);
		personal_google.setOnClickListener(this);
		business_facebook.setOnClickListener(this);
		business_twitter.setOnClickListener(this);
		business_linkedin.setOnClickListener(this);
	
		txt_title.setText(getResources().getString(R.string.fill_and_select_info));
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		btn_send.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		 
		edt_emailValue = (EditText) findViewById(R.id.emailValue);
		edt_emailValue.setText(user().getPersonalEmail());
		
		edt_phoneNoValue = (EditText) findViewById(R.id.phoneNoValue);
		edt_phoneNoValue.setText(user().getPersonalPhoneNo());
		
		// The personal address field is filled here but never read back by savePersonalDetails.
		edt_addressValue = (EditText) findViewById(R.id.addressValue);
		if (personal_addressStr.length() > 0) {
			edt_addressValue.setText(personal_addressStr);
		}
		edt_blogValue = (EditText) findViewById(R.id.blogValue);
		edt_blogValue.setText(user().getPersonalBlog());
		
		
		edt_businessEmailValue = (EditText) findViewById(R.id.businessEmailValue);
		edt_businessEmailValue.setText(user().getBusinessEmail());
		
		edt_businessCellNo = (EditText) findViewById(R.id.businessCellNo);
		edt_businessCellNo.setText(user().getBusinessCellNo());
		
		edt_businessPhoneNoValue = (EditText) findViewById(R.id.businessPhoneNoValue);
		edt_businessPhoneNoValue.setText(user().getBusinessPhoneNo());
		
		edt_businessAddressValue = (EditText) findViewById(R.id.businessAddressValue);
		if (business_addressStr.length() > 0) {
			edt_businessAddressValue.setText(business_addressStr);
		}
		edt_businessBlogValue = (EditText) findViewById(R.id.businessBlogValue);
		edt_businessBlogValue.setText(user().getBusinessBlog());
		
		edt_companyNameValue = (EditText) findViewById(R.id.companyNameValue);
		edt_companyNameValue.setText(user().getCompanyName());
		
		edt_jobTitleValue = (EditText) findViewById(R.id.jobTitleValue);
		edt_jobTitleValue.setText(user().getJobTitle());
		
		// These two and lin_web must be bound before any click, because the linking branches in
		// onClick and connectToSocialNetwork switch their visibility.
		lin_bot_bg = (RelativeLayout) findViewById(R.id.lin_bot_bg);
		line_top = (LinearLayout) findViewById(R.id.line_top);
	}

	/**
	 * Moves the panel 800 pixels up over 800 ms and keeps it at its end position, while
	 * SelriRioSend.mp3 plays from assets. The panel parameter hides the field of the same name. If
	 * the sound cannot be opened, the IOException is only printed and the animation still runs.
	 */
	public void slideDownToTopAnimation(ViewGroup panel, Activity activity) {
		TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -800);
		animate.setFillAfter(true);
		animate.setDuration(800);
		animate.setStartOffset(0);

		panel.startAnimation(animate);

		MediaPlayer slideUpDownSound = new MediaPlayer();
		try {
			AssetFileDescriptor afd = getAssets().openFd("SelriRioSend.mp3");

			slideUpDownSound.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			slideUpDownSound.prepare();
			slideUpDownSound.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Copies each business-section field that is non-empty before trimming onto user(), trimmed.
	 * Clearing a field in the form keeps the stored value instead of erasing it. The business
	 * address is not read back.
	 */
	private void saveBusinessDetails()
	{
		if(txt_name.getText().toString().length()>0)
		{
			user().setFirstName(txt_name.getText().toString().trim());
		}
		
		if(txt_last_name.getText().toString().length()>0)
		{
			user().setLastName(txt_last_name.getText().toString().trim());
		}
		
		if(txt_tagline.getText().toString().length()>0)
		{
			user().setTagLine(txt_tagline.getText().toString().trim());
		}
		
		if(txt_highlight.getText().toString().length()>0)
		{
			user().sethighLight(txt_highlight.getText().toString().trim());
		}
		
		if(edt_companyNameValue.getText().toString().length()>0)
		{
			user().setCompanyName(edt_companyNameValue.getText().toString().trim());
		}
		
		if(edt_jobTitleValue.getText().toString().length()>0)
		{
			user().setJobTitle(edt_jobTitleValue.getText().toString().trim());
		}
		
		if(edt_businessCellNo.getText().toString().length()>0)
		{
			user().setBusinessCellNo(edt_businessCellNo.getText().toString().trim());
		}
		
		if(edt_businessPhoneNoValue.getText().toString().length()>0)
		{
			user().setBusinessPhoneNo(edt_businessPhoneNoValue.getText().toString().trim());
		}
		
		if(edt_businessEmailValue.getText().toString().length()>0)
		{
			user().setBusinessEmail(edt_businessEmailValue.getText().toString().trim());
		}
		
		if(edt_businessBlogValue.getText().toString().length()>0)
		{
			user().setBusinessBlog(edt_businessBlogValue.getText().toString().trim());
		}
		// saveUserDetails receives SelririoApp.getUser_2(), while updateUserDetails receives
		// user(); the save runs first.
		SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
		SelriRioUtil.updateUserDetails(user());
	}
	
	/**
	 * Same rule as saveBusinessDetails: only non-empty fields overwrite, and the personal address
	 * is not read back.
	 */
	private void savePersonalDetails()
	{
		if(txt_name.getText().toString().length()>0)
		{
			user().setFirstName(txt_name.getText().toString().trim());
		}
		
		if(txt_last_name.getText().toString().length()>0)
		{
			user().setLastName(txt_last_name.getText().toString().trim());
		}
		
		if(txt_tagline.getText().toString().length()>0)
		{
			user().setTagLine(txt_tagline.getText().toString().trim());
		}
		
		if(txt_highlight.getText().toString().length()>0)
		{
			user().sethighLight(txt_highlight.getText().toString().trim());
		}
		
		if(edt_emailValue.getText().toString().length()>0)
		{
			user().setPersonalEmail(edt_emailValue.getText().toString().trim());
		}
		
		if(edt_phoneNoValue.getText().toString().length()>0)
		{
			user().setPersonalPhoneNo(edt_phoneNoValue.getText().toString().trim());
		}
		
		if(edt_blogValue.getText().toString().length()>0)
		{
			user().setPersonalBlog(edt_blogValue.getText().toString().trim());
		}
		
		SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
		SelriRioUtil.updateUserDetails(user());
	}

	/**
	 * Joins the non-empty parts with newlines in the order street, city, state, zip, country, so
	 * the result has no leading or trailing newline. For example, street "1 Main St", empty city,
	 * state "CA", zip "90001" and empty country give "1 Main St\nCA\n90001". All parts empty gives
	 * "".
	 */
	private String formatAddress(String streetAddress,
			String state, String city, String country, String zip) {
		String address = "";
		if (!TextUtils.isEmpty(streetAddress)) {
			address += streetAddress;
		}
		if (!TextUtils.isEmpty(city)) {
			if (!TextUtils.isEmpty(address)) {
				address += "\n";
			}
			address += city;
		}
		if (!TextUtils.isEmpty(state)) {
			if (!TextUtils.isEmpty(address)) {
				address += "\n";
			}
			address += state;
		}
		if (!TextUtils.isEmpty(zip)) {
			if (!TextUtils.isEmpty(address)) {
				address += "\n";
			}
			address += zip;
		}
		if (!TextUtils.isEmpty(country)) {
			if (!TextUtils.isEmpty(address)) {
				address += "\n";
			}
			address += country;
		}
		return address;
	}

	/**
	 * The log line shows *** in place of the auth code; the URL that is loaded carries the real
	 * one. The result looks like URL_SERVER/linkedin?a=code&p=business&s=FULL_DETAILS&c=mobile.
	 */
	private void connectToLinkedIn(String connectionType,String SaveDetails) {
		selectedSN = "LinkedIn";
		Log.e("intmobile", Settings.URL_SERVER + "/linkedin?a="
				+ "***" + "&p=" + connectionType + SaveDetails+"&c="+CALL_ORIGIN);
		connectToSocialNetwork(Settings.URL_SERVER + "/linkedin?a="
				+ authenticationCode + "&p=" + connectionType + SaveDetails+"&c="+CALL_ORIGIN);
	}

	/**
	 * selectedSN must be "Google" exactly, because setSNDetailsIntoUser matches that string to
	 * store the personal Google id.
	 */
	private void connectToGoogle(String connectionType, String SaveDetails) {
		selectedSN = "Google";
		Log.e("intmobile", Settings.URL_SERVER + "/google?a="
				+ "***" + "&p=" + connectionType + SaveDetails+"&c="+CALL_ORIGIN);
		connectToSocialNetwork(Settings.URL_SERVER + "/google?a="
				+ authenticationCode + "&p=" + connectionType + SaveDetails+"&c="+CALL_ORIGIN);
	}

	/**
	 * selectedSN "Twitter" lets setSNDetailsIntoUser store either the personal or the business
	 * Twitter id; ctype picks which one.
	 */
	private void connectToTwitter(String connectionType, String SaveDetails) {
		selectedSN = "Twitter";
		Log.e("intmobile", Settings.URL_SERVER + "/twitter?a="
				+ "***" + "&p=" + connectionType + SaveDetails+"&c="+CALL_ORIGIN);
		connectToSocialNetwork(Settings.URL_SERVER + "/twitter?a="
				+ authenticationCode + "&p=" + connectionType + SaveDetails+"&c="+CALL_ORIGIN);
	}

	protected void connectFBSingleSign() {
		// Facebook single sign-on does nothing on this screen.
	}

	/**
	 * When SelriRioUtil reports no network, it shows the data error and puts the form back in
	 * place of the web panel that onClick had shown. Otherwise the WebView is given an empty URL,
	 * a loading toast is shown, and then the target URL is loaded.
	 */
	private void connectToSocialNetwork(String url) {
		if (!SelriRioUtil.checkNetworkStatus(this)) {
			String dataError = getResources().getString(R.string.data_connection_error);
			toast(dataError);
			lin_web.setVisibility(View.INVISIBLE);
			line_top.setVisibility(View.VISIBLE);
			lin_bot_bg.setVisibility(View.VISIBLE);
		}
		else
		{
			socialNetworkWebView.loadUrl("");
			String loadingMessage = getResources().getString(
					R.string.loading_message);
			toast(loadingMessage);
			socialNetworkWebView.loadUrl(url);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match: 101 is the code choose_pic sent, and 100 is the result code
		// expected from CropActivity. The picture is then reloaded from SelriRioUtil rather than
		// from the returned Intent.
		if (requestCode == 101 && resultCode == 100) {
			Bitmap bMap = SelriRioUtil.getPictureData(this);
			ImageView img_t = (ImageView) findViewById(R.id.imageView1);
			if (bMap != null) {
				img_t.setImageBitmap(bMap);
			}
		}
	}

	/**
	 * shouldOverrideUrlLoading loads every link in the same WebView and returns true, so each
	 * redirect in the login flow passes through onPageStarted.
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
			// Only URLs on the app's own server are checked. On the success path, the toast is
			// shown, the id is stored, the form is restored and cookies are cleared. On the
			// failure path, only cookies are cleared, so the web panel stays visible. Neither path
			// calls super.
			if (url.startsWith(Settings.URL_SERVER)) {
				if (url.startsWith(Settings.URL_SERVER
						+ "/intoochsnloginsuccessfull")) {
					showMessage();
					setSNDetailsIntoUser(url);
					if(ctype.compareToIgnoreCase(PERSONAL)==0)
					{
						personalDetails();
					}
					else
					{
						businessDetails();
					}
					SelriRioUtil.removeAllCookiesInWebHistory();
				} else if (url.startsWith(Settings.URL_SERVER
						+ "/intoochsnloginunsuccessfull")) {
					SelriRioUtil.removeAllCookiesInWebHistory();
				}
				else {
					super.onPageStarted(view, url, favicon);
				}
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}

		private void setSNDetailsIntoUser(String url) {
			// The id is the text after the last slash; for example,
			// .../intoochsnloginsuccessfull/jdoe gives jdoe. The personal branch stores Twitter
			// and Google ids; the business branch stores Twitter and LinkedIn ids.
			String userId = url.substring(url.lastIndexOf("/") + 1);
			if(ctype.compareToIgnoreCase(PERSONAL)==0)
			{
				if("Facebook".equals(selectedSN))
				{
					user().setPersonalFBUserID(userId);
				}
				else if("Twitter".equals(selectedSN))
				{
					user().setPersonalTwitterUserID(userId);
				}
				else if("Google".equals(selectedSN))
				{
					user().setPersonalGoogleUserID(userId);					
				}
			}
			else
			{
				if("Facebook".equals(selectedSN))
				{
					user().setBusinessFBUserID(userId);				
				}
				else if("Twitter".equals(selectedSN))
				{
					user().setBusinessTwitterUserID(userId);
				}
				else if("LinkedIn".equals(selectedSN))
				{
					// Only %20 is decoded, so for example Jo%20Ann becomes "Jo Ann"; any other
					// percent escape stays encoded.
					userId = userId.replace("%20", " ");
					user().setBusinessLinkedInUserID(userId);
				}
			}
		}
	}

	private void savePersonalFBInfo(String access_token) {
		JSONObject me = null;
		try {
			if (me.has("email") && !me.isNull("email")) {
				String personalUserId = setFBUserId(me.getString("email"));
				user().setPersonalFBUserID(personalUserId);
				personal_facebook.setText(personalUserId);
			}
			user().setPersonalFB(access_token);
			if (me.has("id") && !me.isNull("id")) {
				user().setPersonalFBID(me.getString("id"));					
			}
			user().setFbProfilePicUrl("http://graph.facebook.com/"	+ me.getString("id") + "/picture?type=large");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the part of the email before the first @, so name@domain gives name. An email with
	 * no @ makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
	 */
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
				business_facebook.setText(businessUserId);
			}
			user().setBusinessFB(access_token);
			if (me.has("id") && !me.isNull("id")) {
				user().setBusinessFBID(me.getString("id"));
			}
			user().setFbProfilePicUrl("http://graph.facebook.com/"
					+ me.getString("id") + "/picture?type=large");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides the web panel and shows the form again. Each non-empty personal id is written with a
	 * trailing newline; an empty id leaves the field's current text unchanged.
	 */
	private void personalDetails(){
		lin_web.setVisibility(View.INVISIBLE);
		line_top.setVisibility(View.VISIBLE);
		lin_bot_bg.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(user().getPersonalFBUserID())){
				personal_facebook.setText(user().getPersonalFBUserID()+"\n");				
		}
		if(!TextUtils.isEmpty(user().getPersonalTwitterUserID())){
			personal_twitter.setText(user().getPersonalTwitterUserID()+"\n");				
		}
		if(!TextUtils.isEmpty(user().getPersonalGoogleUserID())){
			personal_google.setText(user().getPersonalGoogleUserID()+"\n");				
		}
	}
	
	/**
	 * Business counterpart of personalDetails; refreshUserDetails and the success branch of
	 * onPageStarted both call it when ctype is not personal.
	 */
	private void businessDetails(){
		lin_web.setVisibility(View.INVISIBLE);
		line_top.setVisibility(View.VISIBLE);
		lin_bot_bg.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(user().getBusinessFBUserID())){
				business_facebook.setText(user().getBusinessFBUserID()+"\n");				
		}
		if(!TextUtils.isEmpty(user().getBusinessTwitterUserID())){
			business_twitter.setText(user().getBusinessTwitterUserID()+"\n");				
		}
		if(!TextUtils.isEmpty(user().getBusinessLinkedInUserID())){
			business_linkedin.setText(user().getBusinessLinkedInUserID()+"\n");				
		}
	}
	
	/**
	 * Callback for MyConnectionLocation that carries the profile type, so the invitation uses the
	 * same connector that onClick chose.
	 */
	private class MLocationResult extends MyConnectionLocation.LocationResult {
		String connector = "";
		MLocationResult(String connectorString)
		{
			connector = connectorString;
		}
		@Override
		public void gotLocation(Location location,String provider) {
         if(location != null) 
         {
        	 // Coordinates become decimal strings through string concatenation, for example
        	 // "37.42" and "-122.08"; a null location sends null for both.
        	 sendInvitationProcessInBg(""+location.getLatitude(), ""+location.getLongitude(), connector);
         }
         else
         {
        	 sendInvitationProcessInBg(null, null, connector);
         }        
        }
	}
	
	private JSONArray getPersonalJSONArray()
	{
		JSONArray JSONToSend = new JSONArray();
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getFirstName())) 
		{
			JSONToSend.put("firstName");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMiddleName())) 
		{
			JSONToSend.put("middleName");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getLastName())) 
		{
			JSONToSend.put("lastName");
		}
						
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getGoogleVoiceNo())) 
		{
			JSONToSend.put("googleVoiceNo");
		}
		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo())) 
		{
			JSONToSend.put("basicCell");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail())) 
		{
			JSONToSend.put("basicEmail");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalEmail())) 
		{
			JSONToSend.put("personalEmail");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCellNo())) 
		{
			JSONToSend.put("personalCellNo");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalPhoneNo())) 
		{
			JSONToSend.put("personalPhoneNo");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFBUserID())) 
		{
			if(chk_personal_facebook.isChecked())
			{
				JSONToSend.put("personalFBUserID");
			}
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalTwitterUserID())) 
		{
			if(chk_personal_twitter.isChecked())
			{
				JSONToSend.put("personalTwitterUserID");
			}
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalGoogleUserID())) 
		{
			if(chk_personal_google.isChecked())
			{
				JSONToSend.put("personalGoogleUserID");
			}
		}		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalStreetAddress())) 
		{
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalStreetAddress())) 
			{
				JSONToSend.put("personalStreetAddress");
			}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCity())) 
			{
				JSONToSend.put("personalCity");
			}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalState())) 
			{
				JSONToSend.put("personalState");
			}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalZip())) 
			{
				JSONToSend.put("personalZip");
			}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalCountry())) 
			{
				JSONToSend.put("personalCountry");
			}
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalVoip())) 
		{
			JSONToSend.put("personalVoip");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalFaxNo())) 
		{
			JSONToSend.put("personalFaxNo");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getPersonalBlog())) 
		{
			JSONToSend.put("personalBlog");
		}
		return JSONToSend;
	}
	
	private JSONArray getBusinessJSONArray()
	{
		JSONArray JSONToSend = new JSONArray();
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getFirstName())) 
		{
			JSONToSend.put("firstName");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMiddleName())) 
		{
			JSONToSend.put("middleName");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getLastName())) 
		{
			JSONToSend.put("lastName");
		}		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo())) 
		{
			JSONToSend.put("basicCell");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail())) 
		{
			JSONToSend.put("basicEmail");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getGoogleVoiceNo())) 
		{
			JSONToSend.put("googleVoiceNo");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessEmail())) 
		{
			JSONToSend.put("businessEmail");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCellNo())) 
		{
			JSONToSend.put("businessCellNo");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessPhoneNo())) 
		{
			JSONToSend.put("businessPhoneNo");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFBUserID())) 
		{
			if(chk_business_facebook.isChecked())
			{
				JSONToSend.put("businessFBUserID");
			}
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessTwitterUserID())) 
		{
			if(chk_business_twitter.isChecked())
			{
				JSONToSend.put("businessTwitterUserID");
			}
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessLinkedInUserID())) 
		{
			if(chk_business_linkedin.isChecked())
			{
				JSONToSend.put("businessLinkedInUserID");
			}
		}		
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessStreetAddress())) 
		{
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessStreetAddress())) 
			{
				JSONToSend.put("businessStreetAddress");
			}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCity())) 
			{
				JSONToSend.put("businessCity");
			}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessState())) 
			{
				JSONToSend.put("businessState");
			}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessZip())) 
			{
				JSONToSend.put("businessZip");
			}
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessCountry())) 
			{
				JSONToSend.put("businessCountry");
			}
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getCompanyName())) 
		{
			JSONToSend.put("companyName");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getJobTitle())) 
		{
			JSONToSend.put("jobTitle");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBlackberryIM())) 
		{
			JSONToSend.put("blackberryIM");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAssistantName())) 
		{
			JSONToSend.put("assistantName");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAssistantNumber())) 
		{
			JSONToSend.put("assistantNumber");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessVoip())) 
		{
			JSONToSend.put("businessVoip");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessFaxNo())) 
		{
			JSONToSend.put("businessFaxNo");
		}
		if (!TextUtils.isEmpty(SelririoApp.getUser_2().getBusinessBlog())) 
		{
			JSONToSend.put("businessBlog");
		}
		return JSONToSend;
	}
}
