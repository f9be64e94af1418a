/*
 * Runs the user-profile editor: a three-tab pager (basic, personal, business) with a bar showing
 * how complete the current tab is, a profile photo taken from the gallery, the camera or a crop
 * screen, and saving of the details on page change and on exit. The tab fragments keep their data
 * in static state; each page change, and each exit through async_task, calls their
 * saveUserDetails, and async_task then sends the shared user to the server on a background thread.
 * Static fields (activeTab, buttonCaption, editButton, googleVoiceNoVerified) and
 * SelririoApp.registrationFlag carry state across instances and decide which exit path runs.
 * onPause stores the tab and onResume rebuilds the pager on it, so returning to the screen reopens
 * the same tab.
 */
package com.selririo.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.choiboi.imagecroppingexample.CropActivity;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.User;
import com.viewpagerindicator.TabPageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONArray;

public class UserProfileScreen extends FragmentActivity {
	ViewPager pager;
	/**
	 * Request codes for the gallery and camera results; the crop screen uses the literal 101, and
	 * onActivityResult tells the three apart by these values.
	 */
	int SELECT_PICTURE = 1;
	int CAMERA_PICTURE = 2;
	TabPageIndicator indicator;
	TextView txt_per;
	String TAG = "SampleGame";
	ImageView backButton;
	private static final String LAUNCH_SCREEN_STATUS = "com.selririo.client.LAUNCH_SCREEN_STATUS";
	private static final String STATUS = "status";
	public boolean screenStatus;
	static public boolean googleVoiceNoVerified = false;
	Uri ur_i;
	Uri mCapturedImageURI;
	private String facebookAccessToken;
	String[] CONTENT;
	/**
	 * Chooses the exit path: true saves and opens SelriRioHome, false saves, runs the voice-number
	 * check and closes. When true, onDestroy also schedules a delayed upload.
	 */
	static public boolean buttonCaption;
	private JSONArray workDataJSON;
	private static final int[] ICONS = new int[] {
			R.drawable.icon_basic,
			R.drawable.icon_personal,
			R.drawable.icon_business
	};
	ProgressBar prg;
	/**
	 * Static, so the tab stored in onPause is still there when a new instance of this screen is
	 * created in the same process.
	 */
	public static int activeTab = 0;
	public static boolean editButton = false;
	File fg;

