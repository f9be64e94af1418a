/*
 * Fragment for the basic profile tab. It fills the name, mobile, email, Google Voice number, tag
 * line and highlight fields from the shared user held by SelririoApp and shows a profile photo. On
 * Save or Next it writes the fields back, pushes them through SelriRioUtil and uploads the stored
 * photo on a background thread. onCreateView must run first because it assigns the static EditText
 * fields that the static saveUserDetails and calculate_basic_profile_completion_percentage read,
 * and those statics, like the static Context set by newInstance, are shared by every instance.
 * Both buttons may first send a Google Voice number verification request.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.text.method.TextKeyListener.Capitalize;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import java.io.InputStream;

/**
 * Implements OnClickListener for the two buttons and OnFocusChangeListener for the text fields;
 * both callbacks are registered in setListeners and setFocusable.
 */
public class BasicProfileScreen extends Fragment implements OnClickListener, OnFocusChangeListener {
	private Button basicSaveBtn;
	private Button basicNextBtn;
	/**
	 * Static so saveUserDetails and the completion calculation can reach them without an instance;
	 * they point at the views of whichever instance last ran onCreateView.
	 */
	public static EditText basicFname;
	public static EditText basicMname;
	public static EditText basicLname;
	public static EditText basicMobileNumber;
	public static EditText basicEmail;
	public static EditText basicGoogleVoiceNo;
	/**
	 * Tag line and highlight views, bound and saved together with the basic fields by
	 * bindUserDetails and saveUserDetails.
	 */
	static EditText personalTagLine;
	static EditText personalHighLight;
	int position;
	/**
	 * When false, init_button_caption shows Save and hides Next.
	 */
	boolean buttonCaption;
	/**
	 * Pager that Next advances to page 1; set by newInstance or looked up from the activity when
	 * the fragment is recreated.
	 */
	ViewPager pager;
	ProgressBar prg;
	TextView txt_add_pic;
	TextView txt_per;
	EditText edt;
	public static boolean first_time = true;
	/**
	 * Limits the progress bar update to the first onResume of this instance.
	 */
	boolean first_time1 = true;
	boolean event_dispatch = false;
	boolean p_set = true;
	boolean b_set = true;
	public static Context mContext;
	
	public boolean screenStatus;
	
	boolean first_time_counter = true;
	/**
	 * Three-second countdown with one-second ticks; only startCounter starts it and onDestroy
	 * cancels it.
	 */
	MyCount counter = new MyCount(3000, 1000);
	boolean inFocus = false;
	String final_type = "";
	/**
	 * Set by load_image once a stored picture has been shown.
	 */
	boolean profilePresent = false;
	/**
	 * Shared by both number watchers: while true a trailing 9 still triggers reformatting; it is
	 * cleared when a non-formatting character ends the text and restored when the field is empty
	 * before an edit.
	 */
	boolean startformatting = true;
	

	/**
	 * Returns a constant false, so startCounter never starts the countdown.
	 */
	public static boolean getLittleManGone() {
		return false;
	}

	/**
	 * Empty body, so the focus, click and countdown handlers that call it change no state.
	 */
	public static void setLittleManGone() {
	}

