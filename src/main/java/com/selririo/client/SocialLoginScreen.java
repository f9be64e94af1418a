/*
 * Android activity that lets the user link social network accounts. It shows a table of network
 * buttons and, on a click or when the intent names a network, builds a server URL carrying the
 * encoded auth code, profile type and origin, then loads that URL in an embedded WebView. The
 * static currentScreen picks the flow: which buttons are shown or disabled, what profileType is
 * set, and what happens after a login. CentralWebViewClient watches page loads for the server's
 * success and failure URLs. On success it either refreshes the profile in a background task and
 * moves on to mobile validation or the user profile, or stores the network user id taken from the
 * URL in the user object. The static selectedSN, set by each connect method and read on success,
 * and the flag SelririoApp.copy_between_social_nw, cleared after each id is stored, carry state
 * between these steps.
 */
package com.selririo.client;

import a_vcard.android.text.TextUtils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.selririo.client.util.SelriRioUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginScreen extends BaseScreen implements View.OnClickListener 
{

	/**
	 * Child 0 is shown on start, after Back in the setup flow and after a failed login; child 1 is
	 * shown whenever a network login URL is about to load.
	 */
	private ViewFlipper socialNetworkScreenViewFlipper;
	private Button skipButtonSocialNetworkScreen;
	/**
	 * White box holding the intro text and network icons; hidden when the intent names a network
	 * to open directly.
	 */
	TableLayout tbl;
	private WebView socialNetworkWebView;

	private Button facebookButton;
	private Button twitterButton;
	private Button googleButton;
	private Button linkedinButton;
	private TextView gettingStarted;
	private LinearLayout linesWithInPresetupScreen;
	private TextView textWithinWhiteBox;
	private Button nextButton;
	private TableRow firstRow,secondRow;
	/**
	 * Filled by saveUserInfo from the "hometown" object of the profile JSON.
	 */
	private JSONObject homeTownArray;
	private JSONArray workDataJSON;
	/**
	 * Holds "personal", "business" or empty, taken from the "profiletype" extra or set by
	 * setUpScreen. It picks which connect variant a click uses, and onClick and
	 * openNextSocialScreen dereference it, so it must be set by then.
	 */
	private String profileType;

	/**
	 * Static, so a value set through setCurrentScreen before launch is kept for every later
	 * instance until it is changed again.
	 */
	private static int currentScreen ;

	/**
	 * These values are compared with currentScreen as flow ids: 1 is the first-time setup flow, 2
	 * personal networks, 3 personal IM, 4 business networks, and setUpScreen also handles a bare 5
	 * as business IM.
	 */
	public  static final int FACE_BOOK = 1;
	public static final int TWITTER = 2;
	public static final int GOOGLE = 3;
	public static final int LINKEDIN = 4;
	
	private static final String PERSONAL = "personal";

	private static final String BUSINESS = "business";

	/**
	 * Sent as the c parameter in every connect URL.
	 */
	private final String CALL_ORIGIN = "mobile";

	List<String> permissionNeeds = Arrays.asList("user_status","email", "read_stream", "user_birthday","offline_access", "user_checkins", "user_interests", "user_likes", "user_friends");
	/**
	 * Set only by the setup-flow branch of onClick and used by showMessage when the intent names
	 * no network.
	 */
	String social_login_type="";
	/**
	 * Set by each connectTo method before the page loads, and read by setSNDetailsIntoUser to
	 * decide which user field receives the id returned in the success URL.
	 */
	protected static String selectedSN="";
	
	public static void setCurrentScreen(int screen) 
	{
		currentScreen = screen;
	}
        

	/**
	 * Runs from onCreate when SelririoApp.setup_request is set. In the setup flow it routes to
	 * validation or the profile screen and fills a missing basic email; any other flow just
	 * closes. finish() only schedules the close, so onCreate keeps running after this returns.
	 */
	private void new_setup_flow() 
	{
		if(FACE_BOOK == currentScreen)
		{
			openValidationScreen();
			if(TextUtils.isEmpty(user().getBasicEmail()))
			{
				Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
				if(accounts!=null && accounts.length>0)
				{
					final String accountEmail = accounts[0].name.trim().toLowerCase();
					user().setBasicEmail(accountEmail);
				}
			}
			
			UserProfileScreen.buttonCaption = true;
			finish();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The locale is applied before the layout is inflated and its strings are read.
		SelririoApp.setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		setContentView(R.layout.social_login_screen);
		SelriRioUtil.setStrictMode();
		this.getTrackPageView("/SocialLoginScreen");
		if(SelririoApp.setup_request)
		{
			new_setup_flow();
			// Cleared after use so a later creation of this screen does not repeat the setup
			// routing.
			SelririoApp.setup_request = false;
		}
		initializeVariables();
		gettingStarted.setText(getResources().getString(R.string.presetup_intro));
		authenticationCode =SelriRioUtil.getCurrentAuthcode(this);
		try {
			// Every connect URL embeds this encoded value. UTF-8 is always supported in Java, so
			// the catch leaves the raw code in place only in theory.
			authenticationCode = URLEncoder.encode(authenticationCode, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(Settings.LOG_TAG_SELRIRIO,"Exception occured while encoding the authentication code",e);
		}
		if(null!=getIntent().getExtras())
		{
		profileType = getIntent().getExtras().getString("profiletype");
		}
		// With no profiletype extra, setUpScreen derives both profileType and the button layout
		// from currentScreen.
		if(profileType == null || profileType.length() <= 0)
		{
			setUpScreen();
		}
		socialNetworkScreenViewFlipper.setDisplayedChild(0);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		setListeners();
		socialNetworkWebView.getSettings().setJavaScriptEnabled(true);
		// The client keeps all navigation inside this WebView and inspects each page start for the
		// server's result URLs.
		socialNetworkWebView.setWebViewClient(new CentralWebViewClient());
		SelriRioUtil.logHeap();
		setupNextbutton();
		
		// When the intent names a network, its login page opens at once and the table and skip
		// button are hidden. The success and failure handlers then close the activity instead of
		// returning to the buttons.
		if(null!=getIntent().getExtras() && null!=getIntent().getExtras().getString("socialtype"))
		{
			//open the requested social network directly
			String pType = getIntent().getExtras().getString("socialtype");
			openNextSocialScreen(pType);
			tbl.setVisibility(View.GONE);
			skipButtonSocialNetworkScreen.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches the type name case-insensitively. Personal accepts facebook, twitter, google,
	 * instagram and foursquare; any other profileType accepts facebook, twitter, linkedin,
	 * angellist, instagram and foursquare. An unknown name does nothing and leaves child 0 shown.
	 * saveDetails is always empty here.
	 */
	private void openNextSocialScreen(final String SocialType) 
	{	
		if(profileType.equalsIgnoreCase(PERSONAL))
		{
			String saveDetails = "";
				if(SocialType.equalsIgnoreCase("facebook"))
				{
					socialNetworkScreenViewFlipper.setDisplayedChild(1);
					connectFBSingleSign();
				}
				else if(SocialType.equalsIgnoreCase("twitter"))
				{
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
						connectToTwitter(PERSONAL,
								saveDetails);	
				}else if(SocialType.equalsIgnoreCase("google"))
				{
					socialNetworkScreenViewFlipper.setDisplayedChild(1);
					connectToGoogle(PERSONAL,
							saveDetails);
				}
				else if(SocialType.equalsIgnoreCase("instagram"))
				{
					socialNetworkScreenViewFlipper.setDisplayedChild(1);
					connectToInstagram(PERSONAL,
							saveDetails);
				}
				else if(SocialType.equalsIgnoreCase("foursquare"))
				{
					socialNetworkScreenViewFlipper.setDisplayedChild(1);
					connectToFoursquare(PERSONAL,
							saveDetails);
				}
			}
			else 
			{
				String saveDetails = "";
					if(SocialType.equalsIgnoreCase("facebook"))
					{
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
						
						connectFBSingleSign();
					}
					else if(SocialType.equalsIgnoreCase("twitter"))
					{
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
						connectToTwitter(BUSINESS,
									saveDetails);
					}
					else if(SocialType.equalsIgnoreCase("linkedin"))
					{
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
						connectToLinkedIn(BUSINESS,
								saveDetails);
					}
					else if(SocialType.equalsIgnoreCase("angellist"))
					{
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
						connectToAngelList(BUSINESS, saveDetails);
					}
					else if(SocialType.equalsIgnoreCase("instagram"))
					{
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
						connectToInstagram(BUSINESS, saveDetails);
					}
					else if(SocialType.equalsIgnoreCase("foursquare"))
					{
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
						connectToFoursquare(BUSINESS, saveDetails);
					}
		}
	}

	/**
	 * Outside the setup flow the shared bottom button is restyled and captioned as OK.
	 */
	private void setupNextbutton() 
	{
		if(FACE_BOOK!=currentScreen)
		{
			nextButton.setBackgroundResource(R.drawable.button_selector);
			nextButton.setText(R.string.alert_dialog_ok);
		}
	}

	/**
	 * Every id gets the same cancelable, indeterminate loading dialog; onRetrieveBegin and
	 * onRetrieveEnd use id 0.
	 */
	@Override
	protected Dialog onCreateDialog(final int id)
	{
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading_message));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}


	/**
	 * Each click goes to onClick, which tells the buttons apart by view identity.
	 */
	private void setListeners() 
	{
		skipButtonSocialNetworkScreen.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		googleButton.setOnClickListener(this);
		linkedinButton.setOnClickListener(this);
	}

	private void initializeVariables()
	{
		socialNetworkScreenViewFlipper = (ViewFlipper) findViewById(R.id.social_network_screen_view_flipper);
		// This field and nextButton are looked up by the same id, so both refer to one button, and
		// a click on it takes the skip path in onClick.
		skipButtonSocialNetworkScreen = (Button) findViewById(R.id.next_button_social_network_screen);
		socialNetworkWebView = (WebView) findViewById(R.id.social_network_web_view);
		gettingStarted = (TextView) findViewById(R.id.getting_started);
		linesWithInPresetupScreen = (LinearLayout) findViewById(R.id.three_lines_in_presetup_screen);
		textWithinWhiteBox = (TextView) findViewById(R.id.text_within_white_box);
		nextButton = (Button) findViewById(R.id.next_button_social_network_screen);
		firstRow = (TableRow) findViewById(R.id.tableRowFirstSocialNetwork);
		secondRow = (TableRow) findViewById(R.id.tableRowSecondSocialNetwork);
		facebookButton = (Button) findViewById(R.id.faceBook);
		twitterButton = (Button) findViewById(R.id.twitter);
		googleButton = (Button) findViewById(R.id.google);
		linkedinButton = (Button) findViewById(R.id.linkedin);
		tbl = (TableLayout) findViewById(R.id.white_box_containing_text_and_icons);
		
		final ProgressBar prg = (ProgressBar)findViewById(R.id.progressBar1);
		// The progress bar starts at 0 of 100, and its label comes from a string resource padded
		// with spaces.
		prg.setProgress(0); 
		prg.setMax(100);
		TextView txt_per = (TextView)findViewById(R.id.txt_per);
		txt_per.setText(" "+getResources().getString(R.string.progressbar_percentage)+" ");
		prg.setProgressDrawable(getResources().getDrawable(R.drawable.orange));
	}

	/**
	 * Screen 1 is tested in a separate if, so it falls through a chain that matches nothing for
	 * it. Any value outside 1 to 5 leaves profileType unchanged. Example: currentScreen 4 sets
	 * "business", hides Google and greys out networks already linked. It runs again after each
	 * success on screens 2 and 4, so a newly linked network is disabled.
	 */
	private void setUpScreen() 
	{
		if(FACE_BOOK == currentScreen)
		{
			profileType = "";
			setUpPresetUpScreen();
		}
		if(TWITTER == currentScreen)
		{
			profileType = PERSONAL;
			setUpPersonalSNScreen();
		}
		else if(GOOGLE == currentScreen)
		{
			profileType = PERSONAL;
			setUpPersonalIMScreen();
		}
		else if(LINKEDIN == currentScreen)
		{
			profileType = BUSINESS;
			setUpBusinessSNScreen();
		}
		else if(5 == currentScreen)
		{
			profileType = BUSINESS;
			setUpBusinessIMScreen();
		}
	}

	private void setUpPresetUpScreen() 
	{
		linesWithInPresetupScreen.setVisibility(View.VISIBLE);
		textWithinWhiteBox.setVisibility(View.VISIBLE);
	}

	/**
	 * A button is disabled and given its greyed background when its stored value is non-empty.
	 * Facebook is judged by the business Facebook value, Twitter and LinkedIn by their business
	 * user ids.
	 */
	private void setUpBusinessSNScreen() 
	{
		linesWithInPresetupScreen.setVisibility(View.INVISIBLE);
		textWithinWhiteBox.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(user().getBusinessFB()))
		{
			facebookButton.setEnabled(false);
			facebookButton.setBackgroundResource(R.drawable.disable_facebook);
		}
		if(!TextUtils.isEmpty(user().getBusinessTwitterUserID()))
		{
			twitterButton.setEnabled(false);
			twitterButton.setBackgroundResource(R.drawable.disable_twitter);
		}
		if(!TextUtils.isEmpty(user().getBusinessLinkedInUserID()))
		{
			linkedinButton.setEnabled(false);
			linkedinButton.setBackgroundResource(R.drawable.disable_linkedin);
		}
		googleButton.setVisibility(View.GONE);
	}

	private void setUpBusinessIMScreen() 
	{
		// Both network rows are hidden, so no network buttons remain on this layout.
		linesWithInPresetupScreen.setVisibility(View.INVISIBLE);
		textWithinWhiteBox.setVisibility(View.GONE);
		firstRow.setVisibility(View.GONE);
		secondRow.setVisibility(View.GONE);
	}

	private void setUpPersonalIMScreen() 
	{
		// Same layout as the business IM screen: both button rows are hidden.
		linesWithInPresetupScreen.setVisibility(View.INVISIBLE);
		textWithinWhiteBox.setVisibility(View.GONE);
		firstRow.setVisibility(View.GONE);
		secondRow.setVisibility(View.GONE);
	}

	private void setUpPersonalSNScreen() 
	{
		linesWithInPresetupScreen.setVisibility(View.INVISIBLE);
		textWithinWhiteBox.setVisibility(View.GONE);
		// Same disabling rule as the business screen, using the personal ids for Facebook, Twitter
		// and Google; LinkedIn is hidden instead.
		if(!TextUtils.isEmpty(user().getPersonalFBUserID()))
		{
			facebookButton.setEnabled(false);
			facebookButton.setBackgroundResource(R.drawable.disable_facebook);
		}
		if(!TextUtils.isEmpty(user().getPersonalTwitterUserID()))
		{
			twitterButton.setEnabled(false);
			twitterButton.setBackgroundResource(R.drawable.disable_twitter);
		}
		if(!TextUtils.isEmpty(user().getPersonalGoogleUserID()))
		{
			googleButton.setEnabled(false);
			googleButton.setBackgroundResource(R.drawable.disable_google);
		}
		linkedinButton.setVisibility(View.GONE);
	}

	/**
	 * Shows the view only when userData is exactly the empty string; any other text hides it, and
	 * null throws.
	 */
	private void setVisiblitity(final View view, final String userData)
	{
		if(userData.equals("")) 
		{
			view.setVisibility(View.VISIBLE);
		}else
		{
			view.setVisibility(View.GONE);
		}
	}


	/**
	 * Goes to the user profile only when provisioning_status is 3 and a mobile number is stored;
	 * otherwise it opens mobile validation. Both paths close this screen.
	 */
	private void openValidationScreen()
	{
		Log.e("int","pr_status="+SelririoApp.provisioning_status);
		if(TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo()))
		{
			Log.e("int","MobileNo is empty");
		}else
		{
			Log.e("int","MobileNo is not empty");
		}
		if(SelririoApp.provisioning_status==3 && !TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo()))
		{
			UserProfileScreen.buttonCaption = true;
			Intent intent = new Intent(SocialLoginScreen.this,UserProfileScreen.class);
			startActivity(intent);
		}else
		{
			Intent i = new Intent(this, SelririoMobileValidation.class);
			startActivity(i);
		}
		finish();

	}


	/**
	 * The skip path runs first; after it the code still evaluates profileType, but the skip view
	 * matches none of the network branches.
	 */
	@Override
	public void onClick(final View v)
	{
		if(v == skipButtonSocialNetworkScreen)
		{
			this.getTrackClickEvent("skipButtonSocialNetworkScreen");
			if(FACE_BOOK == currentScreen)
			{
				openValidationScreen();
				if(TextUtils.isEmpty(user().getBasicEmail()))
				{
					//if user doesn't enter social login update his profile from gmail id
					final Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
					if(accounts!=null && accounts.length>0)
					{
						final String accountEmail = accounts[0].name.trim().toLowerCase();
						user().setBasicEmail(accountEmail);
					}
				}
				UserProfileScreen.buttonCaption = true;
				finish();
			}
			else
			{
				finish();
			}
		}
		if(profileType.equalsIgnoreCase(PERSONAL))
		{
			String saveDetails = "";
				if(v == facebookButton)
				{
					this.getTrackClickEvent("facebookButton");
					connectFBSingleSign();
				}
				else if(v== twitterButton)
				{			
					this.getTrackClickEvent("twitterButton");
					connectToTwitter(PERSONAL,
								saveDetails);
					socialNetworkScreenViewFlipper.setDisplayedChild(1);
				}
				else if(v== googleButton)
				{
					this.getTrackClickEvent("googleButton");
					connectToGoogle(PERSONAL,
								saveDetails);
					socialNetworkScreenViewFlipper.setDisplayedChild(1);
				}
			}
			else if(profileType.equalsIgnoreCase(BUSINESS))
			{
				String saveDetails = "";
					if(v == facebookButton)
					{
						this.getTrackClickEvent("facebookButton");
						connectFBSingleSign();
					}
					else if(v== twitterButton)
					{
						this.getTrackClickEvent("twitterButton");
						connectToTwitter(BUSINESS,
									saveDetails);
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
					}
					else if(v== linkedinButton)
					{
						this.getTrackClickEvent("linkedinButton");
						connectToLinkedIn(BUSINESS,
								saveDetails);
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
					}
			}
			else
			{
				// In the setup flow, where profileType is empty, this flag is appended to the URL.
				// Example: URL_SERVER + "/twitter?a=" + code +
				// "&p=personal&s=FULL_DETAILS&c=mobile". These branches also record the network
				// name for the success message.
				String saveDetails = "&s=FULL_DETAILS";
					if(v == facebookButton)
					{
						this.getTrackClickEvent("facebookButton");
						connectFBSingleSign();
						UserProfileScreen.buttonCaption = true;
						social_login_type = "Facebook";
					}
					else if(v== twitterButton)
					{			
						this.getTrackClickEvent("twitterButton");
						connectToTwitter(PERSONAL,
									saveDetails);
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
						UserProfileScreen.buttonCaption = true;
						social_login_type = "Twitter";
					}
					else if(v== googleButton)
					{
						this.getTrackClickEvent("googleButton");
						connectToGoogle(PERSONAL,
								saveDetails);
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
						UserProfileScreen.buttonCaption = true;
						social_login_type = "Google";
					}
					else if(v== linkedinButton)
					{
						this.getTrackClickEvent("linkedinButton");
						connectToLinkedIn(BUSINESS,
								saveDetails);
						socialNetworkScreenViewFlipper.setDisplayedChild(1);
						UserProfileScreen.buttonCaption = true;
						social_login_type = "LinkedIn";
					}
			}
	}

	
	/**
	 * Set by onActivityResult; moveToUserProfileScreen saves user details only when it is true.
	 */
	private boolean singleSignonStatus = false;
	protected void connectFBSingleSign_New()
	{
		
	}

	protected void connectFBSingleSign()
	{
		
	}

	
	/**
	 * Any result marks single sign-on as done, even when data is null, which is only logged.
	 */
	@Override
	public void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         singleSignonStatus =true;
         if(null==data)
         {
        	 Log.e("intf","facebook access is  null");
         }
        
     }
	/**
	 * Stores the email's local part as the personal Facebook user id. When the copy flag is set it
	 * also fills an empty business id, and the flag is cleared afterwards. The token, Facebook id
	 * and large-picture URL are then stored, and the picture is downloaded through mymethod3.
	 */
	private void savePersonalFBInfo(final String access_token)
	{
		Log.e("intx","savePersonalFBInfo called..");
		final JSONObject me;
		try 
		{
			me = new JSONObject();
			if(me.has("email") && !me.isNull("email"))
			{
				final String personalUserId = setFBUserId(me.getString("email"));
				if(SelririoApp.copy_between_social_nw)
				{
					user().setPersonalFBUserID(personalUserId);
					if(TextUtils.isEmpty(user().getBusinessFBUserID()))
						user().setBusinessFBUserID(personalUserId);
				}else
				{
					user().setPersonalFBUserID(personalUserId);	
				}
				SelririoApp.copy_between_social_nw=false;
			}
			if(me.has("last_name") && !me.isNull("last_name"))
			{
				Log.e("ooooooooooooooooo","me LASTNAME=="+me.getString("last_name"));
				SelririoApp.getUser_2().setLastName(me.getString("last_name"));
			}
			user().setPersonalFB(access_token);
			if(me.has("id") && !me.isNull("id"))
			user().setPersonalFBID(me.getString("id"));
			user().setFbProfilePicUrl("http://graph.facebook.com/"+me.getString("id")+"/picture?type=large");
			Log.e("ooooooooooooooooo","me id"+me.getString("id"));
			mymethod3("http://graph.facebook.com/"+me.getString("id")+"/picture?type=large");
		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
	}
	
	/**
	 * Business counterpart of savePersonalFBInfo: the email-derived id fills the business field
	 * first and the personal field only when it is empty and copying is enabled.
	 */
	private void saveBusinessFBInfo(final String access_token)
	{
		try 
		{
			final JSONObject me = new JSONObject();
			if(me.has("email") && !me.isNull("email"))
			{
				final String businessUserId = setFBUserId(me.getString("email"));
				if(SelririoApp.copy_between_social_nw)
				{
					user().setBusinessFBUserID(businessUserId);
					if(TextUtils.isEmpty(user().getPersonalFBUserID()))
						user().setPersonalFBUserID(businessUserId);
				}else
				user().setBusinessFBUserID(businessUserId);
				SelririoApp.copy_between_social_nw=false;
			}
			user().setBusinessFB(access_token);
			if(me.has("id") && !me.isNull("id"))
			user().setBusinessFBID(me.getString("id"));
			user().setFbProfilePicUrl("http://graph.facebook.com/"+me.getString("id")+"/picture?type=large");
			mymethod3("http://graph.facebook.com/"+me.getString("id")+"/picture?type=large");
		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * Copies hometown, first work entry, names, email, birthday and Facebook id into the user.
	 * Employer, location and position each need their own "name" field before they are set.
	 */
	private void saveUserInfo(final String access_token) 
	{
		JSONObject companyName = null;
		JSONObject jobTitle = null;
		JSONObject workLocation = null;
		JSONObject workLocationJSON = null;
		try 
		{
			final JSONObject me = new JSONObject();
			if(me.has("hometown") && !me.isNull("hometown"))
			{
				homeTownArray = me.getJSONObject("hometown");
			}
			if(me.has("work") && !me.isNull("work"))
			{
				workDataJSON = me.getJSONArray("work");
				for (int i = 0; i < workDataJSON.length(); i++)
				{
					// Each pass reads index 0, so workLocationJSON ends up as the first work entry
					// whatever the array length.
					workLocationJSON   =  workDataJSON.getJSONObject(0);
				}
				if(workLocationJSON.has("employer") && !workLocationJSON.isNull("employer"))
				{
					companyName = workLocationJSON.getJSONObject("employer");
					if(companyName.has("name") && !companyName.isNull("name"))
					user().setCompanyName(companyName.getString("name"));
				}
				if(workLocationJSON.has("location") && !workLocationJSON.isNull("location"))
				{
					workLocation = workLocationJSON.getJSONObject("location");
					if(workLocation.has("name") && !workLocation.isNull("name"))
					user().setBusinessCity(workLocation.getString("name"));
				}
				if(workLocationJSON.has("position") && !workLocationJSON.isNull("position"))
				{
					jobTitle = workLocationJSON.getJSONObject("position");
					if(jobTitle.has("name") && !jobTitle.isNull("name"))
					user().setJobTitle(jobTitle.getString("name"));
				}
			}
			if(me.has("first_name") && !me.isNull("first_name"))
			user().setFirstName(me.getString("first_name"));
			if(me.has("middle_name") && !me.isNull("middle_name"))
			user().setMiddleName(me.getString("middle_name"));
			if(me.has("last_name") && !me.isNull("last_name"))
			user().setLastName(me.getString("last_name"));
			if(me.has("email") && !me.isNull("email"))
			{
				user().setBasicEmail(me.getString("email"));
				// The email's local part also becomes the personal Facebook user id.
				final String personalUserId = setFBUserId(me.getString("email"));
				user().setPersonalFBUserID(personalUserId);
			}
			user().setPersonalFB(access_token);
			if(me.has("birthday") && !me.isNull("birthday"))
			{
				user().setPersonalBirthdate(me.getString("birthday"));
			}
			if(me.has("id") && !me.isNull("id"))
			user().setPersonalFBID(me.getString("id"));
			user().setFbProfilePicUrl("http://graph.facebook.com/"+me.getString("id")+"/picture?type=large");
		}
		catch(final JSONException e) {e.printStackTrace();	}
	}

	private void connectToLinkedIn(final String connectionType,
			final String saveDetails) 
	{	
		selectedSN = "LinkedIn";
		// The log line replaces the auth code with ***, while the loaded URL carries the real
		// encoded code.
		Log.e("inturl","url="+Settings.URL_SERVER + "/linkedin?a=***&p="
				+ connectionType + saveDetails+"&c="+CALL_ORIGIN);
		connectToSocialNetwork(Settings.URL_SERVER + "/linkedin?a=" + authenticationCode + "&p="
				+ connectionType + saveDetails+"&c="+CALL_ORIGIN);
	}

	private void connectToAngelList(final String connectionType,
			final String saveDetails) 
	{	
		selectedSN = "Angellist";
		// AngelList, Instagram and Foursquare use a short path with c first and no saveDetails,
		// e.g. "/oal?c=mobile&a=<code>&p=business".
		connectToSocialNetwork(Settings.URL_SERVER + "/oal?c="+CALL_ORIGIN+"&a="+authenticationCode+"&p="+connectionType);
	}

	private void connectToInstagram(final String connectionType,
			final String saveDetails) 
	{	
		selectedSN = "Instagram";
		connectToSocialNetwork(Settings.URL_SERVER + "/oig?c="+CALL_ORIGIN+"&a="+authenticationCode+"&p="+connectionType);
	}

	private void connectToFoursquare(final String connectionType,
			final String saveDetails) 
	{	
		selectedSN = "Foursquare";
		connectToSocialNetwork(Settings.URL_SERVER + "/ofs?c="+CALL_ORIGIN+"&a="+authenticationCode+"&p="+connectionType);
	}

	private void connectToGoogle(final String connectionType,
			final String saveDetails)
	{
		selectedSN = "Google";
		connectToSocialNetwork(Settings.URL_SERVER + "/google?a=" + authenticationCode + "&p="
				+ connectionType + saveDetails+"&c="+CALL_ORIGIN);
		Log.e("int",Settings.URL_SERVER + "/google?a=***&p="
				+ connectionType + saveDetails+"&c="+CALL_ORIGIN);
	}

	private void connectToTwitter(final String connectionType,
			final String saveDetails)
	{
		Log.e("int","presetup screen1");
		selectedSN = "Twitter";
		connectToSocialNetwork(Settings.URL_SERVER + "/twitter?a="
				+authenticationCode+"&p="+connectionType
				+ saveDetails+"&c="+CALL_ORIGIN);
	}

	/**
	 * When offline, only an error toast is shown and the WebView is left as it was, although
	 * callers may already have switched to child 1. When online, a loading toast is shown and the
	 * page is loaded.
	 */
	private void connectToSocialNetwork(final String url)
	{
		if(!SelriRioUtil.checkNetworkStatus(this)) 
		{
			final String dataError = getResources().getString(R.string.data_connection_error);
			toast(dataError);
		}
		else
		{
			socialNetworkWebView.loadUrl("");
			final String loadingMessage = getResources().getString(R.string.loading_message);
			toast(loadingMessage);
			socialNetworkWebView.loadUrl(url);
			Log.e("int","presetup screen2");
		}
	}

	private String setFBUserId(final String email) 
	{
		final String userId = email.substring(0, email.indexOf("@"));
		return userId;
	}

	/**
	 * Holds the URL-encoded code set in onCreate. The background task and the success handler
	 * fetch fresh unencoded copies instead.
	 */
	private String authenticationCode ="";
	
	/**
	 * Back in the setup flow returns to the button page without closing; elsewhere it closes the
	 * screen. The method returns false in every case.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) 
	{
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) 
		{
			if(FACE_BOOK == currentScreen)
			{
				socialNetworkScreenViewFlipper.setDisplayedChild(0);
			}
			else
			{
				finish();
			}
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds "<successful> <network> <registration>" from string resources, using the intent's
	 * socialtype when present and otherwise social_login_type.
	 */
	private void showMessage()
	{
		if(null!=getIntent().getExtras() && null!=getIntent().getExtras().getString("socialtype"))
		{
		final String messg = getResources().getString(R.string.successfull)+ " "+getIntent().getExtras().getString("socialtype")+" "+getResources().getString(R.string.registration);
		toast(messg);
		}
		else
		{
			final String messg = getResources().getString(R.string.successfull)+ " "+social_login_type+" "+getResources().getString(R.string.registration);
			toast(messg);
		}
	}
	/**
	 * showDialog(0) makes onCreateDialog build the loading dialog on first use; onRetrieveEnd
	 * dismisses the same id.
	 */
	private void onRetrieveBegin() 
	{
		showDialog(0);
	}

	private void onRetrieveEnd() 
	{
		dismissDialog(0);
	}

	/**
	 * Started only by a success URL in the setup flow. It shows the loading dialog, refreshes
	 * profiles off the UI thread and then either saves and routes onward or reports an error and
	 * closes.
	 */
	private class UpdateFirstName extends AsyncTask<Integer, Integer, Integer> {

		@Override
		public void onPreExecute(){
			onRetrieveBegin();
		}

		@Override
		protected void onPostExecute(final Integer result) {
			if(result.intValue()==1)
			{
				Log.e("int","presetup screen0");
				onRetrieveEnd();
				showMessage();
				SelriRioUtil.saveUserDetails(user());
				showValidationScreen();
			}
			else
			{
				onRetrieveEnd();
				SelriRioUtil.toast(getApplicationContext(), Messages.MOBILE_NO_ERROR);
				finish();
			}
		}

		@Override
		protected Integer doInBackground(final Integer... params)
		{
			int returnValue;
			// Fetched fresh and left unencoded, unlike the activity's field.
			final String authenticationCode = SelriRioUtil.getCurrentAuthcode(SocialLoginScreen.this);
			
			// A reply equal to "over", ignoring case, is treated as failure (0); any other reply
			// counts as success (1).
			if (SelriRioUtil.setUserProfiles(authenticationCode)
					.equalsIgnoreCase("over")) {
				returnValue = 0;
			} else {
				returnValue = 1;
			}
			return Integer.valueOf(returnValue);
		}

	}

	/**
	 * Same routing rule as openValidationScreen, but the profile path goes through
	 * moveToUserProfileScreen, which reorders an existing profile screen to the front and saves
	 * details.
	 */
	private void showValidationScreen() 
	{
		Log.e("int","presetup screen7");
		Log.e("int","pr_status="+SelririoApp.provisioning_status);


		if(TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo()))
		{
			Log.e("int","MobileNo is empty");
		}else
		{
			Log.e("int","MobileNo is not empty");
		}
		
		if(SelririoApp.provisioning_status==3 && !TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo()))
		{
			moveToUserProfileScreen();

		}else
		{
			final Intent i = new Intent(this, SelririoMobileValidation.class);
			startActivity(i);
		}
		finish();
	}


	/**
	 * finish() does not end the method, so the save and the email fill-in still run after the next
	 * activity is started; both act on the shared user object.
	 */
	private void moveToUserProfileScreen()
	{
		UserProfileScreen.buttonCaption = true;
		final Intent intent = new Intent(SocialLoginScreen.this,UserProfileScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();

		if(this.singleSignonStatus)
			SelriRioUtil.saveUserDetails(user());
		
		//if user doesn't enter social login update his profile from gmail id
		if(TextUtils.isEmpty(user().getBasicEmail()))
		{
			final Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
			if(accounts!=null && accounts.length>0)
			{
			final String accountEmail = accounts[0].name.trim().toLowerCase();
			user().setBasicEmail(accountEmail);
			}
		}
	}

	class CentralWebViewClient extends WebViewClient
	{
		/**
		 * Loads every link in this same WebView and returns true, so no external browser opens and
		 * onPageStarted sees every step of the login.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url)
		{
			view.loadUrl(url);
			view.requestFocus();
			return true;
		}

		@Override
		public void onPageStarted(final WebView view,final String url,final Bitmap favicon) 
		{
			Log.e("int","presetup screen3");
			// The logged URL has its query cut off, so parameters such as the auth code stay out
			// of the log.
			Log.e("inturl","url="+(url.indexOf('?')<0 ? url : url.substring(0, url.indexOf('?'))));
			// Only pages under Settings.URL_SERVER are inspected. The success and failure prefixes
			// differ right after "intoochsnlogin", so they never both match.
			if(url.startsWith(Settings.URL_SERVER))
			{
				if(url.startsWith(Settings.URL_SERVER+"/"+"intoochsnloginsuccessfull"))
				{
					Log.e("inturl","presetup screen4="+url);
					// Screen 1 refreshes in the background task and routes onward. Screens 2 and 4
					// sync profiles on this thread, store the returned id, refresh the button
					// states and go back to the table. Screens 3 and 5 only clear cookies.
					if(FACE_BOOK == currentScreen)
					{
						Log.e("int","presetup screen5");
						new UpdateFirstName().execute(Integer.valueOf(1));
					}
					else if(2 == currentScreen || 4 == currentScreen)
					{
						Log.e("int","presetup screen6");
						showMessage();
						final String authenticationCode = SelriRioUtil.getCurrentAuthcode(SocialLoginScreen.this);
						SelriRioUtil.setUserProfiles(authenticationCode);
						setSNDetailsIntoUser(url);
						setUpScreen();
						socialNetworkScreenViewFlipper.setDisplayedChild(0);
						if(null!=getIntent().getExtras() && null!=getIntent().getExtras().getString("socialtype"))
						{
							finish();
						}
					}
					// Cookies are removed after either outcome, so the next login does not reuse
					// the provider session.
					SelriRioUtil.removeAllCookiesInWebHistory();
				}
				/**
				 * For Failed attempts
				 * user's are redirected to this URL on any failure 
				 */
				else if(url.startsWith(Settings.URL_SERVER+"/"+"intoochsnloginunsuccessfull"))
				{
					Log.e("int","1212121212121212121212"+"url="+url);
					Toast.makeText(SocialLoginScreen.this, "fail", Toast.LENGTH_SHORT).show();
					
					// Failure in the setup flow still proceeds to validation; a directly opened
					// network closes the screen; otherwise the table is shown again.
					if(FACE_BOOK == currentScreen)
					{
						showValidationScreen();
					}
					else if(getIntent().getExtras() != null && getIntent().getExtras().getString("socialtype") != null)
					{
						finish();
					}else
					{
						socialNetworkScreenViewFlipper.setDisplayedChild(0);
					}
					
					SelriRioUtil.removeAllCookiesInWebHistory();
				}
			}
			else 
			{
				super.onPageStarted(view, url, favicon);
			}
		}
		/**
		 * Takes the text after the last '/' as the id, e.g.
		 * ".../intoochsnloginsuccessfull/john%20smith" gives "john%20smith", stored as "john
		 * smith" where %20 is replaced. Screen 2 writes personal fields and screen 4 business
		 * ones. With the copy flag set, Facebook, Twitter, Foursquare and Instagram also fill the
		 * other side when it is empty. The flag is cleared at the end in every case.
		 */
		private void setSNDetailsIntoUser(String url){
			Log.e("", "");
			final String userId;
			userId = url.substring(url.lastIndexOf("/") + 1);
				if (currentScreen == 2) {
					if ("Facebook".equals(selectedSN)) {
						if(SelririoApp.copy_between_social_nw){
							user().setPersonalFBUserID(userId);
							if(TextUtils.isEmpty(user().getBusinessFBUserID()))
								user().setBusinessFBUserID(userId);
						}else
						user().setPersonalFBUserID(userId);
					} else if ("Twitter".equals(selectedSN)) {
						if(SelririoApp.copy_between_social_nw){
							user().setPersonalTwitterUserID(userId);
							if(TextUtils.isEmpty(user().getBusinessTwitterUserID()))
								user().setBusinessTwitterUserID(userId);
						}else
						user().setPersonalTwitterUserID(userId);
					} else if ("Google".equals(selectedSN)) {
						user().setPersonalGoogleUserID(userId);
					} else if ("Angellist".equals(selectedSN)) {
						user().setPersonalAngelListUserID(userId.replace("%20", " "));
					} else if ("Foursquare".equals(selectedSN)) {
						if(SelririoApp.copy_between_social_nw){
							user().setPersonalFourSquareUserID(userId.replace("%20", " "));
							if(TextUtils.isEmpty(user().getBusinessFourSquareUserID()))
								user().setBusinessFourSquareUserID(userId.replace("%20", " "));
						}else
						user().setPersonalFourSquareUserID(userId.replace("%20", " "));
					} else if ("Instagram".equals(selectedSN)) {
						if(SelririoApp.copy_between_social_nw){
							user().setPersonalInstagramUserID(userId.replace("%20", " "));
							if(TextUtils.isEmpty(user().getBusinessInstagramUserID()))
								user().setBusinessInstagramUserID(userId.replace("%20", " "));
						}else
						user().setPersonalInstagramUserID(userId.replace("%20", " "));
					}
				} else if (currentScreen == 4) {
					if ("Facebook".equals(selectedSN)) {
						if(SelririoApp.copy_between_social_nw){
							user().setBusinessFBUserID(userId.replace("%20", " "));
							if(TextUtils.isEmpty(user().getPersonalFBUserID()))
								user().setPersonalFBUserID(userId.replace("%20", " "));
						}else
						user().setBusinessFBUserID(userId.replace("%20", " "));
					} else if ("Twitter".equals(selectedSN)) {
						if(SelririoApp.copy_between_social_nw){
							user().setBusinessTwitterUserID(userId.replace("%20", " "));
							if(TextUtils.isEmpty(user().getPersonalTwitterUserID()))
								user().setPersonalTwitterUserID(userId.replace("%20", " "));
						}else
						user().setBusinessTwitterUserID(userId.replace("%20", " "));
					} else if ("LinkedIn".equals(selectedSN)) {
						user().setBusinessLinkedInUserID(userId.replace("%20", " "));
					} else if ("Angellist".equals(selectedSN)) {
						user().setBusinessAngelListUserID(userId.replace("%20", " "));
					} else if ("Foursquare".equals(selectedSN)) {
						if(SelririoApp.copy_between_social_nw){
							user().setBusinessFourSquareUserID(userId.replace("%20", " "));
							if(TextUtils.isEmpty(user().getPersonalFourSquareUserID()))
								user().setPersonalFourSquareUserID(userId.replace("%20", " "));
						}else
						user().setBusinessFourSquareUserID(userId.replace("%20", " "));
					} else if ("Instagram".equals(selectedSN)) {
						if(SelririoApp.copy_between_social_nw){
							user().setBusinessInstagramUserID(userId.replace("%20", " "));
							if(TextUtils.isEmpty(user().getPersonalInstagramUserID()))
								user().setPersonalInstagramUserID(userId.replace("%20", " "));	
						}else
						user().setBusinessInstagramUserID(userId.replace("%20", " "));					
					}
				}
				SelririoApp.copy_between_social_nw=false;
			}
	}
	
	/**
	 * Runs on its own thread: it reads SelriRio/photo.jpg from external storage, scales it,
	 * converts it to bytes and uploads it. Every exception is swallowed, so a failure leaves no
	 * trace.
	 */
	private void updateProfileImage() 
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				try
				{
					final File photoFile = new File(Environment.getExternalStorageDirectory(), "SelriRio/photo.jpg");
					Uri photoUri = Uri.fromFile(photoFile);
					Bitmap photoBitmap = Utility.scaleImage(SocialLoginScreen.this,photoUri);
					byte[] photoBytes = Utility.convertToBytes(SocialLoginScreen.this,photoBitmap);
					// The threshold is 7 * 100000 = 700,000 bytes; e.g. an 850,000-byte result is
					// recompressed from the bitmap as JPEG at quality 100 before upload.
					if (photoBytes.length > 7 * 100000) 
					{
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						photoBytes = stream.toByteArray();
					}
					Log.e("selririo", "qqb_data=" + photoBytes.length);
					String profile_result = SelriRioUtil.uploadProfileImage(photoBytes);
					Log.e("selririo", "profile_result=" + profile_result);
				}
				catch(Exception e){}
			}
		}).start();
	}	

	/**
	 * Downloads the image on the calling thread and writes it as PNG data into SelriRio/photo.jpg,
	 * then always starts the upload. A null bitmap still leaves an empty file. A missing SelriRio
	 * folder raises FileNotFoundException, which is shown as a toast.
	 */
	public void mymethod3(String url)throws IOException 
	{
		Log.e("intx","mymethod3 called..");
		Bitmap bitmap = getImageFromUrl(url, null);

		File file = new File(Environment.getExternalStorageDirectory(), "SelriRio/photo.jpg");
		OutputStream outStream;
		try 
		{
			outStream = new FileOutputStream(file);
			if(null!=bitmap)
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				Log.e("intx","Image saved in your sdcard.");
			}else
			{
				Log.e("intx","bitmap null.");
			}
			
			outStream.flush();
			outStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		}	
		updateProfileImage();	
	}

	/**
	 * Returns null when no stream is obtained, that is on a failed connection or a non-200 reply;
	 * null options mean default decoding.
	 */
	private Bitmap getImageFromUrl(String surl, BitmapFactory.Options bmOptions) throws IOException 
	{
		Log.e("intx","getImageFromUrl called..");
		Bitmap bitmap = null;
		InputStream in = null;

		try {
			in = getHttpConnection(surl);
			if(null!=in)
			{
			bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
			in.close();
			}else
			{
				Log.e("intx","unable to fetch inputstream data");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Issues a GET and returns the body stream only for HTTP 200; other codes and caught
	 * exceptions, including a non-HTTP connection failing the cast, give null. A malformed URL
	 * throws before the try and reaches the caller.
	 */
	private InputStream getHttpConnection(String surl) throws IOException
	{
		InputStream inputStream = null;
		URL url = new URL(surl);
		URLConnection conn = url.openConnection();

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) 
			{
				inputStream = httpConn.getInputStream();
			}
		} 
		catch (Exception ex)
		{
			Log.i("intx","--->error-- "+ex.getMessage());
			ex.printStackTrace();
		}
		return inputStream;
	}	

}
