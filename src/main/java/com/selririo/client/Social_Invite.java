/*
 * Shows an incoming connection request and then signs the user in, one after another, to each
 * social network the sender listed. onCreate reads the static messageBody set by the caller and
 * pulls its LABEL line into entries such as "Facebook:Ann#42". It then shows a row for each entry
 * and marks the matching slot in the personal or business enable array, which the static flag
 * chooses. Accepting walks slots 0 to 2 through social_c_looping, loading a server login page in
 * the WebView for each enabled slot. CentralWebViewClient watches for the server's success or
 * failure URLs to store the returned user ID and move on to the next slot.
 */
package com.selririo.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Social_Invite extends Activity{
	/**
	 * Holds "personal" or "business"; any value other than "personal" makes the looping, enabling
	 * and ID-storing code use the business arrays and setters.
	 */
	public static String flag = "";
	public static String user_lat = "";
	public static String user_lng = "";
	public static String full_name = "";
	/**
	 * Must be filled in before this activity starts; when it is empty the screen closes at once.
	 */
	public static String messageBody = "";
	private String requestID;
	
	/**
	 * Set by connectToSocial so setSNDetailsIntoUser knows which network's setter to use once the
	 * server redirects back.
	 */
	protected static String selectedSN = "";
	
	public static boolean setupRequest = false;
	private CheckBox faceBookCheck;
	private CheckBox linkedinCheck;
	private CheckBox twitterCheck;
	ProgressDialog prg;
	
	private TextView connectionTypeHeader;
	private TextView requestMessage;
	private ImageView profilePictureView;
	private Button acceptConnection;
	private Button declineRequest;
	private int currentScreen;
	private String facebookAccessToken;
	
	String PERSONAL_CONNECTION = "personal";
	String BUSINESS_CONNECTION = "business";
	private static final String PERSONAL = "personal";
	private static final String BUSINESS = "business";
	
	String socialNetworks = "";
	private String[] socialNetworksArray = null;
	
	/**
	 * Appended to every server login URL built in connectToSocial.
	 */
	String saveDetails = "&s=FULL_DETAILS";
	private String authenticationCode = "";
	
	public void show_quick_actions(View v){
		startActivity(new Intent(this,DemoPopupWindow.class));
	}
	/**
	 * Returns false, so the key is reported as unhandled and the system still applies its own back
	 * handling after finish().
	 */
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			open_contact_on_map_page();
		}
		return false;
	};
	public void goto_home(View v){
		open_contact_on_map_page();
	}
	public void go_back(View v){
		open_contact_on_map_page();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.social_invite);
		
		// finish() below only schedules the close, so the rest of onCreate still runs; with
		// socialNetworksArray null, requestScreenSocialNetworks shows no rows.
		SelririoApp.setup_request = false;
		Log.e("intuserdata", "user-id="+messageBody);
		// Parsing must come before requestScreenSocialNetworks, which reads socialNetworksArray,
		// and initializeWidgets must come before it because it fills the views.
		if(messageBody.length() > 0){
			parse_message_data();
		}else{
			open_contact_on_map_page();
			finish();
		}
		initializeWidgets();
		requestScreenSocialNetworks(socialNetworksArray);
		// Created and hidden at once so the WebView client can show and hide the same dialog on
		// each page load.
		prg = ProgressDialog.show(this, null, getResources().getString(R.string.loading_data));
		prg.hide();
	}
	
	// Drops blank and "null" entries.
	private String[] getArrayData(String[] array_data){
		// Keeps the surviving entries untrimmed; for example {"Facebook:Ann#42", " ", "NULL"}
		// yields {"Facebook:Ann#42"}.
		ArrayList<String> social_data_list = new ArrayList<String>();
		for(int i = 0; i < array_data.length; i++){
			if(array_data[i].trim().length() == 0 || array_data[i].equalsIgnoreCase("null")){
				
			}else{
				social_data_list.add(array_data[i]);
			}
		}
		
		String[] temp_arr_data = new String[social_data_list.size()];
		for(int i = 0; i < social_data_list.size(); i++){
			temp_arr_data[i] = social_data_list.get(i);
		}
		
		return temp_arr_data;
	}

	private void parse_message_data(){
		// For a body "Hi\nLABEL:Facebook:Ann#42,Twitter:ann\nBye" the text between "LABEL:" and
		// the next newline, "Facebook:Ann#42,Twitter:ann", becomes socialNetworks; without a later
		// newline the rest of the body is taken.
		if(messageBody.indexOf("\nLABEL:") != -1){
			String temp = messageBody.substring(messageBody.indexOf("LABEL:")+6);
			int labelEnd = temp.indexOf("\n");
			socialNetworks = labelEnd != -1 ? temp.substring(0,labelEnd) : temp;
		}
		
		if(socialNetworks != null){
			if(socialNetworks.trim().length() == 0 || socialNetworks.equalsIgnoreCase("null")){
				socialNetworksArray = null;
			}else{
				socialNetworksArray = getArrayData(socialNetworks.split(","));
			}
		}else{
			socialNetworksArray = null;
		}
		
		// With no usable entries there is nothing to accept, so the screen closes.
		if(socialNetworksArray != null && socialNetworksArray.length > 0){
			for(int i = 0; i < socialNetworksArray.length; i++){
				if(socialNetworksArray[i].trim().length() == 0 || socialNetworksArray[i].equalsIgnoreCase("null")){
					
				}
			}
		}else{
			open_contact_on_map_page();
			finish();
		}
	}
	
	/**
	 * Called with counter still pointing at the slot being connected; social_c_looping increments
	 * it only after this returns. A Facebook slot goes to connectFBSingleSign instead of the web
	 * flow. Otherwise, for SocialNt "twitter" and type "personal", the URL is URL_SERVER +
	 * "/twitter?a=<code>&p=personal&s=FULL_DETAILS&c=mobile".
	 */
	private void connectToSocial(String SocialNt, String connectionType){
		selectedSN = SocialNt;
		
		if(personal_social_login[counter].compareToIgnoreCase("facebook") == 0 && flag.equals(PERSONAL_CONNECTION))
		{
			connectFBSingleSign();
		}
		else if(business_social_login[counter].compareToIgnoreCase("facebook") == 0 && flag.equals(BUSINESS_CONNECTION))
		{
			connectFBSingleSign();
		}
		else
			connectToSocialNetwork(Settings.URL_SERVER + "/"+SocialNt+"?a="+authenticationCode + "&p="+connectionType+saveDetails+ "&c="+ CALL_ORIGIN);		
	}
	
	private void connectToSocialNetwork(String url){
		// Without a network the slot is skipped by advancing the loop rather than loading the
		// page.
		if(SelriRioUtil.checkNetworkStatus(this)) {			
			socialNetworkWebView.loadUrl("");			
			socialNetworkWebView.loadUrl(url);
		} else {
			social_invite_flipper.setDisplayedChild(1);
			social_c_looping();
		}
	}

	private WebView socialNetworkWebView;
	private TableRow layoutLinkedin;
	private TableRow layoutTwitter;
	private TableRow layoutFB;
	private View layoutPersonalLinkedinLine;
	private View layoutPersonalTwitterLine;
	private View layoutPersonalFBLine;
	private TextView faceBookText;
	private TextView twitterText;
	private TextView linkedinText;
	private ViewFlipper inviteToRecieverViewFlipper;
	ViewFlipper social_invite_flipper;
	
	private void initializeWidgets(){
		authenticationCode = SelriRioUtil.getCurrentAuthcode(this);
		
		// The code goes into a query string; if encoding fails the raw code from
		// getCurrentAuthcode is kept.
		try{
			authenticationCode = URLEncoder.encode(authenticationCode, "utf-8");
		}catch(UnsupportedEncodingException e){
			Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding the authentication code", e);
		}
		layoutPersonalLinkedinLine = (View)findViewById(R.id.layoutPersonalLinkedinLine);
		layoutPersonalTwitterLine = (View)findViewById(R.id.layoutPersonalTwitterLine);
		layoutPersonalFBLine = (View)findViewById(R.id.layoutPersonalFBLine);
		
		// Both flipper fields are looked up from the same view ID and so refer to one view.
		social_invite_flipper = (ViewFlipper)findViewById(R.id.inviteToRecieverViewFlipper);
		requestMessage = (TextView)findViewById(R.id.request_message);
		panel = (ViewGroup)findViewById(R.id.inviteToTeceive);
		profilePictureView = (ImageView)findViewById(R.id.profilePicture);
		connectionTypeHeader = (TextView)findViewById(R.id.connection_type);
		acceptConnection = (Button)findViewById(R.id.accept_request);
		layoutLinkedin = (TableRow)findViewById(R.id.layoutLinkedin);
		layoutTwitter = (TableRow)findViewById(R.id.layoutTwitter);
		layoutFB = (TableRow)findViewById(R.id.layoutFB);
		declineRequest = (Button)findViewById(R.id.decline_request);
		faceBookText = (TextView)findViewById(R.id.senderFB);
		twitterText = (TextView)findViewById(R.id.senderTwitter);
		linkedinText = (TextView)findViewById(R.id.senderLinkedin);
		inviteToRecieverViewFlipper = (ViewFlipper)findViewById(R.id.inviteToRecieverViewFlipper);
		faceBookCheck = (CheckBox)findViewById(R.id.senderFBCheck);
		twitterCheck = (CheckBox)findViewById(R.id.senderTwitterCheck);
		linkedinCheck = (CheckBox)findViewById(R.id.senderLinkedinCheck);
		
		socialNetworkWebView = (WebView)findViewById(R.id.social_network_connection_web_view);
		socialNetworkWebView.getSettings().setJavaScriptEnabled(true);
		socialNetworkWebView.setWebViewClient(new CentralWebViewClient());
		// Accepting starts the sign-in sequence at the current counter, which is 0 on a fresh
		// screen.
		acceptConnection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				social_invite_flipper.setDisplayedChild(1);
				social_c_looping();
			}
		});
		declineRequest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				open_contact_on_map_page();
			}
		});
		connectionTypeHeader.setText(getResources().getString(R.string.accept_button)+" "+full_name);
	}
	
	private void open_contact_on_map_page(){
		finish();
	}
	private void openSocialScreen(){
		Intent intent = new Intent(this, SocialLoginScreen.class);
		SocialLoginScreen.setCurrentScreen(1);
		startActivity(intent);
		finish();
	}
	
	private void moveToProfilePage() {
		UserProfileScreen.buttonCaption = false;
		Intent localIntent = new Intent(this, UserProfileScreen.class);
		startActivity(localIntent);
		// Only when the user has no basic email, it is filled from the first Google account on the
		// device, trimmed and lower-cased.
		if (TextUtils.isEmpty(SelririoApp.getUser_2().getBasicEmail())) {
			AccountManager accountManager = AccountManager.get(this);
			Account[] accounts = accountManager.getAccountsByType("com.google");
			if (accounts != null) {
				if (accounts.length > 0) {
					String accountName = accounts[0].name;
					accountName = accountName.trim().toLowerCase();
				
					SelririoApp.getUser_2().setBasicEmail(accountName);
				}
			}
		}
		
		UserProfileScreen.buttonCaption = true;
	}
	
	/**
	 * next_screen 1 opens the profile page, 2 the social login screen; any other value just closes
	 * this one.
	 */
	private void openNextScreen(){
		switch (SelririoApp.next_screen) {
			case 1:
				moveToProfilePage();
				break;
			case 2:
				openSocialScreen();
				break;
			default:
				break;
		}
		finish();
	}
	
	/**
	 * Recurses past disabled slots, at most three times, until it starts one login or counter
	 * passes 2. For example, in personal mode with only Twitter enabled, slot 0 is skipped, slot 1
	 * starts the Twitter login and counter becomes 2. After the success page the next call skips
	 * slot 2 and, with counter at 3, closes the screen.
	 */
	private void social_c_looping()
	{
		if(counter > 2)
		{
			finish();
			open_contact_on_map_page();
		}
		else if((flag.equals(PERSONAL_CONNECTION)))
		{
			if(personal_enable_login[counter] == true)
			{
				connectToSocial(personal_social_login[counter], PERSONAL);
				counter++;
			}
			else
			{
				counter++;
				social_invite_flipper.setDisplayedChild(1);
				social_c_looping();
			}
		}
		else if(business_enable_login[counter] == true)
		{
			connectToSocial(business_social_login[counter], BUSINESS);
			counter++;
		}
		else
		{
			counter++;
			social_invite_flipper.setDisplayedChild(1);
			social_c_looping();
		}
	}
	/**
	 * Slot order matches the IDs passed to enableSocialNetwork: 0 Facebook, 1 Twitter, 2 Google in
	 * personal mode or LinkedIn in business mode.
	 */
	String[] personal_social_login = {Message.FACEBOOK, Message.TWITTER, Message.GOOGLE};
	String[] business_social_login = {Message.FACEBOOK, Message.TWITTER, Message.LINKEDIN};
	boolean [] personal_enable_login = {false, false, false};
	boolean [] business_enable_login = {false, false, false};
	/**
	 * Index into the four arrays above; shared by social_c_looping, connectToSocial and
	 * showMessage.
	 */
	int counter = 0;
	private ViewGroup panel;
	private String requestType = "";
	
	private void enableSocialNetwork(int id)
	{
		if(flag.equals(PERSONAL_CONNECTION))
		{
			personal_enable_login[id] = true;
		}
		else
		{
			business_enable_login[id] = true;
		}
	}
	
	/**
	 * Each entry is "Name:details" and is matched by case-sensitive substring. Facebook details
	 * may be "display#id", so "Facebook:Ann#42" shows "Ann" and sets senderFBUserId to "42". The
	 * Twitter and Linkedin branches read index 1 directly, so those entries must contain a colon.
	 * LinkedIn always sets business slot 2, whatever flag holds.
	 */
	private void requestScreenSocialNetworks(String[] requestSocialNetworksArray)
	{
		String requestSocialNetwork [];
		if(requestSocialNetworksArray != null)
		{
			for(int i=0; i<requestSocialNetworksArray.length; ++i)
			{
				requestSocialNetwork = requestSocialNetworksArray[i].split(":");
				if(requestSocialNetworksArray.length > 0)
				{
					if(requestSocialNetworksArray[i].contains("Facebook")){
						String[] facebookUserInfo = requestSocialNetwork.length > 1 ? requestSocialNetwork[1].split("#") : new String[]{""};
						senderFBUserId = facebookUserInfo.length > 1 ? facebookUserInfo[1] : null;
						layoutFB.setVisibility(View.VISIBLE);
						faceBookCheck.setChecked(true);
						faceBookText.setText(facebookUserInfo[0]+"\n");
						layoutPersonalFBLine.setVisibility(View.VISIBLE);
						enableSocialNetwork(0);
					}
					else if(requestSocialNetworksArray[i].contains("Twitter")){
						twitterCheck.setChecked(true);
						layoutTwitter.setVisibility(View.VISIBLE);
						twitterText.setText(requestSocialNetwork[1]+"\n");
						layoutPersonalTwitterLine.setVisibility(View.VISIBLE);
						twitterId = requestSocialNetwork[1];
						enableSocialNetwork(1);
					}
					else if (requestSocialNetworksArray[i].contains("Linkedin")){
						linkedinCheck.setChecked(true);
						layoutLinkedin.setVisibility(View.VISIBLE);
						linkedinText.setText(requestSocialNetwork[1]+"\n");
						layoutPersonalLinkedinLine.setVisibility(View.VISIBLE);
						business_enable_login[2] = true;
					}
				}	
			}
		}		
	}
	private String selectedSocialNetworks = null;
	private String messageNumber = "";
	private String inviteeID = "";
	private String connectionType = "";

	private String twitterId;
	/**
	 * Sent as the c parameter of every server login URL.
	 */
	private final String CALL_ORIGIN = "mobile";
	
	protected void connectFBSingleSign(){}
	private void callFriendDialog() {
		Bundle params = new Bundle();
	    params.putString("id", senderFBUserId);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@SuppressWarnings("unused")
	private String resultFacebookId = "";

	
	private String sns = "";
	private String senderFBUserId;
	
	/**
	 * The email's local part becomes the personal Facebook user ID. If the object has no id,
	 * getString for the picture URL throws JSONException, which is caught after the token has
	 * already been stored.
	 */
	private void savePersonalFBInfo(String access_token) {
		try {
			
			JSONObject me = new JSONObject();
			

			if (me.has("email") && !me.isNull("email")) {
				String personalUserId = me.getString("email");
				personalUserId = setFBUserId(personalUserId);
				user().setPersonalFBUserID(personalUserId);
			}

			user().setPersonalFB(access_token);
			
			if (me.has("id") && !me.isNull("id")) {
				user().setPersonalFBID(me.getString("id"));
			}
			
			user().setFbProfilePicUrl("http://graph.facebook.com/"
					+ me.getString("id") + "/picture?type=large");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as savePersonalFBInfo, but it fills the business Facebook fields; the profile
	 * picture URL is shared by both modes.
	 */
	private void saveBusinessFBInfo(String access_token) {
		try {

			
			JSONObject me = new JSONObject();

			if (me.has("email") && !me.isNull("email")) {
				String businessUserId = me.getString("email");
				businessUserId = setFBUserId(businessUserId);
				user().setBusinessFBUserID(businessUserId);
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
	 * For "ann@host" this returns "ann"; an email with no "@" makes indexOf return -1 and
	 * substring throw.
	 */
	private String setFBUserId(String email) {
		String userId = email.substring(0, email.indexOf("@"));
		return userId;
	}

	/**
	 * Reads the personal name list at counter - 1, so counter must be at least 1 when this is
	 * called.
	 */
	private void showMessage() {
		String messg = getResources().getString(R.string.successfull)
				+ " " + personal_social_login[this.counter - 1] + " "
				+ getResources().getString(R.string.registration);
		Toast.makeText(this, messg, Toast.LENGTH_SHORT).show();
	}

	private User user() {
		return SelririoApp.getUser_2();
	}
	
	class Message {
		final static String FACEBOOK = "facebook";
		final static String TWITTER = "twitter";
		final static String LINKEDIN = "linkedin";
		final static String GOOGLE = "google";
	};
	
	
	class CentralWebViewClient extends WebViewClient {
		
		/**
		 * Loads every link inside the same WebView, so the server's final redirect still reaches
		 * onPageStarted below.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			view.requestFocus();
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			prg.hide();
			
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {		
			// The query string carries the authentication code, so it is not logged.
			Log.e("url", "url="+url.split("\\?")[0]);
			prg.show();
			// Only server URLs are examined. The success and failure prefixes both move on to the
			// next slot and clear WebView cookies. Success also shows a toast, refreshes the
			// profiles and stores the ID from the URL.
			if (url.startsWith(Settings.URL_SERVER)) {
				if (url.startsWith(Settings.URL_SERVER
						+ "/intoochsnloginsuccessfull")) {
					social_invite_flipper.setDisplayedChild(1);
					social_c_looping();
					showMessage();
					String authenticationCode = SelriRioUtil.getCurrentAuthcode(Social_Invite.this);
					SelriRioUtil
							.setUserProfiles(authenticationCode);
					setSNDetailsIntoUser(url);
					SelriRioUtil.removeAllCookiesInWebHistory();
					prg.hide();
				}
				else if (url.startsWith(Settings.URL_SERVER
						+ "/intoochsnloginunsuccessfull")) {
					social_invite_flipper.setDisplayedChild(1);
					social_c_looping();
					SelriRioUtil.removeAllCookiesInWebHistory();
					prg.hide();
				}				
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}
		
	}

	
	/**
	 * Takes the last path segment as the ID, so ".../intoochsnloginsuccessfull/abc" gives "abc".
	 * flag and selectedSN together choose the setter, and a network outside the current mode's
	 * list stores nothing.
	 */
	private void setSNDetailsIntoUser(String url) {
		String userId = url.substring(url.lastIndexOf("/") + 1);
		
		if (Social_Invite.this.flag.equals("personal")) {
			if (Message.FACEBOOK.equals(Social_Invite.selectedSN)) {
				user().setPersonalFBUserID(userId);
			} else if (Message.TWITTER.equals(Social_Invite.selectedSN)) {
				user().setPersonalTwitterUserID(userId);
			} else if (Message.GOOGLE.equals(Social_Invite.selectedSN)) {
				user().setPersonalGoogleUserID(userId);
			}
		} else {
			if (Message.FACEBOOK.equals(Social_Invite.selectedSN)) {
				user().setBusinessFBUserID(userId);
			} else if (Message.TWITTER.equals(Social_Invite.selectedSN)) {
				user().setBusinessTwitterUserID(userId);
			} else if (Message.LINKEDIN.equals(Social_Invite.selectedSN)) {
				// LinkedIn IDs arrive with spaces encoded as %20, which are turned back into
				// spaces.
				userId = userId.replace("%20", " ");
				user().setBusinessLinkedInUserID(userId);
			}
		}
	}
}
