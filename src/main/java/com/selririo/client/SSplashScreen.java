package com.selririo.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSplashScreen extends BaseScreen implements View.OnClickListener {
    public static final String AUTH = "authentication";
    /**
     * Placeholder until get_animation_height reads the display; the slide distance in
     * NegativeRotateListener uses it.
     */
    int screen_height = 500;
    boolean process_start = false;
    /**
     * Animation timings in ms. The 530 ms no-move translate in sat_anim plus the 470 ms scale in
     * intermediary_animation add up to 1000, the length of the final slide in st_anim1. Both
     * branches start together in close_act, so they end together.
     */
    int time_offset_second_animation = 530;
    int time_second_animation = 470;
    int total_time_animation = 1000;
    Animation animationRotateCenter, animationRotateCenter1, animationRotateCenter2, animationRotateCenter3;
    ImageView floatingImage2, floatingImage3;
    /**
     * Eight-second countdown. onFinish starts the flow only if nothing else has, and onClick
     * cancels it.
     */
    MyCount counter = new MyCount(8000, 1000);
    boolean pending_vcard_status = false;
    /**
     * Pending received requests. Filled by read_data on the background thread of asyn_task and
     * read by createFlow on the UI thread.
     */
    ArrayList<log_details> s_details = new ArrayList<log_details>();
    boolean finish_timer = false;
    Dialog idThisYouDialog;
    String full_name = null;
    /**
     * Parallel arrays in the order of s_details, filled by asyn_task.
     */
    String[] requestID, mobileNo, ctype;
    /**
     * photo_btmp and full_name come from the contact lookups and are shown by showDialog.
     */
    Bitmap photo_btmp = null;
    private Button getStarted;


    private Button chooseOtherLanguage;

    private TextView splashText;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // have the screen do
            // nothing when the back button is pushed

            return true;

        }

        return false;

    }

    /**
     * 300 ms delay, then a 400 ms slide. The view stays at the end position through fill-after.
     */
    private void translate_animation(View view, float f_y, float t_y, float f_x, float t_x) {

        AnimationSet animSet = new AnimationSet(true);
        Animation anim = new TranslateAnimation(f_x, t_x, f_y, t_y);
        anim.setAnimationListener(new TranslateListener());
        anim.setDuration(400);
        anim.setStartOffset(300);


        animSet.addAnimation(anim);
        animSet.setFillAfter(true);

        view.startAnimation(animSet);

    }

    /**
     * The two intro images share one 500 ms fade-out animation.
     */
    private void fade() {


        final Animation animationFadeOut = new AlphaAnimation(1.0f, 0.0f);
        animationFadeOut.setFillAfter(true);
        animationFadeOut.setAnimationListener(new FadeOutListener());
        animationFadeOut.setDuration(500);

        ImageView iv = (ImageView) findViewById(R.id.in_image);
        ImageView iv1 = (ImageView) findViewById(R.id.ch_image);
        iv.startAnimation(animationFadeOut);
        iv1.startAnimation(animationFadeOut);
        play_animation_audio_file1();
    }

    /**
     * Uses the full display height, decor included, and stretches linp to it. The translate by
     * screen_height in NegativeRotateListener then carries the floating images the whole height of
     * linp.
     */
    private void get_animation_height() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        screen_height = display.getHeight();

        LinearLayout linp = (LinearLayout) findViewById(R.id.linp);
        linp.getLayoutParams().height = screen_height;

    }

    /**
     * The user is saved on every destroy, including the finish() after routing to another screen.
     */
    protected void onDestroy() {
        super.onDestroy();
        Log.e("int", "saving details");
        SelriRioUtil.saveUserDetails(this.user());
        Log.e("int", "*************saved");
    }

    /**
     * Updates the in-memory user only; onDestroy persists it. The first name is derived only when
     * the e-mail was taken from the accounts here, since name stays "" otherwise.
     */
    private void saveUserDetails() {

        String name = "";
        if (TextUtils.isEmpty(this.user().getBasicEmail())) {
            AccountManager accountManager = AccountManager.get(this);
            Account ac[] = accountManager.getAccountsByType("com.google");
            if (ac != null && ac.length > 0) {

                name = ac[0].name.trim().toLowerCase();
                this.user().setBasicEmail(name);
            }
        }
        try {
            if (!name.isEmpty() && name != null) {
                String[] ab = name.split("@");
                if (ab.length > 0 && ab[0] != null) {
                    if (TextUtils.isEmpty(this.user().getFirstName())) {
                        this.user().setFirstName(ab[0]);


                    }
                } else {
                    Log.e("int", "name null");
                }
            } else {
                Log.e("int", "name null");
            }
            if (TextUtils.isEmpty(this.user().getMobileNo())) {
                Log.e("int", "mob is empty");
            } else {
                Log.e("int", "mob=" + this.user().getMobileNo());
            }
        } catch (Exception e) {
        }

    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * The persisted background-task flag is saved before the work starts, so the sync and task run
     * once. When it is already set, the screen just finishes.
     */
    private void start_bg_add_task() {
        if (!SelriRioUtil.getBgTaskState()) {
            Log.e("selririo", "Calling background task....... from splash screen");
            SelriRioUtil.saveBgTaskState();
            call_addressbook_sync();
            new start_bg_task().execute();
        } else {
            finish();
        }
    }

    /**
     * When address-book sync is off, both accuracy-verification flags are set in place of the
     * upload.
     */
    private void call_addressbook_sync() {
        if (SelririoApp.addressbook_sync) {
            Log.e("intu", "........starting address book upload........");
            (new Addressbook_Upload_Bg_Task(this)).execute(1);
        } else {
            SelririoApp.addressbook_accuracy_verification_status_data_a = true;
            SelririoApp.contacts_accuracy_verification_1_status_data_a = true;
            Log.e("selririo", "///////////////////////////////////////////////////////////////////////////////////");
        }

    }

    /**
     * With more than one Google account the user picks one, and both picking and cancelling lead
     * to startSetup. With one or none, saveUserDetails takes the first account, if any, before
     * setup.
     */
    private void check_google_account() {
        CheckBox add_sync = (CheckBox) findViewById(R.id.chk_adressbook_sync);
        add_sync.setVisibility(View.VISIBLE);
        Account[] account = AccountManager.get(this).getAccountsByType("com.google");
        if (account.length > 1) {
            String[] array = new String[account.length];

            for (int i = 0; i < account.length; i++) {
                array[i] = account[i].name;
            }

            Alert_List_Dialog lp = new Alert_List_Dialog(this, array);
            lp.show();


        } else {
            saveUserDetails();
            startSetup();
        }

    }

    /**
     * Entry to the intro animation chain. After 600 ms the fade runs, then FadeOutListener starts
     * the rotations and NegativeRotateListener slides the images. TranslateListener starts the
     * centre rotation, CenterRotateListener calls close_act, and FinalListener finally calls
     * close_act1. Each step plays its own sound.
     */
    private void start_anim_process() {
        setContentView(R.layout.animation_screen);

        get_animation_height();

        floatingImage2 = (ImageView) findViewById(R.id.floatingimage2);
        floatingImage3 = (ImageView) findViewById(R.id.floatingimage3);

        animationRotateCenter = AnimationUtils.loadAnimation(this, R.anim.rotate_center);
        animationRotateCenter.setFillAfter(true);

        animationRotateCenter1 = AnimationUtils.loadAnimation(this, R.anim.rotate_center_negative);
        animationRotateCenter2 = AnimationUtils.loadAnimation(this, R.anim.rotate_center_5);
        animationRotateCenter3 = AnimationUtils.loadAnimation(this, R.anim.rotate_center_positive);
        animationRotateCenter1.setFillAfter(true);
        animationRotateCenter2.setFillAfter(true);
        animationRotateCenter3.setFillAfter(true);
        // Only the negative rotation carries the listener that advances the chain. The end of
        // animationRotateCenter on the other image does nothing.
        animationRotateCenter1.setAnimationListener(new NegativeRotateListener());

        // Both first rotations wait 300 ms after they are started by FadeOutListener.
        animationRotateCenter.setStartOffset(300);
        animationRotateCenter1.setStartOffset(300);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                fade();

            }
        }, 600);


    }

    /**
     * Called when the final slide ends. Returning users go home, and everyone else continues with
     * account selection.
     */
    private void close_act1() {


        SharedPreferences prefs = SelririoApp.getSharedPreferences();
        boolean bDone = prefs.getBoolean("subsequentRun", false);


        if (bDone && !TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) {
            Intent home = new Intent(this, SelriRioHome.class);
            startActivity(home);
            finish();
        } else {
            check_google_account();
        }
    }

    /**
     * Computes the content height as display height minus status bar and title bar. For example,
     * display 800, status bar 25 and content top 25 give a title bar of 0 and a height of 775, so
     * the top bar slides from 725 to 0. This screen_height is a local and does not change the
     * field.
     */
    private void close_act() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Rect rectgle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int StatusBarHeight = rectgle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int TitleBarHeight = contentViewTop - StatusBarHeight;
        int screen_height = display.getHeight() - ((StatusBarHeight) + TitleBarHeight);


        play_animation_audio_file5();

        ImageView l_image = (ImageView) findViewById(R.id.l_image);
        ImageView r_image = (ImageView) findViewById(R.id.r_image);
        ImageView b_image = (ImageView) findViewById(R.id.backArrow);
        l_image.setVisibility(View.INVISIBLE);
        r_image.setVisibility(View.INVISIBLE);

        RelativeLayout ril = (RelativeLayout) findViewById(R.id.lin_top);
        ril.setVisibility(View.VISIBLE);

        // A translate from 0 to 0 moves nothing. It only serves as a 530 ms timer whose end starts
        // intermediary_animation.
        sat_anim(b_image, 0, 0, 0, 0);
        // The top bar starts 50 px above the content bottom and slides up to 0 over
        // total_time_animation.
        st_anim1(ril, screen_height - 50, 0, 0, 0);


    }

    /**
     * Second half of the closing animation. The floating images and content are removed, then the
     * left and right images shrink to 70% over time_second_animation.
     */
    private void intermediary_animation() {
        ImageView i_i = (ImageView) findViewById(R.id.floatingimage);
        ImageView i_i1 = (ImageView) findViewById(R.id.floatingimage1);
        ImageView l_image = (ImageView) findViewById(R.id.l_image);
        ImageView r_image = (ImageView) findViewById(R.id.r_image);


        i_i.setVisibility(View.GONE);
        i_i1.setVisibility(View.GONE);
        l_image.setVisibility(View.VISIBLE);
        r_image.setVisibility(View.VISIBLE);

        RelativeLayout ril = (RelativeLayout) findViewById(R.id.ril_content);
        ril.setVisibility(View.GONE);

        // Pivot x for the left image, 42 dp in pixels, for example 84 px at density 2. The right
        // image pivots at x = 0. Both pivot at half the parent's height.
        float full_width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());


        ScaleAnimation anim = null;


        anim = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.ABSOLUTE, full_width,
                Animation.RELATIVE_TO_PARENT, 0.5f);

        anim.setFillAfter(true);
        anim.setDuration(time_second_animation);


        ScaleAnimation anim1 = null;

        anim1 = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_PARENT, 0.5f);
        anim1.setFillAfter(true);
        anim1.setDuration(time_second_animation);

        r_image.startAnimation(anim1);
        l_image.startAnimation(anim);


    }

    private void sat_anim(View view, float f_y, float t_y, float f_x, float t_x) {
        AnimationSet animSet = new AnimationSet(true);
        Animation anim = new TranslateAnimation(f_x, t_x, f_y, t_y);
        anim.setAnimationListener(new IntermediaryListener());
        anim.setDuration(time_offset_second_animation);


        animSet.addAnimation(anim);
        animSet.setFillAfter(true);

        view.startAnimation(animSet);

    }

    private void st_anim1(View view, float f_y, float t_y, float f_x, float t_x) {
        AnimationSet animSet = new AnimationSet(true);
        Animation anim = new TranslateAnimation(f_x, t_x, f_y, t_y);
        anim.setDuration(total_time_animation);
        anim.setAnimationListener(new FinalListener());


        animSet.addAnimation(anim);
        animSet.setFillAfter(true);

        view.startAnimation(animSet);

    }

    /**
     * Returning users (subsequentRun set and a non-empty auth code) go home. Otherwise
     * subsequentRun is written before provisioning starts, so a later launch that has an auth code
     * skips setup.
     */
    private void startSetup() {
        SelriRioUtil.setStrictMode();
        SharedPreferences prefs = SelririoApp.getSharedPreferences();
        boolean bDone = prefs.getBoolean("subsequentRun", false);


        if (bDone && !TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) {
            Intent home = new Intent(this, SelriRioHome.class);
            startActivity(home);
            finish();
            overridePendingTransition(R.anim.mainfadein,
                    R.anim.splashfadeout);
        } else {
            SelririoApp.is_setup = true;

            SharedPreferences.Editor edit = SelririoApp.getSharedPreferences().edit();
            edit.putBoolean("subsequentRun", true);
            edit.commit();


            // The null check comes first so getC2dmRegistrationId is only called on an existing
            // user.
            if (SelririoApp.getUser_2() == null || SelririoApp.getUser_2().getC2dmRegistrationId().equalsIgnoreCase("")) {
                RegisterToC2DM();
            }

            // process_start keeps getStarted to one run from this path, the countdown and the
            // dialogs.
            if (!process_start) {
                process_start = true;

                getStarted();
            }


        }

    }

    /**
     * openFd only works for assets stored uncompressed in the package. An IOException is logged
     * and the animation goes on without sound. Played at start in onCreate.
     */
    private void play_animation_audio_file() {

        AssetManager mAssetManager = getAssets();
        MediaPlayer player = new MediaPlayer();
        try {

            AssetFileDescriptor descriptor = mAssetManager.openFd("splash.m4a");
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.start();


        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Played when the fade starts.
     */
    private void play_animation_audio_file1() {
        AssetManager mAssetManager = getAssets();
        MediaPlayer player = new MediaPlayer();
        try {

            AssetFileDescriptor descriptor = mAssetManager.openFd("soundone.m4a");
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.start();


        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Played when the fade ends, as the rotations start.
     */
    private void play_animation_audio_file2() {
        AssetManager mAssetManager = getAssets();
        MediaPlayer player = new MediaPlayer();
        try {

            AssetFileDescriptor descriptor = mAssetManager.openFd("soundtwo.m4a");
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.start();


        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Played when the negative rotation ends, as the slides start.
     */
    private void play_animation_audio_file3() {
        AssetManager mAssetManager = getAssets();
        MediaPlayer player = new MediaPlayer();
        try {

            AssetFileDescriptor descriptor = mAssetManager.openFd("soundthree.m4a");
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.start();


        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Played when the slides end, as the centre rotation starts.
     */
    private void play_animation_audio_file4() {
        AssetManager mAssetManager = getAssets();
        MediaPlayer player = new MediaPlayer();
        try {

            AssetFileDescriptor descriptor = mAssetManager.openFd("soundfour.m4a");
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.start();


        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Played when close_act starts the closing animation.
     */
    private void play_animation_audio_file5() {
        AssetManager mAssetManager = getAssets();
        MediaPlayer player = new MediaPlayer();
        try {

            AssetFileDescriptor descriptor = mAssetManager.openFd("soundfive.m4a");
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.start();


        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * The locale is set before any layout is inflated so every string resolves in the chosen
     * language. The opening sound plays on both branches, including the jump to the home screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
        SelriRioUtil.setStrictMode();

        SharedPreferences prefs = SelririoApp.getSharedPreferences();
        boolean bDone = prefs.getBoolean("subsequentRun", false);

        // Same returning-user test as startSetup and close_act1.
        if (bDone && !TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) {
            Intent home = new Intent(this, SelriRioHome.class);
            startActivity(home);
            finish();
            overridePendingTransition(R.anim.mainfadein,
                    R.anim.splashfadeout);
        } else {
            start_anim_process();
        }
        play_animation_audio_file();

    }

    /**
     * The loop stops at size() - 1, so the last entry of s_details is never included; createFlow
     * opens that entry directly. A JSONException on one field is logged and the partly filled
     * object is still added.
     */
    private String create_json() {
        JSONArray jsi = new JSONArray();
        for (int i = 0; i < s_details.size() - 1; i++) {
            JSONObject js = new JSONObject();

            try {

                js.put("requestID", s_details.get(i).requestID);
                js.put("number", s_details.get(i).number);
                js.put("cType", s_details.get(i).cType);
                js.put("name", s_details.get(i).Name);
                js.put("profileImage", s_details.get(i).profileImage);
                js.put("latitude", s_details.get(i).latitude);
                js.put("longitude", s_details.get(i).longitude);
                js.put("location", s_details.get(i).location);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsi.put(js);
        }
        return jsi.toString();
    }

    /**
     * Fetches the vCard for one request and opens the receiver screen. It returns false when the
     * auth code cannot be encoded or the reply is not a vCard. Here "+" is always put in front of
     * the number.
     */
    private boolean openRecieverScreen(String reqId, String connType,
                                       String recNumber) {
        boolean ret = false;


        long when = System.currentTimeMillis();

        int ukey = (int) when;

        String encodedAuthcode = null;

        try {
            try {
                encodedAuthcode = URLEncoder.encode(
                        SelririoApp.getUser_2().getAuthCode(), "utf-8");
            } catch (UnsupportedEncodingException ex) {
                Log.e(Settings.LOG_TAG_SELRIRIO,
                        "Exception occured while encoding the authentication code",
                        ex);
            }
        } catch (Exception e) {
        }

        if (encodedAuthcode == null) {
            return ret;

        }
        JSONObject object = new JSONObject();
        try {
            object.put("requestID", reqId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String getVCard = SelriRioUtil.connectPost(Settings.URL_LARGE_SMS
                + "?id=" + reqId + "&a=" + encodedAuthcode + "&sn=yes", "");


        if (getVCard != null && getVCard.startsWith("BEGIN")) {

            SelriRioUtil.setPendingRequestStatus();


            Intent i = InvitationToReciever.createPushsenderIntent(getVCard, reqId,
                    connType, "+" + recNumber.trim(), ukey);
            InvitationToReciever.setupRequest = true;
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(i);
            ret = true;

        } else {
            Log.e("int", "InValid vcard format");
            SelriRioUtil.actionOnInvalidVcardFormat();

        }
        return ret;

    }


    private void checkData() {
        findAnyPendingRequest("RECEIVED", SelririoApp.getUser_2().getMobileNo());
        Log.e("int", "----------checkData");
    }

    private void findAnyPendingRequest(String type, String number) {


        String tempNumber = SelriRioUtil
                .removePrefixZerosAndCountryCode(number);
        String encodedAuthcode = null;

        try {
            encodedAuthcode = URLEncoder.encode(
                    SelriRioUtil.getCurrentAuthcode(SSplashScreen.this), "utf-8");
        } catch (UnsupportedEncodingException ex) {
            Log.e(Settings.LOG_TAG_SELRIRIO,
                    "Exception occured while encoding the authentication code",
                    ex);
        }
        Log.e("int", "url=" + Settings.URL_CONNECTION_LIST + "?sc=" + type);
        String jsonFormat = SelriRioUtil.connectPost(Settings.URL_CONNECTION_LIST + "?a=" + encodedAuthcode
                + "&sc=" + type, "");
        Log.e("int", "out=" + jsonFormat);
        if (jsonFormat != null) {
            read_data(jsonFormat, tempNumber);
        }


        Log.e("int", "----------findAnyPendingRequest");

    }

    /**
     * Appends to s_details without clearing it, so repeated calls accumulate entries. Missing or
     * empty fields become "NA", and latitude and longitude become the text "null". Only entries
     * with connectionType RECEIVED whose status is not Connected (case ignored) are kept. A parse
     * error drops the entries not yet read.
     */
    private void read_data(String data, String mobileNumber) {


        SelriRioUtil.removePrefixZerosAndCountryCode(mobileNumber);
        try {
            JSONArray dataArray = new JSONArray(data);
            if (dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); i += 1) {
                    String name = "";
                    JSONObject menuObject = dataArray.getJSONObject(i);
                    log_details details = new log_details();
                    if (getStringFromJson(menuObject, "status") != null && getStringFromJson(menuObject, "status").length() > 0) {
                        details.status = getStringFromJson(menuObject, "status");
                    } else {
                        details.status = "NA";
                    }

                    if (getStringFromJson(menuObject, "location") != null && getStringFromJson(menuObject, "location").length() > 0) {
                        details.location = getStringFromJson(menuObject, "location");
                    } else {
                        details.location = "NA";
                    }

                    if (getStringFromJson(menuObject, "mobileNo") != null && getStringFromJson(menuObject, "mobileNo").length() > 0) {
                        details.number = getStringFromJson(menuObject, "mobileNo");
                    } else {
                        details.number = "NA";
                    }

                    if (getStringFromJson(menuObject, "profileImage") != null && getStringFromJson(menuObject, "profileImage").length() > 0) {
                        details.profileImage = getStringFromJson(menuObject, "profileImage");
                    } else {
                        details.profileImage = "NA";
                    }

                    // The name is first plus " " plus last, and a part containing "null" is
                    // skipped. A last name alone therefore starts with a space, for example "
                    // Lee".
                    if (getStringFromJson(menuObject, "firstName") != null && getStringFromJson(menuObject, "firstName").length() > 0 && !getStringFromJson(menuObject, "firstName").contains("null")) {
                        name = name + getStringFromJson(menuObject, "firstName");
                    }
                    if (getStringFromJson(menuObject, "lastName") != null && getStringFromJson(menuObject, "lastName").length() > 0 && !getStringFromJson(menuObject, "lastName").contains("null")) {
                        name = name + " " + getStringFromJson(menuObject, "lastName");
                    }

                    details.Name = name;

                    if (getStringFromJson(menuObject, "dateCreated") != null && getStringFromJson(menuObject, "dateCreated").length() > 0) {
                        details.dateCreated = getStringFromJson(menuObject, "dateCreated");
                    } else {
                        details.dateCreated = "NA";
                    }

                    if (getStringFromJson(menuObject, "latitude") != null && getStringFromJson(menuObject, "latitude").length() > 0) {
                        details.latitude = getStringFromJson(menuObject, "latitude");
                    } else {
                        details.latitude = "null";
                    }

                    if (getStringFromJson(menuObject, "longitude") != null && getStringFromJson(menuObject, "longitude").length() > 0) {
                        details.longitude = getStringFromJson(menuObject, "longitude");
                    } else {
                        details.longitude = "null";
                    }

                    if (getStringFromJson(menuObject, "requestID") != null && getStringFromJson(menuObject, "requestID").length() > 0) {
                        details.requestID = getStringFromJson(menuObject, "requestID");
                    } else {
                        details.requestID = "NA";
                    }

                    if (getStringFromJson(menuObject, "cType") != null && getStringFromJson(menuObject, "cType").length() > 0) {
                        details.cType = getStringFromJson(menuObject, "cType");
                    } else {
                        details.cType = "NA";
                    }

                    if (getStringFromJson(menuObject, "connectionType") != null && getStringFromJson(menuObject, "connectionType").length() > 0) {
                        details.connectionType = getStringFromJson(menuObject, "connectionType");
                    } else {
                        details.connectionType = "NA";
                    }


                    if (details.status.compareToIgnoreCase("Connected") != 0 && details.connectionType.compareToIgnoreCase("RECEIVED") == 0) {

                        s_details.add(details);
                    }
                }

                Log.e("int", "------------------------End in parsing");

            }
        } catch (JSONException e) {
            Log.e("int", "------------------------Error in parsing");

            e.printStackTrace();
        }
    }

    /**
     * A missing key gives "" after logging, which is why callers test the length. A JSON null
     * comes back as the text "null".
     */
    private String getStringFromJson(JSONObject jobject, String fieldType) {

        String value = "";
        try {
            value = jobject.getString(fieldType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;

    }

    /**
     * Shows the "is this you" dialog only when the device number matches a contact with data. In
     * that case process_start is cleared so the dialog's buttons can start the flow. Every other
     * case starts the end flow with screen 1 at once.
     */
    private void getStarted() {
        getTrackClickEvent("getStarted");
        int dataExist = 0;
        String str = Provisioner.getDeviceMobileNumber();

        if (!TextUtils.isEmpty(str)) {
            dataExist = userRecognition(str);
        }


        if (!TextUtils.isEmpty(str) && dataExist > 0) {
            process_start = false;
            showDialog(str);

        } else if (TextUtils.isEmpty(str)) {
            createEndFlow(1);
        } else {

            createEndFlow(1);

        }
        RegisterToC2DM();
    }


    private void openSocialLoginScreen() {
        SelririoApp.setup_request = false;
        Intent i = new Intent(this, SocialLoginScreen.class);
        SocialLoginScreen.setCurrentScreen(1);

        startActivity(i);
        finish();

    }

    /**
     * task_id is also stored in SelririoApp.next_screen before anything else happens.
     */
    private void createFlow(int task_id) {

        SelririoApp.next_screen = task_id;
        if (s_details == null) {
            Log.e("int", "s_details is null");
        }
        if (requestID == null) {
            Log.e("int", "req is null");
        }

        // A non-empty s_details means asyn_task.doInBackground already filled requestID, mobileNo
        // and ctype in the same order before onPostExecute called here. The last index is the
        // request that gets opened.
        if (s_details.size() > 0) {
            Log.e("int", "success in vcard and reciver screen");
            (new open_firstpending_screen(requestID[requestID.length - 1], ctype[requestID.length - 1], mobileNo[requestID.length - 1])).execute();
        } else {
            finish_timer = true;
            // task_id 1 starts the background tasks and 2 opens social login. Any other value does
            // nothing, which leaves the screen open.
            switch (task_id) {
                case 1:
                    start_bg_add_task();
                    break;
                case 2:
                    openSocialLoginScreen();
                    break;

            }
        }


    }

    /**
     * Opens verification without finishing this screen, so callers finish it themselves.
     */
    private void movetoNext() {
        SelririoApp.contact_accuracy_setup = true;
        Intent i = new Intent(this, addressbook_accuracy_verification.class);
        startActivity(i);


    }

    private void openMobileVerificationScreen() {
        Intent i = new Intent(this, SelririoMobileVerification.class);
        startActivity(i);


    }


    /**
     * Address-book sync is switched on here in every case. The screen number is passed through
     * asyn_task to createFlow.
     */
    private void createEndFlow(int screen) {
        CheckBox add_sync = (CheckBox) findViewById(R.id.chk_adressbook_sync);
        SelririoApp.addressbook_sync = true;
        add_sync.isChecked();


        (new asyn_task()).execute(screen);

    }

    /**
     * Returns null when the contact has no photo.
     */
    public static Bitmap loadContactPhoto(ContentResolver cr, long id) {
        Bitmap bitmap = null;
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
        if (input != null) {
            bitmap = BitmapFactory.decodeStream(input);
        }
        return bitmap;
    }

    /**
     * Cancelling the dialog counts as "no". The photo view is hidden when there is no photo, and
     * the number is shown when no display name was found.
     */
    private void showDialog(final String number) {
        idThisYouDialog = new Dialog(SSplashScreen.this, android.R.style.Theme_Dialog);
        idThisYouDialog.setContentView(R.layout.alert_dialog);

        Button btnyes = (Button) idThisYouDialog.findViewById(R.id.yes_button);
        btnyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                getTrackClickEvent("yes_button");
                // getInfoAboutUser runs before click_yes so the user's fields are filled from the
                // contact before the end flow starts.
                getInfoAboutUser(number);
                click_yes();


            }
        });
        final Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
        btnno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                getTrackClickEvent("no_button");
                click_no();

            }
        });

        idThisYouDialog.setTitle(getResources().getString(R.string.is_this_you) + "                                                            ");
        idThisYouDialog.setCancelable(true);
        idThisYouDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                Log.e("intp", "oncancel..");
                click_no();

            }
        });
        if (photo_btmp != null) {
            ImageView lazyImageView = (ImageView) idThisYouDialog.findViewById(R.id.display_picture);
            lazyImageView.setImageBitmap(photo_btmp);

        } else {
            ((ImageView) idThisYouDialog.findViewById(R.id.display_picture)).setVisibility(View.GONE);
        }
        if (full_name != null) {
            ((TextView) idThisYouDialog.findViewById(R.id.display_name)).setText(full_name);
        } else {
            ((TextView) idThisYouDialog.findViewById(R.id.display_name)).setText(number);
        }

        idThisYouDialog.show();

    }

    /**
     * cancel() also fires the dialog's cancel listener, which calls click_no. process_start makes
     * sure only the first of these calls starts createEndFlow.
     */
    public void click_yes() {
        idThisYouDialog.cancel();
        if (!process_start) {
            process_start = true;
            createEndFlow(1);
        }
    }

    private void moveToProfilePage() {
        Intent localIntent = new Intent(SSplashScreen.this, UserProfileScreen.class);

        startActivity(localIntent);

        if (TextUtils.isEmpty(this.user().getBasicEmail())) {
            AccountManager accountManager = AccountManager.get(this);
            Account ac[] = accountManager.getAccountsByType("com.google");
            if (ac != null && ac.length > 0) {

                String name = ac[0].name.trim().toLowerCase();
                this.user().setBasicEmail(name);
            }
        }
        UserProfileScreen.buttonCaption = true;

    }

    /**
     * Reached from the No button and from the cancel listener, including the cancel made by
     * click_yes. The process_start guard keeps createEndFlow to a single start.
     */
    public void click_no() {
        idThisYouDialog.cancel();
        if (!process_start) {
            process_start = true;

            createEndFlow(1);
        }

    }

    /**
     * Asks the C2DM service in the Google services package for a registration. The "app" extra is
     * a PendingIntent that identifies this app to it.
     */
    public void RegisterToC2DM() {
        Log.w("C2DM", "start registration process");
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        intent.putExtra("sender", "YOUR_C2DM_SENDER_ID");
        startService(intent);
    }

    /**
     * The countdown is cancelled first so its onFinish cannot start the flow as well.
     */
    @Override
    public void onClick(View v) {
        counter.cancel();
        if (v == getStarted) {
            getTrackClickEvent("getStarted");
            int dataExist = 0;
            String str = Provisioner.getDeviceMobileNumber();
            if (!TextUtils.isEmpty(str)) {
                dataExist = userRecognition(str);
            }


            // Unlike getStarted, the dialog here also needs a display name from userRecognition.
            if (!TextUtils.isEmpty(str) && dataExist > 0 && full_name != null) {
                showDialog(str);
            } else {
                if (!process_start) {
                    process_start = true;
                    if (TextUtils.isEmpty(str)) {
                        createEndFlow(1);
                    } else {
                        createEndFlow(1);

                    }
                }
            }
            RegisterToC2DM();

        } else if (v == chooseOtherLanguage) {
            Intent i = LanguageSettings.createLanguageIntent(SelririoApp.defaultLanguage, "splash_screen");

            // Request code 10. onActivityResult rebuilds the screen only when LanguageSettings
            // answers with result 10.
            startActivityForResult(i, 10);
            RegisterToC2DM();

        }

    }

    /**
     * After a language change the layout is inflated again so its strings come from the new
     * locale. The buttons are new views, so their listeners are bound again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10 && resultCode == 10) {
            setContentView(R.layout.new_splash_screen);
            getStarted = (Button) findViewById(R.id.get_started);
            chooseOtherLanguage = (Button) findViewById(R.id.choose_other_language);
            splashText = (TextView) findViewById(R.id.splash_text);

            splashText.setText(Html.fromHtml(getResources().getString(R.string.splash_screen_text)));

            getStarted.setOnClickListener(this);
            chooseOtherLanguage.setOnClickListener(this);


        }

    }


    /**
     * Fills the app user from the first contact matching the number. The PhoneLookup _ID is used
     * as the contact id for every later query. Any exception, for example a null cursor or a
     * non-numeric type column, ends the fill silently and keeps only the fields set so far.
     */
    private void getInfoAboutUser(String phone_number) {
        int total_count = 0;

        User user = SelririoApp.getUser_2();
        long _id = 0;
        long contact_id = 0;
        try {


            Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;

            String encodednumber = Uri.encode(phone_number);

            Uri phone_uri = Uri.withAppendedPath(phoneuri, encodednumber);

            String[] arrayOfString = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_ID, ContactsContract.PhoneLookup.TYPE};

            Cursor cursor = this.getApplicationContext().getContentResolver().query(phone_uri, arrayOfString, null, null, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int k = cursor.getColumnIndex(ContactsContract.PhoneLookup._ID);
                    _id = cursor.getLong(k);
                    contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));

                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    if (displayName != null) {
                        full_name = displayName;
                        // The first token of the display name becomes the first name.
                        // Structured-name rows read further down overwrite first, middle and last
                        // name when the contact has them.
                        StringTokenizer st = new StringTokenizer(displayName.trim(), " ");

                        for (int i = 0; i < st.countTokens(); i++) {

                            if (i == 0) {
                                user.setFirstName(st.nextToken());
                            } else if (i == 1 && st.countTokens() >= 3) {
                                user.setMiddleName(st.nextToken());

                            } else if (i == 1 && st.countTokens() <= 2) {
                                user.setLastName(st.nextToken());

                            } else if (i == 2 && st.countTokens() >= 3) {
                                user.setLastName(st.nextToken());

                            }
                        }
                    }

                    int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.PhoneLookup.TYPE));

                    if (type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME || type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        user.setPersonalPhoneNo(phone_number);
                        // Only an empty string is replaced, so a null mobile number is left as it
                        // is.
                        if ("".equals(user.getMobileNo())) {
                            user.setMobileNo(phone_number);
                        }

                    } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                        user.setBusinessPhoneNo(phone_number);

                    }


                }

                cursor.close();

                ContentResolver cr = getContentResolver();
                Bitmap displayPictureBitmap = loadContactPhoto(cr, _id);
                photo_btmp = displayPictureBitmap;


                Uri CONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                String _ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
                String selection = _ID + " = " + contact_id;
                String sortOrder = null;
                cursor = cr.query(CONTENT_URI, null, selection, null, sortOrder);

                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {

                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    String emailType = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                    if (email != null) {
                        total_count++;
                    }

                    // Home and mobile e-mails go to the personal field and work e-mails to the
                    // business field. A later row of the same kind overwrites an earlier one.
                    if (Integer.parseInt(emailType) == ContactsContract.CommonDataKinds.Email.TYPE_HOME || Integer.parseInt(emailType) == ContactsContract.CommonDataKinds.Email.TYPE_MOBILE) {

                        if (email != null) {
                            user.setPersonalEmail(email);
                        }
                    } else if (Integer.parseInt(emailType) == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
                        if (email != null) {
                            user.setBusinessEmail(email);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();

                CONTENT_URI = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
                _ID = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID;
                selection = _ID + " = " + contact_id;
                sortOrder = null;
                cursor = cr.query(CONTENT_URI, null, selection, null, sortOrder);

                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {

                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME));
                    String address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                    String addressType = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

                    String city = cursor.getString(cursor.getColumnIndex(StructuredPostal.CITY));
                    String STREET = cursor.getString(cursor.getColumnIndex(StructuredPostal.STREET));
                    String COUNTRY = cursor.getString(cursor.getColumnIndex(StructuredPostal.COUNTRY));

                    String POSTCODE = cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));
                    String REGION = cursor.getString(cursor.getColumnIndex(StructuredPostal.REGION));
                    if (city != null || STREET != null || COUNTRY != null || POSTCODE != null || REGION != null) {
                        total_count++;
                    }


                    if (Integer.parseInt(addressType) == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME) {

                        if (city != null) {
                            user.setPersonalCity(city);
                        }
                        if (STREET != null) {
                            user.setPersonalStreetAddress(STREET);
                        }
                        if (COUNTRY != null) {
                            user.setPersonalCountry(COUNTRY);
                        }
                        if (POSTCODE != null) {
                            user.setPersonalZip(POSTCODE);
                        }
                        if (REGION != null) {
                            user.setPersonalState(REGION);
                        }
                    } else if (Integer.parseInt(addressType) == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK || Integer.parseInt(addressType) == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER) {
                        if (city != null) {
                            user.setBusinessCity(city);
                        }
                        if (STREET != null) {
                            user.setBusinessStreetAddress(STREET);
                        }
                        if (COUNTRY != null) {
                            user.setBusinessCountry(COUNTRY);
                        }
                        if (POSTCODE != null) {
                            user.setBusinessZip(POSTCODE);
                        }
                        if (REGION != null) {
                            user.setBusinessState(REGION);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();


                // organization rows of the contact
                cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                        new String[]{Organization.TITLE, Organization.COMPANY},
                        ContactsContract.Data.CONTACT_ID + " = " + contact_id + " AND "
                                + ContactsContract.Data.MIMETYPE + " = '" + Organization.CONTENT_ITEM_TYPE + "'"
                        , null, null);

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {
                        total_count++;
                        // With several organization rows, the last row read sets company and job
                        // title.
                        user.setCompanyName(cursor.getString(cursor.getColumnIndex(Organization.COMPANY)));
                        user.setJobTitle(cursor.getString(cursor.getColumnIndex(Organization.TITLE)));


                    }
                }
                cursor.close();


                // structured name rows of the contact
                cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                        new String[]{StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME},
                        ContactsContract.Data.CONTACT_ID + " = " + contact_id + " AND "
                                + ContactsContract.Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "'"
                        , null, null);

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {
                        total_count++;
                        user.setFirstName(cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME)));
                        user.setMiddleName(cursor.getString(cursor.getColumnIndex(StructuredName.MIDDLE_NAME)));
                        user.setLastName(cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME)));

                    }
                }
                cursor.close();

                cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                        new String[]{Website.URL, Website.TYPE},
                        ContactsContract.Data.CONTACT_ID + " = " + contact_id + " AND "
                                + ContactsContract.Data.MIMETYPE + " = '" + Website.CONTENT_ITEM_TYPE + "'"
                        , null, null);

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {
                        total_count++;

                        if (cursor.getInt(cursor.getColumnIndex(Website.TYPE)) == Website.TYPE_HOME) {
                            user.setPersonalBlog(cursor.getString(cursor.getColumnIndex(Website.URL)));
                        } else if (cursor.getInt(cursor.getColumnIndex(Website.TYPE)) == Website.TYPE_WORK) {
                            user.setBusinessBlog(cursor.getString(cursor.getColumnIndex(Website.URL)));
                        }

                    }
                }
                cursor.close();

            }
        } catch (Exception e) {

        }


    }

    /**
     * Scores how much the contacts know about this number. It counts one for a display name and
     * one for each e-mail, each address with any part, each organization, each structured-name and
     * each website row. For example, name, one e-mail and one structured-name row give 3. The
     * result is 0 when nothing matches or anything throws.
     */
    private int userRecognition(String phone_number) {
        int total_count = 0;
        try {


            long _id = 0;
            long contact_id = 0;

            Uri phoneuri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;

            String encodednumber = Uri.encode(phone_number);

            Uri phone_uri = Uri.withAppendedPath(phoneuri, encodednumber);

            String[] arrayOfString = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_ID, ContactsContract.PhoneLookup.TYPE};

            Cursor cursor = this.getApplicationContext().getContentResolver().query(phone_uri, arrayOfString, null, null, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int k = cursor.getColumnIndex(ContactsContract.PhoneLookup._ID);
                    _id = cursor.getLong(k);
                    contact_id = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));

                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    if (displayName != null) {
                        // Side effect relied on by showDialog and onClick: full_name and
                        // photo_btmp keep the values from the last successful lookup.
                        full_name = displayName;

                        total_count++;

                    }
                }

                cursor.close();

                ContentResolver cr = getContentResolver();
                Bitmap displayPictureBitmap = loadContactPhoto(cr, _id);
                photo_btmp = displayPictureBitmap;


                Uri CONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
                String _ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
                String selection = _ID + " = " + contact_id;
                String sortOrder = null;
                cursor = cr.query(CONTENT_URI, null, selection, null, sortOrder);

                cursor.moveToFirst();

                for (int i = 0; i < cursor.getCount(); i++) {

                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    String emailType = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

                    if (email != null) {
                        total_count++;
                    }
                    cursor.moveToNext();
                }
                cursor.close();

                CONTENT_URI = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
                _ID = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID;
                selection = _ID + " = " + contact_id;
                sortOrder = null;
                cursor = cr.query(CONTENT_URI, null, selection, null, sortOrder);

                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {

                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DISPLAY_NAME));
                    String address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                    String addressType = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));

                    String city = cursor.getString(cursor.getColumnIndex(StructuredPostal.CITY));
                    String STREET = cursor.getString(cursor.getColumnIndex(StructuredPostal.STREET));
                    String COUNTRY = cursor.getString(cursor.getColumnIndex(StructuredPostal.COUNTRY));

                    String POSTCODE = cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));
                    String REGION = cursor.getString(cursor.getColumnIndex(StructuredPostal.REGION));
                    if (city != null || STREET != null || COUNTRY != null || POSTCODE != null || REGION != null) {
                        total_count++;
                    }
                    cursor.moveToNext();
                }
                cursor.close();


                // organization rows of the contact
                cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                        new String[]{Organization.TITLE, Organization.COMPANY},
                        ContactsContract.Data.CONTACT_ID + " = " + contact_id + " AND "
                                + ContactsContract.Data.MIMETYPE + " = '" + Organization.CONTENT_ITEM_TYPE + "'"
                        , null, null);

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {
                        total_count++;

                    }
                }
                cursor.close();


                // structured name rows of the contact
                cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                        new String[]{StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME},
                        ContactsContract.Data.CONTACT_ID + " = " + contact_id + " AND "
                                + ContactsContract.Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE + "'"
                        , null, null);

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {
                        total_count++;
                    }
                }
                cursor.close();

                cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                        new String[]{Website.URL, Website.TYPE},
                        ContactsContract.Data.CONTACT_ID + " = " + contact_id + " AND "
                                + ContactsContract.Data.MIMETYPE + " = '" + Website.CONTENT_ITEM_TYPE + "'"
                        , null, null);

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {
                        total_count++;
                    }
                }
                cursor.close();

            } else {
                total_count = 0;
            }

        } catch (Exception e) {

        }

        return total_count;
    }


    /**
     * "lithuanian", "portuguese" and "netherlands" are mapped through getLanCode, and any other
     * value is used as a language code as it is. For example, "portuguese" gives "pt". Only the
     * resources of the given context get the new configuration.
     */
    public static void setDefaultLocale(Context c, String lan_code) {
        Configuration cfg = new Configuration();
        String short_code;
        if (lan_code.compareTo("lithuanian") == 0) {
            short_code = getLanCode("lithuanian");
        } else if (lan_code.compareTo("portuguese") == 0) {
            short_code = getLanCode("portuguese");
        } else if (lan_code.compareTo("netherlands") == 0) {
            short_code = getLanCode("netherlands");
        } else {
            short_code = lan_code;
        }
        Locale loc = new Locale(short_code);
        Locale.setDefault(loc);


        // For "chineese" the configuration uses Locale.CHINESE, while the JVM default stays the
        // locale built from the code.
        if (lan_code.compareTo("chineese") == 0) {
            cfg.locale = Locale.CHINESE;
        } else {
            cfg.locale = loc;
        }
        c.getResources().updateConfiguration(cfg, c.getResources().getDisplayMetrics());
    }

    /**
     * Returns the short code only when it is an ISO language code, otherwise "en". An unknown name
     * leaves short_code "", which never matches, so it gives "en".
     */
    private static String getLanCode(String lan) {
        String short_code = "";
        String ret_code = "en";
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
     * Same guard as start_bg_add_task, but run_bg_task only finishes the screen afterwards.
     */
    private void start_bg_ad() {
        if (!SelriRioUtil.getBgTaskState()) {
            Log.e("selririo", "Calling background task....... from splash screen");
            SelriRioUtil.saveBgTaskState();
            call_addressbook_sync();
            new run_bg_task().execute();
        } else {
            finish();
        }
    }

    /**
     * One pending connection row from the server. Missing values are "NA", or "null" for the
     * coordinates.
     */
    class log_details {

        String longitude;
        String latitude;
        String Name;
        String requestID;
        String status;
        String dateCreated;
        String number;
        String location;
        String profileImage;
        String connectionType;
        String cType;
    }

    /**
     * Fetches the vCard of one pending request in the background, then opens the receiver screen
     * on the UI thread. done is set when the auth code cannot be encoded, which skips opening and
     * goes to the verification screen.
     */
    class open_firstpending_screen extends AsyncTask<Integer, Integer, Boolean> {
        ProgressDialog prg = null;
        String reqId;
        String connType;
        String recNumber;
        String getVCard = "";
        boolean done = false;

        open_firstpending_screen(String id, String type, String number) {
            reqId = id;
            connType = type;
            recNumber = number;
        }

        protected void onPreExecute() {
            if (s_details.size() <= 0) {
                prg = ProgressDialog.show(SSplashScreen.this, null, getResources().getString(R.string.checking_if_some), true, false);
            }
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(Boolean provisionStatus) {
            if (!done) {
                // Only a reply starting with "BEGIN" is treated as a vCard. Anything else, null
                // included, leaves pending_vcard_status false.
                if (getVCard != null && getVCard.startsWith("BEGIN")) {

                    SelriRioUtil.setPendingRequestStatus();


                    long when = System.currentTimeMillis();

                    // The cast keeps the low 32 bits of the time in ms, so the key can be
                    // negative.
                    int ukey = (int) when;

                    Intent i = InvitationToReciever.createPushsenderIntent(getVCard, reqId,
                            connType, (recNumber.trim().startsWith("+") ? "" : "+") + recNumber.trim(), ukey);
                    InvitationToReciever.setupRequest = true;
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivity(i);
                    pending_vcard_status = true;

                } else {
                    Log.e("int", "InValid vcard format");
                    pending_vcard_status = false;
                    SelriRioUtil.actionOnInvalidVcardFormat();

                }
            }
            // Without an opened receiver screen the user goes to address-book verification. The
            // address-book sync is started in both cases before this screen finishes.
            if (!pending_vcard_status) {
                finish_timer = true;
                movetoNext();
            }
            call_addressbook_sync();
            if (prg != null) {
                prg.cancel();
            }
            finish();
        }

        protected Boolean doInBackground(Integer... arg0) {
            boolean ret = false;
            String encodedAuthcode = null;

            try {
                try {
                    encodedAuthcode = URLEncoder.encode(
                            SelririoApp.getUser_2().getAuthCode(), "utf-8");
                } catch (UnsupportedEncodingException ex) {
                    Log.e(Settings.LOG_TAG_SELRIRIO,
                            "Exception occured while encoding the authentication code",
                            ex);
                }
            } catch (Exception e) {
            }

            // Without an auth code nothing is fetched and onPostExecute skips straight to
            // verification.
            if (encodedAuthcode == null) {
                done = true;
                pending_vcard_status = false;
                return ret;

            }

            getVCard = SelriRioUtil.connectPost(Settings.URL_LARGE_SMS + "?id="
                    + reqId + "&a=" + encodedAuthcode + "&sn=yes", "");
            Log.e("intsleep", "thread is sleeping now");
            try {
                // The result comes back at least 3 s after the fetch, whatever the reply.
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            Log.e("intsleep", "end thread is leeping now");

            return ret;

        }
    }

    /**
     * Runs after the user is confirmed or declined. It waits for provisioning, shows a second
     * progress message, then picks the next screen from the provisioning status and from any
     * pending received requests.
     */
    class asyn_task extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog prg;

        protected void onPreExecute() {
            prg = ProgressDialog.show(SSplashScreen.this, null, getResources().getString(R.string.registering) + "...", true, false);
        }

        protected void onProgressUpdate(Integer... progress) {
            prg.cancel();
            prg = ProgressDialog.show(SSplashScreen.this, null, getResources().getString(R.string.checking_pending_request), true, false);
        }

        protected void onPostExecute(Integer provisionStatus) {
            Log.e("int", "pr_data.........=" + provisionStatus);
            prg.cancel();
            // Status 3 with an auth code goes straight on. Any other outcome first clears
            // process_start so the flow can be started again. Status 1 then stops here, and any
            // other status still continues. For example, a timeout with status 0 gives screen 2
            // (social login), and status 3 without an auth code gives screen 1.
            if (SelririoApp.provisioning_status == 3 && !TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) {
                createFlow(provisionStatus);
            } else {
                process_start = false;
                if (SelririoApp.provisioning_status != 1) {

                    createFlow(provisionStatus);
                }
            }


        }

        protected Integer doInBackground(Integer... screen) {
            int pp = 0;
            Log.e("int", "start,type=" + pp);
            // wait for provisioning to leave its initial state, giving up after about 30 seconds
            while (true) {
                if (SelririoApp.provisioning_status != 0) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                    Log.e("int", "type=" + (pp++));

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // pp counts finished one-second sleeps, so the break comes after the 31st sleep.
                // That is roughly 31 s at most when provisioning_status stays 0.
                if (pp > 30) {
                    break;
                }
            }


            try {


                Thread.sleep(1000);
                publishProgress();

                Thread.sleep(1000);


            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            // The screen number is written back into the varargs array passed to execute. 2
            // (social login) is the default and only status 3 turns it into 1 (background tasks).
            screen[0] = 2;

            if (SelririoApp.provisioning_status == 3) {
                screen[0] = 1;
                try {
                    if (!TextUtils.isEmpty(SelririoApp.getUser_2().getAuthCode())) {
                        checkData();


                        Log.e("int", "[[s_details.size()=" + s_details.size());
                        if (s_details.size() > 0) {
                            Log.e("int", "greater=" + s_details.size());
                            requestID = new String[s_details.size()];
                            mobileNo = new String[s_details.size()];
                            ctype = new String[s_details.size()];

                            for (int i = 0; i < s_details.size(); i += 1) {

                                requestID[i] = s_details.get(i).requestID;
                                mobileNo[i] = s_details.get(i).number;
                                ctype[i] = s_details.get(i).cType;
                                // Each pass overwrites these app-wide fields, so they end up
                                // holding the last entry. That is the same entry createFlow opens
                                // through requestID[length - 1].
                                SelririoApp.user_lat = s_details.get(i).latitude;
                                SelririoApp.user_lng = s_details.get(i).longitude;
                                SelririoApp.user_name = s_details.get(i).Name;
                                SelririoApp.user_number = s_details.get(i).number;
                                SelririoApp.profileImage = s_details.get(i).profileImage;
                                SelririoApp.user_type = s_details.get(i).cType;
                                SelririoApp.user_location = s_details.get(i).location;

                            }
                            Log.e("int", "s_details.size()>0");
                            // pending_data is set only when there are at least two entries.
                            // create_json leaves out the last one, which is opened directly, so
                            // with 3 entries the JSON holds entries 0 and 1.
                            if ((s_details.size() > 0) && (s_details.size()) - 1 > 0) {
                                String str = create_json();
                                SelririoApp.pending_data = str;
                            }

                        }


                    }
                } catch (Exception e) {
                }
            }


            return screen[0];
        }
    }

    /**
     * Only onFinish acts; ticks are ignored.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            if (!process_start) {
                Log.e("int", "prc");

                process_start = true;
                getStarted();
            } else {
                Log.e("int", "prc not");
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Plays the second sound and starts both rotations once the intro images have faded.
     */
    class FadeOutListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            play_animation_audio_file2();

            ImageView iv = (ImageView) findViewById(R.id.floatingimage);
            ImageView iv1 = (ImageView) findViewById(R.id.floatingimage1);
            iv.startAnimation(animationRotateCenter);

            iv1.startAnimation(animationRotateCenter1);

        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * The CenterRotateListener is attached here rather than in start_anim_process, so close_act
     * can only follow this last rotation.
     */
    class TranslateListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {

            play_animation_audio_file4();
            ImageView iv = (ImageView) findViewById(R.id.floatingimage);
            ImageView iv1 = (ImageView) findViewById(R.id.floatingimage1);

            animationRotateCenter2.setAnimationListener(new CenterRotateListener());

            iv.startAnimation(animationRotateCenter2);
            iv1.startAnimation(animationRotateCenter3);


        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    class CenterRotateListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            close_act();

        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * Attached only to animationRotateCenter1. It moves floatingImage2 down and floatingImage3 up
     * by the full screen height, for example +800 and -800 px on an 800 px display.
     */
    class NegativeRotateListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {

            play_animation_audio_file3();

            translate_animation(floatingImage2, 0, screen_height, 0, 0);
            translate_animation(floatingImage3, 0, -screen_height, 0, 0);


        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Starts the scale step once the 530 ms timer translate in sat_anim ends.
     */
    class IntermediaryListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            intermediary_animation();

        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * Leaves the animation once the top bar has slid into place.
     */
    class FinalListener implements Animation.AnimationListener {
        public void onAnimationEnd(Animation animation) {
            close_act1();


        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * Account picker. The chosen name becomes the basic e-mail as given, without the trim and
     * lower-casing of saveUserDetails, and the user is saved at once. Cancelling still continues
     * to startSetup, so the flow does not stall here.
     */
    class Alert_List_Dialog extends AlertDialog.Builder {
        Context ctx;
        String[] arrray_data;

        public Alert_List_Dialog(Context context, String[] data) {
            super(context);
            ctx = context;
            arrray_data = data;
            setTitle("Please select an account.");
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    Log.e("intp", "oncancel..");
                    startSetup();

                }
            });
            setItems(arrray_data, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog1, int index) {
                    SelririoApp.getUser_2().setBasicEmail(arrray_data[index]);
                    String name = arrray_data[index];
                    try {
                        if (!name.isEmpty() && name != null) {
                            String[] ab = name.split("@");
                            if (ab.length > 0 && ab[0] != null) {
                                if (TextUtils.isEmpty(
                                        SelririoApp.getUser_2()
                                                .getFirstName())) {
                                    SelririoApp.getUser_2().setFirstName(ab[0]);


                                }
                            } else {
                                Log.e("int", "name null");
                            }
                        } else {
                            Log.e("int", "name null");
                        }
                        if (TextUtils.isEmpty(SelririoApp.getUser_2().getMobileNo())) {
                            Log.e("int", "mob is empty");
                        } else {
                            Log.e("int", "mob=" + SelririoApp.getUser_2().getMobileNo());
                        }
                        SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());
                    } catch (Exception e) {
                    }
                    startSetup();


                }
            });

        }


    }

    /**
     * Keeps the progress dialog up for about 5 s, then finishes the screen without opening
     * another.
     */
    class run_bg_task extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog prg;

        protected void onPreExecute() {
            prg = ProgressDialog.show(SSplashScreen.this, null, getResources().getString(R.string.checking_if_some), true, false);
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(Integer provisionStatus) {
            prg.cancel();
            finish();

        }

        protected Integer doInBackground(Integer... arg0) {

            try {
                synchronized (this) {
                    this.wait(5000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            return null;
        }
    }

    /**
     * Same 5 s pause, then opens address-book verification and finishes the screen.
     */
    class start_bg_task extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog prg;

        protected void onPreExecute() {
            prg = ProgressDialog.show(SSplashScreen.this, null, getResources().getString(R.string.checking_if_some), true, false);
        }

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(Integer provisionStatus) {
            prg.cancel();
            movetoNext();
            finish();

        }

        protected Integer doInBackground(Integer... arg0) {

            try {
                synchronized (this) {
                    this.wait(5000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            return null;
        }
    }
}
