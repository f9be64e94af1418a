/*
 * A mutable value object that holds one user's handset details, sharing choices, authentication
 * values and two parallel contact profiles, personal and business. Every field but one is a
 * String; each starts non-null, as an empty string, as "none" for the three sharing and connector
 * fields, or as 0 for the digit count. A new instance can therefore be read without null checks
 * until a setter stores null. Each getter returns its own field and each setter writes only its
 * own field, so calls may come in any order. setnewaerID is the one setter that alters its input.
 */
package com.selririo.client.vo;

/**
 * There is only the implicit no-argument constructor, so an instance is filled in field by field
 * through the setters below.
 */
public class User {

	/**
	 * These handset fields are plain strings with no format checks. An empty string is the only
	 * marker for a value that has not been set.
	 */
	private String mobileNo = "";
	private String phoneCountry = "";
	private String phoneOS = "";
	private String phoneOSVersion = "";
	private String phoneLang = "";
	/**
	 * This field is reached through setnewaerID and getnewaerID. A value written through that
	 * setter always starts with "NA", but the empty default does not carry the prefix.
	 */
	private String brivovanID = "";
	private String blueToothID = "";
	private String notes = "";
	/**
	 * These three fields default to "none" rather than "", so code that tests whether a value was
	 * supplied must compare against "none" for them.
	 */
	private String sendSameConnector = "none";
	private String personalInformationToShare = "none";
	private String businessInformationToShare =  "none";
	/**
	 * These values are only stored and returned here. Nothing in this class creates, checks or
	 * clears them.
	 */
	private String token = "";
	private String userId = "";
	private String authCode = "";
	/**
	 * This is the only numeric field, and it defaults to 0. Its setter accepts any int, including
	 * negative values.
	 */
	private int noOfDigits = 0;
	private String moreInfo = "";
	
	private String firstName = "";
	private String middleName = "";
	private String lastName = "";
	private String basicEmail = "";
	/**
	 * The tagline field is read and written through setTagLine and getTagLine, whose capital L
	 * differs from the field name. highLight is read and written through sethighLight and
	 * gethighLight.
	 */
	private String tagline = "";
	private String highLight = "";
	
	private String googleVoiceNo = "";


	/**
	 * The personal section mirrors the business section below, with two differences. Only the
	 * personal section has a Google ID, a birthdate and a profile picture URL. Only the business
	 * section has LinkedIn, company, job title, BlackBerry IM and assistant fields.
	 */
	private String personalEmail = "";
	private String personalCellNo = "";
	private String personalPhoneNo = "";
	/**
	 * These three Facebook fields are independent, and each has its own accessor pair. Setting one
	 * never fills in the others.
	 */
	private String personalFBUserID = "";
	private String personalFB = "";
	private String personalFBID = "";
	private String fbProfilePicUrl = "";
	private String personalTwitterUserID = "";
	private String personalGoogleUserID = "";
	private String personalAngelListUserID = "";
	private String personalFourSquareUserID = "";
	private String personalInstagramUserID = "";
	private String personalStreetAddress = "";
	private String personalCity = "";
	private String personalState = "";
	private String personalZip = "";
	private String personalCountry = "";
	private String personalVoip = "";
	private String personalFaxNo = "";
	private String personalBlog = "";
	/**
	 * The birthdate is kept as free text, with no parsing or date validation.
	 */
	private String personalBirthdate = "";


	/**
	 * The business Facebook accessors are spread across the class. getBusinessFBUserID and
	 * getBusinessFB come after the Instagram pair, and setBusinessFB comes near the end.
	 */
	private String businessEmail = "";
	private String businessCellNo = "";
	private String businessPhoneNo = "";
	private String businessFB = "";
	private String businessFBID = "";
	private String businessFBUserID = "";
	private String businessTwitterUserID = "";
	private String businessAngelListUserID = "";
	private String businessLinkedInUserID = "";
	private String businessFourSquareUserID = "";
	private String businessInstagramUserID = "";
	private String businessStreetAddress = "";
	private String businessCity = "";
	private String businessState = "";
	private String businessZip = "";
	private String businessCountry = "";
	private String companyName = "";
	private String jobTitle = "";
	private String blackberryIM = "";
	private String assistantName = "";
	private String assistantNumber = "";
	private String businessVoip = "";
	private String businessFaxNo = "";
	private String businessBlog = "";

	private String c2dmRegistrationId = "";	
	
