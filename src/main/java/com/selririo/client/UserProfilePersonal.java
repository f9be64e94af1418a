/*
 * Backs the personal tab of a paged profile editor. It inflates the form, fills it from the user
 * object held by SelririoApp, and on Save or Next copies the trimmed field values back into that
 * user before handing it to SelriRioUtil and starting a background photo upload. The form's
 * EditTexts and the context are static, so the static save and completion-percentage methods read
 * whatever view was built last, and onCreateView must have run before them. An optional address
 * lookup goes through four steps: a confirm dialog, a location callback, a background
 * reverse-geocode into currentLocAddress, and a Runnable posted back through newHandler that
 * copies the parts into the address fields. Social network rows open login screens and show linked
 * IDs, and both save paths end by checking whether the Google Voice number on the basic tab needs
 * a new verification request.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfilePersonal extends Fragment implements View.OnClickListener,View.OnFocusChangeListener {
	/**
	 * Bound to the thread that constructs the fragment. newUpdate is posted through it, so
	 * location results reach the views on that thread rather than on the geocoding thread.
	 */
	final Handler newHandler=new Handler();
	/**
	 * Tab index given to newInstance. A value of 1 enables the one-shot address focus in
	 * onCreateView and clears the personal coach mark flag in onResume.
	 */
	int activetab=0;

	/**
	 * Written by getDetailedAddress on a worker thread and read by newUpdate. Null means no
	 * address component was parsed, and newUpdate then skips copying.
	 */
	Current_Address currentLocAddress=null;

	int position = 0;
	boolean buttonCaption;
	boolean editButton=false;
	/**
	 * One flag shared by the watchers on all four number fields. A non-digit last character turns
	 * it off, and an empty field turns it back on before the next edit.
	 */
	boolean startformatting=true;
	/**
	 * Static, so every instance and the static helpers use the context passed to the most recent
	 * newInstance call.
	 */
	public static Context mContext;
	/**
	 * These static fields are reassigned by initialize_variables each time a view is built.
	 * saveUserDetails and the percentage method read them without a null check of their own, so
	 * they rely on a view having been created.
	 */
	public static EditText personalEmail;
	public static EditText personalMobile;
	public static EditText personalHomeNumber;
	public static EditText personalStreetAddress;
	public static EditText personalZipcode;
	public static EditText personalCity;
	public static EditText personalState;
	public static EditText personalCountry;
	public static EditText personalFax;
	public static EditText personalBlog;
	public static EditText personalVOIP;
	public static EditText personalBirthday;

	private Button facebookButton;
	private Button twitterButton;
	private Button googleButton;

	private Button foursquareButton_p;
	private Button instagramButton_p;

	private TextView text_facebook;
	private TextView text_twitter;
	private TextView text_googleplus;

	private TextView text_foursquare;
	private TextView text_instagram;

	private ImageView iconimg_facebook;
	private ImageView iconimg_twitter;
	private ImageView iconimg_google;
	private ImageView iconimg_foursquare;
	private ImageView iconimg_instagram;




	private LinearLayout personalSocialNetworksLayout;
	private LinearLayout personalAddressFieldsLayout;
	private LinearLayout personalOtherDetailsLayout;
	private LinearLayout personalAddressLayout;
	private LinearLayout personalMoreFieldsLayout;
	private LinearLayout personal_social_networks;

	private Button personalAddressAdd;
	private Button personalAddMore;
	private Button personalSocialNetworkaddButton;
	private Button personalSaveBtn;
	private Button personalNextBtn;
	
	LinearLayout couchMarkContainer;
	ProgressBar prg;
	ProgressDialog prg1;
	TextView txt_per;
	ViewPager pager;

	TextView personal_profile_heading;
	ImageView img_facebook;
	ImageView img_twitter;
	ImageView img_google;
	ImageView img_foursquare;
	ImageView img_instagram;
	/**
	 * Kept as a field so the Yes and No listeners can cancel the dialog they belong to.
	 */
	Dialog idThisYouDialog;
	
	public static boolean getLittleManGone(){
		return false;
	}
	public static void setLittleManGone(){
	}
	/**
	 * The fragment gets no arguments Bundle, so every value exists only in the fields set here.
	 * The context goes into the shared static mContext rather than into the instance.
	 */
	public static UserProfilePersonal newInstance(Context context, int position, ViewPager pager,
			boolean buttonCaption, boolean editButton, ProgressBar prg, TextView t, int activeTab) {
		UserProfilePersonal fragment = new UserProfilePersonal();
		mContext = context;
		fragment.position = position;
		fragment.buttonCaption = buttonCaption;
		fragment.editButton = editButton;
		fragment.pager = pager;
		fragment.prg = prg;
		fragment.txt_per = t;
		fragment.activetab = activeTab;
		return fragment;
	}
	/**
	 * Copies each field's trimmed text into the user object, then passes the user to
	 * SelriRioUtil.saveUserDetails. The four number fields go through unformatNumber so the
	 * formatting added by the text watchers is not stored. Everything sits in one try block, so
	 * any exception is only logged and the final save call is skipped.
	 */
	public static void saveUserDetails(){
		try{
		user().setPersonalEmail(personalEmail.getText().toString().trim());
		user().setPersonalCellNo(SelriRioUtil.unformatNumber(personalMobile.getText().toString().trim()));
		user().setPersonalPhoneNo(SelriRioUtil.unformatNumber(personalHomeNumber.getText().toString().trim()));
		user().setPersonalStreetAddress(personalStreetAddress.getText().toString().trim());
		user().setPersonalZip(personalZipcode.getText().toString().trim());
		user().setPersonalCity(personalCity.getText().toString().trim());
		user().setPersonalState(personalState.getText().toString().trim());
		user().setPersonalCountry(personalCountry.getText().toString().trim());
		user().setPersonalBirthdate(personalBirthday.getText().toString().trim());
		user().setPersonalVoip(SelriRioUtil.unformatNumber(personalVOIP.getText().toString().trim()));
		user().setPersonalFaxNo(SelriRioUtil.unformatNumber(personalFax.getText().toString().trim()));
		user().setPersonalBlog(personalBlog.getText().toString().trim());
		SelriRioUtil.saveUserDetails(user());}
		catch(Exception e){Log.e("int", "error in personal save");}
		

	}

	/**
	 * Scores filled items out of eleven: seven single fields, one point if any address part is
	 * non-empty, and one each for a non-empty Facebook, Google and Twitter ID. If a read throws
	 * before the scaling line, for example a null ID reaching toString, the catch returns the raw
	 * count reached so far without scaling.
	 */
	public static int calculate_personal_profile_completion_percentage(){
		int percentage=0;
		try{
			if(!TextUtils.isEmpty(personalEmail.getText().toString())){percentage++;}
			if(!TextUtils.isEmpty(personalMobile.getText().toString())){percentage++;}
			if(!TextUtils.isEmpty(personalHomeNumber.getText().toString())){percentage++;}
			if(!TextUtils.isEmpty(personalStreetAddress.getText().toString())||
				!TextUtils.isEmpty(personalZipcode.getText().toString())||
				!TextUtils.isEmpty(personalCity.getText().toString())||
				!TextUtils.isEmpty(personalState.getText().toString())||
				!TextUtils.isEmpty(personalCountry.getText().toString()))
				{percentage++;}
			if(!TextUtils.isEmpty(personalBlog.getText().toString())){percentage++;}
            if(!TextUtils.isEmpty(personalVOIP.getText().toString())){percentage++;}
            if(!TextUtils.isEmpty(personalFax.getText().toString())){percentage++;}
            if(!TextUtils.isEmpty(personalBirthday.getText().toString())){percentage++;}
			if (!TextUtils.isEmpty(user().getPersonalFBUserID().toString())) {
				percentage++;
			}
			if (!TextUtils.isEmpty(user().getPersonalGoogleUserID().toString())) {
				percentage++;
			}
			if (!TextUtils.isEmpty(user().getPersonalTwitterUserID().toString())) {
				percentage++;
			}
			// Maps the count linearly onto 33 to 66. A count of 0 gives (0.33 + 0) * 100 = 33, and
			// a count of 11 gives (0.33 + 0.33) * 100 = 66; the cast then truncates.
			percentage=(int) ((0.33+percentage/11.0*0.33)*100.0);
		}
		catch(Exception e){}
		return percentage;
	}

	/**
	 * Every read and write in this class goes through this accessor to the user held by
	 * SelririoApp.
	 */
	static User user(){return SelririoApp.getUser_2();}

	/**
	 * Loads the form from the user object and overwrites whatever the fields held. Personal email
	 * and cell fall back to the basic email and mobile number when the personal values are empty,
	 * and the four number fields pass through formatNumber for display.
	 */
	private void bindUserDetails() {

		if (TextUtils.isEmpty(user().getPersonalEmail().toString())) {
			personalEmail.setText(user().getBasicEmail());
		}
		else{
			personalEmail.setText(user().getPersonalEmail());
		}

		if (TextUtils.isEmpty(user().getPersonalCellNo().toString())) {
			personalMobile.setText(SelriRioUtil.formatNumber(user().getMobileNo()));
		}
		else{
			personalMobile.setText(SelriRioUtil.formatNumber(user().getPersonalCellNo()));
		}

		personalHomeNumber.setText(SelriRioUtil.formatNumber(user().getPersonalPhoneNo()));
		personalStreetAddress.setText(user().getPersonalStreetAddress());
		personalCity.setText(user().getPersonalCity());
		personalState.setText(user().getPersonalState());
		personalZipcode.setText(user().getPersonalZip());
		personalCountry.setText(user().getPersonalCountry());
		personalFax.setText(SelriRioUtil.formatNumber(user().getPersonalFaxNo()));
		personalBlog.setText(user().getPersonalBlog());
		personalVOIP.setText(SelriRioUtil.formatNumber(user().getPersonalVoip()));
		personalBirthday.setText(user().getPersonalBirthdate());

	
	}
	/**
	 * Uploads on a new thread so the UI thread is not blocked. The image is read from
	 * SelriRio/photo.jpg under external storage and scaled and converted by Utility. Any
	 * exception, including a missing file, is swallowed, and the server reply is only logged.
	 */
	private void updateProfileImage(){
    	new Thread(new Runnable() {
    		public void run() {
    			try {
                    File fg = new File(Environment.getExternalStorageDirectory(), "SelriRio/photo.jpg");
                    Uri ur = Uri.fromFile(fg);
                    Bitmap btm_data = Utility.scaleImage(mContext, ur);
                    byte[] b_data = Utility.convertToBytes(mContext, btm_data);
                    // When the converted bytes exceed this size, the scaled bitmap is re-encoded
                    // as JPEG at quality 100 and those bytes are uploaded instead.
                    if(b_data.length > 700000) { 
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        btm_data.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        b_data = stream.toByteArray();            
                    }
                    String profile_result = SelriRioUtil.uploadProfileImage(b_data);
                    Log.e("selririo", "profile_result="+profile_result);
                }catch (Exception e) {}
    		}
    		
    	}).start();
    }
	/**
	 * The tag on personalOtherDetailsLayout records the state for onClick's toggle, and the button
	 * switches between the remove and add images to match.
	 */
	private void setPersonalMoreFieldsVisibility(boolean status) {
		personalMoreFieldsLayout.setVisibility(status ? View.VISIBLE:View.GONE);
		if(status){
			personalOtherDetailsLayout.setTag("personal_others_visible");
			personalAddMore.setBackgroundResource(R.drawable.removebtn);
		}else{
			personalAddMore.setBackgroundResource(R.drawable.addbtn);
			personalOtherDetailsLayout.setTag("personal_others_invisible");

		}
	}

	@Override
	public void onResume() {
		// Refills only fields that are empty, so edits survive a pause. The coach mark stays
		// visible only during registration while the personal coach mark flag is set. With
		// activetab 1 the flag is cleared, so the coach mark stays up this time but the next
		// resume hides it.
		super.onResume();
		refreshUserDetails();
		if(SelririoApp.registrationFlag){
			if(SelririoApp.personalCoachMark){
				if(activetab==1){
					SelririoApp.personalCoachMark=false;
				}
			}
			else{
				couchMarkContainer.setVisibility(View.GONE);
			}
		}
		else{
			couchMarkContainer.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Refreshes the social rows first, then fills only the fields that are currently empty. Email
	 * and mobile fall back to the basic values. Values are set without formatNumber, but setText
	 * fires the number fields' watchers, which can still format them.
	 */
	private void refreshUserDetails() {
		Log.i("FACEBOOK", "---- refreshUserDetails ----");
        setUpPersonalSNScreen();
        Log.i("FACEBOOK", "---- refreshUserDetails ----");
		if(TextUtils.isEmpty(personalEmail.getText().toString())){personalEmail.setText(user().getBasicEmail());}
		if(TextUtils.isEmpty(personalMobile.getText().toString())){personalMobile.setText(user().getMobileNo());}
		
		if(TextUtils.isEmpty(personalHomeNumber.getText().toString())){personalHomeNumber.setText(user().getPersonalPhoneNo());}
		if(TextUtils.isEmpty(personalStreetAddress.getText().toString())){personalStreetAddress.setText(user().getPersonalStreetAddress());}
		if(TextUtils.isEmpty(personalCity.getText().toString())){personalCity.setText(user().getPersonalCity());}
		if(TextUtils.isEmpty(personalState.getText().toString())){personalState.setText(user().getPersonalState());}
		if(TextUtils.isEmpty(personalZipcode.getText().toString())){personalZipcode.setText(user().getPersonalZip());}
		if(TextUtils.isEmpty(personalCountry.getText().toString())){personalCountry.setText(user().getPersonalCountry());}
		
		if(TextUtils.isEmpty(personalFax.getText().toString())){personalFax.setText(user().getPersonalFaxNo());}
		if(TextUtils.isEmpty(personalBlog.getText().toString())){personalBlog.setText(user().getPersonalBlog());}
		if(TextUtils.isEmpty(personalVOIP.getText().toString())){personalVOIP.setText(user().getPersonalVoip());}
        if(TextUtils.isEmpty(personalBirthday.getText().toString())){personalBirthday.setText(user().getPersonalBirthdate());}
		
		
	}

	/**
	 * For each network with a non-empty stored ID, this disables the add button, clears its
	 * caption, sets the network icon and shows the ID as text. Rows for networks with no ID are
	 * left as they are.
	 */
	private void setUpPersonalSNScreen(){
		Log.i("FACEBOOK", "---- setUpPersonalSNScreen SETTING FB BUTTON ----");
		// TextUtils.isEmpty treats null and "" alike, so a null ID skips the row instead of
		// throwing.
		if ((!TextUtils.isEmpty(user().getPersonalFBUserID()))) {
            facebookButton.setEnabled(false);
            facebookButton.setBackgroundResource(R.drawable.add_light_button);
            facebookButton.setText("");
            iconimg_facebook.setImageDrawable(getResources().getDrawable(R.drawable.iconfacebook));
            String replace_social1 = SelririoApp.getUser_2().getPersonalFBUserID();
            if (!replace_social1.equalsIgnoreCase("")) {
                text_facebook.setText(replace_social1);
            }
        }
		Log.i("FACEBOOK", "---- setUpPersonalSNScreen SETTING FB BUTTON ----");
		if((!TextUtils.isEmpty(user().getPersonalTwitterUserID()))){
            twitterButton.setEnabled(false);
            twitterButton.setBackgroundResource(R.drawable.add_light_button);
            twitterButton.setText("");
            iconimg_twitter.setImageDrawable(getResources().getDrawable(R.drawable.icontwitter));
            String replace_social2 = SelririoApp.getUser_2().getPersonalTwitterUserID();
            if (!replace_social2.equalsIgnoreCase("")) {
                text_twitter.setText(replace_social2);
            }
        }
		
		if((!TextUtils.isEmpty(user().getPersonalGoogleUserID()))){
            googleButton.setEnabled(false);
            googleButton.setBackgroundResource(R.drawable.add_light_button);
            googleButton.setText("");
            iconimg_google.setImageDrawable(getResources().getDrawable(R.drawable.icongoogle));
            String replace_social3 = SelririoApp.getUser_2().getPersonalGoogleUserID();
            if (!replace_social3.equalsIgnoreCase("")) {
                text_googleplus.setText(replace_social3);
            }
        }			
		
		if((!TextUtils.isEmpty(user().getPersonalFourSquareUserID()))){
            foursquareButton_p.setEnabled(false);
            foursquareButton_p.setBackgroundResource(R.drawable.add_light_button);
            foursquareButton_p.setText("");
            iconimg_foursquare.setImageDrawable(getResources().getDrawable(R.drawable.foursquare));
            String replace_social3 = SelririoApp.getUser_2().getPersonalFourSquareUserID();
            if (!replace_social3.equalsIgnoreCase("")) {
                text_foursquare.setText(replace_social3);
            }
        }
		
		if((!TextUtils.isEmpty(user().getPersonalInstagramUserID()))){
            instagramButton_p.setEnabled(false);
            instagramButton_p.setBackgroundResource(R.drawable.add_light_button);
            instagramButton_p.setText("");
            iconimg_instagram.setImageDrawable(getResources().getDrawable(R.drawable.instagram));
            String replace_social3 = SelririoApp.getUser_2().getPersonalInstagramUserID();
            if (!replace_social3.equalsIgnoreCase("")) {
                text_instagram.setText(replace_social3);
            }
        }
		
		
		
		
	}
	
	/**
	 * Reverse-geocodes with the platform Geocoder and returns the first match. It returns null
	 * when there are no matches or when the lookup throws IOException.
	 */
	public Address getAddress(double lat, double lng) {
		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
		Address add1 = null;
		try {
			List<Address> addressResult = geocoder.getFromLocation(lat, lng, 1);
			if (!addressResult.isEmpty()) {
				add1 = addressResult.get(0);
				add1.getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return add1;
	}

	/**
	 * Yes starts a location lookup for the given type. No only opens the personal address fields,
	 * and only for the personal type. Title and message switch between the personal and business
	 * strings, and the picture slot of the shared alert layout is hidden.
	 */
	private void showDialog(final String type) {
		idThisYouDialog = new Dialog(mContext);
		idThisYouDialog.setContentView(R.layout.alert_dialog);
		Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
		btnyes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				startLocListener(type);
				idThisYouDialog.cancel();

			}
		});

		Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		btnno.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if(type.compareTo("personal")==0){setPersonalAddressFieldsVisibility(true);}
				
				idThisYouDialog.cancel();
			}
		});

		if(type.compareTo("personal")==0){idThisYouDialog.setTitle(this.getResources().getString(R.string.personal_address));} else {
			idThisYouDialog.setTitle(this.getResources().getString(R.string.business_address));}
		idThisYouDialog.setCancelable(true);
		ImageView img1 = (ImageView) idThisYouDialog.findViewById(R.id.display_picture);
		img1.setVisibility(View.GONE);
		if(type.compareTo("personal")==0){
			TextView txt1 = (TextView) idThisYouDialog.findViewById(R.id.display_name);
			txt1.setText(this.getResources().getString(R.string.personal_location_change_text));
		}else{
			TextView txt1 = (TextView) idThisYouDialog.findViewById(R.id.display_name);
			txt1.setText(this.getResources().getString(R.string.business_location_change_text));
		}
		idThisYouDialog.show();

	}

	/**
	 * Sets the section's visibility and the tag on personalAddressLayout that onClick reads, so
	 * the next click on the header or button does the opposite.
	 */
	private void setPersonalAddressFieldsVisibility(boolean status) {
		personalAddressFieldsLayout.setVisibility(status ? View.VISIBLE:View.GONE);
		if(status){
			personalAddressLayout.setTag("personal_address_visible");
			personalAddressAdd.setBackgroundResource(R.drawable.removebtn);
		}else{
			personalAddressLayout.setTag("personal_address_invisible");
			personalAddressAdd.setBackgroundResource(R.drawable.addbtn);
		}
	}

	/**
	 * Writes only the non-null parts, so a field with no matching component keeps its current
	 * text. Worked example: route "Main St" with sublocality "Downtown" puts "Downtown" in the
	 * street field, while route alone puts "Main St".
	 */
	private void saveCurrentLocation(String type) {
		Current_Address ai = this.currentLocAddress;
		String city = ai.city;
		String state = ai.state;
		String country = ai.country;
		String postalcode = ai.postalcode;
		String street=ai.street;
		String route=ai.route;

		// prefer the sublocality over the route as street address
		if(street!=null){
			route=street;
		}

		if(this.currentLocAddress!=null&&type.compareTo("personal")==0){
			if (route != null) {
				personalStreetAddress.setText(route);
			}
			if (city != null) {
				personalCity.setText(city);
			}
			if (state != null) {
				personalState.setText(state);
			}
			if (postalcode != null) {
				personalZipcode.setText(postalcode);
			}
			if (country != null) {
				personalCountry.setText(country);
			}
		}

	}
	/**
	 * Holds the address type for its lookup. A fix starts the background geocode; a null location
	 * posts newUpdate directly, so the progress dialog is still dismissed and the address fields
	 * are opened.
	 */
	private class MyLocationResult extends MyConnectionLocation.LocationResult{
		String type1="";
		MyLocationResult(String type)
		{type1=type;}
		public void gotLocation(Location location,String actualSource){

			if(location!=null)
			{
				start_thread(location.getLatitude(),location.getLongitude(),type1);
			}
			else
			{
				UserProfilePersonal.this.newHandler.post(newUpdate);
			}

		}
	}
	/**
	 * Records the type for newUpdate and shows the progress dialog that newUpdate later hides,
	 * then asks MyConnectionLocation for a fix delivered to MyLocationResult.
	 */
	private void startLocListener(String type){
		final_type=type;
		prg1 = ProgressDialog.show(mContext, null, "Getting location...");
		MyConnectionLocation mf=new MyConnectionLocation(mContext,new MyLocationResult(type));
		mf.getLocation(mContext, new MyLocationResult(type));
	}
	/**
	 * Runs the network geocode off the UI thread. newUpdate is posted on success and on any
	 * exception, so the progress dialog is always hidden.
	 */
	private void start_thread(final double lat,final double lng,final String type){
		new Thread(new Runnable() {
			public void run() {
				try
				{
					getDetailedAddress(lat,lng);
					final_type=type;
					newHandler.post(newUpdate);
				}catch(Exception e)
				{
					newHandler.post(newUpdate);
				}
			}
		}).start();
	}
	/**
	 * Queries the public Google geocoding endpoint and walks the address_components of the first
	 * result, filling a Current_Address by each component's first type. Only types[0] is compared,
	 * so a component typed ["locality","political"] sets city, but one that starts with
	 * "political" sets nothing. Returns false when the response is null or a non-JSON exception is
	 * thrown. A JSON failure, including an empty results array, still returns true.
	 */
	public boolean getDetailedAddress(double lati,double lngi){
		boolean ret=false;
		// Cleared first, so an address from an earlier lookup is never copied when this one yields
		// nothing.
		currentLocAddress=null;
		Current_Address ct=new Current_Address();

		String url="http://maps.googleapis.com/maps/api/geocode/json?latlng="+lati+","+lngi+"&sensor=true";
		try{

			String output=SelriRioUtil.connectPost(url, "");
			// A null response returns false, and currentLocAddress stays null.
			if(output==null){return false;}
			try{

				JSONArray jsn_arr=(new JSONObject(output)).getJSONArray("results");
				JSONArray jsn_arr1=jsn_arr.getJSONObject(0).getJSONArray("address_components");
				for(int i=0;i<jsn_arr1.length();i++)
				{
					JSONObject jsontemp=jsn_arr1.getJSONObject(i);
					String name=jsontemp.getString("long_name");
					JSONArray jsn_arr2=jsontemp.getJSONArray("types");
					try{
						if(jsn_arr2.getString(0).compareTo("locality")==0)
						{
							ct.city=name;
						}
						if(jsn_arr2.getString(0).compareTo("administrative_area_level_1")==0)
						{
							ct.state=name;
						}
						if(jsn_arr2.getString(0).compareTo("country")==0)
						{
							ct.country=name;
						}
						if(jsn_arr2.getString(0).compareTo("postal_code")==0)
						{
							ct.postalcode=name;
						}
						if(jsn_arr2.getString(0).compareTo("sublocality")==0)
						{
							ct.street=name;
						}
						if(jsn_arr2.getString(0).compareTo("route")==0)
						{
							ct.route=name;
						}

						// Assigned after each component whose first type could be read, so parts
						// parsed before a later JSON failure are kept.
						currentLocAddress=ct;
					}
					catch(JSONException e){
					}
				}

			}catch(JSONException e){}
			ret=true;
		}
		catch(Exception e){
			return false;
		}

		return ret;
	}
	/**
	 * Opening the section with an empty street line asks first whether to use the current
	 * location. Closing it, or opening it with a street already filled in, toggles visibility
	 * directly.
	 */
	private void setPersonalAddFieldsVisibility(boolean status) {
		if(TextUtils.isEmpty(personalStreetAddress.getText().toString())&&
		TextUtils.isEmpty(personalCity.getText().toString())&&
	    TextUtils.isEmpty(personalState.getText().toString())&&
	    TextUtils.isEmpty(personalZipcode.getText().toString())&&
		TextUtils.isEmpty(personalCountry.getText().toString())&&status)
		{
			showDialog("personal");
		}
		else if(TextUtils.isEmpty(personalStreetAddress.getText().toString())&&status)
		{
			showDialog("personal");
		}
		else
		{
			setPersonalAddressFieldsVisibility(status);
		}
		
	}
	/**
	 * Tracks whether the social networks list is showing. It starts true to match
	 * initialize_variables, which makes the list visible with the remove image.
	 */
	boolean p_set=true;
	

	/**
	 * Runs on newHandler's thread at the end of every lookup path. It hides the progress dialog
	 * and copies any parsed address for final_type. For the personal type it opens the address
	 * fields even when nothing was found.
	 */
	final Runnable newUpdate=new Runnable(){
		public void run(){
			prg1.hide();
			if(currentLocAddress!=null)
			{
				saveCurrentLocation(final_type);
			}
			if(final_type.compareTo("personal")==0){setPersonalAddressFieldsVisibility(true);}
		}
	};
	/**
	 * Address type of the pending lookup, set in startLocListener and again on the worker thread,
	 * and read by newUpdate.
	 */
	String final_type="";
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Attached to every form field by setFocusable, so a tap on any field calls setLittleManGone.
	 */
	class click_focus implements View.OnClickListener{
		public void onClick(View v){
			UserProfilePersonal.setLittleManGone();
		}
	}

	/**
	 * Registers this fragment as the focus listener on all twelve form fields and gives each field
	 * its own click_focus handler.
	 */
	private void setFocusable(){
		personalEmail.setOnFocusChangeListener(this);
		personalMobile.setOnFocusChangeListener(this);
		personalHomeNumber.setOnFocusChangeListener(this);
		personalStreetAddress.setOnFocusChangeListener(this);
		personalZipcode.setOnFocusChangeListener(this);
		personalCity.setOnFocusChangeListener(this);
		personalState.setOnFocusChangeListener(this);
		personalCountry.setOnFocusChangeListener(this);
		personalBlog.setOnFocusChangeListener(this);
		personalVOIP.setOnFocusChangeListener(this);
		personalFax.setOnFocusChangeListener(this);
		personalBirthday.setOnFocusChangeListener(this);
		personalEmail.setOnClickListener(new click_focus());
		personalMobile.setOnClickListener(new click_focus());
		personalHomeNumber.setOnClickListener(new click_focus());
		personalStreetAddress.setOnClickListener(new click_focus());
		personalZipcode.setOnClickListener(new click_focus());
		personalCity.setOnClickListener(new click_focus());
		personalState.setOnClickListener(new click_focus());
		personalCountry.setOnClickListener(new click_focus());
		personalBlog.setOnClickListener(new click_focus());
		personalVOIP.setOnClickListener(new click_focus());
		personalFax.setOnClickListener(new click_focus());
		personalBirthday.setOnClickListener(new click_focus());
	}
	/**
	 * Sends every button and toggling header layout to onClick, which tells them apart by object
	 * identity.
	 */
	private void setListeners() {
		personalSaveBtn.setOnClickListener(this);
		personalNextBtn.setOnClickListener(this);
		personalSocialNetworkaddButton.setOnClickListener(this);
		personalAddressAdd.setOnClickListener(this);
		personalAddMore.setOnClickListener(this);
		personalOtherDetailsLayout.setOnClickListener(this);
		personalSocialNetworksLayout.setOnClickListener(this);
		personalAddressLayout.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
	    twitterButton.setOnClickListener(this);
	    googleButton.setOnClickListener(this);
	    foursquareButton_p.setOnClickListener(this);
	    instagramButton_p.setOnClickListener(this);
	}

	/**
	 * Looks up every view and stores it in the fields, including the static EditTexts. Every later
	 * step in onCreateView dereferences these fields, so this must run first. The ImageViews img1
	 * to img5 are stored twice: once as click targets and once as the icons that
	 * setUpPersonalSNScreen replaces.
	 */
	private void initialize_variables(View HView){
		LinearLayout rilBasicTab=(LinearLayout)HView.findViewById(R.id.personal_profile_tabview);
		rilBasicTab.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				setLittleManGone();
			}
		});
		couchMarkContainer=(LinearLayout) HView.findViewById(R.id.personalTabCoachMark);
		couchMarkContainer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				couchMarkContainer.setVisibility(View.GONE);
			}
		});
		img_facebook=(ImageView) HView.findViewById(R.id.img1);
		img_twitter=(ImageView) HView.findViewById(R.id.img2);
		img_google=(ImageView) HView.findViewById(R.id.img3);
		img_foursquare=(ImageView) HView.findViewById(R.id.img4);
		img_instagram=(ImageView) HView.findViewById(R.id.img5);

		img_facebook.setOnClickListener(this);
		img_twitter.setOnClickListener(this);
		img_google.setOnClickListener(this);
		img_foursquare.setOnClickListener(this);
		img_instagram.setOnClickListener(this);



		personal_profile_heading=(TextView) HView.findViewById(R.id.personal_profile_heading);
		personalOtherDetailsLayout = (LinearLayout) HView.findViewById(R.id.personalOtherDetailsLayout);
		personalSocialNetworksLayout = (LinearLayout) HView.findViewById(R.id.personalSocialNetworksLayout);
		personalAddressLayout = (LinearLayout) HView.findViewById(R.id.personalAddressLayout);
		personalNextBtn = (Button) HView.findViewById(R.id.personal_next_btn);

		personalSocialNetworkaddButton=(Button)HView.findViewById(R.id.personalSocialNetworkaddButton);
		// The social section starts visible, so its toggle starts with the remove image. p_set
		// starts true to match.
		personalSocialNetworkaddButton.setBackgroundResource(R.drawable.removebtn);

		personalAddressAdd=(Button)HView.findViewById(R.id.personalAddressadd);
		personalAddMore=(Button)HView.findViewById(R.id.personalAddMore);
		personalEmail = (EditText) HView.findViewById(R.id.personalEmail);
		personalMobile=(EditText)HView.findViewById(R.id.personalMobile);
		// Only the mobile, home, VOIP and fax fields get the formatting watcher.
		setTextChangeListener(personalMobile);

		personalHomeNumber=(EditText)HView.findViewById(R.id.personalHomeNumber);
		setTextChangeListener(personalHomeNumber);

		personalAddressFieldsLayout=(LinearLayout)HView.findViewById(R.id.personalAddressFieldsLayout);
		personalSaveBtn = (Button)HView.findViewById(R.id.personal_save_btn);
		personalStreetAddress=(EditText)HView.findViewById(R.id.personalStreetAddress);
		personalZipcode = (EditText)HView.findViewById(R.id.personalZipcode);
		personalCity =(EditText)HView.findViewById(R.id.personalCity);
		personalState = (EditText)HView.findViewById(R.id.personalState);
		personalCountry = (EditText)HView.findViewById(R.id.personalCountry);
		personalBlog = (EditText)HView.findViewById(R.id.personalBlog);
		personalVOIP = (EditText)HView.findViewById(R.id.personalVOIP);
		setTextChangeListener(personalVOIP);

		personalFax = (EditText)HView.findViewById(R.id.personalFax);
		setTextChangeListener(personalFax);
		
		personalBirthday = (EditText)HView.findViewById(R.id.personalBirthday);
		
		personal_social_networks = (LinearLayout) HView.findViewById(R.id.personal_social_networks);
		personalMoreFieldsLayout = (LinearLayout) HView.findViewById(R.id.personalMoreFieldsLayout);
		facebookButton = (Button)HView.findViewById(R.id.faceBook);
	    twitterButton = (Button)HView.findViewById(R.id.twitter);
	    googleButton = (Button)HView.findViewById(R.id.google);

		iconimg_facebook=(ImageView) HView.findViewById(R.id.img1);
		iconimg_twitter=(ImageView) HView.findViewById(R.id.img2);
		iconimg_google=(ImageView) HView.findViewById(R.id.img3);



	    text_facebook = (TextView)HView.findViewById(R.id.txt_F);
	    text_twitter=(TextView)HView.findViewById(R.id.txt_T);
		text_googleplus=(TextView)HView.findViewById(R.id.txt_G);




		personal_social_networks.setVisibility(View.VISIBLE);
		personal_profile_heading=(TextView)HView.findViewById(R.id.personal_profile_heading);
		this.personal_profile_heading.setText(this.getResources().getString(R.string.personal_profile_title));

		//foursquare istagram

		foursquareButton_p=(Button) HView.findViewById(R.id.foursquare_personal);
		text_foursquare=(TextView) HView.findViewById(R.id.txt_FS);
		iconimg_foursquare=(ImageView) HView.findViewById(R.id.img4);


		instagramButton_p=(Button) HView.findViewById(R.id.instagram_personal);
		text_instagram=(TextView) HView.findViewById(R.id.txt_INS);
		iconimg_instagram=(ImageView) HView.findViewById(R.id.img5);

	}

	/**
	 * Reformats the whole field with formatNumber after an edit whose last character qualifies, so
	 * the number shows formatted while it is typed.
	 */
	private void setTextChangeListener(final EditText receiver_number)
    {
        receiver_number.addTextChangedListener(new TextWatcher(){
            public  void afterTextChanged(Editable s)
            {
            	if(s.length()>0)
                {
            		// Digits 0 to 8 always trigger formatting, and 9 does so only while
            		// startformatting is true. Any other last character, such as a letter or '+',
            		// or a 9 while the flag is off, sets the flag to false.
            		if(s.charAt(s.length() - 1)=='0'||s.charAt(s.length() - 1)=='1'||s.charAt(s.length() - 1)=='2'||
	            			s.charAt(s.length() - 1)=='3'||s.charAt(s.length() - 1)=='4'||s.charAt(s.length() - 1)=='5'||
	            			s.charAt(s.length() - 1)=='6'||s.charAt(s.length() - 1)=='7'||s.charAt(s.length() - 1)=='8'||
	            			(s.charAt(s.length() - 1)=='9' && startformatting))
                	{
	                	// The watcher is detached around replace because replace fires
	                	// afterTextChanged again, which would re-enter this method.
	                	receiver_number.removeTextChangedListener(this);
	                	s.replace(0, s.length(), SelriRioUtil.formatNumber(s.toString()));
	                	receiver_number.addTextChangedListener(this);
                	}
                	else
                	{
                		startformatting = false;
                	}
                	
                	
                }

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            	// Checks the field's length before the edit. An empty field means a new number is
            	// starting, so formatting is re-enabled for it.
            	if(receiver_number.length() <= 0)
            	{
            		startformatting = true;
            	}
            }
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });

    }

	/**
	 * Feeds the completion score to the shared progress bar and its label. When every read
	 * succeeds the score lies between 33 and 66, so for example 45 selects the red drawable and 63
	 * the green one.
	 */
	private void update_progress_bar(){
		int progress=calculate_personal_profile_completion_percentage();
		prg.setProgress(progress);
		prg.setMax(100);
		txt_per.setText(progress+"%");

		if(progress<20){prg.setProgressDrawable(this.getResources().getDrawable(R.drawable.orange));}
		if(progress>20&&progress<60){prg.setProgressDrawable(this.getResources().getDrawable(R.drawable.red));}
		if(progress>60){prg.setProgressDrawable(this.getResources().getDrawable(R.drawable.green));}

	}

	private void init_basic(View HView) {

		initialize_variables(HView);

	}
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Builds the tab in a fixed order: views, listeners, button visibility, social rows, then
	 * field values. The address focus happens only when activetab is 1 and SelriRioUtil reports
	 * the edit-address flag. That flag is cleared first, so the focus happens once. Focus
	 * listeners are attached last, after bindUserDetails has filled the fields.
	 */
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View HView = inflater.inflate(R.layout.personal_basic_tab, null);
		init_basic(HView);
		setListeners();
		init_button_caption();
		setUpPersonalSNScreen();
		bindUserDetails();
		if(activetab==1 && SelriRioUtil.getEditAddressStatus()){
			SelriRioUtil.saveEditAddressStatus(false);
			setPersonalStreetFocus();
		}
		setFocusable();
		return HView;
	}
	
	/**
	 * Opens the address section and sets its tag to visible, so the next toggle closes it. Focus
	 * then moves to the street field.
	 */
	public void setPersonalStreetFocus(){
		personalAddressFieldsLayout.setVisibility(View.VISIBLE);
		personalAddressLayout.setTag("personal_address_visible");
		personalAddressAdd.setBackgroundResource(R.drawable.removebtn);
		personalStreetAddress.requestFocus();
	}

	private void init_button_caption()
	{

		// When buttonCaption is true, the layout's own Save and Next visibility is kept. Otherwise
		// only Save is shown.
		if(buttonCaption){
			
		}else{
			personalSaveBtn.setVisibility(View.VISIBLE);
			personalNextBtn.setVisibility(View.GONE);
		}
	}

	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}


	/**
	 * Facebook goes to FacebookSingleSignon with the profile type. Every other network goes to
	 * SocialLoginScreen with screen 2 selected and copy_between_social_nw set to true.
	 * open_SocialLoginScreen differs only in setting that flag false: buttons use this method and
	 * icons use the other.
	 */
	private void openSocialLoginScreen(String media,String social){
		if(social.equalsIgnoreCase("facebook")){
			final Intent intent = new Intent(mContext, FacebookSingleSignon.class);
			intent.putExtra("profile", media);
			startActivity(intent);
		}
		else{
			SelririoApp.copy_between_social_nw=true;
			final Intent intent = new Intent(mContext, SocialLoginScreen.class);
			intent.putExtra("profiletype", media);
			intent.putExtra("socialtype", social);
			SocialLoginScreen.setCurrentScreen(2);
			startActivity(intent);
		}

	}

	private void open_SocialLoginScreen(String media,String social){
		if(social.equalsIgnoreCase("facebook")){
			final Intent intent = new Intent(mContext, FacebookSingleSignon.class);
			intent.putExtra("profile", media);
			startActivity(intent);
		}
		else{
			SelririoApp.copy_between_social_nw=false;
			final Intent intent = new Intent(mContext, SocialLoginScreen.class);
			intent.putExtra("profiletype", media);
			intent.putExtra("socialtype", social);
			SocialLoginScreen.setCurrentScreen(2);
			startActivity(intent);
		}

	}

	

	/**
	 * Opens the same Foursquare login as the foursquare button's branch in onClick.
	 */
	public void four_click(View v)
	{
		openSocialLoginScreen("personal", "foursquare");
	}
	/**
	 * Opens the same Instagram login as the instagram button's branch in onClick.
	 */
	public void insta_click(View v)
	{
		openSocialLoginScreen("personal", "instagram");
	}
	
	/**
	 * Dispatches all clicks by comparing the view's identity. Save and Next first check the first
	 * name on the basic tab when that field exists. Both then call checkGoogleVoiceNoStatus, even
	 * when that check fails and nothing is saved.
	 */
	public void onClick(final View view)
	{

		if(view == personalSocialNetworkaddButton || view == personalSocialNetworksLayout)
		{
         	if(!p_set)
			{
				personal_social_networks.setVisibility(View.VISIBLE);
                personalSocialNetworkaddButton.setBackgroundResource(R.drawable.removebtn);
			}else
			{
				personal_social_networks.setVisibility(View.GONE);
                personalSocialNetworkaddButton.setBackgroundResource(R.drawable.addbtn);
			}
			// Flipped after the branch, so p_set always records whether the list is now visible.
			p_set=!p_set;
		}

		else if(view==foursquareButton_p)
	    {
			openSocialLoginScreen("personal", "foursquare");
	    } 
		else if(view==instagramButton_p) { 
            openSocialLoginScreen("personal", "instagram");
        }
		else if(view == personalAddressAdd || view == personalAddressLayout)
		{
			// The tag holds the current state, so passing whether it reads invisible flips the
			// section.
			setPersonalAddFieldsVisibility(personalAddressLayout.getTag().equals("personal_address_invisible"));
		}
		else if(view == personalAddMore || view == personalOtherDetailsLayout)
		{
			setPersonalMoreFieldsVisibility(personalOtherDetailsLayout.getTag().equals("personal_others_invisible"));
		}
		else if(view == personalSaveBtn)
		{
			EditText basicFname;
			// BasicProfileScreen.basicFname is null when the basic tab's view has not been built.
			// In that case the name check is skipped and saving goes ahead.
			if(BasicProfileScreen.basicFname != null)
			{
				basicFname =BasicProfileScreen.basicFname;
				if(TextUtils.isEmpty(basicFname.getText().toString()))
				{
					String getString = getResources().getString(R.string.first_name_empty);
					Toast.makeText(mContext, getString, Toast.LENGTH_SHORT).show();
					// Sends the user to page 0, where the empty first name can be filled in.
					// Nothing is saved on this path.
					pager.setCurrentItem(0);
				}
                else
                {
                    // Fields go into the user object first, so updateUserDetails receives the new
                    // values. The photo upload runs on its own thread and can outlive the finished
                    // activity.
                    UserProfilePersonal.saveUserDetails();
                    SelriRioUtil.updateUserDetails(UserProfilePersonal.user());
                    updateProfileImage();
                    ((Activity) mContext).finish();
                    displaySuccessMessage(2);
                }
			}
			else
			{
				saveUserDetails();
				SelriRioUtil.updateUserDetails(user());
				updateProfileImage();
				((Activity) mContext).finish();
				displaySuccessMessage(2);
			}
			checkGoogleVoiceNoStatus();
		}
		else if(view == facebookButton)
	    {
	    	openSocialLoginScreen("personal", "facebook");
	    }
	    else if(view == twitterButton)
	    {
	    	openSocialLoginScreen("personal", "twitter");
	    }
	    else if(view == googleButton)
	    {
	    	openSocialLoginScreen("personal", "google");
	    }
		else if(view == personalNextBtn)
		{
			EditText basicFname;
			if(BasicProfileScreen.basicFname != null)
			{
				basicFname =BasicProfileScreen.basicFname;
				if(TextUtils.isEmpty(basicFname.getText().toString()))
				{
					String getString = getResources().getString(R.string.first_name_empty);
					Toast.makeText(mContext, getString, Toast.LENGTH_SHORT).show();
					pager.setCurrentItem(0);
				}
                else
                {
                    UserProfilePersonal.saveUserDetails();
                    SelriRioUtil.updateUserDetails(UserProfilePersonal.user());
                    updateProfileImage();
					// A screen opened for editing closes after saving. Otherwise the pager
					// advances to page 2.
					if(editButton){((Activity)mContext).finish();}else{pager.setCurrentItem(2);}
                }
			}
			else
			{
				saveUserDetails();
				SelriRioUtil.updateUserDetails(user());
				updateProfileImage();
				if(editButton){((Activity)mContext).finish();}else{pager.setCurrentItem(2);}
			}

			checkGoogleVoiceNoStatus();
		}
		else if(view==img_facebook)
	    {
			open_SocialLoginScreen("personal", "facebook");
	    }

	    else if(view==img_twitter)
	    {
	    	open_SocialLoginScreen("personal", "twitter");

	    }

		else if(view==img_facebook)
	    {
			open_SocialLoginScreen("personal", "facebook");
	    }
		
		else if(view==img_twitter)
		{
			open_SocialLoginScreen("personal", "twitter");

		}
		else if(view==img_google)
		{
           	open_SocialLoginScreen("personal", "google");
		}
		else if(view==img_foursquare)
		{
			open_SocialLoginScreen("personal", "foursquare");
		}
		else if(view==img_instagram)
		{
			open_SocialLoginScreen("personal", "instagram");
		}
	}

	/**
	 * Maps 1, 2 or 3 to the basic, personal or business saved message, and any other id gives an
	 * empty message. Both callers in this class pass 2.
	 */
	private void displaySuccessMessage(int tab_id) {
			String msg = "";
			switch(tab_id){
			case 1:
				msg = getResources().getString(R.string.basic_profile_saved);
				break;
			case 2:
				msg = getResources().getString(R.string.personal_profile_saved);
				break;
			case 3:
				msg = getResources().getString(R.string.business_profile_saved);
				break;
			}
			SelriRioUtil.toast(mContext, msg);
	}
	/**
	 * Reads the Google Voice field on the basic tab and does nothing when that view does not
	 * exist. A verification request is sent only when a number is entered, and each sending branch
	 * clears the stored number and sets googleVoiceNoVerified to true.
	 */
	private void checkGoogleVoiceNoStatus() {
		EditText personalBasicGoogleVoiceNo = BasicProfileScreen.basicGoogleVoiceNo;
		if(personalBasicGoogleVoiceNo != null)
		{
			// First case: the number is marked verified but now differs from the stored one. Both
			// sides pass through removePrefixZerosAndCountryCode before compareTo, so only the
			// stripped forms must match.
			if(!TextUtils.isEmpty(personalBasicGoogleVoiceNo.getText().toString().trim())&&getGoogleVoiceNoStatus() && SelriRioUtil.removePrefixZerosAndCountryCode(SelriRioUtil.unformatNumber(personalBasicGoogleVoiceNo.getText().toString().trim())).compareTo(SelriRioUtil.removePrefixZerosAndCountryCode(SelririoApp.getUser_2().getGoogleVoiceNo()))!=0)
			{
				// Verification is reset before the request is sent. Setting the flag again
				// afterwards means later saves reach this branch only if the number changes again.
				SelriRioUtil.resetGoogleVoiceNoVerified();
				SelririoApp.getUser_2().setGoogleVoiceNo("");
				SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
				new BackgroundSendRequest(mContext,SelriRioUtil.unformatNumber(personalBasicGoogleVoiceNo.getText().toString().trim())).execute(appendMobileNumber(SelriRioUtil.unformatNumber(personalBasicGoogleVoiceNo.getText().toString().trim())));
				UserProfileScreen.googleVoiceNoVerified = true;
			}
			else if(!UserProfileScreen.googleVoiceNoVerified)
			{
				// Second case: the number was never marked verified. Here the request carries the
				// unformatted number itself rather than the appendMobileNumber form.
				if(!TextUtils.isEmpty(personalBasicGoogleVoiceNo.getText().toString().trim())&&!getGoogleVoiceNoStatus())
				{
					SelririoApp.getUser_2().setGoogleVoiceNo("");
					SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
					new BackgroundSendRequest(mContext,SelriRioUtil.unformatNumber(personalBasicGoogleVoiceNo.getText().toString().trim())).execute(SelriRioUtil.unformatNumber(personalBasicGoogleVoiceNo.getText().toString().trim()));
					UserProfileScreen.googleVoiceNoVerified = true;
				}
			}
		}
	}
	private boolean getGoogleVoiceNoStatus() {
		// Google Voice number verification status
		return UserProfileScreen.googleVoiceNoVerified;
	}

	/**
	 * Returns the number with its prefix zeros and country code stripped. The parse against the
	 * SIM country ISO does not change the returned value; a NumberParseException is only printed
	 * to stderr.
	 */
	private String appendMobileNumber(String number)
	{
		
		String newnumber = SelriRioUtil.removePrefixZerosAndCountryCode(number);
		
		   String swissNumberStr = newnumber;

		   PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		   try {
			Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(swissNumberStr, SelririoApp.getTelephonyManager().getSimCountryIso().toUpperCase());
		
				String withCountryCode = "+"+ swissNumberProto.getCountryCode()+newnumber;
		   }
		 
		   catch (NumberParseException e) {
			    
					System.err.println("NumberParseException was thrown: " + e.toString());
			}
		return newnumber;
	}

	/**
	 * Only losing focus matters here: setLittleManGone is called for any form field that loses
	 * focus, and gaining focus does nothing.
	 */
	@Override
	public void onFocusChange(View arg0, boolean gainFocus) {
		if(!gainFocus)
		{
			setLittleManGone();
		}

	}
}