	@Override
	public void onResume() {
		// The progress bar is computed only on the first resume, after onCreateView has filled the
		// fields, and refreshUserDetails then refills empty fields. The coach mark stays visible
		// only when registrationFlag and basicCoachMark are both set, and clearing basicCoachMark
		// means the next resume hides it.
		super.onResume();
		if (first_time1) {
			first_time1 = false;
			update_progress_bar();
		}
		
		refreshUserDetails();
		if(SelririoApp.registrationFlag){
			if(SelririoApp.basicCoachMark){
				SelririoApp.basicCoachMark = false;
			}else{
				couchMarkContainer.setVisibility(View.GONE);
			}
		}else{
			couchMarkContainer.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Reads the same static flag that checkGoogleVoiceNoStatus sets to true after sending a
	 * request.
	 */
	private boolean getGoogleVoiceNoStatus(){
		return UserProfileScreen.googleVoiceNoVerified;
	}
	
	/**
	 * Values go into fields rather than an arguments Bundle, so a fragment recreated by the system
	 * has null prg, pager and txt_per until onCreateView looks them up; the context is static and
	 * shared by all instances.
	 */
	public static BasicProfileScreen newInstance(Context context, int index, ViewPager audioPager, boolean enabled, ProgressBar progressBar, TextView textPer) {
					BasicProfileScreen bps = new BasicProfileScreen();
					mContext = context;
					bps.position = index;
					bps.pager = audioPager;
					bps.buttonCaption = enabled;
					bps.prg = progressBar;
					bps.txt_per = textPer;
					return bps;
	}
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container,
	Bundle savedInstanceState) {
	View HView = inflator.inflate(R.layout.profile_basic_tab, null);
	if (prg == null) {
	// recreated by the system, not by newInstance: the profile screen's own views
	pager = (ViewPager) getActivity().findViewById(R.id.pager);
	prg = (ProgressBar) getActivity().findViewById(R.id.profile_title_bar);
	txt_per = (TextView) getActivity().findViewById(R.id.txt_per);
	}
	 // Order matters: Initializevariables assigns the views that the caption, binding and listener
	 // steps use.
	 Initializevariables(HView);
	 init_button_caption();
	 bindUserDetails();
	 setListeners();
	 setFocusable();
	 startCounter();
	return HView;
	}
	
	private void startCounter() {
	// Any exception is swallowed; first_time_counter keeps the countdown to a single start per
	// instance.
	try {
	if (getLittleManGone()) {
	if (first_time_counter) {
	Log.e("int", "gone**************************");
	 first_time_counter = false;
	counter.start();
	}
	}
	}
	catch(Exception ex){
	}
	}
	
	 private void init_button_caption() {
	// When buttonCaption is true, the layout's own visibility for both buttons is left as it is.
	if(!buttonCaption)
	{
	basicSaveBtn.setVisibility(View.VISIBLE);
	basicNextBtn.setVisibility(View.GONE);
	}
	 }
	
	private void setFocusable() {
		// Each field gets both a focus handler and a click handler, all ending in
		// setLittleManGone.
		basicFname.setOnFocusChangeListener(this);
		basicLname.setOnFocusChangeListener(this);
		basicMname.setOnFocusChangeListener(this);
		basicMobileNumber.setOnFocusChangeListener(this);
		basicEmail.setOnFocusChangeListener(this);
		basicGoogleVoiceNo.setOnFocusChangeListener(this);
		
		basicFname.setOnClickListener(new click_focus());
		basicLname.setOnClickListener(new click_focus());
		basicMname.setOnClickListener(new click_focus());
		basicMobileNumber.setOnClickListener(new click_focus());
		basicEmail.setOnClickListener(new click_focus());
		basicGoogleVoiceNo.setOnClickListener(new click_focus());
	}

	@Override
	 public void onFocusChange(View arg0, boolean arg1) {
	 // Only losing focus (arg1 false) is handled.
	 if(!arg1)
		 setLittleManGone();
	}
	
	class click_focus implements OnClickListener {
		@Override
		public void onClick(View arg0) {
		setLittleManGone();  
		}
	}
	
	 /**
	  * tab_id 1, 2 and 3 pick the basic, personal and business saved messages; any other value
	  * toasts an empty string.
	  */
	 private void displaySuccessMessage(int tab_id) {
	String msg = "";
	 switch (tab_id) {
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
	 * Runs on a plain thread so the activity can finish right after. The image is read from
	 * SelriRio/photo.jpg on external storage, scaled, converted to bytes and, if larger than
	 * 700000 bytes, re-encoded as JPEG at quality 100 before upload. Any failure, including a
	 * missing file, is swallowed with no message to the user.
	 */
	private void updateProfileImage() {
		Thread nt = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File fg = new File(Environment.getExternalStorageDirectory(), "SelriRio/photo.jpg");
					Uri ur = Uri.fromFile(fg);
					Bitmap btm_data = Utility.scaleImage(mContext, ur);
					byte b_data[] = Utility.convertToBytes(mContext, btm_data);
					if (b_data.length > 700000) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					btm_data.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					b_data = stream.toByteArray();
					}
					Log.e("selririo", "qqb_data=" + b_data.length);
					String response = SelriRioUtil.uploadProfileImage(b_data);
					Log.e("selririo", "profile_result=" + response);
					} catch (Exception ex) {
					}
					}
					});
					nt.start();
	}

	@Override
	public void onClick(View arg0) {
		// Both buttons run the Google Voice check before the first-name check, so a verification
		// request can go out even when validation then fails.
		if(arg0 == basicNextBtn){
			checkGoogleVoiceNoStatus();
			if(TextUtils.isEmpty(basicFname.getText().toString())){
				String msg = getResources().getString(R.string.first_name_empty);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
			else{
				// Saves locally first, then sends the server update, then uploads the image; Next
				// stays in the activity and moves the pager to the second page.
				saveUserDetails();
				SelriRioUtil.updateUserDetails(user());
				updateProfileImage();
				pager.setCurrentItem(1);
			}
			
		}else if(arg0 == basicSaveBtn){
			checkGoogleVoiceNoStatus();
			if(TextUtils.isEmpty(basicFname.getText().toString())){
				String msg = getResources().getString(R.string.first_name_empty);
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
			else{
				saveUserDetails();
				SelriRioUtil.updateUserDetails(user());
				updateProfileImage();
				((Activity) mContext).finish();
				// The toast uses mContext, which must be the hosting Activity since it was just
				// finished through a cast.
				displaySuccessMessage(1);
			}
			
		}
		
	}

	/**
	 * Two cases send a verification request. If the flag says verified and the entered number,
	 * unformatted and stripped of leading zeros and country code, differs from the stored one, the
	 * stored number is cleared and saved, verification is reset, and the request carries the
	 * appendMobileNumber result. If the flag is not set and the field is non-empty, the stored
	 * number is cleared and the raw unformatted number is sent. Both cases set the flag true, so
	 * the second case runs at most once until something clears the flag.
	 */
	private void checkGoogleVoiceNoStatus(){
		Log.e("intqw","basicGoogleVoiceNo.getText().toString().trim()="+basicGoogleVoiceNo.getText().toString().trim());
		Log.e("intqw","SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText().toString().trim())="+SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText().toString().trim()));
		Log.e("intqw","SelriRioUtil.removePrefixZerosAndCountryCode(SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText().toString().trim()))="+SelriRioUtil.removePrefixZerosAndCountryCode(SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText().toString().trim())));
		Log.e("intqw","SelriRioUtil.removePrefixZerosAndCountryCode(SelririoApp.getUser_2().getGoogleVoiceNo())="+SelriRioUtil.removePrefixZerosAndCountryCode(SelririoApp.getUser_2().getGoogleVoiceNo()));
		if(!TextUtils.isEmpty(basicGoogleVoiceNo.getText().toString().trim()) && getGoogleVoiceNoStatus() && 
				SelriRioUtil.removePrefixZerosAndCountryCode(SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText().toString().trim())).
				compareTo(SelriRioUtil.removePrefixZerosAndCountryCode(SelririoApp.getUser_2().getGoogleVoiceNo()))!=0){
							Log.e("intqw","inside....");
		SelririoApp.getUser_2().setGoogleVoiceNo("");
		SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
		SelriRioUtil.resetGoogleVoiceNoVerified();
		new BackgroundSendRequest(mContext,SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText().toString().trim())).execute(appendMobileNumber(SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText().toString().trim())));
		

		UserProfileScreen.googleVoiceNoVerified = true;
						}
		else if(!UserProfileScreen.googleVoiceNoVerified && !TextUtils.isEmpty(basicGoogleVoiceNo.getText().toString().trim()) && !getGoogleVoiceNoStatus()){
			SelririoApp.getUser_2().setGoogleVoiceNo("");
			SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
			
			new BackgroundSendRequest(mContext,SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText().toString().trim())).execute(SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText().toString().trim()));
			UserProfileScreen.googleVoiceNoVerified = true;
		
			
		}
}


	/**
	 * Parses the stripped number using the SIM's country ISO code in upper case; whether parsing
	 * succeeds or throws NumberParseException, the stripped number itself is returned.
	 */
	private String appendMobileNumber(String number){
		String receive_number = SelriRioUtil.removePrefixZerosAndCountryCode(number);
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(receive_number, SelririoApp.getTelephonyManager().getSimCountryIso().toUpperCase());
			String receiver_number_appened = "+" + swissNumberProto.getCountryCode() + receive_number;
			return receive_number;
		} catch (NumberParseException e) {
			System.err.println("NumberParseException was thrown: " + e.toString());
		}
		return receive_number;
	}
	
	/**
	 * setCurrentScreen is called before startActivity so the screen id is in place when
	 * SocialLoginScreen starts.
	 */
	private void moveToSocialLoginScreen(int screenName) {
		Intent mainIntent = new Intent(mContext, SocialLoginScreen.class);
		SocialLoginScreen.setCurrentScreen(screenName);
		startActivity(mainIntent);
	}

	/**
	 * Copies every field into the shared user, trimming text and unformatting the mobile number,
	 * then persists it. If the static views are still null because onCreateView has not run, the
	 * exception is caught and only logged. Each setter call fetches the user again through user().
	 */
	public static void saveUserDetails() {
		try {
			user().setFirstName(basicFname.getText().toString().trim());
			user().setLastName(basicLname.getText().toString().trim());
			user().setMiddleName(basicMname.getText().toString().trim());
			user().setMobileNo(SelriRioUtil.unformatNumber(basicMobileNumber.getText().toString().trim()));
			user().setBasicEmail(basicEmail.getText().toString().trim());
			user().setTagLine(personalTagLine.getText().toString().trim());
			user().sethighLight(personalHighLight.getText().toString().trim());
			
			SelriRioUtil.saveUserDetails(user());
			return;
		} catch (Exception ex) {
			Log.e("int", "error in basic save");
		}
	}

	/**
	 * Returns true whenever contact photo bytes are found and saved as photo.jpg, even if decoding
	 * them gives no bitmap; if txt_add_pic is not yet assigned, the exception is swallowed and
	 * false is returned.
	 */
	private boolean load_photo(View HView) {
		Log.e("int", "--------load_photo");
		boolean profilePresent = false;
		try {
			byte[] bMapArray = SelriRioUtil.getBytesContactPhoto(mContext,
					mContext.getContentResolver(), SelririoApp.getUser_2().getMobileNo());
			if (bMapArray != null) {
				SelriRioUtil.SavePictureData(mContext, bMapArray, "photo.jpg");
				Bitmap bMap = BitmapFactory.decodeByteArray(bMapArray, 0,
						bMapArray.length);
				ImageView img_t = (ImageView) HView
						.findViewById(R.id.profile_pic);
				if (bMap != null) {
					img_t.setImageBitmap(bMap);
					txt_add_pic.setVisibility(View.GONE);
				}
				profilePresent = true;
			}
		} 
		catch (Exception ex) {
		}
		return profilePresent;
	}
	
	/**
	 * Starts load_image asynchronously and returns the local false without waiting, so the
	 * caller's fallback always runs.
	 */
	private boolean init_profile_data(View HView) {
	boolean profilePresent = false;
		load_image li = new load_image(HView);
		li.execute();
		return profilePresent;
	}
	
	/**
	 * Reads the whole stream into memory, then decodes once with the sample size from
	 * calculateInSampleSize; errors are logged and null is returned. The stream is not closed
	 * here.
	 */
	public Bitmap decodeSampledBitmapFromResourceMemOpt(
	 InputStream inputStream, int reqWidth, int reqHeight) {
	 
	byte[] byteArr = new byte[0];
	byte[] buffer = new byte[1024];
	int len;
	int count = 0;
	
	Bitmap bitmap = null;
	 
	try {
	while ((len = inputStream.read(buffer)) > -1) {
	if (len != 0) {
	// Grows the array to twice the needed size: after a first 1024-byte read the capacity is 2048,
	// a second read fits exactly, and a third grows it to 6144.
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
	options.inJustDecodeBounds = true;
	options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	options.inPurgeable = true;
	options.inInputShareable = true;
	options.inJustDecodeBounds = false;
	options.inPreferredConfig = Bitmap.Config.ARGB_8888;

	Log.e("inty", "byte array is not null");
	bitmap = BitmapFactory.decodeByteArray(byteArr, 0, count, options);
	
	} catch (Exception e) {
	e.printStackTrace();
	Log.e("inty", "error=" + e.getMessage());
	}
	return bitmap;
	
	}
	
	/**
	 * Rounds each dimension's ratio to the requested size and returns the larger. For 1000x600
	 * with 420x420 requested, the width gives round(2.38) = 2 and the height gives round(1.43) =
	 * 1, so 2 is returned.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
	int reqWidth, int reqHeight) {
	// Raw height and width of image
	final int height = options.outHeight;
	final int width = options.outWidth;
	int inSampleSize = 1;

	int stretch_width = Math.round((float) width / (float) reqWidth);
	int stretch_height = Math.round((float) height / (float) reqHeight);

	if (stretch_width > stretch_height) {
	inSampleSize = stretch_width;
	} else {
	inSampleSize = stretch_height;
	}
	return inSampleSize;
	}

	private void Initializevariables(View HView) {
		// init_profile_data always returns false, so the contact photo is set here synchronously
		// and load_image may later replace it with the stored picture.
		if(!init_profile_data(HView)){
		Bitmap bmp_prf = SelriRioUtil.loadContactPhoto(mContext, mContext.getContentResolver(), user().getMobileNo());
		if(bmp_prf!=null){
			ImageView img_t = (ImageView) HView.findViewById(R.id.profile_pic);
			img_t.setImageBitmap(bmp_prf);
		}
		}
		
		LinearLayout rilBasicTab = (LinearLayout) HView.findViewById(R.id.basic_profile_tabview);
		rilBasicTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setLittleManGone();
			}
		});
		// Tapping the coach mark hides it; its Facebook link opens FacebookSingleSignon with
		// profile=personal and hides the coach mark as well.
		couchMarkContainer = (LinearLayout) HView.findViewById(R.id.basicTabCoachMark);
		couchMarkContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				couchMarkContainer.setVisibility(View.GONE);
			}
		});
		faceBookLink = (TextView) HView.findViewById(R.id.couchMarkFBText);
		faceBookLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent fbLink = new Intent(mContext, FacebookSingleSignon.class);
				fbLink.putExtra("profile", "personal");
				startActivity(fbLink);
				couchMarkContainer.setVisibility(View.GONE);
			}
		});
		if(SelriRioUtil.getPendingRequestStatus())
		{
		}
		
		basicSaveBtn = (Button) HView.findViewById(R.id.basic_save_btn);
		basicNextBtn = (Button) HView.findViewById(R.id.basic_next_btn);
		basicFname = (EditText) HView.findViewById(R.id.basicFname);
		// Capitalizes each word without auto-text for the three name fields.
		basicFname.setKeyListener(new TextKeyListener(Capitalize.WORDS, false));
		basicLname = (EditText) HView.findViewById(R.id.basicLname);
		basicLname.setKeyListener(new TextKeyListener(Capitalize.WORDS, false));
		basicMname = (EditText) HView.findViewById(R.id.basicMname);
		basicMname.setKeyListener(new TextKeyListener(Capitalize.WORDS, false));
		personalTagLine = (EditText) HView.findViewById(R.id.personal_tag_line);
		personalHighLight = (EditText) HView.findViewById(R.id.txt_highlight);
		basicMobileNumber = (EditText) HView.findViewById(R.id.mobile_number_basic);
		// A number already stored on the user locks the field against editing; the Google Voice
		// field below follows the same rule.
		if(SelririoApp.getUser_2().getMobileNo().length()>0)
			basicMobileNumber.setEnabled(false);
		basicEmail = (EditText) HView.findViewById(R.id.email_basic);
		basicGoogleVoiceNo = (EditText) HView.findViewById(R.id.google_voice_number_basic);
		if(SelririoApp.getUser_2().getGoogleVoiceNo().length()>0)
			basicGoogleVoiceNo.setEnabled(false);
		// Both number fields share this fragment's startformatting flag.
		setTextChangeListener(basicMobileNumber);
		setTextChangeListener(basicGoogleVoiceNo);
		InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly.
		inputManager.hideSoftInputFromWindow(basicFname.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	private void setTextChangeListener(final EditText receiver_number) {
		receiver_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					// An empty field before an edit resets formatting, so a fresh entry ending in
					// 9 can again be reformatted.
					if(receiver_number.length()<=0){
						startformatting = true;
					}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					// A trailing 0 to 8 always reformats, and a trailing 9 reformats only while
					// startformatting is true. Anything else, such as a typed '+' or a 9 after
					// formatting stopped, turns formatting off.
					if(s.charAt(s.length()-1)=='0' || s.charAt(s.length()-1)=='1' || s.charAt(s.length()-1)=='2' || s.charAt(s.length()-1)=='3' || s.charAt(s.length()-1)=='4' || s.charAt(s.length()-1)=='5' || s.charAt(s.length()-1)=='6' || s.charAt(s.length()-1)=='7' || s.charAt(s.length()-1)=='8' || (s.charAt(s.length()-1)=='9' && startformatting)){
						// The watcher is removed while the text is replaced so the replace does
						// not re-enter afterTextChanged.
						receiver_number.removeTextChangedListener(this);
						s.replace(0, s.length(), SelriRioUtil.formatNumber(s.toString()));
						receiver_number.addTextChangedListener(this);
					}else{
						startformatting = false;
					}
				}
			}
		});
	}
	/**
	 * The score is at most 33, with possible values 0, 8, 16, 24 and 33; values below 20 show
	 * orange, and 24 or 33 show red.
	 */
	private void update_progress_bar() {
	int progress = calculate_basic_profile_completion_percentage();
	prg.setProgress(progress);
	prg.setMax(100);
	txt_per.setText(progress + "%");
	if (progress < 20)
	prg.setProgressDrawable(getResources().getDrawable(R.drawable.orange));
	if (progress > 20 && progress < 60)
	prg.setProgressDrawable(getResources().getDrawable(R.drawable.red));
	if (progress > 60)
	prg.setProgressDrawable(getResources().getDrawable(R.drawable.green));
	}

	/**
	 * Counts four groups (any name part, Google Voice number, mobile, email) and scales count/4 by
	 * 33 with truncation: three filled groups give 0.75 * 33 = 24.75, so 24. When the views are
	 * not yet assigned, the first check throws, the exception is swallowed and 0 is returned.
	 */
	public static int calculate_basic_profile_completion_percentage() {
		int percentage = 0;
	try {
	//total count
		if(!TextUtils.isEmpty(basicFname.getText().toString()) || !TextUtils.isEmpty(basicLname.getText().toString()) || !TextUtils.isEmpty(basicMname.getText().toString())){
			percentage++;
		}
		if (!TextUtils.isEmpty(basicGoogleVoiceNo.getText().toString())) {
			percentage++;
		}
		if (!TextUtils.isEmpty(basicMobileNumber.getText().toString())) {
			percentage++;
		}
		if(!TextUtils.isEmpty(basicEmail.getText().toString())){
			percentage++;
		}
		percentage = (int) (((float) percentage / 4.0) * 33.0 * 1.0);
	} catch (Exception e) {

	}
	return percentage;
	}
	TextView faceBookLink;
	LinearLayout couchMarkContainer;
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (counter != null) {
			counter.cancel();
		}
	}
	
	
	/**
	 * Shows a blocking, non-cancelable wait dialog, fetches the stored picture off the main
	 * thread, then shows it and hides the add-picture hint. Inside this class its prg field is the
	 * dialog, which hides the fragment's progress bar of the same name.
	 */
	class load_image extends AsyncTask<String, Integer, String> {
		ProgressDialog prg;
		Bitmap btm_data = null;

		View HView;

		load_image(View HView) {
			this.HView = HView;
		}

		@Override
		protected void onPreExecute() {
		prg = ProgressDialog.show(mContext, null, "Please Wait...", true,
		false);
	}

	@Override
	protected String doInBackground(String... p) {
		btm_data = SelriRioUtil.getPictureData(mContext);
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(String result) {
	// Assigns the fragment's txt_add_pic field, which load_photo also uses.
	txt_add_pic = (TextView) HView.findViewById(R.id.txt_add_pic);
	ImageView img_t = (ImageView) HView.findViewById(R.id.profile_pic);
	if (btm_data != null) {
	int width = 420;
	int height = 420;
	Bitmap resizedbitmap = Bitmap.createScaledBitmap(btm_data, width, height, true);
	Log.e("intbmp", "size of bitmap= "+ resizedbitmap.getHeight() + "x"+ resizedbitmap.getHeight());
	// Sets the fetched bitmap on the view; profilePresent records that a picture exists.
	img_t.setImageBitmap(btm_data);
	txt_add_pic.setVisibility(View.GONE);
	profilePresent = true;
	}
	// Hidden even when no picture was found.
	prg.hide();
	}
	}

	/**
	 * Same read, re-encode-if-over-700000-bytes and upload steps as updateProfileImage, run as an
	 * AsyncTask with empty pre and post steps.
	 */
	private class upload_pic extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... p) {
			try {
				File fg = new File(Environment.getExternalStorageDirectory(),
						"SelriRio/photo.jpg");
				Uri ur = Uri.fromFile(fg);
				Bitmap btm_data = Utility.scaleImage(mContext, ur);
				byte b_data[] = Utility.convertToBytes(mContext, btm_data);
				if (b_data.length > 700000) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					btm_data
							.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					b_data = stream.toByteArray();
				}
				Log.e("selririo", "qqb_data=" + b_data.length);
				String response = SelriRioUtil.uploadProfileImage(b_data);
				Log.e("selririo", "profile_result=" + response);
			} catch (Exception ex) {
			}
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
	 * Logs and returns the shared user from SelririoApp on each call; every caller works on that
	 * one object.
	 */
	public static User user() {
		Log.e("USER",SelririoApp.getUser_2().toString());
		return SelririoApp.getUser_2();
	}

	/**
	 * On finish it calls setLittleManGone; the ticks do nothing.
	 */
	public class MyCount extends CountDownTimer {
	
	public MyCount(long millisInFuture, long countDownInterval) {
	super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		try {
			setLittleManGone();
		}
		catch(Exception e)
		{
		}
		}

	@Override
	public void onTick(long millisUntilFinished) {
	}
	}
	/**
	 * Numbers are shown through formatNumber; the last name is also copied to Settings._lastName,
	 * which refreshUserDetails later prefers over the field.
	 */
	private void bindUserDetails() {
		basicFname.setText(user().getFirstName());
		Log.e("int","lastname="+user().getLastName());
		basicLname.setText(user().getLastName());
		Settings._lastName = user().getLastName();
		basicMname.setText(user().getMiddleName());
		basicMobileNumber.setText(SelriRioUtil.formatNumber(user().getMobileNo()));
		personalTagLine.setText(user().getTagLine());
		personalHighLight.setText(user().gethighLight());
		basicEmail.setText(user().getBasicEmail());
		basicGoogleVoiceNo.setText(SelriRioUtil.formatNumber(user().getGoogleVoiceNo()));
	}
	/** This method synchronize data from static variable until request process.*/
	private void refreshUserDetails(){
		// Only empty fields are refilled from the user, which keeps edits made before the resume;
		// the last name instead takes Settings._lastName whenever that value is non-empty.
		if(TextUtils.isEmpty(basicFname.getText().toString())){
			basicFname.setText(user().getFirstName());
		}
		if(Settings._lastName!=null && !Settings._lastName.isEmpty() && !Settings._lastName.equalsIgnoreCase("")){
			basicLname.setText(Settings._lastName);
		}
		if(TextUtils.isEmpty(basicMname.getText().toString())){
			basicMname.setText(user().getMiddleName());
		}
		if(TextUtils.isEmpty(basicMobileNumber.getText().toString())){
			basicMobileNumber.setText(user().getMobileNo());
		}
		if(TextUtils.isEmpty(basicEmail.getText().toString())){
			basicEmail.setText(user().getBasicEmail());
		}
		if(TextUtils.isEmpty(basicGoogleVoiceNo.getText().toString())){
			basicGoogleVoiceNo.setText(user().getGoogleVoiceNo());
		}   
	}
	/**
	 * Registers this fragment for both buttons; onClick tells them apart by reference.
	 */
	private void setListeners() {
		basicSaveBtn.setOnClickListener(this);
		basicNextBtn.setOnClickListener(this);
	}
	
	
}
