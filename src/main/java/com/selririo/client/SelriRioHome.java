/*
 * Runs the app's home screen: it scans for nearby devices through NAPlatform, asks the server who
 * owns each new device ID, and lists the matches so the user can send them a connection invite. A
 * user can also type a phone number or email address, which is checked and handed to Send_Back
 * instead. A background runnable fills the owner fields and hands results to the UI thread, where
 * the parallel lists (c_devices, n_devices, mobileNos, brivovan_names, btmp) grow together and the
 * handler refreshes CategoryAdapter. On the first launch the finished layout shows at once; on
 * later launches a timed chain of animations and sounds leads to it. onResume requests the
 * connection list and, right after registration, shows four timed coach-mark dialogs.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.selririo.client.util.SelriRioUtil;
import com.brivovan.sdk.proximity.NADevice;
import com.brivovan.sdk.proximity.NADeviceType;
import com.brivovan.sdk.proximity.NAPlatform;
import com.brivovan.sdk.proximity.NAScanType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for btn_send and btn_cancel. Its onKey always returns false, so it
 * never consumes a key event.
 */
public class SelriRioHome extends Activity implements View.OnClickListener,
		View.OnKeyListener {

	/**
	 * Log tag used by most messages in this class; a few calls log under other tags.
	 */
	private static final String TAG = "SELRIRIO-DEBUG-HOME";

	/**
	 * A single Dialog instance is reused for all four coach marks: each step dismisses it, swaps
	 * its content view, moves it and shows it again.
	 */
	Dialog dialog;
	private EditText receiverNumber;
	private Button btn_send, btn_cancel;
	/**
	 * _phnPressed and _emlPressed record which of the numbers and letters buttons is highlighted.
	 * _itemtext_clicked and _itemtext_view are set when a row's name text is tapped and are read
	 * by check_brivovan.
	 */
	boolean _phnPressed = false, _emlPressed = false, _itemtext_clicked = false;
	View _itemtext_view;
	/**
	 * receiver_number and receiverNumber both point at R.id.receiver_number. The text watchers
	 * attach to receiver_number, and handleConnect reads receiverNumber.
	 */
	EditText receiver_number;

	textListener txtListener;
	CallbackManager mCallbackManager;

	/**
	 * Static flag checked in onActivityResult: when true on return, the input field is cleared and
	 * the flag is reset.
	 */
	public static boolean Ok_sendback = false;

	/**
	 * These fields are written by getBrivovanUserDetails on the scan thread and copied into a
	 * NearByUsers entry right after. A field keeps its value from an earlier lookup unless the
	 * newer response contains its key, except brivovanUserMobileNumber, which is reset before each
	 * lookup.
	 */
	String brivovanDeviceID = "";
	String brivovanConnectionSentFlag = "";
	String brivovanDeviceName = "";
	String brivovanUserName = "";
	String brivovanUserMobileNumber = "";
	String brivovanUserEmail = "";

	/**
	 * Advances from 1 to 5 as the coach-mark dialogs step forward; 5 means the sequence has ended.
	 */
	int coachMarkDialogCount = 0;

	/**
	 * c_devices, n_devices, brivovan_names, mobileNos and btmp are parallel lists: index i in each
	 * describes the same list row (shown name, device ID, device name, mobile number, picture).
	 * t_devices holds every device ID already handled, including those with no user, and keeps a
	 * second row for the same ID from being added.
	 */
	ArrayList<String> c_devices = new ArrayList<String>();
	ArrayList<String> n_devices = new ArrayList<String>();
	ArrayList<String> t_devices = new ArrayList<String>();
	ArrayList<String> brivovan_names = new ArrayList<String>();

	ListView listView;
	/**
	 * The order of these five labels must match the case numbers in list_menu_listener: 0
	 * connections, 1 address book, 2 settings, 3 profile, 4 about.
	 */
	ArrayList<String> menu_text = new ArrayList<String>();

	/**
	 * Set only on the first-setup path of onCreate.
	 */
	boolean setupComplete = false;
	/**
	 * MainSearchLayout records its first nonzero measured height in f_height and sets f_time to
	 * false once that is done; later measures compare against this baseline.
	 */
	boolean f_time = true;
	int f_height = 0;

	/**
	 * An entry is null when the device owner has no usable profile picture; getView then leaves
	 * the image view as it was.
	 */
	ArrayList<Bitmap> btmp = new ArrayList<Bitmap>();

	ArrayList<String> mobileNos = new ArrayList<String>();
	/**
	 * Filled by getBrivovanUserDetails and read by the scan loop straight afterwards, so both must
	 * run on the same thread, one device at a time.
	 */
	String mobileNumber = "";
	String profileImage = "";

	CategoryAdapter adapter;
	TextView txt_none_detected;

	Context homeScreenContext;

	boolean startformatting = true;

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there. The message content is ignored: each message just hides the "none
	 * detected" label once there is at least one row, and refreshes the list from the parallel
	 * lists.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (c_devices.size() > 0)
				txt_none_detected.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			Log.e(TAG,"notified");
		}
	};

	/**
	 * A per-activity pool that runs Brivovan_Service. It is separate from the app-wide
	 * SelririoApp.service and is shut down only in onDestroy.
	 */
	private ScheduledExecutorService service;

	/**
	 * Plays the first sound of the intro animation, in fade(). The five play_animation_audio_file
	 * methods differ only in the asset they open; they are called in order 1 to 5 as the animation
	 * chain advances. A missing or unreadable asset is logged and nothing plays.
	 */
	private void play_animation_audio_file1() {

		/* Get the asset manager to be able to locate our sound */
		AssetManager mAssetManager = getAssets();

		/* Creates a new MediaPlayer */
		MediaPlayer player = new MediaPlayer();

		try {
			// openFd works only for assets stored uncompressed in the package; otherwise it throws
			// IOException, and the catch below logs it.
			AssetFileDescriptor afd = mAssetManager.openFd("soundone.m4a");
			// The descriptor points into the whole package file, so the start offset and length
			// are needed to select just this asset's bytes.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
			afd.getLength());

		
			// prepare() loads the data synchronously on the calling thread before start() begins
			// playback.
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same steps as play_animation_audio_file1 with "soundtwo.m4a"; it is played when the fade-out
	 * ends and the first rotations begin.
	 */
	private void play_animation_audio_file2() {

		/* Get the asset manager to be able to locate our sound */
		AssetManager mAssetManager = getAssets();

		/* Creates a new MediaPlayer */
		MediaPlayer player = new MediaPlayer();

		try {
			
			AssetFileDescriptor afd = mAssetManager.openFd("soundtwo.m4a");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
			                                      afd.getLength());

			
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*
	 * Creates, prepares and starts the MediaPlayer.
	 */
	private void play_animation_audio_file3() {

		/* Get the asset manager to be able to locate our sound */
		AssetManager mAssetManager = getAssets();

		/* Creates a new MediaPlayer */
		MediaPlayer player = new MediaPlayer();

		// Same steps with "soundthree.m4a"; it is played when floatingimage1's first rotation
		// ends, just before the two side images slide apart.
		try {
			

			AssetFileDescriptor afd = mAssetManager.openFd("soundthree.m4a");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
			                                      afd.getLength());

			
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/*
	 * Creates, prepares and starts the MediaPlayer.
	 */
	private void play_animation_audio_file4() {

		/* Get the asset manager to be able to locate our sound */
		AssetManager mAssetManager = getAssets();

		/* Creates a new MediaPlayer */
		MediaPlayer player = new MediaPlayer();

		// Same steps with "soundfour.m4a"; it is played when the slide of the side images ends and
		// the second rotations start.
		try {
			
			AssetFileDescriptor afd = mAssetManager.openFd("soundfour.m4a");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
			                                      afd.getLength());

			
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same steps with "soundfive.m4a"; it is played at the start of close_act, the last stage of
	 * the intro.
	 */
	private void play_animation_audio_file5() {

		/* Get the asset manager to be able to locate our sound */
		AssetManager mAssetManager = getAssets();

		/* Creates a new MediaPlayer */
		MediaPlayer player = new MediaPlayer();

		try {
			
			AssetFileDescriptor afd = mAssetManager.openFd("soundfive.m4a");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
			                                      afd.getLength());

			
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The menu key opens SelririoConnectionTab and is consumed. Every other key, including 9 after
	 * its toast, falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
		case KeyEvent.KEYCODE_MENU:
			startActivity(new Intent(this, SelririoConnectionTab.class));
			return true;
		// There is no return here, so after the toast the key still reaches super.onKeyDown and
		// its result is returned.
		case KeyEvent.KEYCODE_9:
			Toast.makeText(this, "Done", Toast.LENGTH_SHORT).show();
		}
		return super.onKeyDown(keycode, e);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.i(TAG, "onCreate");
		// Kept so the scan runnable, which runs off the UI thread, can pass an activity context to
		// NAPlatform.get.
		homeScreenContext = this;
		
		
		super.onCreate(savedInstanceState);
		// Must run before setInitStatus calls setContentView; requesting a window feature after
		// content has been added throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		// Resetting the app-wide ignore list and nearby lists means devices already seen in an
		// earlier session are looked up again from scratch.
		SelririoApp.ignore_brivovan.clear();
		SelririoApp.nearByBrivovanUsers.clear();
		SelririoApp.nearByBrivovanDevices.clear();
		SelririoApp.is_pending_request = false;
		SelririoApp.is_setup = false;
		SelririoApp.pending_request_after_verification = false;
		SelririoApp.pending_request = false;

		// Sets the content view, so every findViewById below depends on it running first.
		setInitStatus();
		
		service = Executors.newScheduledThreadPool(1);
		// First run after 30 seconds, then every 60 seconds, on this activity's own single-thread
		// pool.
		service.scheduleAtFixedRate(new Brivovan_Service(getApplicationContext()), 30, 60, TimeUnit.SECONDS);
		// The adapter must exist before the scan starts at the next step, because each scan result
		// makes the handler call adapter.notifyDataSetChanged.
		adapter = new CategoryAdapter(this);

		// Clears three of the parallel lists so adapter counts start at zero for this instance.
		c_devices.clear();
		t_devices.clear();
		n_devices.clear();

		listView = (ListView) findViewById(R.id.rules_list);
		txt_none_detected = (TextView) findViewById(R.id.none_detected);

		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
		
		startBrivovanService();

		// A row tap passes the row's device ID, device name and mobile number to send_process,
		// which checks the device again with the server and opens the invite screen if a user
		// comes back. The position indexes the parallel lists, so they must all hold the same
		// number of entries.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {

				String dt[] = { n_devices.get(position),brivovan_names.get(position), mobileNos.get(position)};
				new send_process().execute(dt);

			}
		});

		// When getFirstSetup reports false, this is the first launch. User details are uploaded in
		// the background, the first-setup flag is saved so later launches take the animated path,
		// and the final layout is shown directly with the intro images hidden.
		if (!SelriRioUtil.getFirstSetup()) {
			
			Log.i(TAG,"Calling getFirstSetup");
			
			setupComplete = true;

			new save_process().execute();

			ShowSetupCompleteMessage();
			RelativeLayout ril = (RelativeLayout) findViewById(R.id.ril_content);
			ril.setVisibility(View.GONE);
			RelativeLayout ril1 = (RelativeLayout) findViewById(R.id.linearLayout1);
			ril1.setVisibility(View.VISIBLE);
			ImageView l_image = (ImageView) findViewById(R.id.l_image);
			ImageView r_image = (ImageView) findViewById(R.id.r_image);
			l_image.setVisibility(View.GONE);
			r_image.setVisibility(View.GONE);

			LinearLayout lin_anim = (LinearLayout) findViewById(R.id.lin_logo_top);
			lin_anim.setVisibility(View.VISIBLE);

		} else {
			
			Log.i(TAG,"Else part of getFirstSetup");
			
			// layoutHeight must be known before the animation chain runs, because close_act starts
			// its final slide from layoutHeight - 50.
			getLayoutHeight();
			start_anim_process();
		}

	}

	/**
	 * Pausing stops the app-wide lookup runnable so no server lookups run while the screen is
	 * hidden; onResume starts a new pool. NAPlatform scanning and this activity's own service keep
	 * running.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SelririoApp.app_in_foreground = false;
		SelririoApp.service.shutdownNow();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG,"Going to call getConnectionList from onResume()");
		// The connection list is requested again on every resume and stored in preferences when it
		// arrives.
		getConnectionList();

		// After onPause the pool is shut down, so startBrivovanService builds a fresh one. The
		// first resume after onCreate finds it running and schedules nothing extra.
		if (SelririoApp.service.isShutdown())
			startBrivovanService();

		// The labels are read from resources again on each resume, so a locale applied through
		// setDefaultLocale while the screen was away shows up here.
		TextView txtConnect = (TextView) this.findViewById(R.id.textView1);
		txtConnect.setText(getResources().getString(R.string.connect));

		TextView txtNearbyUsers = (TextView) this.findViewById(R.id.label_main);
		txtNearbyUsers
				.setText(getResources().getString(R.string.nearby_users));

		EditText receivernumberHint = (EditText) this
				.findViewById(R.id.receiver_number);
		receivernumberHint.setHint(getResources().getString(
				R.string.enter_mobile_number_hint));

		TextView noneDetected = (TextView) this
				.findViewById(R.id.none_detected);
		noneDetected.setText(getResources().getString(
				R.string.none_detected));

		// A fresh "US" as-you-type formatter is built and cleared on each resume.
		formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(
				"US");
		formatter.clear();
		// Right after registration, four coach marks show on a fixed timeline counted from now
		// rather than from each other: mark 1 at once, mark 2 at 3 s, mark 3 at 8 s, mark 4 at 11
		// s, and the end at 14 s. That gives on-screen times of 3, 5, 3 and 3 seconds.
		if (SelririoApp.registrationFlag) {
			coachMarkDialogCount = 1;
			dialog = new Dialog(this, R.style.Theme_Dialog);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			WindowManager.LayoutParams wmlp = dialog.getWindow()
					.getAttributes();
			wmlp.gravity = Gravity.TOP;
			// With TOP gravity, y is the offset in pixels down from the top edge; later steps use
			// 200 from the bottom and 300 from the top.
			wmlp.y = 100;
			dialog.setContentView(R.layout.home_coach_mark_1);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			// Each step dismisses the shared dialog, changes its position and layout on the same
			// window attributes, and shows it again. Every step also sets it non-cancellable, so
			// the user cannot close a coach mark early.
			new Handler().postDelayed(new Runnable() {
				public void run() {

					Log.e(TAG, "COACH MARK 1 OVER");

					dialog.dismiss();

					WindowManager.LayoutParams wmlp = dialog.getWindow()
							.getAttributes();
					wmlp.gravity = Gravity.BOTTOM;
					wmlp.y = 200;
					dialog.setContentView(R.layout.home_coach_mark_2);

					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
					coachMarkDialogCount = 2;

				}
			}, 3000);

			new Handler().postDelayed(new Runnable() {
				public void run() {

					Log.e(TAG, "COACH MARK 2 OVER");
					dialog.dismiss();

					WindowManager.LayoutParams wmlp = dialog.getWindow()
							.getAttributes();
					wmlp.gravity = Gravity.TOP;
					wmlp.y = 300;
					dialog.setContentView(R.layout.home_coach_mark_3);

					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					// Marks 3 and 4 ask for the soft keyboard to stay visible, while mark 1 asked
					// for it hidden.
					dialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					dialog.show();
					coachMarkDialogCount = 3;

				}
			}, 8000);

			new Handler().postDelayed(new Runnable() {
				public void run() {

					Log.e(TAG, "COACH MARK 3 OVER");
					dialog.dismiss();

					WindowManager.LayoutParams wmlp = dialog.getWindow()
							.getAttributes();
					wmlp.gravity = Gravity.TOP;
					wmlp.y = 300;
					dialog.setContentView(R.layout.home_coach_mark_4);

					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					dialog.show();
					coachMarkDialogCount = 4;

				}
			}, 11000);

			new Handler().postDelayed(new Runnable() {
				public void run() {

					coachMarkDialogCount = 5;
					// Clearing the flag here is what stops the sequence from repeating on later
					// resumes; a resume before the 14 s mark still sees the flag set.
					SelririoApp.registrationFlag = false;

					Log.e(TAG, "COACH MARK 4 OVER");

					dialog.dismiss();

					
					// After the last coach mark, the user is asked the yes/no question from
					// showDialog.
					do_you_use_google_glass();

				}
			}, 14000);
		}

	}

	private void do_you_use_google_glass() {
		showDialog();
	}

	/**
	 * Kept as a field so the button and cancel listeners created in showDialog can dismiss it.
	 */
	Dialog idThisYouDialog;

	/**
	 * Builds a yes/no dialog from the alert_dialog layout. Yes opens GoogleGlassOauth and closes
	 * the dialog; No, Back or cancel just close it. The image comes from a drawable and the name
	 * line is hidden.
	 */
	private void showDialog() {

		idThisYouDialog = new Dialog(SelriRioHome.this,
				android.R.style.Theme_Dialog);
		idThisYouDialog.setContentView(R.layout.alert_dialog);
		Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
		btnyes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent localIntent = new Intent(SelriRioHome.this,
						GoogleGlassOauth.class);
				startActivity(localIntent);
				idThisYouDialog.dismiss();
			}
		});
		Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
		btnno.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				idThisYouDialog.dismiss();
			}
		});

		idThisYouDialog.setTitle(getString(R.string.google_glass_title));
		idThisYouDialog.setCancelable(true);
		idThisYouDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				idThisYouDialog.dismiss();
			}
		});
		ImageView displayPicture = (ImageView) idThisYouDialog
				.findViewById(R.id.display_picture);

		displayPicture.setImageResource(R.drawable.google_glass_logo);

		TextView displayName = (TextView) idThisYouDialog
				.findViewById(R.id.display_name);
		displayName.setVisibility(View.GONE);

		idThisYouDialog.show();

	}

	/**
	 * Only saves the first-setup flag, which makes the next onCreate take the animated path
	 * instead.
	 */
	private void ShowSetupCompleteMessage() {
		SelriRioUtil.saveFirstSetup();
	}

	/**
	 * Computes layoutHeight as display height minus the status bar and any title bar. For example,
	 * a 1280 px display with the visible frame starting at 50 px and the content view also at 50
	 * px gives a title bar of 0 and layoutHeight 1230.
	 */
	private void getLayoutHeight() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); // deprecated

		Rect rect = new Rect();
		Window win = this.getWindow(); // Get the Window object

		// Get the top Rect of the visible window
		win.getDecorView().getWindowVisibleDisplayFrame(rect);

		// this is the height of the Status Bar
		int statusBarHeight = rect.top;

		// top of the content view
		int contentViewTop = win.findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();

		// difference between the top of the content view
		// and the top of the total window
		int titleBarHeight = contentViewTop - statusBarHeight;

		int screen;

		screen = display.getHeight();
		// The sum of the title bar and status bar equals contentViewTop, so this is the display
		// height below the top of the content view.
		layoutHeight = screen - (titleBarHeight + statusBarHeight);

	}

	/**
	 * Starts NAPlatform's remote scan and its BRIVOVAN-type scan on every call. The lookup
	 * runnable is scheduled only when no pool exists or the old one is shut down, so repeated
	 * calls never stack two runnables on a live pool. The first run is after 1 second, then every
	 * 60 seconds.
	 */
	private void startBrivovanService(){
		
		Log.i(TAG,"Home starting brivovan");

		NAPlatform.get(this).setDebugLogging(true);
		NAPlatform.get(this).startRemoteScan();
		NAPlatform.get(this).startScanWithScanTypes(NAScanType.BRIVOVAN);

		if(SelririoApp.service == null){
			SelririoApp.service = Executors.newScheduledThreadPool(1);
			Log.i(TAG,"Starting lookForBrivovanDevices runnable");
			SelririoApp.service.scheduleAtFixedRate(new lookForBrivovanDevices(), 1, 60,
					TimeUnit.SECONDS);
		}else if(SelririoApp.service.isShutdown()){
			// A shut-down executor cannot accept tasks again, so a new pool replaces it.
			SelririoApp.service = Executors.newScheduledThreadPool(1);
			Log.i(TAG,"Starting lookForBrivovanDevices runnable");
			SelririoApp.service.scheduleAtFixedRate(new lookForBrivovanDevices(), 1, 60,
					TimeUnit.SECONDS);
		}
		
		Log.e(TAG,"Home ending brivovan");
		
	}
	
	/**
	 * Opens InviteToConnect for a device owner that send_process confirmed. The same values go
	 * into InviteToConnect's static fields and the intent extras. The receiver number is recorded
	 * in SelririoApp.check_nos, and the result comes back to onActivityResult with request code 0.
	 */
	private void connect_screen(String receiverNumberString, String name,
			String bt_id, String bt_name) {

		
		Log.e(TAG, "Receiver No: "+receiverNumberString);

		SelririoApp.check_nos.add(receiverNumberString);

		// This path sets CallFromAutoTriggerScreen to true, while check_brivovan sets it to false,
		// so InviteToConnect can tell a row tap from a checkbox or name-text selection.
		InviteToConnect.CallFromAutoTriggerScreen = true;
		InviteToConnect.CallFromBrivoVanScreen = true;
		InviteToConnect.actionRequest = false;
		InviteToConnect.user_name = name;
		InviteToConnect.recieverNumber = receiverNumberString;
		InviteToConnect.bt_id = bt_id;
		InviteToConnect.bt_name = bt_name;
		SelririoApp.from_home_screen = true;
		Intent i = InviteToConnect.createPersonalIntent(
				"personal_connection", receiverNumberString);

		i.putExtra("user_name", name);
		i.putExtra("bt_id", bt_id);
		i.putExtra("recieverNumber", receiverNumberString);
		i.putExtra("bt_name", bt_name);
		startActivityForResult(i, 0);

	}

	/**
	 * Runs on the SelririoApp.service thread once a minute. It takes a snapshot of nearby devices,
	 * looks up each new device ID on the server, and queues new rows to the UI thread.
	 */
	public class lookForBrivovanDevices implements Runnable {
		
		/**
		 * The ID and name of the device being processed, copied into finals before being handed to
		 * the UI thread.
		 */
		String brivovan_ids = "",brivovan_name="";

		// This method checks nearby BrivoVan devices and displays relevant
		// information...
		@Override
		public void run() {

			Log.i(TAG, "Executing lookForBrivovanDevices run()");

			int i1 = 0;
			
			// Replaces the app-wide device list with NAPlatform's current set on every run.
			SelririoApp.nearByBrivovanDevices =  NAPlatform
					.get(homeScreenContext).getAllDevicesByType(NADeviceType.BRIVOVAN);

			Log.d(TAG, "BrivovanDevice size: " + SelririoApp.nearByBrivovanDevices.size());
			
			if (SelririoApp.nearByBrivovanDevices.size() > 0) {

				for (NADevice device : SelririoApp.nearByBrivovanDevices) {
					Log.i(TAG, "DEVICE ID: " + device.getId().toString());
					Log.i(TAG, "DEVICE Name: " + device.getName().toString());

					// Skips devices already on the ignore list and this phone's own ID. Every
					// device whose lookup returns a non-empty result is added to the ignore list
					// below, so each ID is sent to the server at most once until onCreate clears
					// the list.
					if (SelririoApp.ignore_brivovan.contains(device.getId()
							.toString()) || NAPlatform.get(homeScreenContext).getBrivoVanId().equalsIgnoreCase(device.getId().toString())) {

						Log.i(TAG, "Self or In the NA ignore list: " + device.getId().toString());
						
						continue;
					} else {
						Log.i(TAG, "PROCESSING DEVICE ID: " + device.getId().toString());
						brivovan_ids = device.getId().toString();
						brivovan_name = device.getName().toString();
					}
					
					Log.i(TAG, "Going to get brivovanUser details: ");
					// Resets the three fields so a device whose response lacks a mobile number or
					// picture does not inherit the previous device's values.
					profileImage = mobileNumber = brivovanUserMobileNumber = "";
					// A blocking network call. It returns "USER-NOT-FOUND", the owner's first
					// name, or an empty string when there is no auth code, the reply cannot be
					// read, or it has no firstName.
					String n1 = getBrivovanUserDetails(brivovan_ids);
					
					Log.i(TAG, "User details: "+n1);
					Bitmap bitmp = null;
					
					try{
						// A picture is fetched only when the URL is non-empty and does not contain
						// "null"; otherwise bitmp stays null and the row has no image.
						if (profileImage != null && profileImage.length() > 0 && !profileImage.contains("null") && profileImage.compareToIgnoreCase("null") != 0) {
							int pos = profileImage.indexOf("?id=");
							String id = profileImage.substring(pos + 4);
							Log.e(TAG, "url="+profileImage);
							
							// Any exception from the download is caught below, so one bad picture
							// leaves bitmp null without stopping the loop over the other devices.
							bitmp = SelriRioUtil.getProfilePicture(profileImage,
									"");
							
							if(bitmp!=null){
								Log.e(TAG,"bitmp is not null");
							}else{
								Log.e(TAG, "bitmp is null");
							}
								
									
						}
					}catch(Exception e){
						Log.e(TAG, "error while getting profile image of newaeruser: "+e.getMessage());
						e.printStackTrace();
					}
					
					// An empty result adds nothing to either list, so the same device is looked up
					// again on the next run.
					if(n1.length()>0){

						// The device is recorded in both t_devices and the ignore list but gets no
						// row.
						if (n1.equalsIgnoreCase("USER-NOT-FOUND")) {
							Log.i(TAG, "User not found: "+brivovan_ids);
							t_devices.add(brivovan_ids);
							SelririoApp.ignore_brivovan.add(brivovan_ids);
						} else {
							SelririoApp.ignore_brivovan.add(brivovan_ids);
						
							// Every found owner is added to the app-wide nearby-user list, even
							// when a row for the device already exists.
							NearByUsers nbu = new NearByUsers();
							nbu.brivovanID = brivovan_ids;
							nbu.deviceName = brivovan_name;
							nbu.connectionSentFlag = brivovanConnectionSentFlag;
							nbu.email = brivovanUserEmail;
							nbu.mobileNumber = brivovanUserMobileNumber;
							nbu.userName = brivovanUserName;
							SelririoApp.nearByBrivovanUsers.add(nbu);
							// t_devices keeps the same device from getting a second row.
							if (!t_devices.contains(brivovan_ids)) {
								
								
								Log.e(TAG, "User details found for device="+brivovan_ids+","+brivovan_name);
								
								t_devices.add(brivovan_ids);
								// Final copies capture this device's values, because the fields
								// are overwritten for the next device before the posted Runnable
								// runs.
								final Bitmap picture = bitmp;
								final String id = brivovan_ids, name = brivovan_name, number = mobileNumber;
								// All the parallel lists are changed together on the UI thread,
								// where the adapter also reads them, so they never differ in
								// length while getView runs.
								runOnUiThread(new Runnable() {
									public void run() {
										btmp.add(picture);
										c_devices.add(n1);
										n_devices.add(id);
										mobileNos.add(number);
										brivovan_names.add(name);
									}
								});

							}
						}
					}	
					// A refresh message goes out for every device not skipped above, even when no
					// row was added. The bundle is never read by handleMessage.
					Message msf = new Message();
					Bundle data = new Bundle();
					data.putString("mobileNo", "123456");
					msf.setData(data);

					Log.e(TAG, "UploadTask ending");
					// The Runnable from runOnUiThread and this message go to the same main-thread
					// queue in order, so the lists are filled before the adapter is refreshed.
					handler.sendMessage(msf);
					i1++;
				}
			}
			
		}
		
	}

	/**
	 * Posts one device ID, with this user's auth token, mobile number, detection time and last GPS
	 * position if any, to URL_BRIVOVAN_API. The reply is parsed into the shared brivovan*,
	 * mobileNumber and profileImage fields, and the return value is the sentinel, the first name,
	 * or an empty string.
	 */
	private String getBrivovanUserDetails(String new_id) {

		Log.d(TAG, "Executing getName()");

		String name = "";
		// With no auth code, no request is made: a fresh code is requested for later and an empty
		// name comes back.
		String authcode = SelririoApp.getUser_2().getAuthCode();

		if (authcode.length() > 0) {
			Calendar c = Calendar.getInstance();
			int h = c.get(Calendar.HOUR_OF_DAY);
			int m = c.get(Calendar.MINUTE);
			int s = c.get(Calendar.SECOND);
			int d = c.get(Calendar.DAY_OF_MONTH);
			// Calendar months start at 0, so 1 is added; January becomes 1.
			int mo = c.get(Calendar.MONTH) + 1;
			int y = c.get(Calendar.YEAR);

			boolean gps_enabled = false, network_enabled = false;
			// Acquire a reference to the system Location Manager
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Only the GPS provider's last known fix is used. When it is off or has no fix,
			// net_loc stays null and no latitude or longitude keys are sent.
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

			Location net_loc = null;

			if (gps_enabled) {
				net_loc = lm
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			} else if (network_enabled) {
				net_loc = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}

			JSONObject blockJsonObject = new JSONObject();
			try {
				blockJsonObject.put("authToken", SelririoApp.getUser_2()
						.getAuthCode());

				// The same device ID is sent under four different keys.
				blockJsonObject.put("iPhoneName", new_id);
				blockJsonObject.put("macAddress", new_id);
				blockJsonObject.put("brivovanID",new_id);
				blockJsonObject.put("blueToothID", new_id);

				blockJsonObject.put("mobileNo", SelririoApp.getUser_2()
						.getMobileNo());
				blockJsonObject.put("detectOS", "android");
				// Fields are joined without zero padding, so hour 9, minute 5 and second 3 give
				// "9:5:3".
				blockJsonObject.put("detectTime", y + "-" + mo + "-" + d + " "
						+ h + ":" + m + ":" + s);
				if (net_loc != null) {
					blockJsonObject.put("detectLatitude", net_loc.getLatitude()
							+ "");
					blockJsonObject.put("detectLongitude",
							net_loc.getLongitude() + "");
				}

			} catch (JSONException e) {
			}

			// A blocking POST on the scan thread; the raw reply is logged next.
			String out_data = SelriRioUtil.connectPost(Settings.URL_BRIVOVAN_API,
					blockJsonObject.toString());

			Log.i(TAG, "NLU api output: " + new_id + "=" + out_data);

			// A reply containing the text "User not found" is turned into the sentinel that the
			// scan loop checks for.
			if (out_data.contains("User not found")) {
				name = "USER-NOT-FOUND";
			} else if (out_data != null && !out_data.trim().equalsIgnoreCase("null")) {
				try {

					JSONObject jsn1 = new JSONObject(out_data);
					if (jsn1.has("profileImage")) {
						
						profileImage = jsn1.getString("profileImage");
					}
					brivovanDeviceID=new_id;
					if (jsn1.has("firstName")){
						name = jsn1.getString("firstName");
						brivovanUserName = jsn1.getString("firstName");
					}
					if (jsn1.has("mobileNo")){
						brivovanUserMobileNumber = jsn1.getString("mobileNo");
						mobileNumber = jsn1.getString("mobileNo");
					}
					if (jsn1.has("email")){
						brivovanUserEmail = jsn1.getString("email");
					}
					if (jsn1.has("connectionStatus")){
						brivovanConnectionSentFlag = jsn1.getString("connectionStatus");
					}


				} catch (Exception e) {
					Log.d(TAG, "Error is parsing lastName="
							+ e.getMessage());
				}
			}
		} else {
			// Requests a fresh auth code so a later run can make the lookup.
			Log.d(TAG, "AuthCode missing!!!");
			SelriRioUtil.getCurrentAuthcode(SelriRioHome.this);
		}
		return name;
	}

	/**
	 * Builds the screen: sets the custom root layout, fills the menu, wires the buttons, and
	 * attaches the digit formatter and the Done action to the input field. Everything after
	 * setContentView depends on it.
	 */
	private void setInitStatus() {

		// A "US" as-you-type formatter kept in formatter1.
		formatter1 = PhoneNumberUtil.getInstance().getAsYouTypeFormatter("US");

		menu_text.clear();
		menu_text.add(getResources().getString(R.string.connection_tab));
		menu_text.add(getResources().getString(R.string.addressbook_tab));
		menu_text.add(getResources().getString(R.string.settings_tab));
		menu_text.add(getResources().getString(R.string.profile_tab));
		menu_text.add(getResources().getString(R.string.about_tab));

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The root layout inflates layout_data into itself and, on each measure, switches between
		// the menu and the nearby-users panels depending on the keyboard.
		MainSearchLayout searchLayout = new MainSearchLayout(this, null);

		setContentView(searchLayout);

		TextView txtConnect = (TextView) this.findViewById(R.id.textView1);
		txtConnect.setText(getResources().getString(R.string.connect));

		// Saves the setup-complete status each time the screen is built.
		SelriRioUtil.saveSetupCompleteStatus();
		initializeVariables();
		setListeners();
		hide_keyboard();

		ListView menu_list = (ListView) findViewById(R.id.menu_list);
		// Each label is shown in the text_id view of the text_id layout; clicks go to
		// list_menu_listener by position.
		menu_list.setAdapter(new ArrayAdapter<String>(this, R.layout.text_id, R.id.text_id, menu_text));
		menu_list.setOnItemClickListener(new list_menu_listener());

		receiver_number = (EditText) findViewById(R.id.receiver_number);

		Log.e(TAG, "in_type=" + receiver_number.getInputType());

		txtListener = new textListener();
		receiver_number.addTextChangedListener(txtListener);

		// The keyboard's Done action goes through the same path as btn_send.
		receiver_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {

				// Masking keeps only the action bits of the flags, so extra option flags do not
				// hide IME_ACTION_DONE.
				int result = actionId & EditorInfo.IME_MASK_ACTION;
				switch (result) {
				case EditorInfo.IME_ACTION_DONE:
					done();
					break;
				}
				// Returning false leaves the default handling of the editor action in place.
				return false;
			}
		});

	}

	/**
	 * Caches the input field and the two buttons that onClick compares against.
	 */
	private void initializeVariables() {
		receiverNumber = (EditText) findViewById(R.id.receiver_number);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	private void setListeners() {
		btn_send.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}

	/**
	 * Hides the soft keyboard for the window that holds the input field.
	 */
	private void hide_keyboard() {
		receiver_number = (EditText) findViewById(R.id.receiver_number);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(receiver_number.getWindowToken(), 0);
	}

	/**
	 * A checked row, or a tapped row name, opens the invite for that device owner. Only when
	 * check_brivovan returns false is the typed text treated as a business connection.
	 */
	public void done() {

		Log.e(TAG, "done called----");
		if (!check_brivovan())
			handleConnect(SelriRioUtil.ConnectionType.BUSINESS);
	}

	/**
	 * Highlights the numbers button, greys the letters button if it was active, attaches the digit
	 * formatter and switches the keyboard to phone input.
	 */
	public void onNumbers(View v) {

		_phnPressed = true;
		((Button) findViewById(R.id.buttonnumbers))
				.setBackgroundColor(Color.GRAY);
		if (_emlPressed) {
			((Button) findViewById(R.id.buttonletters))
					.setBackgroundColor(Color.LTGRAY);
			_emlPressed = false;
		}
		receiver_number.addTextChangedListener(txtListener);
		receiver_number.setInputType(InputType.TYPE_CLASS_PHONE);

	}

	/**
	 * Email mode removes the digit formatter so letters are not reformatted. It attaches a watcher
	 * that only clears row checkboxes and switches to an email keyboard; each call attaches
	 * another new watcher.
	 */
	public void onLetters(View v) {

		_emlPressed = true;
		((Button) findViewById(R.id.buttonletters))
				.setBackgroundColor(Color.GRAY);
		if (_phnPressed) {
			((Button) findViewById(R.id.buttonnumbers))
					.setBackgroundColor(Color.LTGRAY);
			_phnPressed = false;
		}
		receiver_number.removeTextChangedListener(txtListener);
		receiver_number.addTextChangedListener(new textchangeListener());
		receiver_number.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

	}

	public void show_quick_actions(View v) {
		startActivity(new Intent(this, DemoPopupWindow.class));
	}

	/**
	 * The profile screens are chosen through static fields set before the activity starts:
	 * activeTab 0, 1 or 2 for basic, personal or business.
	 */
	private void profilesTabSelected() {
		UserProfileScreen.activeTab = 0;
		UserProfileScreen.buttonCaption = false;
		Intent intent = new Intent(this, UserProfileScreen.class);
		startActivity(intent);
	}

	public void basicProfile(View v) {
		UserProfileScreen.activeTab = 0;
		UserProfileScreen.buttonCaption = false;
		Intent intent = new Intent(this, UserProfileScreen.class);
		startActivity(intent);
	}

	public void personalProfile(View v) {
		UserProfileScreen.activeTab = 1;
		UserProfileScreen.buttonCaption = false;
		Intent intent = new Intent(this, UserProfileScreen.class);
		startActivity(intent);
	}

	public void businessProfile(View v) {
		UserProfileScreen.activeTab = 2;
		UserProfileScreen.buttonCaption = false;
		Intent intent = new Intent(this, UserProfileScreen.class);
		startActivity(intent);
	}

	private void connectionsTabSelected() {
		Intent localIntent = new Intent(this, NewConnectionTab.class);
		startActivity(localIntent);
	}

	/**
	 * Opens the about screen, then logs the network country code and a fixed sample number parsed
	 * as "US" and formatted for dialling from "US". These results are only logged.
	 */
	private void aboutOpen() {
		Intent i = new Intent(this, SelriRioAboutNew.class);
		startActivity(i);

		Log.e(TAG, "getNetworkCountryIso: "
				+ SelririoApp.getTelephonyManager().getNetworkCountryIso()
						.toUpperCase());

		try {
			String indiaNumberStr = "6505550100";
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			try {
				Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(indiaNumberStr,
						"US");

				String data = phoneUtil.formatOutOfCountryCallingNumber(
						swissNumberProto, "US");
				Log.e(TAG, "NumberParse : " + data);
			} catch (NumberParseException e) {
				Log.e(TAG, "NumberParseException was thrown: " + e.toString());
			}
		} catch (Exception e) {
			Log.e(TAG, "error=" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Sends a provisioning request with the URL-encoded auth code, up=y and the user's mobile
	 * number, and writes the reply to d.txt through saveFile. Any exception from the request or
	 * the save is swallowed, and andro_sample opens either way.
	 */
	private void settingsOpen() {

		String encodedAuthcode = null;

		try {
			try {
				// URL encoding keeps characters such as +, / or = in the auth code from breaking
				// the query string.
				encodedAuthcode = URLEncoder.encode(SelririoApp.getUser_2()
						.getAuthCode(), "utf-8");

			} catch (UnsupportedEncodingException e) {
				Log.e(Settings.LOG_TAG_SELRIRIO, "Exception occured while encoding"
						+ " the authentication code", e);
			}

			String mobileNoToServer = SelririoApp.getUser_2().getMobileNo();

			// the auth code is kept out of the log
			Log.e("intq", "url=" + Settings.URL_PROVISION + "?a="
					+ "***" + "&up=y" + "&m=" + mobileNoToServer);

			String jsonFormat = SelriRioUtil.connectPost(Settings.URL_PROVISION
					+ "?a=" + encodedAuthcode + "&up=y" + "&m="
					+ mobileNoToServer, "");

			Log.e("intq", "data=" + jsonFormat);

			saveFile(jsonFormat);

		} catch (Exception e) {

		}

		Intent intent = new Intent(this, andro_sample.class);
		startActivity(intent);
	}

	/**
	 * Replaces d.txt in internal storage with the given text, written as bytes in the platform
	 * default charset. A write error is logged and the file may be left missing or partly written.
	 */
	private void saveFile(String fdata) {

		File photo = new File(getFilesDir(),
				"d.txt");

		if (photo.exists()) {
			photo.delete();
		}

		try {
			FileOutputStream fos = new FileOutputStream(photo.getPath());

			fos.write(fdata.getBytes());

			fos.close();
		} catch (java.io.IOException e) {
			Log.e("PictureDemo", "Exception in photoCallback", e);
		}

	}

	/**
	 * Marks the call as coming from home, resets the contact-accuracy setup flag, and opens the
	 * address-book verification screen.
	 */
	private void addressbooksyncTabSelected() {

		Log.e("SELRIRIO-DEBUG-PREF", "Address Book Called");

		SelririoApp.from_home_screen = true;
		SelririoApp.contact_accuracy_setup = false;

		Intent i = new Intent(this, addressbook_accuracy_verification.class);
		startActivity(i);
	}

	/**
	 * Finds the selected row among the rows on screen. The first checked checkbox gives absolute
	 * position firstVisible + child index; for example, with row 3 at the top and child 1 checked,
	 * the position is 4. The position indexes the parallel lists to fill InviteToConnect. It
	 * returns true only when a checkbox was checked.
	 */
	private boolean check_brivovan() {
		boolean checked = false;
		int position = 0;

		if (adapter.getCount() > 0) {
			// Only rows currently on screen are checked, since getChildCount and getChildAt cover
			// visible children only.
			for (int i = 0; i < listView.getChildCount(); i++) {

				View v = listView.getChildAt(i);
				CheckBox chk_box = (CheckBox) v.findViewById(R.id.checkBox1);
				checked = chk_box.isChecked();
				TextView view = (TextView) v.findViewById(R.id.textView1);
				if (checked) {
					position = listView.getFirstVisiblePosition() + i;
					break;

				}

				// A tapped name text sets _itemtext_clicked, and its position is taken from the
				// view that was tapped.
				if (_itemtext_clicked) {
					position = listView.getPositionForView(_itemtext_view);
					break;

				}
			}
		}

		// The statics and the intent extras carry the same owner data; the result returns to
		// onActivityResult with request code 0.
		if (checked) {
			Intent i = InviteToConnect.createPersonalIntent(
					"personal_connection", mobileNos.get(position));
			InviteToConnect.CallFromAutoTriggerScreen = false;
			InviteToConnect.CallFromBrivoVanScreen = true;
			InviteToConnect.actionRequest = false;
			SelririoApp.from_home_screen = true;
			InviteToConnect.recieverNumber = mobileNos.get(position);
			Log.e("int90", "recieverNumber=" + mobileNos.get(position));
			Log.e("int90", "position=" + position);
			for (int k = 0; k < mobileNos.size(); k++) {
				Log.e("int90", "mobileNos[k]=" + mobileNos.get(k));
			}
			InviteToConnect.bt_id = n_devices.get(position);
			InviteToConnect.bt_name = brivovan_names.get(position);
			InviteToConnect.user_name = c_devices.get(position);
			i.putExtra("user_name", c_devices.get(position));
			i.putExtra("bt_id", n_devices.get(position));
			i.putExtra("recieverNumber", mobileNos.get(position));
			i.putExtra("bt_name", brivovan_names.get(position));
			startActivityForResult(i, 0);
		} else {
			// The name-text path resets the flag before opening the invite, so the next done()
			// call starts without a selection.
			if (_itemtext_clicked) {
				_itemtext_clicked = false;
				Intent i = InviteToConnect.createPersonalIntent(
						"personal_connection", mobileNos.get(position));
				InviteToConnect.CallFromAutoTriggerScreen = false;
				InviteToConnect.CallFromBrivoVanScreen = true;
				InviteToConnect.actionRequest = false;
				SelririoApp.from_home_screen = true;
				InviteToConnect.recieverNumber = mobileNos.get(position);
				Log.e("int90", "recieverNumber=" + mobileNos.get(position));
				Log.e("int90", "position=" + position);
				for (int k = 0; k < mobileNos.size(); k++) {
					Log.e("int90", "mobileNos[k]=" + mobileNos.get(k));
				}
				InviteToConnect.bt_id = n_devices.get(position);
				InviteToConnect.bt_name = brivovan_names.get(position);
				InviteToConnect.user_name = c_devices.get(position);
				i.putExtra("user_name", c_devices.get(position));
				i.putExtra("bt_id", n_devices.get(position));
				i.putExtra("recieverNumber", mobileNos.get(position));
				i.putExtra("bt_name", brivovan_names.get(position));
				startActivityForResult(i, 0);

			}
		}
		return checked;
	}

	@Override
	public void onClick(View v) {
		Log.e(TAG, "onClick called----");

		// Send tries a selected row first and falls back to the typed text as a business
		// connection; Cancel closes the home screen.
		if (v == btn_send) {
			Log.e(TAG, "btn_send called----");
			if (!check_brivovan())
				handleConnect(SelriRioUtil.ConnectionType.BUSINESS);
		} else if (v == btn_cancel) {
			finish();
		}
	}

	/**
	 * Reads the typed text, stores the raw version in Settings.recieverNumber_nonuser, and tries
	 * to rewrite it as E.164 using the network country as region. Text that fails parsing, such as
	 * an email address, stays as typed. It then validates it as an email or phone number and, if
	 * valid, opens Send_Back for a personal or business connection.
	 */
	void handleConnect(SelriRioUtil.ConnectionType personalOrBusiness) {
		Log.e(TAG, "handleConnect called----");

		String receiverNumberString = receiverNumber.getText().toString()
				.trim();

		Settings.recieverNumber_nonuser = receiverNumberString;

		Log.e(TAG, "receiver no. saved to settings");
		try {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			Phonenumber.PhoneNumber NumberProto = phoneUtil.parse(receiverNumberString,
					SelririoApp.getTelephonyManager().getNetworkCountryIso()
							.toUpperCase());

			// E.164 adds the country code and removes formatting, so a ten-digit national number
			// with region "US" becomes "+1" followed by the ten digits.
			receiverNumberString = phoneUtil.format(NumberProto,
					PhoneNumberUtil.PhoneNumberFormat.E164);

		} catch (NumberParseException e) {
			Log.e(TAG, "NumberParseException was thrown: " + e.toString());
		}

		// Empty text, or text of 7 characters or fewer without '@', gets the same empty-number
		// toast and nothing is sent.
		if (TextUtils.isEmpty(receiverNumberString)) {
			Toast.makeText(SelriRioHome.this,
					getResources().getString(R.string.cell_empty),
					Toast.LENGTH_SHORT).show();
		} else if (receiverNumberString.length() <= 7
				&& !receiverNumberString.contains("@")) {
			Toast.makeText(SelriRioHome.this,
					getResources().getString(R.string.cell_empty),
					Toast.LENGTH_SHORT).show();
		} else {
			// f_val becomes true only after the email or phone check passes; it gates the
			// Send_Back launch below.
			boolean f_val = false;

			if (receiverNumberString.contains("@")) {

				boolean isValidEmailId = SelriRioUtil
						.isValidEmail(receiverNumberString);
				Log.e(TAG, "if...." + isValidEmailId);

				if (!isValidEmailId) {
					Toast.makeText(SelriRioHome.this,
							getResources().getString(R.string.valid_email),
							Toast.LENGTH_SHORT).show();
				} else
					f_val = true;

			} else {

				try {

					PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

					// Validity is checked on the raw field text parsed with the network country,
					// not on the E.164 string. Any exception leaves f_val false with no toast.
					Phonenumber.PhoneNumber NumberProto = phoneUtil.parse(receiverNumber
							.getText().toString().trim(), SelririoApp
							.getTelephonyManager().getNetworkCountryIso()
							.toUpperCase());
					boolean isValid = phoneUtil.isValidNumber(NumberProto);
					Log.e(TAG, "else...." + isValid);

					if (!isValid) {

						Toast.makeText(SelriRioHome.this,
								getResources().getString(R.string.valid_mobile),
								Toast.LENGTH_SHORT).show();
					} else
						f_val = true;
				} catch (Exception e) {

				}

			}

			if (f_val) {
				Log.e(TAG, "receiver no.=" + receiverNumberString);
				// The keyboard is hidden before leaving the screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						btn_send.getApplicationWindowToken(), 0);
				// Send_Back gets the normalised number as both receiver and user name, and both
				// CallFrom flags false, which marks a typed entry.
				Send_Back.CallFromAutoTriggerScreen = false;
				Send_Back.CallFromBrivoVanScreen = false;
				Send_Back.actionRequest = false;
				SelririoApp.from_home_screen = true;
				Send_Back.recieverNumber = receiverNumberString;
				Send_Back.user_name = receiverNumberString;

				Log.e("intz", "rec_no=" + receiverNumberString);

				if (SelriRioUtil.ConnectionType.PERSONAL == personalOrBusiness) {
					startActivityForResult(Send_Back.createPersonalIntent(
							"personal_connection", receiverNumberString), 0);
				} else {
					startActivityForResult(Send_Back.createBusinessIntent(
							"business_connection", receiverNumberString), 0);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// After any activity started from here returns, the input field is cleared only if that
		// activity set Ok_sendback; the flag is reset so the clear happens once.
		if (receiverNumber != null) {
			if (Ok_sendback) {
				Ok_sendback = false;
				receiverNumber.setText("");
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG,"home is onDestroy()");
		// Both lookup pools are stopped when the screen is destroyed. The app-wide pool is a
		// static, so a later startBrivovanService sees it shut down and builds a new one.
		SelririoApp.service.shutdownNow();
		service.shutdownNow();
	}

	/**
	 * Default slide distance, replaced by the display height in get_animation_height before any
	 * slide runs.
	 */
	int screen_height = 500;

	/**
	 * Slides a view from (x1, f1) to (x2, f2), since TranslateAnimation takes the x pair first and
	 * the y pair second. The slide lasts 400 ms after a 300 ms delay. Fill-after keeps the view at
	 * its end point, and TranslateEndListener starts the next stage.
	 */
	private void st_anim(View v, float f1, float f2, float x1, float x2) {
		AnimationSet as = new AnimationSet(true);

		Animation a = new TranslateAnimation(x1, x2, f1, f2);
		a.setAnimationListener(new TranslateEndListener());

		a.setDuration(400);
		a.setStartOffset(300);

		as.addAnimation(a);
		as.setFillAfter(true);
		v.startAnimation(as);

	}

	/**
	 * First stage of the intro: in_image and ch_image fade out over 300 ms with one shared
	 * animation. FadeOutEndListener then starts the first rotations, and the first sound plays at
	 * once.
	 */
	private void fade() {

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setFillAfter(true);
		fadeOut.setAnimationListener(new FadeOutEndListener());
		fadeOut.setDuration(300);

		ImageView floatingImage = (ImageView) findViewById(R.id.in_image);
		ImageView floatingImage1 = (ImageView) findViewById(R.id.ch_image);

		floatingImage.startAnimation(fadeOut);
		floatingImage1.startAnimation(fadeOut);

		play_animation_audio_file1();
	}

	ImageView floatingImage2, floatingImage3;

	Animation animationRotateCenter, animationRotateCenter1,
			animationRotateCenter2, animationRotateCenter3, scale_anim;

	/**
	 * Sets linp to the full display height, which is also the distance the side images slide, so
	 * they leave the screen completely.
	 */
	private void get_animation_height() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); // deprecated
		screen_height = display.getHeight();

		LinearLayout linp = (LinearLayout) findViewById(R.id.linp);
		linp.getLayoutParams().height = screen_height;

	}

	/**
	 * Stage timings in milliseconds: 530 for the back-arrow slide, 1000 for the final panel slide,
	 * and 470 for the shrinking of the two images.
	 */
	int time_offset_second_animation = 400 + 130;
	int total_time_animation = 1000;
	int time_second_animation = 400 + 70;

	/**
	 * Runs when the back-arrow slide ends. It swaps the floating images for l_image and r_image,
	 * hides the intro content, and scales both to 70% over 470 ms around facing edges so they
	 * close toward each other.
	 */
	private void intermediary_animation() {

		ImageView floatingimage = (ImageView) findViewById(R.id.floatingimage);
		ImageView floatingimage1 = (ImageView) findViewById(R.id.floatingimage1);
		ImageView l_image = (ImageView) findViewById(R.id.l_image);
		ImageView r_image = (ImageView) findViewById(R.id.r_image);

		floatingimage.setVisibility(View.GONE);
		floatingimage1.setVisibility(View.GONE);
		l_image.setVisibility(View.VISIBLE);
		r_image.setVisibility(View.VISIBLE);

		RelativeLayout ril = (RelativeLayout) findViewById(R.id.ril_content);
		ril.setVisibility(View.GONE);

		ImageShrinkAnimation a = new ImageShrinkAnimation(l_image, r_image);
		a.setDuration(time_second_animation);
		Interpolator i = a.getInterpolator();
		a.setInterpolator(i);

		// Converts 42 dp to pixels for the left image's pivot; at a density of 2.0 this is 84 px,
		// placing the pivot at the right edge of a 42 dp wide image.
		float px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 42.0f, getResources()
						.getDisplayMetrics());

		ScaleAnimation anim1 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f,
				Animation.ABSOLUTE, px, Animation.RELATIVE_TO_PARENT, 0.5f);
		anim1.setFillAfter(true); // Needed to keep the result of the animation
		anim1.setDuration(time_second_animation);

		// The right image uses pivot x 0, its left edge, so it shrinks toward the left image.
		ScaleAnimation anim2 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f,
				Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, 0.5f);
		anim2.setFillAfter(true); // Needed to keep the result of the animation
		anim2.setDuration(time_second_animation);

		r_image.startAnimation(anim2);

		l_image.startAnimation(anim1);

	}

	/**
	 * Attached to the back-arrow slide in sat_anim, so the shrinking stage starts when that slide
	 * ends.
	 */
	class IntermediaryAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {

			intermediary_animation();
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	/**
	 * Attached to rotate_center_5 on floatingimage; 300 ms after that rotation ends, close_act
	 * runs.
	 */
	class RotateCenter2EndListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {

			new Handler().postDelayed(new Runnable() {
				public void run() {

					close_act();
				}
			}, 300);

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	/**
	 * Attached to floatingimage1's first rotation. When it ends, sound 3 plays and floatingImage2
	 * slides down by the screen height while floatingImage3 slides up by the same amount.
	 */
	class RotateCenterNegativeListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {
			play_animation_audio_file3();
			st_anim(floatingImage2, 0, screen_height, 0, 0);
			st_anim(floatingImage3, 0, -screen_height, 0, 0);

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	/**
	 * Attached to each slide started by st_anim. When a slide ends, sound 4 plays and the second
	 * pair of rotations starts on the two floating images.
	 */
	class TranslateEndListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {

			play_animation_audio_file4();

			ImageView floatingImage = (ImageView) findViewById(R.id.floatingimage);
			ImageView floatingImage1 = (ImageView) findViewById(R.id.floatingimage1);

			// The listener must be set before the rotation starts, so that the end of the rotation
			// leads to close_act.
			animationRotateCenter2.setAnimationListener(new RotateCenter2EndListener());
			floatingImage.startAnimation(animationRotateCenter2);
			floatingImage1.startAnimation(animationRotateCenter3);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}
	}

	/**
	 * Resizes l_image and r_image through their layout params while the animation runs;
	 * willChangeBounds returning true tells the framework the view bounds change.
	 */
	class ImageShrinkAnimation extends Animation {

		int fixed_height = 46;
		int fixed_width = 42;

		ImageView l_image;
		ImageView r_image;

		public ImageShrinkAnimation(ImageView l_image, ImageView r_image) {
			this.l_image = l_image;
			this.r_image = r_image;

		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			int newHeight = (int) (initialHeight * (1 - interpolatedTime));
			int newWidth = (int) (initialWidth * (1 - interpolatedTime));
			Log.e("intanim", "interpolatedTime=" + interpolatedTime);
			Log.e("intanim", "newHeight=" + newHeight);
			Log.e("intanim", "newWidth=" + newWidth);

			if (newHeight > fixed_height && newWidth > fixed_width) {

				Log.e("intanim", "-------------------------------inside");
				System.out.println("interpolatedTime" + interpolatedTime);
				System.out.println("newHeight" + newHeight);
				l_image.getLayoutParams().height = newHeight;
				l_image.getLayoutParams().width = newWidth;
				l_image.requestLayout();

				r_image.getLayoutParams().height = newHeight;
				r_image.getLayoutParams().width = newWidth;
				r_image.requestLayout();
			}
		}

		/**
		 * Starts both images at 46 by 42 pixels through their layout params and resets the outer
		 * initialHeight and initialWidth fields to the same values.
		 */
		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			Log.e(TAG, "start");
			initialHeight = 46;

			initialWidth = 42;

			l_image.getLayoutParams().height = initialHeight;
			l_image.getLayoutParams().width = initialWidth;
			l_image.requestLayout();

			r_image.getLayoutParams().height = initialHeight;
			r_image.getLayoutParams().width = initialWidth;
			r_image.requestLayout();

		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}

	}

	/**
	 * Shared with ImageShrinkAnimation, which resets them in initialize. layoutHeight is set by
	 * getLayoutHeight and used by close_act.
	 */
	int initialHeight = 46;
	int initialWidth = 42;
	int layoutHeight = 0;

	/**
	 * Last stage: sound 5 plays, the side images are hidden, and the final panel becomes visible
	 * and slides up from layoutHeight - 50 px to 0 over 1000 ms. With a layoutHeight of 1230 it
	 * starts 1180 px down. The back arrow's zero-distance slide lasts 530 ms, and its end starts
	 * intermediary_animation.
	 */
	private void close_act() {

		play_animation_audio_file5();

		ImageView l_image = (ImageView) findViewById(R.id.l_image);
		ImageView r_image = (ImageView) findViewById(R.id.r_image);
		ImageView b_image = (ImageView) findViewById(R.id.backArrow);

		l_image.setVisibility(View.INVISIBLE);
		r_image.setVisibility(View.INVISIBLE);

		RelativeLayout ril = (RelativeLayout) findViewById(R.id.linearLayout1);
		ril.setVisibility(View.VISIBLE);

		// The translation covers no distance; the slide is used for its 530 ms timing and its end
		// listener.
		sat_anim(b_image, 0, 0, 0, 0);
		st_anim1(ril, layoutHeight - 50, 0, 0, 0);

	}

	/**
	 * Attached to the fade-out in fade(). It plays sound 2 and starts the two first rotations,
	 * each with a 300 ms start offset.
	 */
	class FadeOutEndListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {

			play_animation_audio_file2();

			ImageView floatingImage = (ImageView) findViewById(R.id.floatingimage);
			ImageView floatingImage1 = (ImageView) findViewById(R.id.floatingimage1);

			floatingImage.startAnimation(animationRotateCenter);
			floatingImage1.startAnimation(animationRotateCenter1);
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	/**
	 * Loads the four rotations and links the chain. After 600 ms the fade runs; then the first
	 * rotations; the end of floatingimage1's rotation starts the slides; a slide's end starts
	 * rotate_center_5 and rotate_center_positive; 300 ms after rotate_center_5 ends, close_act
	 * runs; and the back-arrow slide leads to the shrink.
	 */
	private void start_anim_process() {

		// Must run before the slides, which move by screen_height.
		get_animation_height();

		floatingImage2 = (ImageView) findViewById(R.id.floatingimage2);
		floatingImage3 = (ImageView) findViewById(R.id.floatingimage3);

		animationRotateCenter = AnimationUtils.loadAnimation(this,
				R.anim.rotate_center);
		animationRotateCenter.setFillAfter(true);
		animationRotateCenter1 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_center_negative);
		animationRotateCenter2 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_center_5);
		animationRotateCenter3 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_center_positive);
		scale_anim = AnimationUtils.loadAnimation(this, R.anim.scale_anim);

		animationRotateCenter1.setFillAfter(true);
		animationRotateCenter2.setFillAfter(true);
		animationRotateCenter3.setFillAfter(true);

		// Only floatingimage1's first rotation has a listener, so the slide stage starts when that
		// rotation ends.
		animationRotateCenter1.setAnimationListener(new RotateCenterNegativeListener());

		animationRotateCenter.setStartOffset(300);
		animationRotateCenter1.setStartOffset(300);

		new Handler().postDelayed(new Runnable() {
			public void run() {

				fade();
			}
		}, 600);
	}

	/**
	 * Like st_anim but lasting 530 ms with no start offset; its end starts intermediary_animation
	 * through IntermediaryAnimationListener.
	 */
	private void sat_anim(View v, float f1, float f2, float x1, float x2) {
		AnimationSet as = new AnimationSet(true);

		Animation a = new TranslateAnimation(x1, x2, f1, f2);
		a.setAnimationListener(new IntermediaryAnimationListener());

		a.setDuration(time_offset_second_animation);

		as.addAnimation(a);
		as.setFillAfter(true);
		v.startAnimation(as);

	}

	/**
	 * A 1000 ms slide with no listener; fill-after keeps the panel at its end point.
	 */
	private void st_anim1(View v, float f1, float f2, float x1, float x2) {
		AnimationSet as = new AnimationSet(true);

		Animation a = new TranslateAnimation(x1, x2, f1, f2);

		a.setDuration(total_time_animation);

		as.addAnimation(a);
		as.setFillAfter(true);
		v.startAnimation(as);

	}

	/**
	 * Digit-mode watcher. When the last typed character is a digit, it reformats the whole text
	 * with SelriRioUtil.formatIntNumber. Any change to the text also clears all visible row
	 * checkboxes, so done() uses the typed entry instead of a checked row.
	 */
	class textListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			// Replacing the text inside afterTextChanged fires the watchers again. This flag,
			// together with removing and re-adding the listener around the replace, stops the
			// formatter from running on its own output.
			if (!isInAfterTextChanged) {
				isInAfterTextChanged = true;

				if (arg0.length() > 0) {
					// A non-digit last character, such as a typed '+', leaves the text as typed.
					if (arg0.charAt(arg0.length() - 1) != '0'
							&& arg0.charAt(arg0.length() - 1) != '1'
							&& arg0.charAt(arg0.length() - 1) != '2'
							&& arg0.charAt(arg0.length() - 1) != '3'
							&& arg0.charAt(arg0.length() - 1) != '4'
							&& arg0.charAt(arg0.length() - 1) != '5'
							&& arg0.charAt(arg0.length() - 1) != '6'
							&& arg0.charAt(arg0.length() - 1) != '7'
							&& arg0.charAt(arg0.length() - 1) != '8'
							&& arg0.charAt(arg0.length() - 1) != '9') {
						startformatting = false;
					} else {

						receiver_number.removeTextChangedListener(this);

						Log.e("inty", "source=" + arg0.toString());
						String str = SelriRioUtil.formatIntNumber(arg0
								.toString());
						Log.e("inty", "formatIntNumber=" + str);
						// Replaces the whole content so the cursor ends up after the formatted
						// text.
						arg0.replace(0, arg0.length(), str);

						receiver_number.addTextChangedListener(this);

					}

				}

				isInAfterTextChanged = false;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		/**
		 * True only while afterTextChanged is running.
		 */
		private boolean isInAfterTextChanged;

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

			// Only rows on screen are unchecked, since getChildCount covers visible children only.
			if (receiver_number.getText().length() > 0) {
				for (int i = 0; i < listView.getChildCount(); i++) {
					View v = listView.getChildAt(i);
					CheckBox box = (CheckBox) v.findViewById(R.id.checkBox1);
					box.setChecked(false);
				}
			}

		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * Email-mode watcher: it never changes the text and only clears the visible row checkboxes
	 * once the field has content.
	 */
	class textchangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

			if (receiver_number.getText().length() > 0) {
				for (int i = 0; i < listView.getChildCount(); i++) {
					View v = listView.getChildAt(i);
					CheckBox box = (CheckBox) v.findViewById(R.id.checkBox1);
					box.setChecked(false);
				}
			}

		}

	}

	AsYouTypeFormatter formatter;

	AsYouTypeFormatter formatter1;

	/**
	 * Root view of the screen. Each measure compares the height the parent offers with the current
	 * height to tell whether the soft keyboard is up. When it is, the menu shows and the bottom
	 * background and nearby-users panel are hidden; otherwise the reverse.
	 */
	public class MainSearchLayout extends RelativeLayout {

		public MainSearchLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating into this view makes layout_data's views its children, so the activity's
			// findViewById finds them after setContentView.
			inflater.inflate(R.layout.layout_data, this);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int proposedheight = (MeasureSpec.getSize(heightMeasureSpec));

			// getHeight() is the height from the last layout, so comparing it with the height now
			// offered shows whether the window is shrinking, growing or steady.
			int actualHeight = getHeight();

			// The first nonzero height is kept as the full-screen baseline; it is recorded once.
			if (f_time && actualHeight != 0) {
				f_time = !f_time;
				f_height = actualHeight;
			}

			// a shrunk layout means the soft keyboard is shown
			if (actualHeight > proposedheight) {
				SelriRioHome.this.findViewById(R.id.llmenu).setVisibility(View.VISIBLE);
				SelriRioHome.this.findViewById(R.id.lin_bot_bg).setVisibility(View.GONE);
				SelriRioHome.this.findViewById(R.id.lin_nearby_selririo_users).setVisibility(
						View.GONE);

			} else{
				// Same height as before but different from the baseline means the keyboard is
				// still up; for example, steady at 700 with a baseline of 1200 keeps the menu
				// visible.
				if ((actualHeight == proposedheight)
						&& (actualHeight != f_height)) {
					SelriRioHome.this.findViewById(R.id.llmenu).setVisibility(View.VISIBLE);
					SelriRioHome.this.findViewById(R.id.lin_bot_bg).setVisibility(View.GONE);
					SelriRioHome.this.findViewById(R.id.lin_nearby_selririo_users).setVisibility(
							View.GONE);
				} else {
					// Growing back, or steady at the baseline height, counts as the keyboard being
					// hidden.
					SelriRioHome.this.findViewById(R.id.llmenu).setVisibility(View.GONE);
					SelriRioHome.this.findViewById(R.id.lin_bot_bg).setVisibility(View.VISIBLE);
					SelriRioHome.this.findViewById(R.id.lin_nearby_selririo_users).setVisibility(
							View.VISIBLE);
				}
				
			}

			// Measuring after the visibility changes means the children are measured with their
			// new visibility.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Maps "lithuanian", "portuguese" and "netherlands" to "lt", "pt" and "nl" and returns the
	 * code only if it is among the ISO language codes; otherwise it returns "en". For example,
	 * "portuguese" gives "pt", and any other name gives "en".
	 */
	private static String getLanCode(String lan) {

		String ret_code = "en";
		String short_code = "";
		if (lan.compareTo("lithuanian") == 0) {

			short_code = "lt";

		} else if (lan.compareTo("portuguese") == 0) {
			short_code = "pt";
		} else if (lan.compareTo("netherlands") == 0) {
			short_code = "nl";
		}

		String[] ln = Locale.getISOLanguages();

		for (int i = 0; i < ln.length; i++) {
			if (ln[i].compareTo(short_code) == 0) {
				ret_code = ln[i];
			}
		}

		return ret_code;
	}

	/**
	 * Sets the JVM default locale and the resource configuration of the given context. The three
	 * long names are first turned into codes; any other string is used as the language code
	 * directly. "chineese" uses Locale.CHINESE for the resources while the default locale gets the
	 * string as given.
	 */
	public static void setDefaultLocale(Context context, String locale) {

		Configuration config = new Configuration();

		if (locale.compareTo("lithuanian") == 0) {

			locale = getLanCode("lithuanian");

		} else if (locale.compareTo("portuguese") == 0) {
			locale = getLanCode("portuguese");
		} else if (locale.compareTo("netherlands") == 0) {
			locale = getLanCode("netherlands");
		}

		Locale locJa = new Locale(locale);

		Locale.setDefault(locJa);

		if (locale.compareTo("chineese") == 0) {
			config.locale = Locale.CHINESE;
		} else {
			config.locale = locJa;
		}
		// Only the resources of the context passed in are updated; activities already showing text
		// refresh it when they read the strings again, as onResume does.
		context.getResources().updateConfiguration(config,
				context.getResources().getDisplayMetrics());
	}

	class list_menu_listener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The position follows the order of menu_text built in setInitStatus.
			switch (arg2) {
			case 0:
				connectionsTabSelected();
				break;
			case 1:
				addressbooksyncTabSelected();
				break;
			case 2:
				settingsOpen();
				break;
			case 3:
				profilesTabSelected();
				break;
			case 4:
				aboutOpen();
				break;
			}

		}
	}

	/**
	 * Fetches the connection list with search criteria ALL in the background, then stores the raw
	 * reply in the default shared preferences under "json_response" on the UI thread.
	 */
	public class getBrowseConnectionList_Async_task extends
			AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {

			// A null reply leaves the previously stored value in place.
			if (result != null) {
				setUserObject(getBaseContext(), result, "json_response");
				Log.d(TAG, "saved in preference");
			}

		}

		@Override
		protected String doInBackground(Integer... a) {

			String encodedAuthcode = null;
			// URL encoding keeps characters such as +, / or = in the auth code from breaking the
			// query string.
			try {
				encodedAuthcode = URLEncoder.encode(
						SelriRioUtil.getCurrentAuthcode(getBaseContext()),
						"utf-8");

			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Exception occured while encoding"
						+ " the authentication code", e);
			}

			String searchCriteria = "ALL";

			String jsonFormat = SelriRioUtil.connectPost(
					Settings.URL_CONNECTION_LIST + "?a=" + encodedAuthcode
							+ "&sc=" + searchCriteria, "");

			Log.i(TAG, "Output of gcli api: " + jsonFormat);

			return jsonFormat;

		}
	}

	/**
	 * Uploads the current user's details off the UI thread during first setup; it returns nothing
	 * and does nothing on completion.
	 */
	private class save_process extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... p) {

			SelriRioUtil.updateUserDetails(SelririoApp.getUser_2());

			return null;

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	/**
	 * Handles a row tap. It shows a progress dialog, sends the tapped device ID and name to
	 * URL_BRIVOVAN_API, and opens the invite screen if the reply has both mobileNo and firstName.
	 * Otherwise it shows a "not a user" toast.
	 */
	private class send_process extends AsyncTask<String, Integer, String> {

		/**
		 * The parameters are kept so onPostExecute can pass the device ID and name to
		 * connect_screen; AsyncTask makes writes in doInBackground visible in onPostExecute.
		 */
		String[] p1;

		ProgressDialog prg;

		@Override
		protected void onPreExecute() {
			prg = ProgressDialog
					.show(SelriRioHome.this, null, "Sending request...");
		}

		@Override
		protected String doInBackground(String... p) {

			p1 = p;

			String authcode = SelririoApp.getUser_2().getAuthCode();

			String out_data = null;

			try {
				// With an empty auth code, no request is made and the result stays null, which
				// leads to the "not a user" toast.
				if (authcode.length() > 0) {
					Calendar c = Calendar.getInstance();
					int h = c.get(Calendar.HOUR_OF_DAY);
					int m = c.get(Calendar.MINUTE);
					int s = c.get(Calendar.SECOND);
					int d = c.get(Calendar.DAY_OF_MONTH);
					int mo = c.get(Calendar.MONTH) + 1;
					int y = c.get(Calendar.YEAR);

					boolean gps_enabled = false, network_enabled = false;
					// Acquire a reference to the system Location Manager
					LocationManager lm = (LocationManager) SelriRioHome.this
							.getSystemService(Context.LOCATION_SERVICE);

					gps_enabled = lm
							.isProviderEnabled(LocationManager.GPS_PROVIDER);

					Location net_loc = null;

					if (gps_enabled) {
						net_loc = lm
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					} else if (network_enabled) {
						net_loc = lm
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}

					Log.d(TAG, "checking for " + p[0]);

					JSONObject blockJsonObject = new JSONObject();

					blockJsonObject.put("authToken", SelririoApp.getUser_2()
							.getAuthCode());

					// Unlike the scan lookup, the device name is sent as iPhoneName, while the ID
					// fills the other three ID keys.
					blockJsonObject.put("iPhoneName", p[1]);
					blockJsonObject.put("macAddress", p[0]);
					blockJsonObject.put("brivovanID",p[0]);
					blockJsonObject.put("blueToothID", p[0]);

					blockJsonObject.put("mobileNo", SelririoApp.getUser_2()
							.getMobileNo());
					blockJsonObject.put("detectOS", "android");
					blockJsonObject.put("detectTime", y + "-" + mo + "-" + d
							+ " " + h + ":" + m + ":" + s);
					if (net_loc != null) {
						blockJsonObject.put("detectLatitude",
								net_loc.getLatitude() + "");
						blockJsonObject.put("detectLongitude",
								net_loc.getLongitude() + "");
					}

					out_data = SelriRioUtil.connectPost(
							Settings.URL_BRIVOVAN_API,
							blockJsonObject.toString());

					Log.i(TAG, "Output of NLU API: " + out_data);

				}
			} catch (Exception e) {
				// Any failure while building or sending the request is logged and gives a null
				// result.
				Log.i(TAG, "Exception while calling NLU api: " + e.toString());
			}
			return out_data;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {

			boolean user = false;

			if (result != null) {
				try {

					JSONObject jsn1 = new JSONObject(result);

					// getString throws when a key is missing, and a plain-text reply such as "User
					// not found" fails to parse. Both leave user false, so the toast shows.
					String mobileNo = jsn1.getString("mobileNo");

					String firstName = jsn1.getString("firstName");
					user = true;
					Log.e(TAG, "Brivovan User ---> firstName=" + firstName + ",mo="
							+ mobileNo);

					connect_screen(mobileNo, firstName, p1[0], p1[1]);

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			// The progress dialog is hidden whatever the outcome.
			prg.hide();

			if (!user) {
				Toast.makeText(SelriRioHome.this,
						"Selected device is not selririo user",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Shows one row per entry in c_devices, reading the name from c_devices and the picture from
	 * btmp at the same position, so those lists must stay the same length. Views are reused
	 * through a ViewHolder kept in the view's tag.
	 */
	private class CategoryAdapter extends BaseAdapter {

		public CategoryAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return c_devices.size();

		}

		/**
		 * Item and ID are both just the position; rows are always looked up through the parallel
		 * lists.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.brivovan_record, null);

				holder = new ViewHolder();

				holder.chk_item = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				holder.dateOrType = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.img_profile = (ImageView) convertView
						.findViewById(R.id.imageView1);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// The name text gets a fresh click listener on every bind. A tap records the view for
			// check_brivovan and runs done().
			TextView _itemtext = (TextView) convertView
					.findViewById(R.id.textView1);
			_itemtext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					_itemtext_clicked = true;
					_itemtext_view = arg0;
					done();
				}
			});

			holder.dateOrType.setText(c_devices.get(position));

			// A null bitmap leaves the image view unchanged.
			if (btmp.get(position) != null)
				holder.img_profile.setImageBitmap(btmp.get(position));

			return convertView;
		}

		private LayoutInflater mInflater;

		class ViewHolder {
			CheckBox chk_item;
			TextView dateOrType;
			ImageView img_profile;
		}
	}

	/**
	 * Stores a string in the default shared preferences; commit writes synchronously and blocks
	 * until the write finishes.
	 */
	public static void setUserObject(Context c, String userObject, String key) {

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, userObject); // Storing string
		editor.commit(); // commit changes

	}

	public static String getUserObject(Context ctx, String key) {

		String userObject = "";

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(ctx);

		// Returns null, not an empty string, when the key has never been stored.
		userObject = pref.getString(key, null); // getting String

		return userObject;
	}

	/**
	 * Starts a new background fetch on each call; onResume calls it every time the screen returns.
	 */
	public void getConnectionList() {
		
		Log.i(TAG, "Calling getConnectionList to send profile data to server!!!");

		new getBrowseConnectionList_Async_task().execute();
	}

}
