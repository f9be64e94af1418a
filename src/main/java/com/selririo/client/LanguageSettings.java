/*
 * Lets the user pick the app language and then returns control to the screen that launched it.
 * createLanguageIntent builds the launching intent, and onCreate wires each language row to
 * onClick. onClick writes the chosen code into the shared SelririoApp.defaultLanguage, applies it
 * through the static setDefaultLocale, closes with a result chosen by the screen_name extra, and
 * posts the code to the server on a background thread. setDefaultLocale updates both the JVM
 * default Locale and the application resources' configuration.
 */
package com.selririo.client;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.Languages;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageSettings extends BaseScreen implements View.OnClickListener{
	/**
	 * Holds the launching intent's action; onCreate calls finish() when it is null.
	 */
	private  String action = null;
	/**
	 * Name of the calling screen, taken from the screen_name extra; startActivity(String) compares
	 * it with splash_screen and selririo_home to pick the result code.
	 */
	private String screenName;

	private LinearLayout chooseEnglish, chooseFrench, chooseDeutch,chooseEspanol, 
	choosePortugues, chooseHindi, chooseItaliano, chooseTurkce, chooseRussian, chooseChineese, chooseNetherLands;

	
	ArrayList<Languages> list = new ArrayList<Languages>();
	
	
	ArrayList<String> languageList = new ArrayList<String>();
	
	
	public void go_back(View v) {
		finish();
	};
	
	@Override
	public void show_quick_actions(View v) {
        startActivity(new Intent(this, DemoPopupWindow.class));
    }

    public void close_current(View v) {
    	setResult(111);
    	finish();
    }
    
    public void goto_home(View v) {
    	setResult(100);
    	finish();
    }
    
	private static final String SCREEN_NAME = "screen_name";
	private static final String DEFAULT_LANGUAGE="default_language";
	private static final String LAUNCH_LANGUAGE = "com.selririo.client.LAUNCH_LANGUAGE";

		/* The activity which creates language settings screen
		 * will be passed as extra items.
		 */
		public static Intent createLanguageIntent(String defaultLanguage,
				String screenName) {
			// Launches by action rather than by class, and CLEAR_TOP removes activities above an
			// existing instance. The screen_name extra is read back in onCreate under the same
			// key.
			Intent intent = new Intent(LAUNCH_LANGUAGE);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(DEFAULT_LANGUAGE, defaultLanguage);
			intent.putExtra(SCREEN_NAME, screenName);
			return intent;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Applies the stored language before the layout is inflated, so setContentView loads
			// resources in that language.
			SelririoApp
			.setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
			setContentView(R.layout.language_settings);
			
			getTrackPageView("/LanguageSettings");
		    
			
			action = getIntent().getAction();
			
			// Must run after setContentView, because findViewById only finds rows of the inflated
			// layout. It must also run before the listener calls below, which would otherwise
			// dereference null fields.
			initializeVariables();

			// finish() only schedules the close; the rest of onCreate still runs, so the rows are
			// wired even when the action is null.
			if (action == null) {
				finish();
			} else {
				screenName = getIntent().getStringExtra(SCREEN_NAME);
			}
			
			// Every row, including the three hidden in initializeVariables, routes to onClick,
			// which tells them apart by reference.
			chooseEnglish.setOnClickListener(this);
			
			chooseFrench.setOnClickListener(this);
			
			chooseDeutch.setOnClickListener(this);
			
			chooseEspanol.setOnClickListener(this);
			
			choosePortugues.setOnClickListener(this);
			
			chooseHindi.setOnClickListener(this);
			
			chooseItaliano.setOnClickListener(this);
			
			chooseTurkce.setOnClickListener(this);
			
			chooseRussian.setOnClickListener(this);
			
			chooseChineese.setOnClickListener(this);
			
			chooseNetherLands.setOnClickListener(this);

		}

		private void initializeVariables() {
			
			chooseEnglish = (LinearLayout) findViewById(R.id.choose_english);
			
			chooseFrench = (LinearLayout) findViewById(R.id.choose_french);
			
			chooseDeutch = (LinearLayout) findViewById(R.id.choose_deutch);
			
			chooseEspanol = (LinearLayout) findViewById(R.id.choose_espanol);
			
			choosePortugues = (LinearLayout) findViewById(R.id.choose_portugues);
			
			chooseHindi = (LinearLayout) findViewById(R.id.choose_hindi);
			
			chooseItaliano = (LinearLayout) findViewById(R.id.choose_italiano);
			
			chooseTurkce = (LinearLayout) findViewById(R.id.choose_turkce);

			chooseRussian = (LinearLayout) findViewById(R.id.choose_russian);
			
			chooseChineese = (LinearLayout) findViewById(R.id.choose_chineese);
			
			chooseNetherLands = (LinearLayout) findViewById(R.id.choose_netherland);
			
			//hiding unwanted languages
			chooseHindi.setVisibility(View.GONE);
			
			chooseItaliano.setVisibility(View.GONE);
			
			chooseTurkce.setVisibility(View.GONE);
			
		}

		/**
		 * Compares the clicked view by identity with each row field, and any view that matches
		 * none falls back to English. defaultLanguage is set first in each branch because it is
		 * passed to setDefaultLocale and read again by sendLangToServer. For example, tapping the
		 * French row sets fr, applies Locale fr, and finishes with result 111 when screenName is
		 * selririo_home; then fr is posted.
		 */
		@Override
		public void onClick(View v) {
			

			if (v == chooseEnglish) {
				
				getTrackClickEvent("chooseEnglish");
				
				SelririoApp.defaultLanguage = "en";
				setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
				startActivity(screenName);
			} else if (v == chooseFrench ) {
				
				getTrackClickEvent("chooseFrench");
				
				SelririoApp.defaultLanguage = "fr";
				setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
				startActivity(screenName);
			} else if (v == chooseDeutch) {
				
				getTrackClickEvent("chooseDeutch");
				
				SelririoApp.defaultLanguage = "de";
				setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
				startActivity(screenName);
				
			}else if (v == chooseEspanol) {
				
				getTrackClickEvent("chooseEspanol");
				
				SelririoApp.defaultLanguage = "es";
				setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
				startActivity(screenName);
				
			}else if (v == choosePortugues) {
				
				getTrackClickEvent("choosePortugues");
				
				SelririoApp.defaultLanguage = "pt";
				setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
				startActivity(screenName);
				
			}else if (v == chooseRussian) {
				
				getTrackClickEvent("chooseRussian");
				
				SelririoApp.defaultLanguage = "ru";
				setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
				startActivity(screenName);
				
			}else if (v == chooseChineese) {
				
				getTrackClickEvent("chooseChineese");
				
				SelririoApp.defaultLanguage = "zh";
				setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
				startActivity(screenName);
				
			}else if (v == chooseNetherLands) {
				
				getTrackClickEvent("chooseNetherLands");
				
				SelririoApp.defaultLanguage = "nl";
				setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
				startActivity(screenName);
				
			}else {
				
				getTrackClickEvent("defaultenglish");
				
				SelririoApp.defaultLanguage = "en";
				setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
				startActivity(screenName);
			}
			
			// Runs after startActivity(screenName) may already have called finish(); the thread
			// does not depend on the activity, so the update is still sent.
			start_thread();
			
		}

		/**
		 * Keeps the network post off the UI thread. Any exception from it is swallowed, so a
		 * failed update does not undo the local language change.
		 */
		private void start_thread() {
			new Thread(new Runnable() {
		        @Override
		        public void run() {
		        	try{
		        		sendLangToServer();
					} catch( Exception ex ) {
						
					}
		        }
		      }).start();
		}
		
		/**
		 * Posts a JSON body with the user's auth code and the current SelririoApp.defaultLanguage
		 * to the profile-update URL. If building the JSON throws, the stack trace is printed and
		 * an empty body is posted anyway.
		 */
		private void sendLangToServer() {
	        String jsonContentToSend = "";
			try {
				JSONObject mainObject = new JSONObject();
	        	mainObject.put("authToken", user().getAuthCode());
	        	mainObject.put("lang", SelririoApp.defaultLanguage);
	        	jsonContentToSend = mainObject.toString();
	        } catch( JSONException e ) {
	        	e.printStackTrace();
			}
			SelriRioUtil.connectPost(Settings.URL_UPDATE_PROFILE, jsonContentToSend);
		}

		/**
		 * Sets result 10 for splash_screen or 111 for selririo_home, matched ignoring case, and
		 * finishes. Any other name leaves the screen open.
		 */
		private void startActivity(String screenName) {
			if (screenName.equalsIgnoreCase("splash_screen")){
					setResult(10);
					finish();
			} else if (screenName.equalsIgnoreCase("selririo_home")){
				setResult(111);
				finish();
			}

		}


		/**
		 * Maps a full language name to a code confirmed against Locale.getISOLanguages(). Only
		 * lithuanian, portuguese and netherlands are known, matched exactly. For portuguese,
		 * short_code becomes pt, the scan finds pt in the list, and pt is returned; any other name
		 * keeps the default en.
		 */
		private static String getLanCode(String lan) {
			String ret_code = "en";
			String short_code = "";

			if (lan.compareTo("lithuanian") == 0 ) {
					short_code = "lt";
			} else if (lan.compareTo("portuguese") == 0 ) {
					short_code = "pt";
			}else if (lan.compareTo("netherlands") == 0){
				short_code = "nl";
			}

			String ln[] = Locale.getISOLanguages();
			for (int i = 0; i < ln.length; i++) {
					if (ln[i].compareTo(short_code) == 0 )
						ret_code = ln[i];
			} 

		return ret_code;
		}
		
		/**
		 * Stores the caller's original value through saveAppLanguage before any mapping, so
		 * netherlands is saved rather than nl. The three full names are converted with getLanCode,
		 * while other values such as en are used directly as language codes.
		 */
		public static void setDefaultLocale(Context context, String locale) {
			SelriRioUtil.saveAppLanguage(locale);
			Configuration config = new Configuration();
			if (locale.compareTo("lithuanian") == 0 ) {
 				locale = getLanCode("lithuanian");
 			} else if (locale.compareTo("portuguese") == 0 ) {
 				locale = getLanCode("portuguese");
 			}
			else if (locale.compareTo("netherlands") == 0 ) {
				locale = getLanCode("netherlands");
			}
			Locale locJa = new Locale(locale); 
			Locale.setDefault(locJa);
			// Only the exact string chineese selects Locale.CHINESE for the configuration; every
			// other value uses the Locale just built.
			if (locale.compareTo("chineese") == 0 ) {
    			 	config.locale = Locale.CHINESE;
    		 } else {
    			 config.locale = locJa;
    		 }
    		 // Pushes the locale into the application context's resources, so strings loaded
    		 // afterwards use it.
    		 context.getResources().updateConfiguration(config,
    		 context.getResources().getDisplayMetrics());
    	 }
	
}
