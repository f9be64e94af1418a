package com.selririo.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NAProximityApp;
import com.brivovan.sdk.proximity.NARegistrationListener;
import com.brivovan.sdk.proximity.NAScanType;
import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

//The Application: holds the app-wide state the screens share, and starts the proximity SDK
public class SelririoApp extends NAProximityApp
{
	public static Context appThis;
	private static User user;

	public static String defaultLanguage = "english";
	public static int provisioning_status = 0;
	public static String verifiedMobileNo = "";
	public static String web_result;
	public static String places_web_result;
	public static String business_web_result;
	public static String addressbook_accuracy_verification_data_b;
	public static String pending_data;
	public static String user_lat;
	public static String user_lng;
	public static String user_name;
	public static String user_number;
	public static String profileImage;
	public static String user_type = "";
	public static String user_location;
	public static int next_screen;
	public static int need_refresh = 1;
	public static boolean registrationFlag, contact_accuracy_setup, from_home_screen, copy_between_social_nw;
	public static boolean pending_request_after_verification, pending_request, is_setup, setup_request;
	public static boolean is_pending_request, delete_task = true, merge_task = true, merge_dups_task = true, addressbook_sync;
	public static boolean contacts_accuracy_verification_1_status_data_a, addressbook_accuracy_verification_status_data_a;
	public static boolean addressbook_accuracy_verification_status_data_b;
	public static boolean basicCoachMark, personalCoachMark, businessCoachMark, call_track_on, in_setup_complete;
	public static boolean from_validation_screen, social_invite_state, app_in_foreground;
	public static ScheduledExecutorService service;
	public static List<NADevice> nearByBrivovanDevices = new ArrayList<NADevice>();
	public static List<NearByUsers> nearByBrivovanUsers = new ArrayList<NearByUsers>();
	public static List<String> ignore_brivovan = new ArrayList<String>();
	public static List<String> check_nos = new ArrayList<String>();
	public static List<String> bt_devices = new ArrayList<String>();
	public static List<BluetoothData> bluetooth_devices = new ArrayList<BluetoothData>();

	@Override
	public void onCreate() {
		appThis = this;
		Settings.init(this);
		Messages.init(this);
		user = SelriRioUtil.getSavedUser();
		String lang = SelriRioUtil.getAppLanguage();
		if (lang == null) {
			lang = Locale.getDefault().getLanguage();
			if (!Arrays.asList("en", "fr", "de", "es", "pt", "nl", "ru", "lt", "zh").contains(lang)) {
				lang = "english";
			}
		}
		defaultLanguage = lang;
		setDefaultLocale(this, lang);
		super.onCreate();
	}

	public static User getUser_2() {
		return user;
	}

	public static User getCurrentUser() {
		return user;
	}

	public static SharedPreferences getSharedPreferences() {
		return appThis.getSharedPreferences(Settings.PREF_FILE_NAME, MODE_PRIVATE);
	}

	public static TelephonyManager getTelephonyManager() {
		return (TelephonyManager) appThis.getSystemService(TELEPHONY_SERVICE);
	}

	public static void setDefaultLocale(Context context, String lang) {
		SplashScreen.setDefaultLocale(context, lang);
	}

	public static int getServerEnvironment() {
		return Settings.PRODUCTION_ENV;
	}

	//The automatic prompt settings that manage_automatic_prompt saves
	public static boolean getSavedIncomingCallStatus() {
		return SelriRioUtil.getCallIncoming(appThis);
	}

	public static boolean getSavedOutgoingCallStatus() {
		return SelriRioUtil.getCallOutgoing(appThis);
	}

	public static boolean isIncomingCallEnabled() {
		return getSavedIncomingCallStatus();
	}

	public static boolean isOutgoingCallEnabled() {
		return getSavedOutgoingCallStatus();
	}

	@Override
	protected String getApplicationKey() {
		return getString(R.string.application_key);
	}

	@Override
	protected String getPackage() {
		return getPackageName();
	}

	@Override
	protected List<NAScanType> getDefaultScanTypes() {
		return Arrays.asList(NAScanType.values());
	}

	@Override
	protected NARegistrationListener getRegistrationListener() {
		return new NARegistrationListener() {
			public void onEnabled() {
				Log.i(Settings.LOG_TAG_SELRIRIO, "Proximity platform enabled");
			}

			public void onDisabled() {
				Log.i(Settings.LOG_TAG_SELRIRIO, "Proximity platform disabled");
			}
		};
	}
}