	/**
	 * The argument is stored as given. Passing null replaces the "none" default with null, which
	 * later readers of this field would receive.
	 */
	public void setSendSameConnector(String sendSameConnector) {
		this.sendSameConnector = sendSameConnector;
	}

	public String getSendSameConnector() {
		return sendSameConnector;
	}
	
	
	/**
	 * The parameter is named personalTagLine, but it writes the tagline field, which has no
	 * personal or business split.
	 */
	public void setTagLine(String personalTagLine) {
		this.tagline = personalTagLine;
	}
	
	public String getTagLine() {
		return tagline;
	}
	
	/**
	 * The parameter shares the name personalTagLine with setTagLine, but this setter writes
	 * highLight and leaves tagline untouched.
	 */
	public void sethighLight(String personalTagLine) {
		this.highLight = personalTagLine;
	}
	
	public String gethighLight() {
		return highLight;
	}


	/**
	 * Any string is accepted here, including values other than "none". Whatever the caller
	 * supplies replaces the default.
	 */
	public void setPersonalInformationToShare(String personalInformationToShare) {
		this.personalInformationToShare = personalInformationToShare;
	}

	public String getPersonalInformationToShare() {
		return personalInformationToShare;
	}

	public void setBusinessInformationToShare(String businessInformationToShare) {
		this.businessInformationToShare = businessInformationToShare;
	}

