/*
 * Lets the user choose which of their personal or business contact fields to share, with the mode
 * picked by the static PersonalConnector flag. onCreate inflates the layout, binds every widget,
 * then fills in only the mode's non-empty fields, revealing each row and pre-checking its box from
 * the share string stored on the user object from SelririoApp.getUser_2(). Pressing the save
 * button turns the checked boxes into a JSON array of field keys and stores its text on that user,
 * or stores an empty string when the "always send the same" box is unchecked, then persists the
 * user through SelriRioUtil.saveUserDetails. A key string written by the save side must match the
 * one the load side searches for, or the box comes back unchecked.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;

import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.User;

import org.json.JSONArray;

public class manage_connector_share_info extends Activity implements View.OnClickListener {
	/**
	 * Hold the last share strings read from the user; getPersonalField and getBusinessField
	 * overwrite them on every call, so they always mirror the latest read rather than anything
	 * edited on screen.
	 */
	String PersonalInformationToShare = "",BusinessInformationToShare = "";
	private TextView mobileNoValue,userNameValue,basicEmailValue,personalEmailValue,personalCellNoValue,personalPhoneNoValue,personalAddressValue,personalVoipValue,personalFaxNoValue,personalBlogValue,personalBirthdateValue;
	private TableRow mobileNoRow,basicEmailRow,personalEmailRow,personalCellNoRow,personalPhoneNoRow,personalAddressRow,personalVoipRow,personalFaxNoRow,personalBlogRow,personalBirthdateRow;
	private CheckBox mobileNo,personalBirthdate,basicEmail,personalEmail,personalCellNo,personalPhoneNo,personalAddress,personalVoip,personalFaxNo,personalBlog;
	private TextView personalFBText,personalTwitterText,personalGoogleText,companyNameValue,jobTitleValue,businessCellNoValue,businessPhoneNoValue,businessEmailValue,businessAddressValue,businessVoipValue,businessFaxNoValue,assistantNameValue,assistantNumberValue,blackberryIMValue,businessBlogValue,businessFBText,businessTwitterText,businessLinkedinText;
	private TableRow companyNameRow,jobTitleRow,businessCellNoRow,businessPhoneNoRow,businessEmailRow,businessAddressRow,businessVoipRow,businessFaxNoRow,assistantNameRow,assistantNumberRow,blackberryIMRow,businessBlogRow;
	private CheckBox companyName,jobTitle,businessCellNo,businessPhoneNo,businessEmail,businessAddress,businessVoip,businessFaxNo,assistantName,assistantNumber,blackberryIM,businessBlog,personalFBCheck,personalTwitterCheck,personalGoogleCheck,businessFBCheck,businessTwitterCheck,businessLinkedinCheck;
	private View mobileNoLine,basicEmailLine,personalEmailLine,personalCellNoLine,personalPhoneNoLine,personalAddressLine,personalVoipLine,personalFaxNoLine,personalBlogLine,personalBirthdateLine,layoutBusinessLinkedinLine,layoutBusinessTwitterLine,layoutBusinessFBLine,layoutPersonalGoogleLine,layoutPersonalTwitterLine,layoutPersonalFBLine,companyNameLine,jobTitleLine,businessCellNoLine,businessPhoneNoLine,businessEmailLine,businessAddressLine,businessVoipLine,businessFaxNoLine,assistantNameLine,assistantNumberLine,blackberryIMLine,businessBlogLine,personalFBLine,personalTwitterLine,personalGoogleLine,businessFBLine,businessTwitterLine,businessLinkedinLine;
	private TableRow layoutBusinessLinkedin,layoutBusinessTwitter,layoutBusinessFB,layoutPersonalGoogle,layoutPersonalTwitter,layoutPersonalFB;
	
	private Button saveButton;
	CheckBox chk_always_same;
	private CheckBox alwaysSendTheSameConnection;
	
	/**
	 * Static, so its value is shared by every instance of this activity; initManageConnectorInfo
	 * and saveSelectorInfo both read it, so it must not change between opening the screen and
	 * saving or the wrong share string is written.
	 */
	public static boolean PersonalConnector = true;
	/**
	 * Starts DemoPopupWindow as a new activity; the View argument is not read.
	 */
	public void show_quick_actions(View v)
    {
    	Intent i = new Intent(this,DemoPopupWindow.class);
    	startActivity(i);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		SelririoApp.setDefaultLocale(this.getApplicationContext(),SelririoApp.defaultLanguage);

		// The layout must be set before initializeWidgets, because findViewById only finds views
		// in the inflated content, and widgets must be bound before initManageConnectorInfo writes
		// to them.
		setContentView(R.layout.manage_connector_share_info);
		
		
		initializeWidgets();
		
		initManageConnectorInfo();
	}
	/**
	 * Fills the rows for the current mode, then sets the "always send the same" box to show
	 * whether a stored selection exists for that mode.
	 */
	private void initManageConnectorInfo() {
		if(PersonalConnector)
		{
			personalDetails();
			//check personal information
		
			PersonalInformationToShare = SelririoApp.getUser_2().getPersonalInformationToShare();
			// A stored string counts as a selection only when it is non-null, non-empty and not
			// exactly "none"; for example "" or "none" leaves the box unchecked, while
			// "[\"basicCell\"]" checks it.
			if(PersonalInformationToShare != null && PersonalInformationToShare.length() > 0 && PersonalInformationToShare.compareTo("none") != 0){
				alwaysSendTheSameConnection.setChecked(true);
			}else alwaysSendTheSameConnection.setChecked(false);
		}else
		{
			businessDetails();
			//check business information
			BusinessInformationToShare = SelririoApp.getUser_2().getBusinessInformationToShare();
			if(BusinessInformationToShare != null && BusinessInformationToShare.length() > 0 && BusinessInformationToShare.compareTo("none") != 0){
				
				alwaysSendTheSameConnection.setChecked(true);
			}else alwaysSendTheSameConnection.setChecked(false);
		}
	}
	// Without a stored selection every field counts as shared
	private boolean getPersonalField(String check){
		// Starts at true so that with no stored selection the field shows as shared; otherwise the
		// result is whether the key text occurs anywhere in the stored string, e.g. stored
		// ["firstName","basicCell"] gives true for "basicCell" and false for "personalEmail".
		boolean status = true;
		//check personal information
		PersonalInformationToShare = SelririoApp.getUser_2().getPersonalInformationToShare();
		if(PersonalInformationToShare != null && PersonalInformationToShare.length() > 0 && PersonalInformationToShare.compareTo("none") != 0){
			status = PersonalInformationToShare.contains(check);
		}
		return status;
	}
	/**
	 * Same rule as getPersonalField but against the business share string, re-read from the user
	 * on each call.
	 */
	private boolean getBusinessField(String check){
		boolean status = true;
		//check business information
		BusinessInformationToShare = SelririoApp.getUser_2().getBusinessInformationToShare();
		if(BusinessInformationToShare != null && BusinessInformationToShare.length() > 0 && BusinessInformationToShare.compareTo("none") != 0){
			status = BusinessInformationToShare.contains(check);
		}
		return status;
	}
	/**
	 * An unchecked "always send the same" box stores an empty string, which the next load treats
	 * as no selection, so every field then comes back checked and the box unchecked; a checked box
	 * stores the JSON array text built from the current checkboxes.
	 */
	private void saveSelectorInfo()
	{
			if(PersonalConnector)
			{
				if(!alwaysSendTheSameConnection.isChecked()) SelririoApp.getUser_2().setPersonalInformationToShare(""); 
				else SelririoApp.getUser_2().setPersonalInformationToShare(getPersonalJSONArray().toString());
			}else
			{
				if(!alwaysSendTheSameConnection.isChecked()) SelririoApp.getUser_2().setBusinessInformationToShare(""); 
				else SelririoApp.getUser_2().setBusinessInformationToShare(getBusinessJSONArray().toString());
			}
			// Persists the whole user object after either branch, so the other mode's stored
			// string is written back as it was.
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
	
	}
	
	@Override
	public void onClick(View v) {
			// Compared by reference, since saveButton is the only view this listener is attached
			// to in initializeWidgets.
			if (v == saveButton) {				
				saveSelectorInfo();
			}
		
	}
	

	/**
	 * Binds every field by layout id, whatever the mode; a view whose type differs from its cast
	 * throws ClassCastException here, before any data is shown.
	 */
	private void initializeWidgets(){
		mobileNoValue = (TextView) findViewById(R.id.mobileNoValue);
		userNameValue = (TextView) findViewById(R.id.userNameValue);
		
		basicEmailValue = (TextView) findViewById(R.id.basicEmailValue);
		personalEmailValue = (TextView) findViewById(R.id.personalEmailValue);
		personalCellNoValue = (TextView) findViewById(R.id.personalCellNoValue);
		personalPhoneNoValue = (TextView) findViewById(R.id.personalPhoneNoValue);
		personalAddressValue = (TextView) findViewById(R.id.personalAddressValue);
		personalVoipValue = (TextView) findViewById(R.id.personalVoipValue);
		personalFaxNoValue = (TextView) findViewById(R.id.personalFaxNoValue);
		personalBlogValue = (TextView) findViewById(R.id.personalBlogValue);
		personalBirthdateValue = (TextView) findViewById(R.id.personalBirthdateValue);
		
		mobileNoRow = (TableRow) findViewById(R.id.mobileNoRow);
		basicEmailRow = (TableRow) findViewById(R.id.basicEmailRow);
		personalEmailRow = (TableRow) findViewById(R.id.personalEmailRow);
		personalCellNoRow = (TableRow) findViewById(R.id.personalCellNoRow);
		personalPhoneNoRow = (TableRow) findViewById(R.id.personalPhoneNoRow);
		personalAddressRow = (TableRow) findViewById(R.id.personalAddressRow);
		personalVoipRow = (TableRow) findViewById(R.id.personalVoipRow);
		personalFaxNoRow = (TableRow) findViewById(R.id.personalFaxNoRow);
		personalBlogRow = (TableRow) findViewById(R.id.personalBlogRow);
		personalBirthdateRow = (TableRow) findViewById(R.id.personalBirthdateRow);
		
		saveButton = (Button) findViewById(R.id.ok_btn);
		// Registers this activity as the click handler, which routes presses to onClick and from
		// there to saveSelectorInfo.
		saveButton.setOnClickListener(this);
		layoutBusinessLinkedin = (TableRow) findViewById(R.id.layoutBusinessLinkedin);
		layoutBusinessTwitter = (TableRow) findViewById(R.id.layoutBusinessTwitter);
		layoutBusinessFB = (TableRow) findViewById(R.id.layoutBusinessFB);
		layoutPersonalGoogle = (TableRow) findViewById(R.id.layoutPersonalGoogle);
		layoutPersonalTwitter = (TableRow) findViewById(R.id.layoutPersonalTwitter);
		layoutPersonalFB = (TableRow) findViewById(R.id.layoutPersonalFB);
		//personalDetails
		mobileNo = (CheckBox) findViewById(R.id.mobileNo);
		basicEmail = (CheckBox) findViewById(R.id.basicEmail);
		personalEmail = (CheckBox) findViewById(R.id.personalEmail);
		personalCellNo = (CheckBox) findViewById(R.id.personalCellNo);
		personalPhoneNo = (CheckBox) findViewById(R.id.personalPhoneNo);
		personalAddress = (CheckBox) findViewById(R.id.personalAddress);
		personalVoip = (CheckBox) findViewById(R.id.personalVoip);
		personalFaxNo = (CheckBox) findViewById(R.id.personalFaxNo);
		personalBlog = (CheckBox) findViewById(R.id.personalBlog);
		personalBirthdate = (CheckBox) findViewById(R.id.personalBirthdate);
		
		personalFBText = (TextView) findViewById(R.id.personalFBText);
		personalTwitterText = (TextView) findViewById(R.id.personalTwitterText);
		personalGoogleText = (TextView) findViewById(R.id.personalGoogleText);
		
		//Business
		companyName = (CheckBox) findViewById(R.id.companyName);
		jobTitle = (CheckBox) findViewById(R.id.jobTitle);
		businessCellNo = (CheckBox) findViewById(R.id.businessCellNo);
		businessPhoneNo = (CheckBox) findViewById(R.id.businessPhoneNo);
		businessEmail = (CheckBox) findViewById(R.id.businessEmail);
		businessAddress = (CheckBox) findViewById(R.id.businessAddress);
		businessVoip = (CheckBox) findViewById(R.id.businessVoip);
		businessFaxNo = (CheckBox) findViewById(R.id.businessFaxNo);
		assistantName = (CheckBox) findViewById(R.id.assistantName);
		assistantNumber = (CheckBox) findViewById(R.id.assistantNumber);
		blackberryIM = (CheckBox) findViewById(R.id.blackberryIM);
		businessBlog = (CheckBox) findViewById(R.id.businessBlog);
		
		companyNameValue = (TextView) findViewById(R.id.companyNameValue);
		jobTitleValue = (TextView) findViewById(R.id.jobTitleValue);
		businessCellNoValue = (TextView) findViewById(R.id.businessCellNoValue);
		businessPhoneNoValue = (TextView) findViewById(R.id.businessPhoneNoValue);
		businessEmailValue = (TextView) findViewById(R.id.businessEmailValue);
		businessAddressValue = (TextView) findViewById(R.id.businessAddressValue);
		businessVoipValue = (TextView) findViewById(R.id.businessVoipValue);
		businessFaxNoValue = (TextView) findViewById(R.id.businessFaxNoValue);
		assistantNameValue = (TextView) findViewById(R.id.assistantNameValue);
		assistantNumberValue = (TextView) findViewById(R.id.assistantNumberValue);
		blackberryIMValue = (TextView) findViewById(R.id.blackberryIMValue);
		businessBlogValue = (TextView) findViewById(R.id.businessBlogValue);
		
		companyNameRow = (TableRow) findViewById(R.id.companyNameRow);
		jobTitleRow = (TableRow) findViewById(R.id.jobTitleRow);
		businessCellNoRow = (TableRow) findViewById(R.id.businessCellNoRow);
		businessPhoneNoRow = (TableRow) findViewById(R.id.businessPhoneNoRow);
		businessEmailRow = (TableRow) findViewById(R.id.businessEmailRow);
		businessAddressRow = (TableRow) findViewById(R.id.businessAddressRow);
		businessVoipRow = (TableRow) findViewById(R.id.businessVoipRow);
		businessFaxNoRow = (TableRow) findViewById(R.id.businessFaxNoRow);
		assistantNameRow = (TableRow) findViewById(R.id.assistantNameRow);
		assistantNumberRow = (TableRow) findViewById(R.id.assistantNumberRow);
		blackberryIMRow = (TableRow) findViewById(R.id.blackberryIMRow);
		businessBlogRow = (TableRow) findViewById(R.id.businessBlogRow);
		
		businessFBText = (TextView) findViewById(R.id.businessFBText);
		businessTwitterText = (TextView) findViewById(R.id.businessTwitterText);
		businessLinkedinText = (TextView) findViewById(R.id.businessLinkedinText);
		
		personalFBCheck = (CheckBox) findViewById(R.id.personalFBCheck);
		personalTwitterCheck = (CheckBox) findViewById(R.id.personalTwitterCheck);
		personalGoogleCheck = (CheckBox) findViewById(R.id.personalGoogleCheck);
		
		businessFBCheck = (CheckBox) findViewById(R.id.businessFBCheck);
		businessTwitterCheck = (CheckBox) findViewById(R.id.businessTwitterCheck);
		businessLinkedinCheck = (CheckBox) findViewById(R.id.businessLinkedinCheck);
		
		
		mobileNoLine = (View) findViewById(R.id.mobileNoLine);
		basicEmailLine = (View) findViewById(R.id.basicEmailLine);
		personalEmailLine = (View) findViewById(R.id.personalEmailLine);
		personalCellNoLine = (View) findViewById(R.id.personalCellNoLine);
		personalPhoneNoLine = (View) findViewById(R.id.personalPhoneNoLine);
		personalAddressLine = (View) findViewById(R.id.personalAddressLine);
		personalVoipLine = (View) findViewById(R.id.personalVoipLine);
		personalFaxNoLine = (View) findViewById(R.id.personalFaxNoLine);
		personalBlogLine = (View) findViewById(R.id.personalBlogLine);
		personalBirthdateLine = (View) findViewById(R.id.personalBirthdateLine);
		
		layoutBusinessLinkedinLine = (View) findViewById(R.id.layoutBusinessLinkedinLine);
		layoutBusinessTwitterLine = (View) findViewById(R.id.layoutBusinessTwitterLine);
		layoutBusinessFBLine = (View) findViewById(R.id.layoutBusinessFBLine);
		layoutPersonalGoogleLine = (View) findViewById(R.id.layoutPersonalGoogleLine);
		layoutPersonalTwitterLine = (View) findViewById(R.id.layoutPersonalTwitterLine);
		layoutPersonalFBLine = (View) findViewById(R.id.layoutPersonalFBLine);
		
		companyNameLine = (View) findViewById(R.id.companyNameLine);
		jobTitleLine = (View) findViewById(R.id.jobTitleLine);
		businessCellNoLine = (View) findViewById(R.id.businessCellNoLine);
		businessPhoneNoLine = (View) findViewById(R.id.businessPhoneNoLine);
		businessEmailLine = (View) findViewById(R.id.businessEmailLine);
		businessAddressLine = (View) findViewById(R.id.businessAddressLine);
		businessVoipLine = (View) findViewById(R.id.businessVoipLine);
		businessFaxNoLine = (View) findViewById(R.id.businessFaxNoLine);
		assistantNameLine = (View) findViewById(R.id.assistantNameLine);
		assistantNumberLine = (View) findViewById(R.id.assistantNumberLine);
		blackberryIMLine = (View) findViewById(R.id.blackberryIMLine);
		businessBlogLine = (View) findViewById(R.id.businessBlogLine);
		
		// These six fields look up the same ids as the layoutPersonal*Line and layoutBusiness*Line
		// fields above, so each pair refers to one view.
		personalFBLine = (View) findViewById(R.id.layoutPersonalFBLine);
		personalTwitterLine = (View) findViewById(R.id.layoutPersonalTwitterLine);
		personalGoogleLine = (View) findViewById(R.id.layoutPersonalGoogleLine);
		
		businessFBLine = (View) findViewById(R.id.layoutBusinessFBLine);
		businessTwitterLine = (View) findViewById(R.id.layoutBusinessTwitterLine);
		businessLinkedinLine = (View) findViewById(R.id.layoutBusinessLinkedinLine);
		
		// Must be bound before initManageConnectorInfo, which sets its checked state right after
		// the rows are filled.
		alwaysSendTheSameConnection = (CheckBox) findViewById(R.id.chk_always_send_same);
	}
	
	/**
	 * For each non-empty business field, calls setCheckBoxProperties with the result of
	 * getBusinessField for that field's key, reveals the row and its divider line, and writes the
	 * value followed by a newline.
	 */
	private void businessDetails() {
		
		if (!TextUtils.isEmpty(user().getMobileNo())
				|| !TextUtils.isEmpty(user().getBusinessCellNo())) {
			// Only one cell row is shown: the mobile number under key basicCell when the business
			// cell is empty or matches it ignoring case, else the business cell alone; e.g. mobile
			// "555" and business "777" show only the business row.
			if (TextUtils.isEmpty(user().getBusinessCellNo()) || user().getMobileNo().equalsIgnoreCase(user().getBusinessCellNo())) {
				setCheckBoxProperties(mobileNo, getBusinessField("basicCell"));
				setTableRowProperties(mobileNoRow, true,mobileNoLine);
				mobileNoValue.setText(user().getMobileNo()
						+ "\n");
			}else
			{
				setCheckBoxProperties(businessCellNo, getBusinessField("businessCellNo"));
				setTableRowProperties(businessCellNoRow, true,businessCellNoLine);
				businessCellNoValue.setText(user().getBusinessCellNo()
						+ "\n");
			}
			
		}
		if (!TextUtils.isEmpty(user().getCompanyName())) {
			setCheckBoxProperties(companyName, getBusinessField("companyName"));
			setTableRowProperties(companyNameRow, true,companyNameLine);
			companyNameValue.setText(user().getCompanyName()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getJobTitle())) {
			setCheckBoxProperties(jobTitle, getBusinessField("jobTitle"));
			setTableRowProperties(jobTitleRow, true,jobTitleLine);
			jobTitleValue.setText(user().getJobTitle()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getBusinessPhoneNo())) {
			setCheckBoxProperties(businessPhoneNo, getBusinessField("businessPhoneNo"));
			setTableRowProperties(businessPhoneNoRow, true,businessPhoneNoLine);
			businessPhoneNoValue.setText(user().getBusinessPhoneNo()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getBasicEmail())
				|| !TextUtils.isEmpty(user().getBusinessEmail())) {
			if (user().getBasicEmail().equalsIgnoreCase(user().getBusinessEmail())) {
				setCheckBoxProperties(basicEmail, getBusinessField("basicEmail"));
				setTableRowProperties(basicEmailRow, true,basicEmailLine);
				basicEmailValue.setText(user().getBasicEmail()
						+ "\n");
			}else
			{
				setCheckBoxProperties(businessEmail, getBusinessField("businessEmail"));
				setTableRowProperties(businessEmailRow, true,businessEmailLine);
				businessEmailValue.setText(user().getBusinessEmail()
						+ "\n");
			}
			
		}
		if (!TextUtils.isEmpty(user().getBusinessStreetAddress())
				|| !TextUtils.isEmpty(user().getBusinessZip())
				|| !TextUtils.isEmpty(user().getBusinessCity())
				|| !TextUtils.isEmpty(user().getBusinessState())
				|| !TextUtils.isEmpty(user().getBusinessCountry())) {
			// formatting address
			
			boolean businessAddressStatus = false;
			// Arguments are passed in formatAddress's parameter order (street, state, city,
			// country, zip), which differs from the display order it produces.
			String addressStr = formatAddress(user().getBusinessStreetAddress(), user().getBusinessState(), user().getBusinessCity(), user().getBusinessCountry(), user().getBusinessZip());
			// The single address box is checked if any one of the five address keys is found, and
			// with no stored selection each lookup returns true, so it is checked.
			if(getBusinessField("businessState") || getBusinessField("businessCity") || getBusinessField("businessCountry") || getBusinessField("businessZip") || getBusinessField("businessStreetAddress")) businessAddressStatus = true;
			setCheckBoxProperties(businessAddress, businessAddressStatus);
			setTableRowProperties(businessAddressRow, true,businessAddressLine);
			businessAddressValue.setText(addressStr
					+ "\n");
		}
		
		if (!TextUtils.isEmpty(user().getBusinessBlog())) {
			setCheckBoxProperties(businessBlog, getBusinessField("businessBlog"));
			setTableRowProperties(businessBlogRow, true,businessBlogLine);
			businessBlogValue.setText(user().getBusinessBlog()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getBusinessVoip())) {
			setCheckBoxProperties(businessVoip, getBusinessField("businessVoip"));
			setTableRowProperties(businessVoipRow, true,businessVoipLine);
			businessVoipValue.setText(user().getBusinessVoip()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getBusinessFaxNo())) {
			setCheckBoxProperties(businessFaxNo, getBusinessField("businessFaxNo"));
			setTableRowProperties(businessFaxNoRow, true,businessFaxNoLine);
			businessFaxNoValue.setText(user().getBusinessFaxNo()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getAssistantName())) {
			setCheckBoxProperties(assistantName, getBusinessField("assistantName"));
			setTableRowProperties(assistantNameRow, true,assistantNameLine);
			assistantNameValue.setText(user().getAssistantName()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getAssistantNumber())) {
			setCheckBoxProperties(assistantNumber, getBusinessField("assistantNumber"));
			setTableRowProperties(assistantNumberRow, true,assistantNumberLine);
			assistantNumberValue.setText(user().getAssistantNumber()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getBlackberryIM())) {
			setCheckBoxProperties(blackberryIM, getBusinessField("blackberryIM"));
			setTableRowProperties(blackberryIMRow, true,blackberryIMLine);
			blackberryIMValue.setText(user().getBlackberryIM()
					+ "\n");
		}
		
		// Social rows are revealed directly and their boxes set with setChecked, so unlike the
		// other rows their text colour is not changed here.
		if (!TextUtils.isEmpty(user().getBusinessFBUserID())) {
			layoutBusinessFB.setVisibility(View.VISIBLE);
			layoutBusinessFBLine.setVisibility(View.VISIBLE);
			businessFBCheck.setChecked(getBusinessField("businessFBUserID"));
			businessFBText.setText(user().getBusinessFBUserID() + "\n");
		}

		if (!TextUtils.isEmpty(user().getBusinessTwitterUserID())) {
			businessTwitterCheck.setChecked(getBusinessField("businessTwitterUserID"));
			layoutBusinessTwitter.setVisibility(View.VISIBLE);
			layoutBusinessTwitterLine.setVisibility(View.VISIBLE);
			businessTwitterText
					.setText(user().getBusinessTwitterUserID()
							+ "\n");
		}

		if (!TextUtils.isEmpty(user().getBusinessLinkedInUserID())) {
			businessLinkedinCheck.setChecked(getBusinessField("businessLinkedInUserID"));
			layoutBusinessLinkedin.setVisibility(View.VISIBLE);
			layoutBusinessLinkedinLine.setVisibility(View.VISIBLE);
			businessLinkedinText
					.setText(user().getBusinessLinkedInUserID()
							+ "\n");
		}
	}
	/**
	 * Personal counterpart of businessDetails: same per-field pattern, reading keys through
	 * getPersonalField and filling the personal rows.
	 */
	private void personalDetails(){
		if (!TextUtils.isEmpty(user().getMobileNo())
				|| !TextUtils.isEmpty(user().getPersonalCellNo())) {
			// Only one cell row is shown: the mobile number under key basicCell when the personal
			// cell is empty or equal ignoring case, else the personal cell alone.
			if (TextUtils.isEmpty(user().getPersonalCellNo()) || user().getMobileNo().equalsIgnoreCase(user().getPersonalCellNo())) {
				setCheckBoxProperties(mobileNo, getPersonalField("basicCell"));
				setTableRowProperties(mobileNoRow, true,mobileNoLine);
				mobileNoValue.setText(user().getMobileNo()
						+ "\n");
			}else
			{
				setCheckBoxProperties(personalCellNo, getPersonalField("personalCellNo"));
				setTableRowProperties(personalCellNoRow, true,personalCellNoLine);
				personalCellNoValue.setText(user().getPersonalCellNo()
						+ "\n");
			}
			
		}
		
		if (!TextUtils.isEmpty(user().getPersonalPhoneNo())) {
			setCheckBoxProperties(personalPhoneNo, getPersonalField("personalPhoneNo"));
			setTableRowProperties(personalPhoneNoRow, true,personalPhoneNoLine);
			personalPhoneNoValue.setText(user().getPersonalPhoneNo()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getBasicEmail())
				|| !TextUtils.isEmpty(user().getPersonalEmail())) {
			// Matching addresses ignoring case show the basic email row; otherwise only the
			// personal email row is shown under key personalEmail.
			if (user().getBasicEmail().equalsIgnoreCase(user().getPersonalEmail())) {
				setCheckBoxProperties(basicEmail, getPersonalField("basicEmail"));
				setTableRowProperties(basicEmailRow, true,basicEmailLine);
				basicEmailValue.setText(user().getBasicEmail()
						+ "\n");
			}else
			{
				setCheckBoxProperties(personalEmail, getPersonalField("personalEmail"));
				setTableRowProperties(personalEmailRow, true,personalEmailLine);
				personalEmailValue.setText(user().getPersonalEmail()
						+ "\n");
			}
			
		}
		if (!TextUtils.isEmpty(user().getPersonalStreetAddress())
				|| !TextUtils.isEmpty(user().getPersonalZip())
				|| !TextUtils.isEmpty(user().getPersonalCity())
				|| !TextUtils.isEmpty(user().getPersonalCountry())
				|| !TextUtils.isEmpty(user().getPersonalState())) {
			// formatting address
			String addressStr = formatAddress(user().getPersonalStreetAddress(), user().getPersonalState(), user().getPersonalCity(), user().getPersonalCountry(), user().getPersonalZip());
			boolean personalAdressStatus = false;
			// Any one stored address key checks the address box, mirroring how
			// getPersonalJSONArray expands that box into up to five keys on save.
			if(getPersonalField("personalState") || getPersonalField("personalCity") || getPersonalField("personalCountry") || getPersonalField("personalZip") || getPersonalField("personalStreetAddress")) personalAdressStatus = true;
			setCheckBoxProperties(personalAddress, personalAdressStatus);
			setTableRowProperties(personalAddressRow, true,personalAddressLine);
			personalAddressValue.setText(addressStr
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getPersonalBlog())) {
			setCheckBoxProperties(personalBlog, getPersonalField("personalBlog"));
			setTableRowProperties(personalBlogRow, true,personalBlogLine);
			personalBlogValue.setText(user().getPersonalBlog()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getPersonalVoip())) {
			setCheckBoxProperties(personalVoip, getPersonalField("personalVoip"));
			setTableRowProperties(personalVoipRow, true,personalVoipLine);
			personalVoipValue.setText(user().getPersonalVoip()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getPersonalFaxNo())) {
			setCheckBoxProperties(personalFaxNo, getPersonalField("personalFaxNo"));
			setTableRowProperties(personalFaxNoRow, true,personalFaxNoLine);
			personalFaxNoValue.setText(user().getPersonalFaxNo()
					+ "\n");
		}
		if (!TextUtils.isEmpty(user().getPersonalBirthdate())) {
			setCheckBoxProperties(personalBirthdate, getPersonalField("personalBirthdate"));
			setTableRowProperties(personalBirthdateRow, true,personalBirthdateLine);
			personalBirthdateValue.setText(user().getPersonalBirthdate()
					+ "\n");
		}
		
		if (!TextUtils.isEmpty(user().getPersonalFBUserID())) {
			layoutPersonalFB.setVisibility(View.VISIBLE);
			layoutPersonalFBLine.setVisibility(View.VISIBLE);
			personalFBCheck.setChecked(getPersonalField("personalFBUserID"));
			personalFBText.setText(user().getPersonalFBUserID() + "\n");
		}

		if (!TextUtils.isEmpty(user().getPersonalTwitterUserID())) {
			layoutPersonalTwitter.setVisibility(View.VISIBLE);
			layoutPersonalTwitterLine.setVisibility(View.VISIBLE);
			personalTwitterCheck.setChecked(getPersonalField("personalTwitterUserID"));
			personalTwitterText.setText(user().getPersonalTwitterUserID() + "\n");
		}

		if (!TextUtils.isEmpty(user().getPersonalGoogleUserID())) {
			layoutPersonalGoogle.setVisibility(View.VISIBLE);
			layoutPersonalGoogleLine.setVisibility(View.VISIBLE);
			personalGoogleCheck.setChecked(getPersonalField("personalGoogleUserID"));
			personalGoogleText.setText(user().getPersonalGoogleUserID() + "\n");
		}
	}
	/**
	 * Sets the label colour to black before the checked state; the colour is read from resources
	 * on each call.
	 */
	private void setCheckBoxProperties(CheckBox cb,boolean status){
		cb.setTextColor(getResources().getColor(R.color.black));
		cb.setChecked(status);
	}
	/**
	 * Always makes both the row and its divider visible; no path in this activity hides a row
	 * again.
	 */
	private void setTableRowProperties(TableRow tr,boolean status,View line){
		tr.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Re-reads SelririoApp.getUser_2() on every call, so each check in this class sees the current
	 * user object rather than a copy held here.
	 */
	protected User user() {
		return SelririoApp.getUser_2();
	}
	/**
	 * Joins street, city, state, zip and country in that order with newlines, skipping empty parts
	 * and never adding a leading newline; e.g. street "1 Main St", empty city, state "CA", zip
	 * "90001" and empty country give "1 Main St\nCA\n90001", and all-empty input gives "".
	 */
	private String formatAddress(String streetAddress,String state,String city,String country,String zip){
		String address = "";
		if (!TextUtils.isEmpty(streetAddress)) {
			address += streetAddress;
		}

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
	 * Builds the business key list saved as the share string; name keys are added whenever the
	 * name is non-empty, regardless of any checkbox, and every other key is added when its box is
	 * checked, e.g. a first name plus checked mobile and company boxes give
	 * ["firstName","basicCell","companyName"].
	 */
	private JSONArray getBusinessJSONArray() {
		JSONArray JSONToSend = new JSONArray();
		if (!TextUtils.isEmpty(user().getFirstName())) {			
			JSONToSend.put("firstName");
		}

		if (!TextUtils.isEmpty(user().getMiddleName())) {			
			JSONToSend.put("middleName");
		}

		if (!TextUtils.isEmpty(user().getLastName())) {			
			JSONToSend.put("lastName");
		}
		// Reads every checkbox, including ones whose row businessDetails never revealed, so those
		// contribute whatever checked state they hold.
		if (mobileNo.isChecked()) {
			JSONToSend.put("basicCell");
		}
		
		if (basicEmail.isChecked()) {
			JSONToSend.put("basicEmail");
		}
		if (businessEmail.isChecked()) {
			JSONToSend.put("businessEmail");
		}
		
		if (businessCellNo.isChecked()) {
			JSONToSend.put("businessCellNo");
		}
		
		if (businessPhoneNo.isChecked()) {
			JSONToSend.put("businessPhoneNo");
		}
		
		if (businessFBCheck.isChecked()) {
			JSONToSend.put("businessFBUserID");
		}
		if (businessTwitterCheck.isChecked()) {
			JSONToSend.put("businessTwitterUserID");
		}
		if (businessLinkedinCheck.isChecked()) {
			JSONToSend.put("businessLinkedInUserID");
		}
		
		// The one address box expands into a key for each non-empty address part, so an address
		// with only city and zip saves businessCity and businessZip.
		if (businessAddress.isChecked()) {
			if (!TextUtils.isEmpty(user().getBusinessStreetAddress())) {
				JSONToSend.put("businessStreetAddress");
			}
			if (!TextUtils.isEmpty(user().getBusinessCity())) {
				JSONToSend.put("businessCity");
			}
			if (!TextUtils.isEmpty(user().getBusinessState())) {
				JSONToSend.put("businessState");
			}
			
			if (!TextUtils.isEmpty(user().getBusinessZip())) {
				JSONToSend.put("businessZip");
			}
			if (!TextUtils.isEmpty(user().getBusinessCountry())) {
				JSONToSend.put("businessCountry");
			}
			
			
		}
		// These keys must match the strings businessDetails passes to getBusinessField, or the
		// boxes reload unchecked after a saved selection.
		if (companyName.isChecked()) {
			JSONToSend.put("companyName");
		}
		
		if (jobTitle.isChecked()) {
			JSONToSend.put("jobTitle");
		}
		
		if (blackberryIM.isChecked()) {
			JSONToSend.put("blackberryIM");
		}
		
		if (assistantName.isChecked()) {
			JSONToSend.put("assistantName");
		}

		if (assistantNumber.isChecked()) {
			JSONToSend.put("assistantNumber");
		}
	
		if (businessVoip.isChecked()) {
			JSONToSend.put("businessVoip");
		}
		if (businessFaxNo.isChecked()) {
			JSONToSend.put("businessFaxNo");
		}
		

		if (businessBlog.isChecked()) {
			JSONToSend.put("businessBlog");
		}
		return JSONToSend;
	}
	/**
	 * Personal counterpart of getBusinessJSONArray: name keys whenever present, then a key per
	 * checked personal box, with the address box expanded into its non-empty parts.
	 */
	private JSONArray getPersonalJSONArray(){
		JSONArray JSONToSend = new JSONArray();
		if (!TextUtils.isEmpty(user().getFirstName())) {			
			JSONToSend.put("firstName");
		}

		if (!TextUtils.isEmpty(user().getMiddleName())) {			
			JSONToSend.put("middleName");
		}

		if (!TextUtils.isEmpty(user().getLastName())) {			
			JSONToSend.put("lastName");
		}
		// basicCell and basicEmail are the same keys the business list uses, since both modes
		// share the mobileNo and basicEmail checkboxes.
		if (mobileNo.isChecked()) {
			JSONToSend.put("basicCell");
		}
		
		if (basicEmail.isChecked()) {
			JSONToSend.put("basicEmail");
		}
		if (personalEmail.isChecked()) {
			JSONToSend.put("personalEmail");
		}
		
		if (personalCellNo.isChecked()) {
			JSONToSend.put("personalCellNo");
		}
		
		if (personalPhoneNo.isChecked()) {
			JSONToSend.put("personalPhoneNo");
		}
		
		if (personalFBCheck.isChecked()) {
			JSONToSend.put("personalFBUserID");
		}
		if (personalTwitterCheck.isChecked()) {
			JSONToSend.put("personalTwitterUserID");
		}
		if (personalGoogleCheck.isChecked()) {
			JSONToSend.put("personalGoogleUserID");
		}
		
		// Each address part is added only when non-empty, so the saved keys depend on the address
		// held at save time, not on what was displayed.
		if (personalAddress.isChecked()) {
			if (!TextUtils.isEmpty(user().getPersonalStreetAddress())) {
				JSONToSend.put("personalStreetAddress");
			}
			if (!TextUtils.isEmpty(user().getPersonalCity())) {
				JSONToSend.put("personalCity");
			}
			if (!TextUtils.isEmpty(user().getPersonalState())) {
				JSONToSend.put("personalState");
			}
			
			if (!TextUtils.isEmpty(user().getPersonalZip())) {
				JSONToSend.put("personalZip");
			}
			if (!TextUtils.isEmpty(user().getPersonalCountry())) {
				JSONToSend.put("personalCountry");
			}
			
			
		}
		
		if (personalVoip.isChecked()) {
			JSONToSend.put("personalVoip");
		}
		// The birthdate key is written here and searched for by personalDetails, so both spellings
		// must stay the same.
		if (personalBirthdate.isChecked()) {
			JSONToSend.put("personalBirthdate");
		}
		if (personalFaxNo.isChecked()) {
			JSONToSend.put("personalFaxNo");
		}
		

		if (personalBlog.isChecked()) {
			JSONToSend.put("personalBlog");
		}
		return JSONToSend;
		
	}

}