	/**
	 * 3000 ms countdown; the 1000 ms tick does nothing, so only onFinish matters.
	 */
	MyCount counter = new MyCount(3000, 1000);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// While registration is unfinished, back only shows a toast and the screen stays.
		// Otherwise the back key picks the same exit path as go_back.
		if (keyCode == KeyEvent.KEYCODE_BACK) // back button key code
		{
			if(SelririoApp.registrationFlag)
				Toast.makeText(this, "Please complete profile setup", Toast.LENGTH_LONG).show();
			else if(buttonCaption)
				saveAndOpenHomeScreen();
			else
				saveAndExit();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent i = new Intent(this, DemoPopupWindow.class);
			startActivity(i);
			return true;
		}
		// Only the menu key is reported as handled; the back key falls through to false after its
		// own handling.
		return false;
	}

	/**
	 * Steps one tab left, or closes the screen from the first tab; any exception from the pager is
	 * swallowed.
	 */
	private void go_previous() {
		try {
			switch (pager.getCurrentItem()) {
			case 0:
				finish();
				break;
			case 1:
				pager.setCurrentItem(0);
				break;
			case 2:
				pager.setCurrentItem(1);
				break;
			default:
			}
		} catch (Exception e) {
		}
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is checked first, so cancelling the gallery, the camera or the crop
		// screen all end here with a toast.
		if (resultCode == RESULT_CANCELED) {
			showToast("Operation has been cancelled");
		} else if (requestCode == CAMERA_PICTURE && resultCode == RESULT_OK) {
			// Same external-storage temp.png passed as EXTRA_OUTPUT when the camera was started,
			// so the captured photo is read from that file; true asks send_process to rotate it by
			// 90 degrees.
			File fg = new File(Environment.getExternalStorageDirectory(),
					"temp.png");
			Uri ur = Uri.fromFile(fg);
			new send_process(ur, true).execute();
		} else if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			Uri selectedImageUri = data.getData();
			new send_process(selectedImageUri, false).execute();
		} else if (requestCode == 101 && data == null)
			if(resultCode == 100) {
				/** Parse the image data and set the new image as the user profile photo **/
				Bitmap bMap = SelriRioUtil.getPictureData(this);
				ImageView img_t= (ImageView)findViewById(R.id.profile_pic);
				if(bMap != null)
					img_t.setImageBitmap(bMap);
			}
	}

	/**
	 * Reads the whole stream into memory, measures the image without decoding it, then decodes it
	 * scaled down to about reqWidth by reqHeight. The raw bytes are also stored as photo.jpg, so
	 * the profile photo is saved before the scaled bitmap is made. Any exception is printed and
	 * null is returned.
	 */
	public Bitmap decodeSampledBitmapFromResourceMemOpt(InputStream inputStream, int reqWidth, int reqHeight) {
		byte[] byteArr = new byte[0];
		Bitmap bitmap = null;
		try {
			byte[] buffer = new byte[1024];
			int len;
			int count = 0;
			// read returns -1 at end of stream; zero-length reads are skipped by the check below.
			while ((len = inputStream.read(buffer)) > -1) {
				if (len != 0) {
					// The buffer doubles around what is needed: from empty, a first 1024-byte read
					// makes it 2048 long, a second fits exactly, and a third (3072 > 2048) grows
					// it to 6144.
					if (count + len > byteArr.length) {
						byte[] newbuf = new byte[(count + len) * 2];
						System.arraycopy(byteArr, 0, newbuf, 0, count);
						byteArr = newbuf;
					}
					System.arraycopy(buffer, 0, byteArr, count, len);
					count += len;
				}
			}
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds only outWidth and outHeight are filled in, which
			// calculateInSampleSize needs before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(byteArr, 0, count, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			options.inPurgeable = true;
			options.inInputShareable = true;
			// Turned off again so the second decodeByteArray returns real pixels.
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			SelriRioUtil.SavePictureData(this, byteArr, "photo.jpg");
			
			bitmap = BitmapFactory.decodeByteArray(byteArr, 0, count, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Picks the larger of the rounded width and height ratios, so the decoded image fits inside
	 * the requested box. For example 3200x2400 against 800x800 gives round(4.0)=4 and
	 * round(3.0)=3, so 4. A 300x200 image gives 0 and 0, and BitmapFactory treats any value up to
	 * 1 as no scaling.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int stretch_width = Math.round((float) width / (float) reqWidth);
		int stretch_height = Math.round((float) height / (float) reqHeight);
		if (stretch_width > stretch_height)
			stretch_height = stretch_width;
		return stretch_height;
	}

	/**
	 * Opens the crop screen; its answer comes back to onActivityResult under request code 101.
	 */
	public void choose_pic(View v) {
		/** Invoke the image cropping utility **/
		Intent i = new Intent(UserProfileScreen.this, CropActivity.class);
		startActivityForResult(i, 101);
	}

	private void Media_chooser() {
		final CharSequence[] items = { "Gallery", "Camera" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// No item is preselected (-1); tapping Gallery (0) or Camera (1) closes the dialog and
		// starts the matching activity.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					dialog.cancel();
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					startActivityForResult(Intent.createChooser(intent,
							"Select Picture"), SELECT_PICTURE);
				}
				if (item == 1) {
					dialog.cancel();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its picture to this file, which onActivityResult reads
					// back for CAMERA_PICTURE.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"temp.png")));
					startActivityForResult(intent, CAMERA_PICTURE);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void show_quick_actions(View v) {
		Intent i = new Intent(this, DemoPopupWindow.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Builds an Intent whose action is LAUNCH_SCREEN_STATUS, carrying the flag under the key
	 * "status"; FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of the
	 * target.
	 */
	public static Intent createScreenIntent(boolean screenStatus) {

		final Intent intent = new Intent(LAUNCH_SCREEN_STATUS);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(STATUS, screenStatus);
		return intent;
	}

	/**
	 * Shows the completion of the tab at current_position both on the bar and as text such as
	 * "45%", then picks a colour: orange below 20, red from 21 to 59, green above 60. At exactly
	 * 20 or 60 no branch matches and the drawable set earlier stays.
	 */
	private void update_progress_bar(int current_position) {
		int per = 0;
		switch (current_position) {
		case 0:
			per = BasicProfileScreen.calculate_basic_profile_completion_percentage();
			break;
		case 1:
			per = UserProfilePersonal.calculate_personal_profile_completion_percentage();
			break;
		case 2:
			per = UserProfileBusiness.calculate_business_profile_completion_percentage();
			break;
		default:
		}
		prg.setProgress(per);
		prg.setMax(100);
		txt_per.setText(per + "" + "%");
		if (per < 20)
			prg.setProgressDrawable(getResources().getDrawable(
					R.drawable.orange));
		if (per > 20 && per < 60)
			prg.setProgressDrawable(getResources().getDrawable(R.drawable.red));
		if (per > 60)
			prg.setProgressDrawable(getResources()
					.getDrawable(R.drawable.green));
	}

	/**
	 * Restart the countdown that hides the little man of the current page, if it is still shown.
	 */
	private void startCounter() {
		// Cancelled first so that only one countdown is ever running when the user changes tabs
		// quickly.
		counter.cancel();
		try {
			Log.e("SELRIRIO-DEBUG-USRPRO", "Current Page: " + pager.getCurrentItem());
			// The countdown is only restarted when the current tab's getLittleManGone() returns
			// true; on other tabs it stays cancelled.
			switch (pager.getCurrentItem()) {
			case 0:
				if (BasicProfileScreen.getLittleManGone())
					counter.start();
				break;
			case 1:
				if (UserProfilePersonal.getLittleManGone())
					counter.start();
				break;
			case 2:
				if (UserProfileBusiness.getLittleManGone())
					counter.start();
				break;
			default:
			}
		} catch (Exception e) {
		}
	}

	public class page_scr implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		/**
		 * Every tab change restarts the countdown, saves all three tabs and refreshes the bar for
		 * the new tab.
		 */
		public void onPageSelected(int position) {
			Log.e("SELRIRIO-DEBUG-USRPRO","onPageSelected");
			startCounter();
			BasicProfileScreen.saveUserDetails();
			UserProfilePersonal.saveUserDetails();
			UserProfileBusiness.saveUserDetails();
			update_progress_bar(position);
			// On the business tab the LinkedIn prompt flag is set in both branches, so the dialog
			// can only appear when no LinkedIn id is stored and the flag was not set before.
			// During registration the flag is still set, but the dialog is not shown.
			if (position == 2) {
				if(TextUtils.isEmpty(user().getBusinessLinkedInUserID()) && 
						!SelriRioUtil.getSetupLinkedinPrompt()) {
					SelriRioUtil.setSetupLinkedinPrompt();
					if(!SelririoApp.registrationFlag)
						UserProfileBusiness.showDialogLinkedin();
				}
				else {
					SelriRioUtil.setSetupLinkedinPrompt();
				}
			}
		}
	}

	class GoogleMusicAdapter extends FragmentPagerAdapter {
		int slideCount;
		Context context;
		String[] content;
		/**
		 * Each fragment is built on demand by getItem and is given the activity, the pager, the
		 * progress bar and the percent text, so it can update the shared progress display itself.
		 */
		public GoogleMusicAdapter(FragmentManager fm, int slideCount,	Context context, String[] content) {
			super(fm);
			this.slideCount = slideCount;
			this.context = context;
			this.content = content;
			Log.e("SELRIRIO-DEBUG-USRPRO", "CONTENT: "+content);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = BasicProfileScreen.newInstance(UserProfileScreen.this, position, pager, buttonCaption, prg, txt_per);
				Log.e("SELRIRIO-DEBUG-USRPRO", "TAB: BASIC");
				break;
			case 1:
				// The personal and business tabs also get editButton and activeTab, read from the
				// static fields when getItem runs.
				fragment = UserProfilePersonal.newInstance(UserProfileScreen.this, position, pager, buttonCaption, editButton, prg, txt_per, activeTab);
				Log.e("SELRIRIO-DEBUG-USRPRO", "TAB: PERSONAL");
				break;
			case 2:
				fragment = UserProfileBusiness.newInstance(UserProfileScreen.this, position, pager, buttonCaption, editButton, prg, txt_per, activeTab);
				Log.e("SELRIRIO-DEBUG-USRPRO", "TAB: BUSINESS");
				break;
			default:
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Log.e("SELRIRIO-DEBUG-USRPRO", "PAGE TITLE: "+content[position % content.length]);
			// The modulo wraps the position: with three titles, position 4 uses title 1.
			return content[position % content.length];
		}

		public int getIconResId(int index) {
			// Valid for indexes 0 to 2 only, one icon per tab.
			return ICONS[index];
		}

		@Override
		public int getCount() {
			// The page count comes from the activity's CONTENT field loaded in onCreate, not from
			// the array passed to this adapter.
			return CONTENT.length;
		}
	}

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				switch (pager.getCurrentItem()) {
				case 0:
					BasicProfileScreen.setLittleManGone();
					break;
				case 1:
					UserProfilePersonal.setLittleManGone();
					break;
				case 2:
					UserProfileBusiness.setLittleManGone();
					break;
				default:
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	private boolean getGoogleVoiceNoStatus() {
		return googleVoiceNoVerified;
	}
	
	/**
	 * Start the verification of the entered googleVoiceNo when it has been changed or has not been verified yet.
	 */
	private void checkGoogleVoiceNoStatus() {
		try {
		// First branch: a number was verified before and the entered number differs from the
		// stored one. Both are compared after unformatNumber and removePrefixZerosAndCountryCode,
		// so formatting, leading zeros and the country code do not count as a change.
		if((!TextUtils.isEmpty(BasicProfileScreen.basicGoogleVoiceNo.getText().toString().trim())) && getGoogleVoiceNoStatus() && SelriRioUtil.removePrefixZerosAndCountryCode(SelriRioUtil.unformatNumber(BasicProfileScreen.basicGoogleVoiceNo.getText().toString().trim())).compareTo(SelriRioUtil.removePrefixZerosAndCountryCode(SelririoApp.getUser_2().getGoogleVoiceNo())) != 0) {
			/** Reset the flag for further operations **/
			SelriRioUtil.resetGoogleVoiceNoVerified();
			/**
			 * Clean up the number, so that it is ready to be validated again; in case something goes wrong, next time
			 * the user will be prompted again with the same googleVoiceNo insert screen.
			 */
			SelririoApp.getUser_2().setGoogleVoiceNo("");
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
			/** Execute the verification module **/
			new BackgroundSendRequest(this, SelriRioUtil.unformatNumber(BasicProfileScreen.basicGoogleVoiceNo.getText().toString().trim())).execute(appendMobileNumber(SelriRioUtil.unformatNumber(BasicProfileScreen.basicGoogleVoiceNo.getText().toString().trim())));
			googleVoiceNoVerified = true;
		}
		/** If the user exited the first time **/
		else if(!googleVoiceNoVerified && !TextUtils.isEmpty(BasicProfileScreen.basicGoogleVoiceNo.getText().toString().trim()) && !getGoogleVoiceNoStatus()) {
			SelririoApp.getUser_2().setGoogleVoiceNo("");
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
			/** Run the verification process for the first time for every new googleVoiceNo **/
			new BackgroundSendRequest(this, SelriRioUtil.unformatNumber(BasicProfileScreen.basicGoogleVoiceNo.getText().toString().trim())).execute(SelriRioUtil.unformatNumber(BasicProfileScreen.basicGoogleVoiceNo.getText().toString().trim()));
			googleVoiceNoVerified = true;
		}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Strips leading zeros and the country code, then parses the result against the SIM's country
	 * code in upper case. The returned value is the stripped number; a NumberParseException only
	 * prints a line to stderr.
	 */
	private String appendMobileNumber(String googleVoiceNo) {
		String googleVoiceNoStripped = SelriRioUtil.removePrefixZerosAndCountryCode(googleVoiceNo); 
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
		    Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(googleVoiceNoStripped, SelririoApp.getTelephonyManager().getSimCountryIso().toUpperCase());
		    String googleVoiceNoWithCountryCode = "+"+swissNumberProto.getCountryCode()+googleVoiceNoStripped;
		} catch (NumberParseException e) {
		    System.err.println("NumberParseException was thrown: " + e.toString());
		}
		return googleVoiceNoStripped;
	}
	
	/**
	 * Unlike goto_home and the back key, this path does not check registrationFlag.
	 */
	public void go_back(View v) {
		if(buttonCaption)
			saveAndOpenHomeScreen();
		else
			saveAndExit();
	}
	public void goto_home(View v) {
		if(SelririoApp.registrationFlag)
			Toast.makeText(this, "Please complete profile setup", Toast.LENGTH_LONG).show();
		else if(buttonCaption)
			saveAndOpenHomeScreen();
		else
			saveAndExit();
	}
	
	/**
	 * Save user details and move to previous screen 
	 */
	private void saveAndExit() {
		/** if the user has changed the googleVoiceNo or for the first time VERIFY it with the activation token/SMS **/
		checkGoogleVoiceNoStatus();
		new async_task().execute(1);
		// The save task runs on its own thread, so finishing here does not cancel the upload.
		finish();
	}
	private void saveAndOpenHomeScreen() {
		// An empty first name keeps the user on the screen with a message; only a filled name ends
		// registration, which lifts the exit block in onKeyDown, goto_home and go_to_home.
		if(TextUtils.isEmpty(BasicProfileScreen.basicFname.getText().toString())) {
			String firstNameErrorMessage = getResources().getString(R.string.first_name_empty);
			Toast.makeText(this, firstNameErrorMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		else
			SelririoApp.registrationFlag=false;
		new async_task().execute(1);
		Intent mainIntent = new Intent(this, SelriRioHome.class);
		startActivity(mainIntent);
		finish();
	}
	private void setGoogleVoiceNoStatus() {
		// Loads the verified state once per onCreate from SelriRioUtil into the static flag that
		// checkGoogleVoiceNoStatus reads.
		googleVoiceNoVerified = SelriRioUtil.isGoogleVoiceNoVerified();
	}
	class async_task extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onPostExecute(final Integer provisionStatus) {
		}
		/**
		 * Collects the three tabs into the shared user and then sends it to the server, off the UI
		 * thread.
		 */
		@Override
		protected Integer doInBackground(Integer... screen) {
			BasicProfileScreen.saveUserDetails();
			UserProfilePersonal.saveUserDetails();
			UserProfileBusiness.saveUserDetails();
			Log.e("SELRIRIO-DEBUG-USRPRO","ASYNC TASK in <<<saveAndExit>>> going to send data to server!");
			SelriRioUtil.updateUserDetails(user());
			return null;
		}
	}
	
	class asyn_task extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() { }
		@Override
		protected void onPostExecute(final Integer provisionStatus) { }
		@Override
		protected Integer doInBackground(Integer... screen) {
			/** Wait before sending the user details to the server **/
			try {
				// Waits 5 seconds before sending; an interrupt only ends the wait early and the
				// upload still runs.
				Thread.sleep(5000);
			}
			catch (Exception e) {
			}
			Log.e("SELRIRIO-DEBUG-USRPRO","ASYNC TASK in <<<onDestroy>>> going to send data to server!");
			SelriRioUtil.updateUserDetails(user());
			return null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The delayed upload is started only when buttonCaption is true, the same case in which
		// leaving goes to SelriRioHome.
		if(buttonCaption)
			new asyn_task().execute(0);
		if (counter != null)
			counter.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("SELRIRIO-DEBUG-USRPRO","onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_profile);
		// During registration the back arrow is hidden, so the user cannot leave through it.
		if(SelririoApp.registrationFlag) {
			backButton = (ImageView)findViewById(R.id.backArrow);
			backButton.setVisibility(View.GONE);
		}
		SelririoApp.setup_request=false;
		SelririoApp.in_setup_complete=true;
		setGoogleVoiceNoStatus();
		prg = (ProgressBar) findViewById(R.id.profile_title_bar);
		txt_per = (TextView) findViewById(R.id.txt_per);
		CONTENT = getResources().getStringArray(R.array.tabcontent_array);
		FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager(), 3, this, CONTENT);
		pager = (ViewPager) findViewById(R.id.pager);
		// The pager shows the three tab fragments of GoogleMusicAdapter; the indicator below is
		// bound to it and forwards page changes to page_scr.
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		TabPageIndicator indicator_2 = (TabPageIndicator) findViewById(R.id.indicator);
		indicator_2.setViewPager(pager);
		indicator_2.setOnPageChangeListener(new page_scr());
		// Returns to the tab stored in onPause, or tab 0 on the first launch.
		pager.setCurrentItem(activeTab);
		Log.e("SELRIRIO-DEBUG-USRPRO","onCreate - DONE");
	}

	public void go_to_home(View v) {
		if(SelririoApp.registrationFlag)
			Toast.makeText(this, "Please complete profile setup", Toast.LENGTH_LONG).show();
		else {
			Intent it = new Intent(this, SelriRioHome.class);
			it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(it);
			finish();
		}
	}

	/**
	 * Builds a new adapter and listener on the same pager and restores activeTab. Since onResume
	 * follows onCreate, this runs on every resume, the first one included.
	 */
	private void reload() {
		String[] CONTENT = getResources().getStringArray(R.array.tabcontent_array);
		FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager(), 3, this, CONTENT);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.invalidate();
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		TabPageIndicator indicator_2 = (TabPageIndicator) findViewById(R.id.indicator);
		indicator_2.setViewPager(pager);
		indicator_2.setOnPageChangeListener(new page_scr());
		pager.setCurrentItem(activeTab);
	}

	@Override
	protected void onPause() {
		/** Save the activeTab **/
		super.onPause();
		// Stored after super.onPause so reload and the next onCreate reopen the same tab.
		activeTab = pager.getCurrentItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}
	private void onRetrieveBegin() {
		showDialog(0);
	}
	
	/**
	 * Returns the user object shared by the whole app, logging it on each call; the saves and the
	 * LinkedIn check all go through this object.
	 */
	User user() {
		Log.e("USER",SelririoApp.getUser_2().toString());
		return SelririoApp.getUser_2();
	}

	class Alert_List_Dialog extends AlertDialog.Builder {
		Context ctx;
		String[] arrray_data;

		public Alert_List_Dialog(Context context, String[] data) {
			super(context);
			ctx = context;
			arrray_data = data;
			this.setTitle("Choose profile picture:");
			this.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
				}
			});
			// The order of data must match the cases: entry 0 opens the gallery, entry 1 the
			// camera, using the same request codes as Media_chooser.
			this.setItems(arrray_data,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							switch (which) {
							case 0: {
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_PICK);
								startActivityForResult(Intent
										.createChooser(intent,
												"Select Picture"),
										SELECT_PICTURE);
								break;
							}
							case 1: {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												Environment
														.getExternalStorageDirectory(),
												"temp.png")));
								startActivityForResult(intent,
										CAMERA_PICTURE);
								break;
							}
							}
						}
					});
		}
	}

	/**
	 * Loads the chosen picture off the UI thread, shows it as the profile photo and stores it
	 * through SelriRioUtil. The rotate flag is true only for camera pictures.
	 */
	class send_process extends AsyncTask<String, Integer, String> {
		ProgressDialog prg;
		Uri selectedImageUri;
		boolean rotate = false;
		Bitmap btm_data = null;

		send_process(Uri selectedImageUri, boolean rotate) {
			this.selectedImageUri = selectedImageUri;
			this.rotate = rotate;
		}

		@Override
		protected void onPreExecute() {
			Log.e("SELRIRIO-DEBUG-USRPRO", "ASYNC TASK - send_process");
			// Indeterminate dialog that cannot be cancelled; it stays until onPostExecute
			// dismisses it.
			prg = ProgressDialog.show(UserProfileScreen.this, null,
					"Please wait...", true, false);
		}

		@Override
		protected String doInBackground(String... params) {
			String out_data = null;
			try {
				ContentResolver cr = getContentResolver();
				InputStream is = null;
				try {
					is = cr.openInputStream(selectedImageUri);
					if (is == null) {
						return out_data;
					} else {

						// The decode also stores the raw bytes as photo.jpg; for a camera picture
						// that copy is replaced below by the rotated PNG bytes under the same
						// name.
						btm_data = decodeSampledBitmapFromResourceMemOpt(is, 800, 800);

						if (rotate) {
							try {
								Matrix matrix = new Matrix();
								// Camera pictures are turned 90 degrees; the true flag filters the
								// bitmap while it is transformed.
								matrix.postRotate(90);
								btm_data = Bitmap.createBitmap(btm_data, 0, 0, btm_data.getWidth(), btm_data.getHeight(), matrix, true);

								/** Store the rotated captured image **/
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								btm_data.compress(Bitmap.CompressFormat.PNG, 100, stream);
								byte[] btm = stream.toByteArray();
								SelriRioUtil.SavePictureData(UserProfileScreen.this, btm, "photo.jpg");
							} catch (Exception e) {
							}
						}
					}
				} catch (Exception e) {
					is.close();
				}
			} catch (Exception e) {
			}
			// Always null; the result is handed over in btm_data, which onPostExecute reads after
			// doInBackground has finished.
			return out_data;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("SELRIRIO-DEBUG-USRPRO", "ASYNC TASK - send_process- DONE");
			prg.dismiss();
			// A failed decode leaves btm_data null, so the old picture and the add-picture hint
			// stay as they were.
			if (btm_data != null) {
				ImageView img_t = (ImageView) findViewById(R.id.profile_pic);
				img_t.setImageBitmap(btm_data);
				((TextView)findViewById(R.id.txt_add_pic)).setVisibility(View.GONE);
			}
		}
	}
}