	public String getBusinessInformationToShare() {
		return businessInformationToShare;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setPhoneCountry(String phoneCountry) {
		this.phoneCountry = phoneCountry;
	}

	public String getPhoneCountry() {
		return phoneCountry;
	}

	public void setPhoneOS(String phoneOS) {
		this.phoneOS = phoneOS;
	}

	public String getPhoneOS() {
		return phoneOS;
	}

	public void setPhoneOSVersion(String phoneOSVersion) {
		this.phoneOSVersion = phoneOSVersion;
	}

	public String getPhoneOSVersion() {
		return phoneOSVersion;
	}

	public void setPhoneLang(String phoneLang) {
		this.phoneLang = phoneLang;
	}

	public String getPhoneLang() {
		return phoneLang;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	/**
	 * No range check is made, so whatever int arrives becomes the stored count.
	 */
	public void setNoOfDigits(int noOfDigits) {
		this.noOfDigits = noOfDigits;
	}

	public int getNoOfDigits() {
		return noOfDigits;
	}

	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}

	public String getMoreInfo() {
		return moreInfo;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	/**
	 * The Google Voice accessors sit between the middle-name setter and getter. The setter
	 * parameter is named googleVoice, but it writes googleVoiceNo.
	 */
	public String getGoogleVoiceNo() {
		return googleVoiceNo;
	} 
	
	public void setGoogleVoiceNo(String googleVoice) {
		this.googleVoiceNo = googleVoice;
	} 
	
	public String getMiddleName() {
		return middleName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setBasicEmail(String basicEmail) {
		this.basicEmail = basicEmail;
	}

	public String getBasicEmail() {
		return basicEmail;
	}

	/**
	 * The stored ID is normalised to carry an "NA" prefix. For example, "1234" is stored as
	 * "NA1234", and "NA1234" is stored unchanged. The startsWith check is case-sensitive, so
	 * "na1234" becomes "NAna1234". An empty string becomes "NA". A null argument throws a
	 * NullPointerException from startsWith before any assignment, so the previous value stays.
	 */
	public void setnewaerID(String brivovanID) {
		if(brivovanID.startsWith("NA")) {
			this.brivovanID = brivovanID;
		} else {
			this.brivovanID = "NA"+brivovanID;
		}
		
	}

	/**
	 * This returns either the empty default or a value that starts with "NA" and was written
	 * through setnewaerID.
	 */
	public String getnewaerID() {
		return brivovanID;
	}
	

	
	/**
	 * Unlike setnewaerID, this setter stores its argument without adding a prefix or checking it.
	 */
	public void setbluetoothID(String bluetoothID) {
			this.blueToothID = bluetoothID;
	}

	public String getbluetoothID() {
		return blueToothID;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public void setPersonalEmail(String personalEmail) {
		this.personalEmail = personalEmail;
	}

	public String getPersonalEmail() {
		return personalEmail;
	}

	public void setPersonalCellNo(String personalCellNo) {
		this.personalCellNo = personalCellNo;
	}

	public String getPersonalCellNo() {
		return personalCellNo;
	}

	public void setPersonalPhoneNo(String personalPhoneNo) {
		this.personalPhoneNo = personalPhoneNo;
	}

	public String getPersonalPhoneNo() {
		return personalPhoneNo;
	}

	/**
	 * The parameter is named personalFB, but the value goes to personalFBUserID. The separate
	 * personalFB field is set only through setPersonalFB.
	 */
	public void setPersonalFBUserID(String personalFB) {
		this.personalFBUserID = personalFB;
	}

	public String getPersonalFBUserID() {
		return personalFBUserID;
	}
	
	public void setPersonalAngelListUserID(String personalAngelList) {
		this.personalAngelListUserID = personalAngelList;
	}

	/**
	 * The matching getter for setPersonalAngelListUserID carries a doubled "User" in its name, so
	 * callers must use getPersonalAngelListUserUserID to read this value.
	 */
	public String getPersonalAngelListUserUserID() {
		return personalAngelListUserID;
	}

	public void setPersonalTwitterUserID(String personalTwitter) {
		this.personalTwitterUserID = personalTwitter;
	}

	public String getPersonalTwitterUserID() {
		return personalTwitterUserID;
	}

	public void setPersonalFourSquareUserID(String personalFourSquareUserID) {
		this.personalFourSquareUserID = personalFourSquareUserID;
	}

	public String getPersonalFourSquareUserID() {
		return personalFourSquareUserID;
	}

	public void setPersonalInstagramUserID(String personalInstagramUserID) {
		this.personalInstagramUserID = personalInstagramUserID;
	}

	public String getPersonalInstagramUserID() {
		return personalInstagramUserID;
	}
	
	
	public void setPersonalGoogleUserID(String personalGoogle) {
		this.personalGoogleUserID = personalGoogle;
	}

	public String getPersonalGoogleUserID() {
		return personalGoogleUserID;
	}

	public void setPersonalStreetAddress(String personalStreetAddress) {
		this.personalStreetAddress = personalStreetAddress;
	}

	public String getPersonalStreetAddress() {
		return personalStreetAddress;
	}

	public void setPersonalCity(String personalCity) {
		this.personalCity = personalCity;
	}

	public String getPersonalCity() {
		return personalCity;
	}

	public void setPersonalState(String personalState) {
		this.personalState = personalState;
	}

	public String getPersonalState() {
		return personalState;
	}

	public void setPersonalZip(String personalZip) {
		this.personalZip = personalZip;
	}

	public String getPersonalZip() {
		return personalZip;
	}

	public void setPersonalCountry(String personalCountry) {
		this.personalCountry = personalCountry;
	}

	public String getPersonalCountry() {
		return personalCountry;
	}

	public void setPersonalVoip(String personalVoip) {
		this.personalVoip = personalVoip;
	}

	public String getPersonalVoip() {
		return personalVoip;
	}

	public void setPersonalFaxNo(String personalFaxNo) {
		this.personalFaxNo = personalFaxNo;
	}

	public String getPersonalFaxNo() {
		return personalFaxNo;
	}

	public void setPersonalBlog(String personalBlog) {
		this.personalBlog = personalBlog;
	}

	public String getPersonalBlog() {
		return personalBlog;
	}

	public void setPersonalBirthdate(String personalBirthdate) {
		this.personalBirthdate = personalBirthdate;
	}

	public String getPersonalBirthdate() {
		return personalBirthdate;
	}

	public void setBusinessEmail(String businessEmail) {
		this.businessEmail = businessEmail;
	}

	public String getBusinessEmail() {
		return businessEmail;
	}

	public void setBusinessCellNo(String businessCellNo) {
		this.businessCellNo = businessCellNo;
	}

	public String getBusinessCellNo() {
		return businessCellNo;
	}

	public void setBusinessPhoneNo(String businessPhoneNo) {
		this.businessPhoneNo = businessPhoneNo;
	}

	public String getBusinessPhoneNo() {
		return businessPhoneNo;
	}

	/**
	 * The business Facebook user ID is kept apart from businessFB and businessFBID. Each of the
	 * three has its own setter.
	 */
	public void setBusinessFBUserID(String businessFBUserID) {
		this.businessFBUserID = businessFBUserID;
	}

	public void setBusinessFourSquareUserID(String businessFourSquareUserID) {
		this.businessFourSquareUserID = businessFourSquareUserID;
	}

	public String getBusinessFourSquareUserID() {
		return businessFourSquareUserID;
	}
	
	public void setBusinessAngelListUserID(String businessAngelList) {
		this.businessAngelListUserID = businessAngelList;
	}

	public String getBusinessAngelListUserID() {
		return businessAngelListUserID;
	}
	
	
	public void setBusinessInstagramUserID(String businessInstagramUserID) {
		this.businessInstagramUserID = businessInstagramUserID;
	}

	public String getBusinessInstagramUserID() {
		return businessInstagramUserID;
	}

	
	public String getBusinessFBUserID() {
		return businessFBUserID;
	}

	/**
	 * This returns the businessFB field, which is written only by setBusinessFB further down, not
	 * by the user-ID or FBID setters.
	 */
	public String getBusinessFB() {
		return businessFB;
	}

	public void setBusinessTwitterUserID(String businessTwitter) {
		this.businessTwitterUserID = businessTwitter;
	}

	public String getBusinessTwitterUserID() {
		return businessTwitterUserID;
	}

	public void setBusinessLinkedInUserID(String businessLinkedIn) {
		this.businessLinkedInUserID = businessLinkedIn;
	}

	public String getBusinessLinkedInUserID() {
		return businessLinkedInUserID;
	}

	public void setBusinessStreetAddress(String businessStreetAddress) {
		this.businessStreetAddress = businessStreetAddress;
	}

	public String getBusinessStreetAddress() {
		return businessStreetAddress;
	}

	public void setBusinessCity(String businessCity) {
		this.businessCity = businessCity;
	}

	public String getBusinessCity() {
		return businessCity;
	}

	public void setBusinessState(String businessState) {
		this.businessState = businessState;
	}

	public String getBusinessState() {
		return businessState;
	}

	public void setBusinessZip(String businessZip) {
		this.businessZip = businessZip;
	}

	public String getBusinessZip() {
		return businessZip;
	}

	public void setBusinessCountry(String businessCountry) {
		this.businessCountry = businessCountry;
	}

	public String getBusinessCountry() {
		return businessCountry;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setBlackberryIM(String blackberryIM) {
		this.blackberryIM = blackberryIM;
	}

	public String getBlackberryIM() {
		return blackberryIM;
	}

	public void setAssistantName(String assistantName) {
		this.assistantName = assistantName;
	}

	public String getAssistantName() {
		return assistantName;
	}

	public void setAssistantNumber(String assistantNumber) {
		this.assistantNumber = assistantNumber;
	}

	public String getAssistantNumber() {
		return assistantNumber;
	}

	public void setBusinessVoip(String businessVoip) {
		this.businessVoip = businessVoip;
	}

	public String getBusinessVoip() {
		return businessVoip;
	}

	public void setBusinessFaxNo(String businessFaxNo) {
		this.businessFaxNo = businessFaxNo;
	}

	public String getBusinessFaxNo() {
		return businessFaxNo;
	}

	public void setBusinessBlog(String businessBlog) {
		this.businessBlog = businessBlog;
	}

	public String getBusinessBlog() {
		return businessBlog;
	}
	
	/**
	 * This is the only setter that writes personalFB. setPersonalFBUserID and setPersonalFBID each
	 * write a different field.
	 */
	public void setPersonalFB(String personalFB) {
		this.personalFB = personalFB;
	}

	public String getPersonalFB() {
		return personalFB;
	}
	
	public void setPersonalFBID(String personalFBID) {
		this.personalFBID = personalFBID;
	}

	public String getPersonalFBID() {
		return personalFBID;
	}

	/**
	 * The URL is kept as an ordinary string and is not parsed or validated.
	 */
	public void setFbProfilePicUrl(String fbProfilePicUrl) {
		this.fbProfilePicUrl = fbProfilePicUrl;
	}

	public String getFbProfilePicUrl() {
		return fbProfilePicUrl;
	}
	
	
	/**
	 * This writes only businessFB. businessFBID and businessFBUserID must be set through their own
	 * setters.
	 */
	public void setBusinessFB(String businessFB) {
		this.businessFB = businessFB;
	}
	
	public void setBusinessFBID(String businessFBID) {
		this.businessFBID = businessFBID;
	}

	public String getBusinessFBID() {
		return businessFBID;
	}
	
	/**
	 * The registration ID is kept as given, with no format check. Like the other fields, it is
	 * replaced whole on each call.
	 */
	public void setC2dmRegistrationId(String c2dmRegistrationId) {
		this.c2dmRegistrationId = c2dmRegistrationId;
	}

	public String getC2dmRegistrationId() {
		return c2dmRegistrationId;
	}

	
}
