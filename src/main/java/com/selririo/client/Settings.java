/*
 * Holds app-wide configuration in static fields: environment ids, SMS marker strings, the polling
 * interval, phone numbers, analytics id and server endpoint URLs. init reads the server base URL
 * and two test values from Android string resources, then builds the endpoint fields it assigns by
 * appending a path to that base. Those endpoint fields stay null until init has run once with a
 * Context, so callers must read them only after it.
 */
package com.selririo.client;

import android.content.Context;

public class Settings
 {
    static final int PRODUCTION_ENV = 0;
    static final int TEST_ENV = 1;
	static final String FACEBOOK_TEST_APPID = "YOUR_FACEBOOK_TEST_APP_ID";
	static final String FACEBOOK_PRODUCTION_APPID = "YOUR_FACEBOOK_PRODUCTION_APP_ID";

    /**
     * Interval in milliseconds: 1 * 60 * 1000 = 60000 ms, one minute.
     */
    public static final int SYC_FREQUENCY = 1 * 60 * 1000; // 1 minute polling
    public static final String SELRIRIO_CONNECTION_REQUEST = "#ICR#";
    public static final String SELRIRIO_REQUEST_CONFIRMATION = "#IRC#";
    public static String PREF_FILE_NAME = "Selririo_Settings";

    public static String URL_SERVER;
    public static String URL_UPDATE_PROFILE;
    public static String URL_CONNECTION_REQUEST;
    public static String URL_CONNECTION_CONFIRM;
    public static String URL_CONNECTION_CLICK;
    public static String URL_LARGE_SMS;
    public static String URL_SOCIAL_NETWORK_CONNECTIVITY;
    public static String URL_PROVISION;
    public static String URL_VERIFY;
    public static String URL_AUTHENTICATE;
    public static String URL_SYNC;
    public static String URL_PROFILE_PICTURE;
    public static String URL_GET_VCARD;

    public static String URL_CONNECTION_LIST;
    public static String URL_CONNECTION_DATA;
    public static String URL_REQUEST_CONNECTION;
    public static String URL_GET_LARGE_VCARD;

    public static String UPDATE_CONNECTION_STATUS;
    public static String URL_VALIDATION_MOBILE_NUMBER;
    public static String ADDRESSBOOK_UPLOAD_API;
    public static String URL_UME;
    public static String URL_SASJ;
    public static String URL_BRIVOVAN_API;
    public static String URL_UPI_API;
    public static String URL_GUT;
    public static String URL_GND;
    /* sending non-existing connections to server */
    public static String SEND_NONUSER_CONTACTS;
    public static String FETCH_NONUSER_DETAILS;
    
    public static String SMS_API;
        
    //@TEST
    public static String bypassGateway;
    public static String test_device_number;    

    public static String TWILIO_SERVER_NUMBER = "+15555550100";
    public static String TEST_TWILIO_SERVER_NUMBER = "+15555550101";
  
    public static String LOG_TAG_SELRIRIO = "SelririoApp";

    public static String test_mobile_number = "+15555550102";
    // Application Google Analytics id.
    public static String GOOGLE_ANALYTICS_TRACK_ID = "YOUR_GOOGLE_ANALYTICS_TRACK_ID";
	/**
	 * These fields start empty or false and are mutable shared static state, so any class in the
	 * app can overwrite them between uses.
	 */
	public static String recieverNumber_nonuser="";
	public static String _companyName="";
	public static String _jobTitle="";
	public static String _businessEmail="";
	public static String _lastName="";
	public static boolean ctype=false;
	public static boolean image_set=false;
    
    /**
     * Package-private, so it can only be called from within com.selririo.client. Each call
     * reassigns the fields from the current resources, so calling it again is harmless.
     */
    static void init(Context ctx) {
    	// Test values come from resources rather than constants, so they can change per build
    	// without touching this class.
    	bypassGateway = ctx.getString(R.string.bypass_SMSGateway);
    	test_device_number = ctx.getString(R.string.test_mobile_number);
    	
        URL_SERVER = ctx.getString(R.string.server_url);
        URL_CONNECTION_REQUEST = URL_SERVER + "/cr";
        // Uses the same path as the connection request; only the cc=yes query parameter sets the
        // two apart.
        URL_CONNECTION_CONFIRM = URL_SERVER + "/cr?cc=yes";
        URL_LARGE_SMS = URL_SERVER + "/getLargeVcard";
        URL_SOCIAL_NETWORK_CONNECTIVITY= URL_SERVER +"/snconnect";
        URL_PROVISION = URL_SERVER + "/provision";
        URL_AUTHENTICATE = URL_SERVER + "/authenticate";
        URL_UPDATE_PROFILE = URL_SERVER + "/updateprofile";
        URL_SYNC = URL_SERVER + "/sync";
        URL_CONNECTION_CLICK = URL_SERVER + "/cc";

        URL_PROFILE_PICTURE = URL_SERVER + "/gpi";
        URL_GET_VCARD = URL_SERVER + "/gci";
        URL_CONNECTION_LIST = URL_SERVER + "/gcli";
        URL_CONNECTION_DATA = URL_SERVER + "/gcp";
        URL_REQUEST_CONNECTION = URL_SERVER + "/rsc";
        // Resolves to the same URL as URL_LARGE_SMS.
        URL_GET_LARGE_VCARD = URL_SERVER + "/getLargeVcard";

        UPDATE_CONNECTION_STATUS = URL_SERVER + "/ucs";
        URL_VALIDATION_MOBILE_NUMBER = URL_SERVER + "/vmn";
        ADDRESSBOOK_UPLOAD_API = URL_SERVER +"/ab";
        URL_VERIFY = URL_SERVER + "/verify";
        URL_UME =URL_SERVER + "/giu";
        URL_SASJ =URL_SERVER + "/sasj";
        URL_BRIVOVAN_API = URL_SERVER + "/nlu";
        URL_UPI_API = URL_SERVER + "/upi";
        URL_GUT = URL_SERVER + "/gut";
        // Cuts the base at the first "/v1" and appends "/sms", so a base of host/api/v1 gives
        // host/api/sms. If the base has no "/v1", indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException, so the base URL must contain it.
        SMS_API=URL_SERVER.substring(0, URL_SERVER.indexOf("/v1"))+"/sms";
        SEND_NONUSER_CONTACTS = URL_SERVER + "/und";
        FETCH_NONUSER_DETAILS = URL_SERVER + "/gnd"; 
    }

}
