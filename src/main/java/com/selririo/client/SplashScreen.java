/*
 * Runs at launch to size the layout, apply a locale, and either send a returning user with an auth
 * code straight to the home screen or walk a first-run setup sequence. The setup steps are driven
 * by the shared counter next_scr. Each step, dialog choice, and cancel listener calls
 * start_next_screen to move on: pick a Google account, then optionally confirm "is this you" for
 * the device number, then hand off to mobile number validation. Inner AsyncTasks poll provisioning
 * and auth-code state, fetch pending requests, and route to the receiver or accuracy verification
 * screens. User details are persisted in onDestroy.
 */
package com.selririo.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selririo.client.util.SelriRioUtil;

import java.util.Locale;

public class SplashScreen extends BaseScreen {

	/**
	 * Pixel amounts per density bucket that setScreenSize subtracts from the raw display height.
	 */
	private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
	private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
	private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
	/**
	 * Setup step counter starting at 0. start_next_screen increments it before switching, so the
	 * first call runs step 1, and values above 3 do nothing.
	 */
	int next_scr = 0;
	/**
	 * Created in getStarted and reused by the yes button so the same lookup object fetches more
	 * details for the confirmed number.
	 */
	GetUserDetails user_info_instance = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user from leaving mid-setup. Other keys return false
		// without reaching the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("SELRIRIO-DEBUG-SPLA", "Saving Details");
		// Runs after super.onDestroy, so details are saved every time the activity ends, including
		// after each finish() that hands off to another screen.
		SelriRioUtil.saveUserDetails(user());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("SELRIRIO-DEBUG-SPLA", "Splash screen - START");
		super.onCreate(savedInstanceState);
		// Must come before setScreenSize, which looks up R.id.linp in this layout.
		setContentView(R.layout.animation_screen);

		// setup size according to screen size
		setScreenSize();
		setSytemLanguage();

		SelriRioUtil.setStrictMode();
		
