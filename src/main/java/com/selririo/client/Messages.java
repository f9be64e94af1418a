/*
 * Holds the app's shared message strings and screen identifiers as static fields. The screen
 * numbers and provider names are fixed constants. The message strings stay null until init loads
 * them from the app's string resources, so init must run before any code reads them.
 */
package com.selririo.client;

import android.content.Context;

public class Messages {
	/**
	 * Display names for the supported social and messaging services, visible only inside this
	 * package.
	 */
	static final String LINKEDIN = "LinkedIn";
	static final String FACEBOOK = "Facebook";
	static final String TWITTER = "Twitter";
	static final String GOOGLE = "Google";
	static final String FOURSQUARE = "Foursquare";
	static final String ANGELLIST = "Angellist";
	static final String INSTAGRAM = "Instagram";

	/**
	 * Screen identifiers numbered 1 to 5; no two screens share a number.
	 */
	public static final int PRE_SET_UP_SCREEN = 1;
	public static final int PERSONAL_SN_SCREEN = 2;
	public static final int PERSONAL_IM_SCREEN = 3;
	public static final int BUSINESS_SN_SCREEN = 4;
	public static final int BUSINESS_IM_SCREEN = 5;
	/**
	 * Filled by init from string resources so the text follows the device language.
	 */
	public static String MSG_ALREADY_CONNECTED;
	public static String MSG_LOADING;
	public static String MSG_SAVING;
	public static String MSG_SERVER_ERROR;
	public static String MSG_DATA_CONN_ERROR;
	public static String MSG_ALREADY_REQUESTED_CONNECTION;
	public static String MSG_PROVISIONING_DONE;
	public static String MSG_REGISTER_TOKEN_ERROR;
	public static String MSG_DBCREATE_ERROR;
	public static String MSG_FIRST_NAME_EMPTY;

	public static String SEND_MY_CONNECTER;
	public static String NEXT_BUTTON;
	public static String MOBILE_NO_ERROR;

	/**
	 * Needs a Context that can resolve R.string entries, for example an Activity or the
	 * Application. Running it again simply reloads every value.
	 */
	static void init(Context context) {
		MSG_ALREADY_CONNECTED = context.getString(R.string.already_connected);
		MSG_LOADING = context.getString(R.string.loading_message);
		MSG_SAVING = context.getString(R.string.saving_message);
		MSG_SERVER_ERROR = context.getString(R.string.server_error);
		MSG_DATA_CONN_ERROR = context.getString(R.string.data_connection_error);
		MSG_ALREADY_REQUESTED_CONNECTION = context
				.getString(R.string.already_requested);
		MSG_PROVISIONING_DONE = context.getString(R.string.provisioning_done);
		MSG_FIRST_NAME_EMPTY = context.getString(R.string.first_name_empty);
		SEND_MY_CONNECTER = context.getString(R.string.send_connecter);
		NEXT_BUTTON = context.getString(R.string.next_button);
		MOBILE_NO_ERROR = context.getString(R.string.mobile_number_error);
	}
}