		 // The flag is true only after a previous first-run pass wrote it. Both the flag and a
		 // non-empty auth code are needed to skip setup.
		 boolean subsequentRun = SelririoApp.getSharedPreferences().getBoolean("subsequentRun", false);
		 if(subsequentRun && !TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) {
			 Intent mainIntent = new Intent(this,
						SelriRioHome.class);
			 startActivity(mainIntent);
			 finish();
		 }
		 else {
                // Reached on a first run, or whenever the auth code is still empty, so setup
                // repeats until an auth code exists.
                SelririoApp.is_setup = true;
			  SharedPreferences.Editor sharedprefs = SelririoApp.getSharedPreferences().edit();
			  sharedprefs.putBoolean("subsequentRun", true); // value for subsequent runs
			  // commit writes synchronously, so the flag is stored before the setup steps start.
			  sharedprefs.commit();
			  start_next_screen();
				}
	}

	private void setScreenSize() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int height = display.getHeight();
		int status_bar_height = 0;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		int densityDpi = displayMetrics.densityDpi;

		// For example, a high-density 800-pixel display gets 800 - 38 = 762. Any density other
		// than the three listed, such as extra-high, falls back to 25.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			status_bar_height = HIGH_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			status_bar_height = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_LOW:
			status_bar_height = LOW_DPI_STATUS_BAR_HEIGHT;
			break;
		default:
			status_bar_height = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			break;

		}

		height = height - status_bar_height;

		LinearLayout linp = (LinearLayout) findViewById(R.id.linp);
		ViewGroup.LayoutParams ll = linp.getLayoutParams();

		// Mutates the existing params object without calling setLayoutParams. This relies on
		// running inside onCreate, before the first layout pass.
		ll.height = height;
	}

	private void start_next_screen() {
		next_scr++;
		// Step 1 chooses an account, step 2 offers the number lookup, and step 3 reads the sync
		// checkbox and leaves for validation.
		switch (next_scr) {
		case 1:
			check_google_account();
			break;
		case 2:
			getStarted();
			break;
		case 3:
			Log.e("SELRIRIO-DEBUG-SPLA", "Going to Mobile verification");
			// The checkbox state is read only here, at the moment of leaving. Step 1 is what made
			// the checkbox visible.
			CheckBox add_sync = (CheckBox) findViewById(R.id.chk_adressbook_sync);
			SelririoApp.addressbook_sync = add_sync.isChecked();

			openMobileNoValidationScreen();
			break;
		default:
			break;
		}
	}

	private void check_google_account() {
		CheckBox chk2 = (CheckBox) findViewById(R.id.chk_adressbook_sync);
		chk2.setVisibility(View.VISIBLE);

		AccountManager am = AccountManager.get(this);
		Account[] as = am.getAccountsByType("com.google");
		// A single account or none needs no choice, so saveUserDetails uses the first account, if
		// any, and the flow advances immediately. With several accounts, the list dialog advances
		// later on a pick or a cancel.
		if (as.length > 1) {
			String[] datam = new String[as.length];
			for (int y = 0; y < as.length; y++)
				datam[y] = as[y].name;
			Alert_List_Dialog lp = new Alert_List_Dialog(this, datam);
			lp.show();

		} else {
			saveUserDetails();
			start_next_screen();
		}
	}

	private void getStarted() {
		getTrackClickEvent("getStarted");
		// Stays 0 when there is no device number, so an empty number and a lookup with no results
		// both skip the confirmation dialog.
		int dataExist = 0;
		String mobile_no = Provisioner.getDeviceMobileNumber();
		
		 user_info_instance = new GetUserDetails(this,
		 	    				new user_info_callback());

		 if (!TextUtils.isEmpty(mobile_no)) {
			 // The callback may fill full_name and photo_btmp. showDialog reads whatever they hold
			 // at the moment it builds the dialog.
			 dataExist = user_info_instance.getAllInfo(mobile_no);
		 }
		if (TextUtils.isEmpty(mobile_no) || dataExist <= 0) {
			
           start_next_screen();
		} else {
			showDialog(mobile_no);
		}

	}

	
	/**
	 * Returns early while provisioning_status is 0 or after a previous call set c2dm_invoke, so
	 * the REGISTER intent is sent at most once per activity instance. The PendingIntent identifies
	 * this app to the Google services framework package.
	 */
	public void RegisterToC2DM() {
		
			if (SelririoApp.provisioning_status == 0 || c2dm_invoke)
				return;

			c2dm_invoke = true;
			Log.w("C2DM", "start registration process");
			Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
			intent.setPackage("com.google.android.gsf");
			intent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(),
					0));
			intent.putExtra("sender", "YOUR_C2DM_SENDER_ID");
			startService(intent);
	}

	private void openMobileNoValidationScreen() {

		// launch the mobile number validation screen
		SelririoApp.setup_request = false;
		// Clearing setup_request precedes the launch, and finish() drops the splash from the back
		// stack.
		Intent mainIntent = new Intent(this,
				SelririoMobileValidation.class);
		startActivity(mainIntent);
		finish();

	}

	private void start_bg_add_task() {

		// check for background task state to check if it is already started
		boolean bStaretd = SelriRioUtil.getBgTaskState();

		if (!bStaretd) {

			Log.e("selririo",
					"Calling background task....... from splash screen");

			// save the addressbook upload task state
			SelriRioUtil.saveBgTaskState();

			call_addressbook_sync();
		}
	}

	private void call_addressbook_sync() {

		CheckBox chk2 = (CheckBox) findViewById(R.id.chk_adressbook_sync);

		// When sync was chosen, the upload task starts with argument 1. Otherwise the two
		// verification status flags are set directly instead.
		if (SelririoApp.addressbook_sync) {

			Log.e("intu", "........starting address book upload........");
			new Addressbook_Upload_Bg_Task(
					SplashScreen.this).execute(1);
		} else {
			SelririoApp.addressbook_accuracy_verification_status_data_a = true;
			SelririoApp.contacts_accuracy_verification_1_status_data_a = true;

			Log.e("selririo",
					"///////////////////////////////////////////////////////////////////////////////////");

		}
	}

	boolean c2dm_invoke = false;

	/**
	 * Built in showDialog and cancelled by click_yes and click_no.
	 */
	Dialog idThisYouDialog;
    String full_name = null;
    Bitmap photo_btmp = null;
	/**
	 * Copies lookup results into the outer fields and ignores the res code.
	 */
	class user_info_callback extends GetUserDetailsCallback {

		@Override
		public void done(int res, String full_name_s, Bitmap photo_btmp_s) {
			full_name = full_name_s;
			photo_btmp = photo_btmp_s;
		}

	}
	private void showDialog(final String number) {
	 // Buttons, title, picture, and name are wired up, and then the dialog is shown. The title has
	 // trailing spaces appended to the string resource.
	 idThisYouDialog = new Dialog(this,
				android.R.style.Theme_Dialog);
	 idThisYouDialog.setContentView(R.layout.alert_dialog);

		Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
		btnyes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getTrackClickEvent("yes_button");
				// Fetches further details for the shown number before advancing. The no path skips
				// this call.
				if (user_info_instance != null)
					user_info_instance.getInfoAboutUser(number);
				click_yes();
				
			}
		});

		Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		btnno.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getTrackClickEvent("no_button");
				click_no();
			}
		});

		idThisYouDialog.setTitle(getResources().getString(R.string.is_this_you)
				+ "                                                            ");
		idThisYouDialog.setCancelable(true);
		// Setting the dialog as cancelable and routing a cancel to click_no makes back or an
		// outside tap count as declining.
		idThisYouDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				Log.e("intp", "oncancel..");
				click_no();
			}
		});
		// Hides the picture when the lookup produced no bitmap. The name line falls back to the
		// raw number.
		if (photo_btmp != null)
			((ImageView)idThisYouDialog.findViewById(R.id.display_picture)).setImageBitmap(photo_btmp);
		else
			((ImageView)idThisYouDialog.findViewById(R.id.display_picture)).setVisibility(View.GONE);
		if (full_name != null)
			((TextView)idThisYouDialog.findViewById(R.id.display_name)).setText(full_name);
		else
			((TextView)idThisYouDialog.findViewById(R.id.display_name)).setText(number);
		
		idThisYouDialog.show();

	}

	/**
	 * Both handlers cancel the dialog and advance the step. They differ only in the tracked event
	 * and the extra lookup done by the yes button.
	 */
	public void click_yes() {
		idThisYouDialog.cancel();
		start_next_screen();
	}

	public void click_no() {
		idThisYouDialog.cancel();
		start_next_screen();
	}

	private void saveUserDetails() {
		String Name = "";
		if(TextUtils.isEmpty(user().getBasicEmail())) {
			AccountManager am = AccountManager.get(this);
			Account[] as = am.getAccountsByType("com.google");
			if (as != null && as.length > 0) {
				Name = as[0].name.trim();
				Name = Name.toLowerCase();
				user().setBasicEmail(Name);
			}
		}
		
		try {
			if (Name.isEmpty() || Name == null) {
				Log.e("int", "name null");
			} else {
				String[] parts = Name.split("@");
				if (parts.length > 0 && parts[0] != null) {
					if(TextUtils.isEmpty(user().getFirstName())) {
						user().setFirstName(parts[0]);
					}
				}
				else {
					Log.e("int", "name null");
				}		
			}
			if (TextUtils.isEmpty(user().getMobileNo())) {
				Log.e("int", "mob is empty");
			} else {
				Log.e("int", "mob=" + user().getMobileNo());
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a non-cancelable progress dialog while the background step waits on shared app state.
	 * It then routes on whether an auth code arrived.
	 */
	class registration_task extends AsyncTask<Integer, Integer, Integer> {

		ProgressDialog prg;

		@Override
		protected void onPreExecute() {
			prg = ProgressDialog
					.show(SplashScreen.this,
							null,
							getResources().getString(
									R.string.registering)
									+ "...", true, false);
		}

		@Override
		protected void onPostExecute(Integer dd) {
			Log.e("SELRIRIO-DEBUG-SPLA", "Provision Status: " + dd);
			prg.cancel();

			// With an auth code, the one-time upload is started and pending requests are fetched,
			// with call_impl deciding the next screen. Without one, the user goes to number
			// validation.
			if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) { 
				Log.e("SELRIRIO-DEBUG-SPLA", "Going to Pending Connection");
				start_bg_add_task();
				new pending_request_fetch_task(new call_impl(), SplashScreen.this).execute();
			} else {
				 Log.e("SELRIRIO-DEBUG-SPLA", "Going to Social Login");
				 openMobileNoValidationScreen();
			}
			
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Counts one-second waits. pp becomes 31 after the 31st sleep and breaks the loop, so
			// the wait lasts about 31 seconds if provisioning_status stays 0.
			int pp;
			pp = 0;
			Log.e("SELRIRIO-DEBUG-SPLA", "start,type=" + pp);
			// wait for provisioning, giving up after about 30 seconds
			while (SelririoApp.provisioning_status == 0) {
				try {
					Thread.sleep(1000);
					Log.e("SELRIRIO-DEBUG-SPLA", "THREAD SLEEP!!!");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				pp++;
				if (pp > 30) {
					break;
				}
			}
			// Status 9 allows up to 3 more one-second retries of getCurrentAuthcode, which stop
			// early once the auth code is non-empty. Any other status gets a single attempt. The
			// result is always null, so onPostExecute logs null.
			if (SelririoApp.provisioning_status == 9) {
				int fg = 0;
				while (fg < 3
						&& TextUtils.isEmpty(SelririoApp.getUser_2()
								.getAuthCode())) {
					try {
						Log.e("SELRIRIO-DEBUG-SPLA", "THREAD SLEEP AGAIN!!!");
						Thread.sleep(1000);
						Log.e("SELRIRIO-DEBUG-SPLA", "CHECKING TWILIO SMS");
						SelriRioUtil.getCurrentAuthcode(SplashScreen.this);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					fg++;
				}
			}
             else
             {
            	 SelriRioUtil.getCurrentAuthcode(SplashScreen.this);
             }
			return null;
		}
	}

	/**
	 * Receives the outcome of pending_request_fetch_task: either a pending request to open or a
	 * signal to move on. The sync hook is a no-op here.
	 */
	class call_impl extends FRequestCallback {
		@Override
		public void call_addressbook_sync() {

		}

		// Opens the recieverScreen once the pending list is loaded
		@Override
		public void openRecieverScreen(String getVCard, String reqId,
				String connType, String recNumber) {

			// pending request coming from the server is intimated to the
			// activity
			SelriRioUtil.setPendingRequestStatus();
			long when = System.currentTimeMillis();
			// The cast keeps only the low 32 bits of the millisecond time, so the key can be
			// negative. It varies per call.
			int ukey = (int) when;
			Intent mainIntent = InvitationToReciever.createPushsenderIntent(
					getVCard, reqId, connType, recNumber.trim(), ukey);

			// set the request as the setup request
			InvitationToReciever.setupRequest = true;
			// FLAG_NEW_TASK makes sure the activity is run in new activity task
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(mainIntent);
			finish();
		}

		@Override
		public void moveToNext() {
			// The flag is set here and again in onPostExecute of the started task.
			SelririoApp.contact_accuracy_setup = true;
			new check_selririo_users().execute();
		}
	}

	/**
	 * Shows progress for a fixed 3-second sleep and then opens the address book accuracy
	 * verification screen, finishing the splash.
	 */
	class check_selririo_users extends AsyncTask<Integer, Integer, Integer> {

		ProgressDialog prg;

		@Override
		protected void onPreExecute() {
			prg = ProgressDialog.show(SplashScreen.this, null, SplashScreen.this
					.getResources().getString(
							R.string.checking_if_some), true, false);
		}

		@Override
		protected void onProgressUpdate(Integer... intg) {
		}

		@Override
		protected void onPostExecute(Integer dd) {
			prg.cancel();
			SelririoApp.contact_accuracy_setup = true;
			Intent i = new Intent(SplashScreen.this, addressbook_accuracy_verification.class);
			startActivity(i);
			finish();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		
	}

	
	
	/**
	 * Advances the setup step once the animation reports completion.
	 */
	class animation_callback extends AnimCallback {

		@Override
		public void done() {
			start_next_screen();
		}

	}
	
	/**
	 * An account picker built from names. A pick or a cancel each advance the step once, so the
	 * flow never stalls on this dialog.
	 */
	class Alert_List_Dialog extends AlertDialog.Builder {

		String[] arrray_data;
		Context ctx;

		public Alert_List_Dialog(Context context, String[] datam) {
			super(context);

			ctx = context;
			arrray_data = datam;

			setTitle(getString(R.string.please_select_account));
			setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface arg0) {
					start_next_screen();
				}
			});

			setItems(datam, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					// Unlike saveUserDetails, the chosen name is stored without trimming or
					// lowercasing, and the user is saved immediately.
					SelririoApp.getUser_2().setBasicEmail(arrray_data[which]);

					String Name = arrray_data[which];
					try {
						if (Name.isEmpty() || Name == null) {
							Log.e("int", "name null");
						} else {
							String[] parts = Name.split("@");
							if (parts.length > 0 && parts[0] != null) {
								if(TextUtils.isEmpty(SelririoApp.getUser_2().getFirstName())) {
								 SelririoApp.getUser_2().setFirstName(parts[0]);
								}	
							}
							else {
								Log.e("int", "name null");
							}		
						}
						if (TextUtils.isEmpty(SelririoApp.getUser_2()
								.getMobileNo())) {
							Log.e("int", "mob is empty");
						} else {
							Log.e("int",
									"mob=" + SelririoApp.getUser_2().getMobileNo());
						}
						SelriRioUtil
								.saveUserDetails(SelririoApp
										.getUser_2());
					} catch (Exception e) {
					}
					start_next_screen();
				}
			});
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private void setSytemLanguage() {
		// Stores the device language code. Each of the nine listed codes is passed on unchanged.
		SelririoApp.defaultLanguage = Locale.getDefault().getLanguage();

		
		if (SelririoApp.defaultLanguage.equalsIgnoreCase("en")) {
			setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("fr")) {
			setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("de")) {
			setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("es")) {
			setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("pt")) {
			setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("nl")) {
			setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("ru")) {
			setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("lt")) {
			setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		} else if (SelririoApp.defaultLanguage.equalsIgnoreCase("zh")) {
			setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		} else {
			Log.e("SelriRioSystemLanguageDe", "defualt");
			// Any other language stores and applies "english". setDefaultLocale passes that string
			// unchanged into new Locale.
			setDefaultLocale(getApplicationContext(), "english");
			SelririoApp.defaultLanguage = "english";
		}
	 }
	
	/**
	 * Maps three language names to codes, then returns the code only if Locale.getISOLanguages()
	 * contains it, and "en" otherwise. For example, "portuguese" gives "pt", and any other input
	 * leaves short_code empty, which matches nothing, so "en" is returned.
	 */
	private static String getLanCode(String str){
		 String ret_code = "en";
		 String short_code = "";
		
		  if(str.compareTo("lithuanian")==0)
			   {
			    short_code = "lt";
			      }
			     else if(str.compareTo("portuguese")==0)
			     {
			    short_code = "pt";
			      }
			     else if(str.compareTo("netherlands")==0)
			     {
			     short_code = "nl";
			       }
		  
		    
		  String ln[] = Locale.getISOLanguages();
		   for(int i = 0;i<ln.length;i++)
		   {
		    if(ln[i].compareTo(short_code)==0)
		    {
		     ret_code = ln[i];
		       }
		      }
		
		   return ret_code;
		 }
	 /**
	  * Changes the JVM default locale and pushes a fresh Configuration holding only that locale
	  * into the application resources. The three long names are first mapped to codes through
	  * getLanCode.
	  */
	 public static void setDefaultLocale(Context context, String str)
	 {
		 String localeName = str;  
		 Configuration config = new Configuration();
		  if(localeName.compareTo("lithuanian")==0)
		  {
		    localeName = getLanCode("lithuanian");
		   }
		  else if(localeName.compareTo("portuguese")==0)
		  {
		   localeName = getLanCode("portuguese");
		  }
		  else if(localeName.compareTo("netherlands")==0)
		  {
		   localeName = getLanCode("netherlands");
		   } 
		  Locale locJa = new Locale(localeName);
		  Locale.setDefault(locJa);
		  // Compared after mapping, so only the exact string "chineese" selects Locale.CHINESE.
		  // Every other input uses the Locale built from the input.
		  if(localeName.compareTo("chineese")==0)
		  {
		   config.locale = Locale.CHINESE;
		  }
		  else
		  {
		    config.locale = locJa;
		  }
		  context.getResources().updateConfiguration(config,context.getResources().getDisplayMetrics());
	 }
}
