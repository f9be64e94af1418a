/*
 * Edits and saves the business part of a user's profile inside a ViewPager tab, binding text
 * fields to the User from SelririoApp.getUser_2() and writing them back through SelriRioUtil.
 * onCreateView binds the views, wires listeners and fills the fields, and onResume refills empty
 * fields and the linked social network rows. The Save, Complete and Skip buttons persist the data,
 * upload a profile photo on a worker thread and then leave the screen, or, during registration,
 * run checkPendingConnectionAsync to look for received connection requests. The address section
 * can be filled from the device location: a dialog starts a location fix, a worker thread
 * reverse-geocodes it over HTTP into currentLocAddress, and newUpdate, posted back through
 * newHandler, copies the result into the fields. Many fields, including mContext and the
 * EditTexts, are static, so the static helpers saveUserDetails and the completion percentage read
 * the views of the fragment whose view was bound last.
 */
package com.selririo.client;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileBusiness extends Fragment implements OnClickListener,
        OnFocusChangeListener {
    /**
     * Shared by every instance and replaced by each newInstance call; dialogs, toasts, intents and
     * the finish() calls all go through it, and those finish() calls cast it to Activity, so it
     * must be the host Activity.
     */
    public static Context mContext;
    private static final String LAUNCH_SCREEN_STATUS = "com.selririo.client.LAUNCH_SCREEN_STATUS";
    private static final String STATUS = "status";
    /**
     * Read only by onKeyDown: while it is false, a back key press finishes the host Activity.
     */
    public boolean screenStatus;
    public static int activeTab = 0;
    public static String sharedInfo = "";
    private LinearLayout businessOtherDetailsLayout;
    private LinearLayout businessSocialNetworksLayout;
    private LinearLayout business_social_networks;
    private LinearLayout businessAddressLayout;
    private Button businessSaveBtn;
    private Button businessSkipBtn;
    private Button businessCompleteBtn;
    private Button businessSocialNetworkadd;
    private Button businessAddressAdd;
    private Button businessAddMore;

    /**
     * Static so that the static saveUserDetails and
     * calculate_business_profile_completion_percentage can read them without an instance; they
     * hold whatever Initializevariables assigned last and are null before that.
     */
    public static EditText jobTitle;
    public static EditText businessMobile;
    public static EditText businessWorkNumber;
    public static EditText businessEmail;

    public static EditText businessStreetAddress;
    public static EditText businessCity;
    public static EditText businessState;
    public static EditText businessZipcode;
    public static EditText businessCountry;

    private LinearLayout businessAddressFieldsLayout;
    private LinearLayout businessMoreLayout;

    public static EditText businessBlog;
    public static EditText businessVOIP;
    public static EditText businessFax;
    public static EditText businessBlackBerryIM;
    public static EditText businessAssistantName;
    public static EditText businessAssistantNumber;

    public static EditText companyDetails;
    private Button angelListBusinessButton;
    private Button facebookBusinessButton;
    private Button twitterBusinessButton;

    ViewPager pager;

    private Button linkedinButton;
    private Button foursquareButton;
    private Button instagramButton;
    private Button angellistButton;
    private ImageView iconimg_facebook;

    private ImageView iconimg_twitter;

    private ImageView iconimg_linkedin;
    private ImageView iconimg_angellist;
    TextView business_profile_heading;

    private ImageView iconimg_foursquare;
    private TextView text_linkedin;
    private TextView text_twitter;
    private TextView text_facebook;
    private TextView text_foursquare;
    private TextView text_angellist;
    private TextView text_instagram;
    private WebView socialNetworkWebView;
    private ImageView iconimg_instagram;
    /**
     * Tab index handed in by newInstance; the value 2 gates the coach mark handling in onResume
     * and the address focus step in onCreateView.
     */
    int activetab = 0;
    ImageView img_facebook, img_twitter, img_linkedin, img_foursquare,
            img_instagram, img_angellist;
    TextView txt_per;
    ProgressBar prg;
    /**
     * When false, the plain edit layout is used: Save shown, Skip and Complete hidden, as applied
     * in init and init_button_caption.
     */
    boolean buttonCaption;
    int position;
    /**
     * Result of the last reverse-geocoding lookup; getDetailedAddress writes it on a worker thread
     * and newUpdate reads it on the handler thread, and it stays null when a lookup fails.
     */
    Current_Address currentLocAddress = null;
    /**
     * One dialog slot shared by the LinkedIn prompt and the address-location prompt; each new
     * dialog replaces the reference, so the button handlers cancel whichever dialog was created
     * last.
     */
    static Dialog idThisYouDialog;
    boolean event_dispatch = false;
    /**
     * Decides where Complete goes outside registration: true only finishes the host Activity,
     * false opens SelriRioHome first.
     */
    boolean editButton = false;
    /**
     * State of the social networks toggle, true meaning the list is showing; this matches
     * Initializevariables, which makes the list visible with the remove icon.
     */
    boolean b_set = true;
    boolean inFocus = false;
    boolean same_social_network = false;
    /**
     * Progress dialog shown while a location fix and address lookup run; newUpdate hides it on
     * every outcome.
     */
    ProgressDialog prg1;
    final Handler mHandler = new Handler();
    final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Created with the fragment object, so its Runnables run on the looper of the thread that
     * built the fragment; start_thread and MyLocationResult use it to get back from other threads.
     */
    final Handler newHandler = new Handler();
    /**
     * Ends a location lookup: hides the progress dialog, fills the address fields only when a
     * geocoded address exists, and opens the address section either way, so a failed lookup still
     * leaves the fields open for typing.
     */
    final Runnable newUpdate = new Runnable() {
        @Override
        public void run() {
            prg1.hide();
            if (currentLocAddress != null) {
                saveCurrentLocation(final_type);
            }
            setBusinessAddressFieldsVisibility(true);
        }
    };
    /**
     * Address type of the running lookup, set by startLocListener and again by start_thread just
     * before newUpdate is posted.
     */
    String final_type = "";
    LinearLayout couchMarkContainer;
    EditText edt;
    /**
     * Shared by the TextWatchers of all five phone-type fields; a non-digit last character turns
     * it off, which only stops reformatting when the last character typed is 9, until some field
     * is emptied again.
     */
    boolean startformatting = true;

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(final Activity activity) {

        super.onAttach(activity);

    }

    /**
     * Assigns the fields directly on the new fragment and replaces the static mContext for every
     * existing instance. The ProgressBar and TextView passed in are the completion indicator that
     * update_progress_bar writes to.
     */
    public static UserProfileBusiness newInstance(final Context content,
                                                  final int position, final ViewPager vip,
                                                  final boolean current_tab, final boolean is_editProfile,
                                                  final ProgressBar prg, final TextView txt_per, int activetab) {
        final UserProfileBusiness fragment = new UserProfileBusiness();
        mContext = content;
        fragment.position = position;

        fragment.buttonCaption = current_tab;
        fragment.editButton = is_editProfile;

        fragment.prg = prg;
        fragment.txt_per = txt_per;
        fragment.pager = vip;
        fragment.activetab = activetab;
        return fragment;
    }

    /**
     * Carries LAUNCH_SCREEN_STATUS as the action and the boolean under the "status" extra;
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing matching activity forward and removes any
     * activities above it in the task.
     */
    public static Intent createScreenIntent(final boolean screenStatus) {
        final Intent intent = new Intent(LAUNCH_SCREEN_STATUS);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(STATUS, screenStatus);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * One-shot: when SelriRioUtil reports a pending address-edit request, the flag is cleared
     * first so the request is handled only once, then the address section is opened with focus on
     * the street field.
     */
    private void checkAddressFocus() {
        final boolean editBusinessAddressStatus = SelriRioUtil
                .getEditAddressStatus();
        if (editBusinessAddressStatus) {
            SelriRioUtil.saveEditAddressStatus(false);
            setBusinessStreetFocus();
        }
    }

    /**
     * Opens the address section directly rather than through setBusinessAddFieldsVisibility, so no
     * location dialog is offered; the tag and icon are set to the open state so the next toggle
     * click closes it.
     */
    public void setBusinessStreetFocus() {
        businessAddressFieldsLayout.setVisibility(View.VISIBLE);
        businessAddressLayout.setTag("business_address_visible");
        businessAddressAdd.setBackgroundResource(R.drawable.removebtn);
        businessStreetAddress.requestFocus();
    }

    public static boolean getLittleManGone() {
        return false;

    }

    public static void setLittleManGone() {

    }

    /**
     * Not a Fragment callback, so it runs only when a host forwards touches to it; it records that
     * a touch was seen, hides the Skip button and returns false so the event is left for other
     * handlers.
     */
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        if (buttonCaption) {
            Log.e("int", "btn dispath");
            setLittleManGone();
        } else {
            Log.e("int", "else btn dispath");
        }
        event_dispatch = true;
        businessSkipBtn.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Not called by the Fragment framework; whatever the id, returns a new cancelable,
     * indeterminate progress dialog showing the loading message.
     */
    protected Dialog onCreateDialog(final int id) { // Set up the loading dialog
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(getString(R.string.loading_message));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);

        return dialog;
    }

    /**
     * A view holds only one focus and one click listener, so the second call from onCreateView
     * after init just installs the same handlers again with new click_focus objects.
     */
    private void setFocusable() {
        companyDetails.setOnFocusChangeListener(this);
        jobTitle.setOnFocusChangeListener(this);
        businessMobile.setOnFocusChangeListener(this);
        businessWorkNumber.setOnFocusChangeListener(this);
        businessEmail.setOnFocusChangeListener(this);
        businessStreetAddress.setOnFocusChangeListener(this);
        businessZipcode.setOnFocusChangeListener(this);
        businessCity.setOnFocusChangeListener(this);
        businessState.setOnFocusChangeListener(this);
        businessCountry.setOnFocusChangeListener(this);
        businessAddressFieldsLayout.setOnFocusChangeListener(this);
        businessBlog.setOnFocusChangeListener(this);
        businessVOIP.setOnFocusChangeListener(this);
        businessFax.setOnFocusChangeListener(this);
        businessBlackBerryIM.setOnFocusChangeListener(this);
        businessAssistantName.setOnFocusChangeListener(this);
        businessAssistantNumber.setOnFocusChangeListener(this);

        companyDetails.setOnClickListener(new click_focus());
        jobTitle.setOnClickListener(new click_focus());
        businessMobile.setOnClickListener(new click_focus());
        businessWorkNumber.setOnClickListener(new click_focus());
        businessEmail.setOnClickListener(new click_focus());
        businessStreetAddress.setOnClickListener(new click_focus());
        businessZipcode.setOnClickListener(new click_focus());
        businessCity.setOnClickListener(new click_focus());
        businessState.setOnClickListener(new click_focus());
        businessCountry.setOnClickListener(new click_focus());
        businessAddressFieldsLayout.setOnClickListener(new click_focus());
        businessBlog.setOnClickListener(new click_focus());
        businessVOIP.setOnClickListener(new click_focus());
        businessFax.setOnClickListener(new click_focus());
        businessBlackBerryIM.setOnClickListener(new click_focus());
        businessAssistantName.setOnClickListener(new click_focus());
        businessAssistantNumber.setOnClickListener(new click_focus());

    }

    /**
     * Click handler attached by setFocusable to each business text field and to the address fields
     * layout.
     */
    class click_focus implements OnClickListener {

        @Override
        public void onClick(final View v) {
            setLittleManGone();
        }
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (!hasFocus) {
            setLittleManGone();
        }
    }

    /**
     * Refills the fields and social rows first, then handles the coach mark: outside registration,
     * or once the business coach mark flag is already false, the overlay is hidden. During
     * registration with the flag still true and activetab 2, the flag is cleared and the overlay's
     * visibility is left as it is; with any other activetab nothing changes.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshUserDetails();
        if (SelririoApp.registrationFlag == true) {

            if (SelririoApp.businessCoachMark == true) {
                if (activetab == 2) {

                    SelririoApp.businessCoachMark = false;

                }
            } else {
                couchMarkContainer.setVisibility(View.GONE);
            }

        } else {
            couchMarkContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Routes every button and section header to this fragment's onClick, which tells them apart by
     * reference; init and onCreateView both call it, and the second call only reinstalls the same
     * listener.
     */
    private void setListeners() { // Set the click listeners for the button
        businessSaveBtn.setOnClickListener(this);
        businessSkipBtn.setOnClickListener(this);
        businessCompleteBtn.setOnClickListener(this);
        businessSocialNetworkadd.setOnClickListener(this);
        businessSocialNetworksLayout.setOnClickListener(this);

        businessAddressAdd.setOnClickListener(this);
        businessAddMore.setOnClickListener(this);
        businessOtherDetailsLayout.setOnClickListener(this);
        businessAddressLayout.setOnClickListener(this);
        angelListBusinessButton.setOnClickListener(this);
        facebookBusinessButton.setOnClickListener(this);
        twitterBusinessButton.setOnClickListener(this);
        linkedinButton.setOnClickListener(this);
        foursquareButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        angellistButton.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Looked up on each call; every method here reads and writes the business profile only through
     * this User.
     */
    public static User user() {
        return SelririoApp.getUser_2();
    }

    /**
     * For each network whose business ID is non-empty, disables its add button, gives it the light
     * background with no text, shows the network icon and writes the ID next to it. Networks
     * without an ID are left untouched, so this never re-enables a button. Facebook is tested with
     * getBusinessFB() but shows getBusinessFBUserID().
     */
    private void setUpBusinessSNScreen() {
        String replace_social1;
        String replace_social2;
        String replace_social3;
        if (!TextUtils.isEmpty(user().getBusinessFB())) {
            facebookBusinessButton.setEnabled(false);
            facebookBusinessButton
                    .setBackgroundResource(R.drawable.add_light_button);
            facebookBusinessButton.setText("");
            final Drawable facebook_icon = getResources().getDrawable(
                    R.drawable.iconfacebook);
            iconimg_facebook.setImageDrawable(facebook_icon);
            replace_social1 = SelririoApp.getUser_2().getBusinessFBUserID();
            if (!replace_social1.equalsIgnoreCase(""))
                text_facebook.setText(replace_social1);
        }

        if (!TextUtils.isEmpty(user().getBusinessTwitterUserID())) {
            twitterBusinessButton.setEnabled(false);
            twitterBusinessButton
                    .setBackgroundResource(R.drawable.add_light_button);
            twitterBusinessButton.setText("");
            final Drawable twitter_icon = getResources().getDrawable(
                    R.drawable.icontwitter);
            iconimg_twitter.setImageDrawable(twitter_icon);
            replace_social2 = SelririoApp.getUser_2().getBusinessTwitterUserID();
            if (!replace_social2.equalsIgnoreCase(""))
                text_twitter.setText(replace_social2);
        }

        if (!TextUtils.isEmpty(user().getBusinessLinkedInUserID())) {
            linkedinButton.setEnabled(false);
            linkedinButton.setBackgroundResource(R.drawable.add_light_button);
            linkedinButton.setText("");
            final Drawable linkedin_icon = getResources().getDrawable(
                    R.drawable.iconlinkedin);
            iconimg_linkedin.setImageDrawable(linkedin_icon);
            replace_social3 = SelririoApp.getUser_2()
                    .getBusinessLinkedInUserID();
            if (!replace_social3.equalsIgnoreCase("")) {
                text_linkedin.setText(replace_social3);
            }
        }

        if (!TextUtils.isEmpty(user().getBusinessAngelListUserID())) {
            angelListBusinessButton.setEnabled(false);
            angelListBusinessButton
                    .setBackgroundResource(R.drawable.add_light_button);
            angelListBusinessButton.setText("");
            final Drawable angellist_icon = getResources().getDrawable(
                    R.drawable.angel);
            iconimg_angellist.setImageDrawable(angellist_icon);
            replace_social3 = SelririoApp.getUser_2()
                    .getBusinessAngelListUserID();
            if (!replace_social3.equalsIgnoreCase("")) {
                text_angellist.setText(replace_social3);
            }
        }

        if (!TextUtils.isEmpty(user().getBusinessFourSquareUserID())) {
            foursquareButton.setEnabled(false);
            foursquareButton
                    .setBackgroundResource(R.drawable.add_light_button);
            foursquareButton.setText("");
            final Drawable foursquare_icon = getResources().getDrawable(
                    R.drawable.foursquare);
            iconimg_foursquare.setImageDrawable(foursquare_icon);
            replace_social3 = SelririoApp.getUser_2()
                    .getBusinessFourSquareUserID();
            if (!replace_social3.equalsIgnoreCase("")) {
                text_foursquare.setText(replace_social3);
            }
        }

        if (!TextUtils.isEmpty(user().getBusinessInstagramUserID())) {
            instagramButton.setEnabled(false);
            instagramButton.setBackgroundResource(R.drawable.add_light_button);
            instagramButton.setText("");
            final Drawable instagram_icon = getResources().getDrawable(
                    R.drawable.instagram);
            iconimg_instagram.setImageDrawable(instagram_icon);
            replace_social3 = SelririoApp.getUser_2()
                    .getBusinessInstagramUserID();
            if (!replace_social3.equalsIgnoreCase("")) {
                text_instagram.setText(replace_social3);
            }
        }
    }

    /**
     * Facebook goes to FacebookSingleSignon with the profile type under "profile"; any other
     * network goes to SocialLoginScreen with "profiletype" and "socialtype" extras, after setting
     * copy_between_social_nw to true and the login screen's current screen to 4. It is started
     * through the static mContext.
     */
    private static void openSocialLoginScreen(final String media,
                                              final String social) {

        if (social.equalsIgnoreCase("facebook")) {

            final Intent intent = new Intent(mContext,
                    FacebookSingleSignon.class);
            intent.putExtra("profile", media);
            mContext.startActivity(intent);

        } else {
            SelririoApp.copy_between_social_nw = true;
            final Intent intent = new Intent(mContext, SocialLoginScreen.class);
            intent.putExtra("profiletype", media);
            intent.putExtra("socialtype", social);
            SocialLoginScreen.setCurrentScreen(4);
            mContext.startActivity(intent);
        }
    }

    /**
     * Used by the network icon images: always opens SocialLoginScreen, Facebook included, with
     * copy_between_social_nw set to false, and starts it through the fragment rather than
     * mContext.
     */
    private void open_SocialLoginScreen(final String media, final String social) {

        SelririoApp.copy_between_social_nw = false;
        Intent intent = null;

        intent = new Intent(mContext, SocialLoginScreen.class);
        intent.putExtra("profiletype", media);
        intent.putExtra("socialtype", social);
        SocialLoginScreen.setCurrentScreen(4);
        this.startActivity(intent);

    }

    /**
     * Built on the static mContext and stored in idThisYouDialog; Yes opens the business LinkedIn
     * login and then closes the dialog, No only closes it. Any exception while building or showing
     * it is swallowed, leaving no dialog.
     */
    public static void showDialogLinkedin() {

        try {
            idThisYouDialog = new Dialog(mContext);

            idThisYouDialog.setContentView(R.layout.alert_dialog);
            final Button btnyes = (Button) idThisYouDialog
                    .findViewById(R.id.yes_button);
            btnyes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {

                    openSocialLoginScreen("business", "linkedin");
                    idThisYouDialog.cancel();
                    idThisYouDialog.dismiss();

                }
            });

            final Button btnno = (Button) idThisYouDialog
                    .findViewById(R.id.no_button);

            btnno.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    idThisYouDialog.cancel();
                    idThisYouDialog.dismiss();

                }
            });
            idThisYouDialog.setTitle(mContext.getResources().getString(
                    R.string.set_default_linkedin_profile_title));
            idThisYouDialog.setCancelable(true);
            final ImageView image_view_display = (ImageView) idThisYouDialog
                    .findViewById(R.id.display_picture);
            final TextView txt_dilaog_msg = (TextView) idThisYouDialog
                    .findViewById(R.id.display_name);
            image_view_display.setVisibility(View.GONE);
            txt_dilaog_msg.setText(mContext.getResources().getString(
                    R.string.set_default_linkedin_profile));
            idThisYouDialog.show();
        } catch (final Exception e) {
        }

    }

    /**
     * Maps 1, 2 and 3 to the basic, personal and business saved messages; any other id leaves the
     * message empty. The toast is only shown outside registration.
     */
    private void displaySuccessMessage(final int tab_id) {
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
        if (!SelririoApp.registrationFlag) {
            SelriRioUtil.toast(mContext, msg);
        }
    }

    private void displayProfileSavedMessage() {
        final String msg = getResources().getString(R.string.profile_saved);
        SelriRioUtil.toast(mContext, msg);
    }

    /**
     * Dispatch by identity against the views bound in Initializevariables. The add buttons use the
     * static openSocialLoginScreen, while the six round images (img1 to img6) fall through to the
     * final branch and use the instance open_SocialLoginScreen.
     */
    @Override
    public void onClick(final View v) {

        String msg = "";
        EditText basicFname = null;
        if (v == angelListBusinessButton) {

            openSocialLoginScreen("business", "angellist");
        } else if (v == facebookBusinessButton) {

            openSocialLoginScreen("business", "facebook");
        } else if (v == twitterBusinessButton) {

            openSocialLoginScreen("business", "twitter");
        } else if (v == linkedinButton) {

            openSocialLoginScreen("business", "linkedin");
        } else if (v == foursquareButton) {

            openSocialLoginScreen("business", "foursquare");
        } else if (v == instagramButton) {

            openSocialLoginScreen("business", "instagram");
        } else if (v == angellistButton) {

        } else if (v == businessSkipBtn) {
            // During registration the pending-connection check picks the next screen and finishes
            // this Activity; otherwise the home screen is brought to the front and this Activity
            // finishes.
            if (SelririoApp.registrationFlag) {
                new checkPendingConnectionAsync()
                        .execute(new Integer[]{Integer.valueOf(1)});
            } else {
                final Intent it = new Intent(mContext, SelriRioHome.class);
                it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(it);
                ((Activity) mContext).finish();
            }

        } else if (v == businessCompleteBtn) {
            // The first-name field belongs to the basic tab; while that tab has no view the field
            // is null, the check is skipped and the save goes ahead.
            basicFname = BasicProfileScreen.basicFname;

            if (basicFname != null
                    && TextUtils.isEmpty(basicFname.getText().toString())) {

                msg = getResources().getString(R.string.first_name_empty);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

            } else {
                // Saves this tab, then the basic tab, then starts the photo upload on its own
                // thread before navigating away, so the upload can still be running after
                // finish().
                saveUserDetails();
                BasicProfileScreen.saveUserDetails();

                updateProfileImage();
                if (editButton) {
                    if (SelririoApp.registrationFlag) {
                        // Same outcome as Skip during registration: the async check finishes the
                        // Activity once it is done.
                        new checkPendingConnectionAsync()
                                .execute(new Integer[]{Integer.valueOf(1)});
                    } else {
                        ((Activity) mContext).finish();
                    }

                } else {
                    if (SelririoApp.registrationFlag) {
                        new checkPendingConnectionAsync()
                                .execute(new Integer[]{Integer.valueOf(1)});
                    } else {
                        final Intent it = new Intent(mContext, SelriRioHome.class);

                        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(it);
                        ((Activity) mContext).finish();
                    }

                }

            }

            // Runs after either branch, so the business-saved toast and the Google Voice check
            // also happen when the first-name check fails.
            displaySuccessMessage(3);
            checkGoogleVoiceNoStatus();

        } else if (v == businessSaveBtn) {
            basicFname = BasicProfileScreen.basicFname;
            if (basicFname != null
                    && TextUtils.isEmpty(basicFname.getText().toString())) {
                msg = getResources().getString(R.string.first_name_empty);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // Moves the pager back to its first page after the warning.
                pager.setCurrentItem(0);

            } else {
                saveUserDetails();
                // Unlike Complete, Save also passes the User to SelriRioUtil.updateUserDetails and
                // does not call the basic tab's save.
                SelriRioUtil.updateUserDetails(user());
                updateProfileImage();
                ((Activity) mContext).finish();
                displayProfileSavedMessage();
            }

            checkGoogleVoiceNoStatus();

        } else if (v == businessSocialNetworkadd
                || v == businessSocialNetworksLayout) {

            // b_set true means the list is showing, so this click hides it and shows the add icon;
            // for example the first click after creation hides the list and sets b_set to false,
            // and the next click shows it again.
            if (b_set != true) {
                business_social_networks.setVisibility(View.VISIBLE);
                businessSocialNetworkadd
                        .setBackgroundResource(R.drawable.removebtn);
            } else {
                business_social_networks.setVisibility(View.GONE);
                businessSocialNetworkadd
                        .setBackgroundResource(R.drawable.addbtn);
            }
            b_set = b_set ? false : true;

        } else if (v == businessAddressAdd || v == businessAddressLayout) {
            // The layout tag records the section state: business_address_invisible means closed,
            // so the click opens it, and any other tag closes it.
            setBusinessAddFieldsVisibility(businessAddressLayout.getTag()
                    .equals("business_address_invisible"));
        } else if (v == businessAddMore || v == businessOtherDetailsLayout) {
            // Same tag-driven toggle for the extra details section, keyed on
            // business_others_invisible.
            setBusinessMoreFieldsVisibility(businessOtherDetailsLayout.getTag()
                    .equals("business_others_invisible"));
        } else {
            if (v == img_facebook) {

                open_SocialLoginScreen("business", "facebook");
            } else if (v == img_twitter) {

                open_SocialLoginScreen("business", "twitter");
            } else if (v == img_linkedin) {

                open_SocialLoginScreen("business", "linkedin");
            } else if (v == img_foursquare) {

                open_SocialLoginScreen("business", "foursquare");
            } else if (v == img_instagram) {

                open_SocialLoginScreen("business", "instagram");
            } else if (v == img_angellist) {

                open_SocialLoginScreen("business", "angellist");
            }

        }

    }

    /**
     * Runs off the main thread: reads SelriRio/photo.jpg from external storage, scales it with
     * Utility and converts it to bytes. Any failure, including a missing file, is caught and
     * dropped without notice, and the upload result is only logged.
     */
    private void updateProfileImage() {
        new Thread(new Runnable() {
            public void run() {
                try {

                    File fg = null;
                    fg = new File(Environment.getExternalStorageDirectory(),
                            "SelriRio/photo.jpg");
                    Uri ur = null;
                    ur = Uri.fromFile(fg);
                    Bitmap btm_data = Utility.scaleImage(mContext, ur);
                    byte[] b_data = Utility.convertToBytes(mContext, btm_data);
                    // Only when the converted bytes exceed 700000 is the scaled bitmap re-encoded
                    // as JPEG at quality 100, and those bytes are uploaded instead.
                    if (b_data.length > 700000) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        btm_data.compress(Bitmap.CompressFormat.JPEG, 100,
                                stream);
                        b_data = stream.toByteArray();
                    }
                    String profile_result = SelriRioUtil
                            .uploadProfileImage(b_data);
                    Log.e("selririo", "profile_result=" + profile_result);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Copies the trimmed text of every business field into the User, passing the phone-type fields
     * through unformatNumber, then persists the User with SelriRioUtil.saveUserDetails. If a view
     * is still null, the first access throws and the error is logged; setters that already ran
     * stay on the in-memory User, but the persist call is skipped.
     */
    public static void saveUserDetails() {
        try {
            user().setCompanyName(companyDetails.getText().toString().trim());
            user().setJobTitle(jobTitle.getText().toString().trim());

            user().setBusinessCellNo(
                    SelriRioUtil.unformatNumber(businessMobile.getText()
                            .toString().trim()));
            user().setBusinessPhoneNo(
                    SelriRioUtil.unformatNumber(businessWorkNumber.getText()
                            .toString().trim()));
            user().setBusinessEmail(businessEmail.getText().toString().trim());
            user().setBusinessBlog(businessBlog.getText().toString().trim());

            user().setBusinessStreetAddress(
                    businessStreetAddress.getText().toString().trim());
            user().setBusinessZip(businessZipcode.getText().toString().trim());
            user().setBusinessCountry(
                    businessCountry.getText().toString().trim());
            user().setBusinessState(businessState.getText().toString().trim());
            user().setBusinessCity(businessCity.getText().toString().trim());

            user().setBusinessVoip(
                    SelriRioUtil.unformatNumber(businessVOIP.getText()
                            .toString().trim()));
            user().setBusinessFaxNo(
                    SelriRioUtil.unformatNumber(businessFax.getText().toString()
                            .trim()));
            user().setBlackberryIM(
                    businessBlackBerryIM.getText().toString().trim());

            user().setAssistantName(
                    businessAssistantName.getText().toString().trim());
            user().setAssistantNumber(
                    SelriRioUtil.unformatNumber(businessAssistantNumber
                            .getText().toString().trim()));
            SelriRioUtil.saveUserDetails(user());
        } catch (final Exception e) {
            Log.e("int", "error in business save");
        }

    }

    /**
     * Asks the platform Geocoder for at most one result for the point and returns it, or null when
     * the list is empty or the lookup throws IOException.
     */
    public Address getAddress(final double lat, final double lng) {
        Address resultAddress = null;

        final Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addressResult;
        try {
            addressResult = geocoder.getFromLocation(lat, lng, 1);
            if (!addressResult.isEmpty()) {
                final Address address = addressResult.get(0);
                final StringBuffer sb = new StringBuffer();

                sb.append(address.getAddressLine(0));
                resultAddress = address;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return resultAddress;

    }

    /**
     * Asked before a location lookup. Yes calls startLocListener with the same type; No opens the
     * address fields for manual entry. Only "personal" selects the personal title and text; any
     * other type, "business" included, gets the business ones.
     */
    private void showDialog(final String type) {
        idThisYouDialog = new Dialog(mContext);

        idThisYouDialog.setContentView(R.layout.alert_dialog);
        final Button btnyes = (Button) idThisYouDialog
                .findViewById(R.id.yes_button);
        btnyes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                startLocListener(type);
                idThisYouDialog.cancel();

            }
        });
        final Button btnno = (Button) idThisYouDialog.findViewById(R.id.no_button);
        btnno.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                setBusinessAddressFieldsVisibility(true);
                idThisYouDialog.cancel();

            }
        });
        if (type.compareTo("personal") == 0) {
            idThisYouDialog.setTitle(getResources().getString(
                    R.string.personal_address));
        } else {
            idThisYouDialog.setTitle(getResources().getString(
                    R.string.business_address));
        }
        idThisYouDialog.setCancelable(true);
        final ImageView image_view_display = (ImageView) idThisYouDialog
                .findViewById(R.id.display_picture);
        final TextView txt_dilaog_msg = (TextView) idThisYouDialog
                .findViewById(R.id.display_name);
        image_view_display.setVisibility(View.GONE);
        if (type.compareTo("personal") == 0) {
            txt_dilaog_msg.setText(getResources().getString(
                    R.string.personal_location_change_text));
        } else {
            txt_dilaog_msg.setText(getResources().getString(
                    R.string.business_location_change_text));
        }
        idThisYouDialog.show();

    }

    /**
     * The street prefers the sublocality name and falls back to the route; each field is written
     * only when its value is non-null, so parts the geocoder did not return keep what the user
     * typed.
     */
    private void saveCurrentLocation(final String type) {

        final String city = currentLocAddress.city;
        final String state = currentLocAddress.state;
        final String country = currentLocAddress.country;

        final String postalcode = currentLocAddress.postalcode;
        final String street = currentLocAddress.street;
        final String route = currentLocAddress.route;
        String streetAddress = null;
        if (street != null) {
            streetAddress = street;
        } else if (route != null) {
            streetAddress = route;
        }

        if (currentLocAddress != null) {

            if (streetAddress != null) {
                businessStreetAddress.setText(streetAddress);
            }
            if (city != null) {
                businessCity.setText(city);
            }
            if (state != null) {
                businessState.setText(state);
            }
            if (postalcode != null) {
                businessZipcode.setText(postalcode);
            }
            if (country != null) {
                businessCountry.setText(country);
            }
        }
    }

    /**
     * Records the type, shows a non-cancelable progress dialog and asks MyConnectionLocation for a
     * fix; the result comes back through MyLocationResult.gotLocation.
     */
    private void startLocListener(final String type) {
        final_type = type;

        prg1 = ProgressDialog.show(mContext, null, "Getting location...");
        final MyConnectionLocation mf = new MyConnectionLocation(mContext,
                new MyLocationResult(type));
        mf.getLocation(mContext, new MyLocationResult(type));
    }

    /**
     * Carries the address type from startLocListener to the location callback.
     */
    private class MyLocationResult extends MyConnectionLocation.LocationResult {
        String type = "";

        MyLocationResult(final String type) {
            this.type = type;
        }

        /**
         * A fix starts the geocoding thread; no fix posts newUpdate at once, which closes the
         * progress dialog and opens the address fields without filling them.
         */
        @Override
        public void gotLocation(final Location location, final String url) {
            if (location != null) {
                start_thread(location.getLatitude(), location.getLongitude(),
                        type);
            } else {
                newHandler.post(newUpdate);
            }
        }
    }

    /**
     * The network lookup runs here off the main thread; newUpdate is posted on both success and
     * failure, so the progress dialog is dismissed on every path.
     */
    private void start_thread(final double lat, final double lng,
                              final String type) {
        new Thread(new Runnable() {
            public void run() {

                try {
                    getDetailedAddress(lat, lng);
                    final_type = type;
                    // Posted only after getDetailedAddress has stored its result, so newUpdate
                    // sees the new currentLocAddress.
                    newHandler.post(newUpdate);

                } catch (final Exception e) {
                    newHandler.post(newUpdate);
                }
            }
        }).start();

    }

    /**
     * Calls the Google geocoding web service for the point and builds a Current_Address from the
     * first result's address_components. Returns false on a null response or any non-JSON
     * exception; JSON errors are swallowed and the method still returns true.
     */
    public boolean getDetailedAddress(final double lat, final double lng) {
        boolean ret = false;
        // Cleared first so a failed lookup leaves null and newUpdate skips filling the fields.
        currentLocAddress = null;
        final Current_Address ct = new Current_Address();

        try {
            final String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="
                    + lat + "," + lng + "&sensor=true";

            // Sent through connectPost with an empty body; a null result means no usable response.
            final String output = SelriRioUtil.connectPost(url, "");
            if (output == null) {
                return ret;
            } else {
                try {
                    final JSONObject jsn_status = new JSONObject(output);
                    final JSONArray jsn_arr1 = jsn_status
                            .getJSONArray("results").getJSONObject(0)
                            .getJSONArray("address_components");

                    // Example: a component with long_name Springfield and types [locality,
                    // political] sets city to Springfield; administrative_area_level_1 fills
                    // state, postal_code the postal code, sublocality the street and route the
                    // route.
                    for (int i = 0; i < jsn_arr1.length(); i++) {

                        final JSONObject jsontemp = jsn_arr1.getJSONObject(i);

                        final String name = jsontemp.getString("long_name");

                        final JSONArray jsn_arr2 = jsontemp
                                .getJSONArray("types");
                        try {

                            // Only types[0] is compared, so a component whose matching type is
                            // listed second is skipped; an empty types array throws here and that
                            // component is ignored.
                            if (jsn_arr2.getString(0).compareTo("locality") == 0) {

                                ct.city = name;
                            }
                            if (jsn_arr2.getString(0).compareTo(
                                    "administrative_area_level_1") == 0) {

                                ct.state = name;
                            }
                            if (jsn_arr2.getString(0).compareTo("country") == 0) {

                                ct.country = name;

                            }

                            if (jsn_arr2.getString(0).compareTo("postal_code") == 0) {

                                ct.postalcode = name;

                            }
                            if (jsn_arr2.getString(0).compareTo("sublocality") == 0) {
                                ct.street = name;

                            }
                            if (jsn_arr2.getString(0).compareTo("route") == 0) {
                                ct.route = name;

                            }
                            // Set after each component that parses, so a single well-formed
                            // component is enough to make the result non-null even if the rest is
                            // missing.
                            currentLocAddress = ct;
                        } catch (final JSONException e) {
                        }
                    }

                } catch (final JSONException e) {
                }

            }

        } catch (final Exception e) {
            return ret;
        }
        return true;
    }

    /**
     * Opening with an empty street field, which covers the all-empty case, shows the location
     * dialog and opens the fields at the same time; any other open, and every close, just toggles
     * the section.
     */
    private void setBusinessAddFieldsVisibility(final boolean visible) {
        if (TextUtils.isEmpty(businessStreetAddress.getText().toString())
                && TextUtils.isEmpty(businessCity.getText().toString())
                && TextUtils.isEmpty(businessState.getText().toString())
                && TextUtils.isEmpty(businessZipcode.getText().toString())
                && TextUtils.isEmpty(businessCountry.getText().toString())
                && visible) {
            showDialog("business");
            setBusinessAddressFieldsVisibility(visible);
        } else if (TextUtils.isEmpty(businessStreetAddress.getText().toString())
                && visible) {
            showDialog("business");
            setBusinessAddressFieldsVisibility(visible);
        } else {
            setBusinessAddressFieldsVisibility(visible);
        }

    }

    /**
     * Keeps the section, its tag and the add/remove icon in step; the tag is what later clicks
     * read to pick the toggle direction.
     */
    private void setBusinessAddressFieldsVisibility(final boolean visible) {
        int visibility = 0;

        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        businessAddressFieldsLayout.setVisibility(visibility);
        if (visible) {

            businessAddressLayout.setTag("business_address_visible");
            businessAddressAdd.setBackgroundResource(R.drawable.removebtn);
        } else {
            businessAddressLayout.setTag("business_address_invisible");
            businessAddressAdd.setBackgroundResource(R.drawable.addbtn);
        }
    }

    private void setBusinessMoreFieldsVisibility(final boolean visible) {
        int visibility = 0;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        businessMoreLayout.setVisibility(visibility);
        if (visible) {
            businessOtherDetailsLayout.setTag("business_others_visible");
            businessAddMore.setBackgroundResource(R.drawable.removebtn);
        } else {
            businessOtherDetailsLayout.setTag("business_others_invisible");
            businessAddMore.setBackgroundResource(R.drawable.addbtn);
        }
    }

    /**
     * Counts 15 items: twelve from the text fields, where the five address fields together count
     * as one once any is filled, plus the stored Facebook, LinkedIn and Twitter business IDs. The
     * filled share is mapped onto 66 to 100 and cast down to int. Example: 6 of 15 gives 0.4, and
     * 0.66 + 0.4 × 0.34 = 0.796, so 79.
     */
    public static int calculate_business_profile_completion_percentage() {
        int completed_feilds = 0;
        int total_feilds = 15;
        int perc = 0;
        try {
            if (!TextUtils.isEmpty(companyDetails.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            if (!TextUtils.isEmpty(jobTitle.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            if (!TextUtils.isEmpty(businessMobile.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            if (!TextUtils.isEmpty(businessWorkNumber.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            if (!TextUtils.isEmpty(businessEmail.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            // Any one of the five address parts being non-empty adds a single point.
            if (!TextUtils.isEmpty(businessStreetAddress.getText().toString())
                    || !TextUtils.isEmpty(businessZipcode.getText().toString())
                    || !TextUtils.isEmpty(businessCity.getText().toString())
                    || !TextUtils.isEmpty(businessState.getText().toString())
                    || !TextUtils.isEmpty(businessCountry.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            if (!TextUtils.isEmpty(businessBlog.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            if (!TextUtils.isEmpty(businessVOIP.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            if (!TextUtils.isEmpty(businessFax.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            if (!TextUtils.isEmpty(businessBlackBerryIM.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            if (!TextUtils.isEmpty(businessAssistantName.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }
            if (!TextUtils
                    .isEmpty(businessAssistantNumber.getText().toString())) {
                completed_feilds = completed_feilds + 1;

            }

            // These three come from the stored User rather than from a field on screen.
            if (!TextUtils.isEmpty(user().getBusinessFBUserID().toString())) {

                completed_feilds = completed_feilds + 1;
            }

            if (!TextUtils.isEmpty(user().getBusinessLinkedInUserID()
                    .toString())) {

                completed_feilds = completed_feilds + 1;
            }
            if (!TextUtils.isEmpty(user().getBusinessTwitterUserID().toString())) {

                completed_feilds = completed_feilds + 1;
            }

            // With nothing filled the result is still 66, because 0.66 is the base of the mapping.
            final double avg_value = ((double) completed_feilds / (double) total_feilds);

            perc = (int) ((0.66 + (avg_value * 0.34)) * 100);
        } catch (final Exception e) {
            // On failure the raw count of filled fields is returned
            perc = completed_feilds;
        }
        return perc;

    }

    /**
     * Binds every view from the inflated tab layout. img1 to img6 are looked up as both click
     * targets (img_*) and icon holders (iconimg_*), so both names refer to the same views, and
     * R.id.angellist is bound to both AngelList button fields.
     */
    private void Initializevariables(final View HView) {
        img_facebook = (ImageView) HView.findViewById(R.id.img1);
        img_twitter = (ImageView) HView.findViewById(R.id.img2);

        img_linkedin = (ImageView) HView.findViewById(R.id.img3);

        img_foursquare = (ImageView) HView.findViewById(R.id.img4);
        img_instagram = (ImageView) HView.findViewById(R.id.img5);
        img_angellist = (ImageView) HView.findViewById(R.id.img6);
        img_facebook.setOnClickListener(this);
        img_twitter.setOnClickListener(this);
        img_linkedin.setOnClickListener(this);
        img_foursquare.setOnClickListener(this);
        img_instagram.setOnClickListener(this);
        img_angellist.setOnClickListener(this);

        final LinearLayout rilBasicTab = (LinearLayout) HView
                .findViewById(R.id.business_profile_tabview);
        rilBasicTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                setLittleManGone();

            }
        });

        // Tapping the coach mark hides it and calls setSetupLinkedinPrompt in both cases; the
        // LinkedIn dialog is shown as well only when no business LinkedIn ID is stored.
        couchMarkContainer = (LinearLayout) HView
                .findViewById(R.id.businessTabCoachMark);
        couchMarkContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View arg0) {

                couchMarkContainer.setVisibility(View.GONE);
                Log.e("SELRIRIO-DEBUG-**", "Linkedin Dialog - 1");
                if (TextUtils.isEmpty(user().getBusinessLinkedInUserID())) {
                    Log.e("SELRIRIO-DEBUG-**", "Linkedin Dialog - 2");
                    SelriRioUtil.setSetupLinkedinPrompt();
                    showDialogLinkedin();
                } else {
                    Log.e("SELRIRIO-DEBUG-**", "Linkedin Dialog - 3");
                    SelriRioUtil.setSetupLinkedinPrompt();
                }

            }
        });
        business_profile_heading = (TextView) HView
                .findViewById(R.id.business_profile_heading);

        businessOtherDetailsLayout = (LinearLayout) HView
                .findViewById(R.id.businessOtherDetailsLayout);
        businessSocialNetworksLayout = (LinearLayout) HView
                .findViewById(R.id.businessSocialNetworksLayout);
        businessAddressLayout = (LinearLayout) HView
                .findViewById(R.id.businessAddressLayout);

        businessSaveBtn = (Button) HView.findViewById(R.id.business_save_btn);
        businessSkipBtn = (Button) HView.findViewById(R.id.business_skip_btn);
        // Skip starts hidden.
        businessSkipBtn.setVisibility(View.GONE);
        businessCompleteBtn = (Button) HView
                .findViewById(R.id.business_complete_btn);
        businessSocialNetworkadd = (Button) HView
                .findViewById(R.id.businessSocialNetworkadd);
        // Starts with the remove icon because the list is made visible at the end of this method,
        // matching b_set true.
        businessSocialNetworkadd.setBackgroundResource(R.drawable.removebtn);
        businessAddressAdd = (Button) HView
                .findViewById(R.id.businessAddressadd);
        businessAddMore = (Button) HView.findViewById(R.id.businessAddMore);

        businessOtherDetailsLayout = (LinearLayout) HView
                .findViewById(R.id.businessOtherDetailsLayout);

        companyDetails = (EditText) HView.findViewById(R.id.companyDetails);
        jobTitle = (EditText) HView.findViewById(R.id.jobTitle);
        businessMobile = (EditText) HView.findViewById(R.id.businessMobile);
        // The mobile, work, VoIP, fax and assistant numbers get the formatting watcher; the other
        // fields keep the text as typed.
        setTextChangeListener(businessMobile);
        businessWorkNumber = (EditText) HView
                .findViewById(R.id.businessWorkNumber);
        setTextChangeListener(businessWorkNumber);

        businessEmail = (EditText) HView.findViewById(R.id.businessEmail);

        businessStreetAddress = (EditText) HView
                .findViewById(R.id.businessStreetAddress);
        businessZipcode = (EditText) HView.findViewById(R.id.businessZipcode);
        businessCity = (EditText) HView.findViewById(R.id.businessCity);
        businessState = (EditText) HView.findViewById(R.id.businessState);
        businessCountry = (EditText) HView.findViewById(R.id.businessCountry);
        businessAddressFieldsLayout = (LinearLayout) HView
                .findViewById(R.id.businessAddressFieldsLayout);
        businessBlog = (EditText) HView.findViewById(R.id.businessBlog);
        businessVOIP = (EditText) HView.findViewById(R.id.businessVOIP);
        setTextChangeListener(businessVOIP);
        businessFax = (EditText) HView.findViewById(R.id.businessFax);
        setTextChangeListener(businessFax);
        businessBlackBerryIM = (EditText) HView
                .findViewById(R.id.businessBlackBerryIM);
        businessAssistantName = (EditText) HView
                .findViewById(R.id.businessAssistantName);
        businessAssistantNumber = (EditText) HView
                .findViewById(R.id.businessAssistantNumber);
        setTextChangeListener(businessAssistantNumber);
        businessMoreLayout = (LinearLayout) HView
                .findViewById(R.id.businessMoreLayout);

        angelListBusinessButton = (Button) HView.findViewById(R.id.angellist);
        facebookBusinessButton = (Button) HView
                .findViewById(R.id.faceBookBusiness);
        twitterBusinessButton = (Button) HView
                .findViewById(R.id.twitterBusiness);
        linkedinButton = (Button) HView.findViewById(R.id.linkedin);

        foursquareButton = (Button) HView.findViewById(R.id.foursquare);
        instagramButton = (Button) HView.findViewById(R.id.instagram);
        angellistButton = (Button) HView.findViewById(R.id.angellist);

        iconimg_facebook = (ImageView) HView.findViewById(R.id.img1);

        iconimg_twitter = (ImageView) HView.findViewById(R.id.img2);

        iconimg_linkedin = (ImageView) HView.findViewById(R.id.img3);
        iconimg_angellist = (ImageView) HView.findViewById(R.id.img6);
        text_angellist = (TextView) HView.findViewById(R.id.txt_A);

        text_facebook = (TextView) HView.findViewById(R.id.txt_F);

        text_twitter = (TextView) HView.findViewById(R.id.txt_T);

        text_linkedin = (TextView) HView.findViewById(R.id.txt_L);
        foursquareButton = (Button) HView.findViewById(R.id.foursquare);
        text_foursquare = (TextView) HView.findViewById(R.id.txt_FS);

        iconimg_foursquare = (ImageView) HView.findViewById(R.id.img4);

        instagramButton = (Button) HView.findViewById(R.id.instagram);
        text_instagram = (TextView) HView.findViewById(R.id.txt_INS);

        iconimg_instagram = (ImageView) HView.findViewById(R.id.img5);

        business_social_networks = (LinearLayout) HView
                .findViewById(R.id.business_social_networks);

        business_profile_heading = (TextView) HView
                .findViewById(R.id.business_profile_heading);

        business_profile_heading.setText(getResources().getString(
                R.string.business_profile_title));
        business_social_networks.setVisibility(View.VISIBLE);

    }

    /**
     * After each edit, the whole field is rewritten through SelriRioUtil.formatNumber when its
     * last character is 0 to 8, or 9 while startformatting is true, because the && binds only to
     * the 9 test. Any other last character turns startformatting off. Example: typing 5 formats at
     * once; typing a letter and then 9 leaves the text unformatted, but a following 3 formats it
     * again.
     */
    private void setTextChangeListener(final EditText receiver_number) {

        receiver_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable.length() > 0) {
                    if (editable.charAt(editable.length() - 1) == '0'
                            || editable.charAt(editable.length() - 1) == '1'
                            || editable.charAt(editable.length() - 1) == '2'
                            || editable.charAt(editable.length() - 1) == '3'
                            || editable.charAt(editable.length() - 1) == '4'
                            || editable.charAt(editable.length() - 1) == '5'
                            || editable.charAt(editable.length() - 1) == '6'
                            || editable.charAt(editable.length() - 1) == '7'
                            || editable.charAt(editable.length() - 1) == '8'
                            || (editable.charAt(editable.length() - 1) == '9' && startformatting == true)) {

                        // The watcher detaches itself around the replace, since replacing the text
                        // would otherwise call afterTextChanged again from inside itself.
                        receiver_number
                                .removeTextChangedListener(this);
                        editable.replace(
                                0,
                                editable.length(),
                                (SelriRioUtil.formatNumber(editable.toString())));

                        receiver_number.addTextChangedListener(this);
                    } else {
                        startformatting = false;
                    }

                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                                          final int count, final int after) {
                // Runs before each change; when the field is empty at that moment, formatting is
                // turned back on, so clearing a field undoes an earlier non-digit.
                if (receiver_number.length() <= 0) {
                    startformatting = true;
                }
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
            }
        });
    }

    /**
     * Writes the completion percentage to the ProgressBar and label passed to newInstance: orange
     * under 20, red strictly between 20 and 60, green above 60, while exactly 20 or 60 keeps the
     * current drawable. Normal results start at 66 and are green; only the raw count from the
     * calculation's catch branch falls in the lower ranges.
     */
    private void update_progress_bar() {

        final int progress = calculate_business_profile_completion_percentage();
        prg.setProgress(progress);
        prg.setMax(100);
        txt_per.setText(progress + "%");
        if (progress < 20) {
            prg.setProgressDrawable(mContext.getResources().getDrawable(
                    R.drawable.orange));
        }
        if (progress > 20 && progress < 60) {
            prg.setProgressDrawable(mContext.getResources().getDrawable(
                    R.drawable.red));
        }
        if (progress > 60) {
            prg.setProgressDrawable(mContext.getResources().getDrawable(
                    R.drawable.green));
        }

    }

    /**
     * Views must be bound by Initializevariables before init and bindUserDetails touch them, and
     * the phone watchers already exist when bindUserDetails runs, so its setText calls pass
     * through them.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // Inflated without a parent; the returned view is attached by the fragment manager.
        final View HView = inflater.inflate(R.layout.business_basic_tab, null);

        Initializevariables(HView);

        init();

        setListeners();

        bindUserDetails();

        init_button_caption();

        Log.e("int", "editAddress99999999999");

        // init has already run checkAddressFocus, which clears the saved flag when it acts, so
        // this block does the same one-shot check again for activetab 2.
        if (activetab == 2) {
            Log.e("int", "editAddress");
            final boolean editBusinessAddressStatus = SelriRioUtil
                    .getEditAddressStatus();
            if (editBusinessAddressStatus) {
                SelriRioUtil.saveEditAddressStatus(false);
                Log.e("int", "editAddress11");
                setBusinessStreetFocus();
            }
        }

        setFocusable();

        return HView;
    }

    /**
     * Same visibility rule as the start of init.
     */
    private void init_button_caption() {
        if (!buttonCaption) {
            businessSaveBtn.setVisibility(View.VISIBLE);
            businessSkipBtn.setVisibility(View.GONE);
            businessCompleteBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Applies the app's default language first, then button visibility, listeners, focus handlers,
     * the social network rows and any pending address focus.
     */
    private void init() {
        SelririoApp.setDefaultLocale(mContext, SelririoApp.defaultLanguage);

        if (!buttonCaption) {
            businessSaveBtn.setVisibility(View.VISIBLE);
            businessSkipBtn.setVisibility(View.GONE);
            businessCompleteBtn.setVisibility(View.GONE);
        }

        setListeners();

        SelriRioUtil.logHeap();

        business_social_networks.setVisibility(View.VISIBLE);
        setFocusable();

        setUpBusinessSNScreen();
        checkAddressFocus();
    }

    /**
     * Fills every field from the User, running phone-type values through formatNumber. An empty
     * business cell number falls back to the personal mobile number. Email, company name and job
     * title are also copied into the Settings statics, which refreshUserDetails later prefers over
     * the User.
     */
    private void bindUserDetails() {
        if (TextUtils.isEmpty(user().getBusinessEmail().toString())) {
            businessEmail.setText(user().getBusinessEmail());
            Settings._businessEmail = user().getBusinessEmail();

        } else {
            businessEmail.setText(user().getBusinessEmail());
            Settings._businessEmail = user().getBusinessEmail();
        }

        if (TextUtils.isEmpty(user().getBusinessCellNo().toString())) {
            businessMobile.setText(SelriRioUtil.formatNumber(user()
                    .getMobileNo()));
        } else {
            businessMobile.setText(SelriRioUtil.formatNumber(user()
                    .getBusinessCellNo()));
        }

        Log.e("int", "CompanyName22=" + user().getCompanyName());

        companyDetails.setText(user().getCompanyName());
        Settings._companyName = user().getCompanyName();

        Log.e("int", "jobTitle22=" + user().getJobTitle());

        jobTitle.setText(user().getJobTitle());
        Settings._jobTitle = user().getJobTitle();

        businessWorkNumber.setText(SelriRioUtil.formatNumber(user()
                .getBusinessPhoneNo()));

        businessStreetAddress.setText(user().getBusinessStreetAddress());
        businessCity.setText(user().getBusinessCity());
        businessState.setText(user().getBusinessState());
        businessZipcode.setText(user().getBusinessZip());
        businessCountry.setText(user().getBusinessCountry());

        businessBlog.setText(user().getBusinessBlog());

        businessVOIP.setText(SelriRioUtil.formatNumber(user().getBusinessVoip()));

        businessFax.setText(SelriRioUtil.formatNumber(user().getBusinessFaxNo()));

        businessBlackBerryIM.setText(user().getBlackberryIM());

        businessAssistantName.setText(user().getAssistantName());
        businessAssistantNumber.setText(SelriRioUtil.formatNumber(user()
                .getAssistantNumber()));
    }

    /**
     * Called from onResume: the three Settings values replace their fields whenever they are
     * non-empty, and every other field is filled from the User only if it is currently empty, so
     * text still showing is kept. Values set here are not preformatted; the phone-type ones pass
     * through their formatting watchers.
     */
    public void refreshUserDetails() {
        setUpBusinessSNScreen();

        // A null or empty cached value leaves the field as it is.
        if (Settings._businessEmail != null
                && !Settings._businessEmail.isEmpty()
                && !Settings._businessEmail.equalsIgnoreCase("")) {
            businessEmail.setText(Settings._businessEmail);
        }

        // An empty business mobile falls back to the personal number, as in bindUserDetails.
        if (TextUtils.isEmpty(businessMobile.getText().toString())) {
            businessMobile.setText(user().getMobileNo());
        }

        if (Settings._companyName != null
                && !Settings._companyName.isEmpty()
                && !Settings._companyName.equalsIgnoreCase("")) {
            companyDetails.setText(Settings._companyName);
        }

        if (Settings._jobTitle != null && !Settings._jobTitle.isEmpty()
                && !Settings._jobTitle.equalsIgnoreCase("")) {
            jobTitle.setText(Settings._jobTitle);
        }

        if (TextUtils.isEmpty(businessWorkNumber.getText().toString())) {
            businessWorkNumber.setText(user().getBusinessPhoneNo());
        }

        if (TextUtils.isEmpty(businessStreetAddress.getText().toString())) {
            businessStreetAddress.setText(user().getBusinessStreetAddress());
        }

        if (TextUtils.isEmpty(businessCity.getText().toString())) {
            businessCity.setText(user().getBusinessCity());
        }
        if (TextUtils.isEmpty(businessState.getText().toString())) {
            businessState.setText(user().getBusinessState());
        }
        if (TextUtils.isEmpty(businessZipcode.getText().toString())) {
            businessZipcode.setText(user().getBusinessZip());
        }
        if (TextUtils.isEmpty(businessCountry.getText().toString())) {
            businessCountry.setText(user().getBusinessCountry());
        }
        if (TextUtils.isEmpty(businessBlog.getText().toString())) {
            businessBlog.setText(user().getBusinessBlog());
        }
        if (TextUtils.isEmpty(businessVOIP.getText().toString())) {
            businessVOIP.setText(user().getBusinessVoip());
        }
        if (TextUtils.isEmpty(businessFax.getText().toString())) {
            businessFax.setText(user().getBusinessFaxNo());
        }
        if (TextUtils.isEmpty(businessBlackBerryIM.getText().toString())) {
            businessBlackBerryIM.setText(user().getBlackberryIM());
        }
        if (TextUtils.isEmpty(businessAssistantName.getText().toString())) {
            businessAssistantName.setText(user().getAssistantName());
        }
        if (TextUtils.isEmpty(businessAssistantNumber.getText().toString())) {
            businessAssistantNumber.setText(user().getAssistantNumber());
        }

    }

    /**
     * Not a Fragment callback, so it acts only when a host forwards keys; back with screenStatus
     * false finishes the host Activity, and false is returned in every case.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!screenStatus) {
                ((Activity) mContext).finish();
            }
        }
        return false;
    }

    /**
     * Acts only when the basic tab's Google Voice field exists and is non-empty. When the number
     * is verified and differs from the stored one, both compared after
     * removePrefixZerosAndCountryCode, verification is reset, the stored number cleared and saved,
     * and a request is sent for the new number. When it is not verified, the stored number is
     * cleared and saved and a request is sent. Either branch ends with googleVoiceNoVerified set
     * to true.
     */
    private void checkGoogleVoiceNoStatus() {
        final EditText basicGoogleVoiceNo = BasicProfileScreen.basicGoogleVoiceNo;
        if (basicGoogleVoiceNo != null) {

            if (!TextUtils.isEmpty(basicGoogleVoiceNo.getText().toString()
                    .trim())
                    && getGoogleVoiceNoStatus()
                    && SelriRioUtil
                    .removePrefixZerosAndCountryCode(
                            SelriRioUtil.unformatNumber(basicGoogleVoiceNo
                                    .getText().toString().trim()))
                    .compareTo(
                            SelriRioUtil
                                    .removePrefixZerosAndCountryCode(SelririoApp
                                            .getUser_2().getGoogleVoiceNo())) != 0) {
                // Reset comes first, before the stored number is cleared and the new request is
                // sent.
                SelriRioUtil.resetGoogleVoiceNoVerified();

                SelririoApp.getUser_2().setGoogleVoiceNo("");
                SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());

                new BackgroundSendRequest(
                        mContext,
                        SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText()
                                .toString().trim())).execute(appendMobileNumber(SelriRioUtil
                        .unformatNumber(basicGoogleVoiceNo.getText().toString()
                                .trim())));
                UserProfileScreen.googleVoiceNoVerified = true;
            } else if (!UserProfileScreen.googleVoiceNoVerified
                    && !TextUtils.isEmpty(basicGoogleVoiceNo.getText()
                    .toString().trim()) && !getGoogleVoiceNoStatus()) {

                SelririoApp.getUser_2().setGoogleVoiceNo("");
                SelriRioUtil.saveUserDetails(SelririoApp.getUser_2());

                new BackgroundSendRequest(mContext,
                        SelriRioUtil.unformatNumber(basicGoogleVoiceNo.getText()
                                .toString().trim())).execute(SelriRioUtil
                        .unformatNumber(basicGoogleVoiceNo.getText().toString()
                                .trim()));
                UserProfileScreen.googleVoiceNoVerified = true;

            }
        }
    }

    private boolean getGoogleVoiceNoStatus() {
        return UserProfileScreen.googleVoiceNoVerified;
    }

    /**
     * Strips the number with removePrefixZerosAndCountryCode and parses it against the SIM country
     * ISO code in upper case; the value returned is the stripped number, and a parse failure is
     * only printed to standard error.
     */
    private String appendMobileNumber(String number) {
        number = SelriRioUtil.removePrefixZerosAndCountryCode(number);
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {
            final Phonenumber.PhoneNumber swissNumberProto = phoneUtil.parse(number,
                    SelririoApp.getTelephonyManager().getSimCountryIso()
                            .toUpperCase());

            final String internationalNumber = "+" + swissNumberProto.getCountryCode() + number;

        } catch (final NumberParseException e) {
            System.err.println("NumberParseException was thrown: "
                    + e.toString());
        }
        return number;
    }

    /**
     * Runs during registration after Skip or Complete: fetches received connection requests,
     * stores them in SelririoApp, opens the receiver screen for the last one found and finishes
     * the host Activity when done.
     */
    class checkPendingConnectionAsync extends
            AsyncTask<Integer, Integer, Integer> {

        /**
         * Filled by read_data inside doInBackground and read in onPostExecute, which AsyncTask
         * runs after doInBackground returns.
         */
        ArrayList<log_details> s_details = new ArrayList<log_details>();
        String[] requestID;
        String[] mobileNo;
        String[] ctype;

        ProgressDialog prg;

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
            prg = ProgressDialog
                    .show(mContext,
                            null,
                            "Now checking to see if you have any pending connections...",
                            true, false);

        }

        /**
         * With no pending requests, opens the no-pending screen; in every case the host Activity
         * is finished. When requests exist, the receiver screen was already started from
         * doInBackground.
         */
        @Override
        protected void onPostExecute(final Integer provisionStatus) {

            prg.dismiss();
            if (s_details.size() == 0) {
                startActivity(new Intent(mContext, activity_no_pending_request.class));
            }
            ((Activity) mContext).finish();
        }

        /**
         * Returns 1 in every case. With at least one entry kept, create_json writes the entries to
         * pending_data and openRecieverScreen is called for the last one.
         */
        @Override
        protected Integer doInBackground(final Integer... screen) {

            String number = "";
            number = SelririoApp.getUser_2().getMobileNo();

            Log.e("SELRIRIO-DEBUG-USRPRO", "Starting - checkPendingRequest");
            findAnyPendingRequest("RECEIVED", number);

            Log.e("SELRIRIO-DEBUG-USRPRO", "s_details.size()=" + s_details.size());
            Log.e("SELRIRIO-DEBUG-USRPRO", "s_details: " + s_details.toString());

            if (s_details.size() > 0) {
                Log.e("SELRIRIO-DEBUG-USRPRO", "greater=" + s_details.size());
                requestID = new String[s_details.size()];
                mobileNo = new String[s_details.size()];
                ctype = new String[s_details.size()];
                for (int i = 0; i < s_details.size(); i++) {
                    requestID[i] = s_details.get(i).requestID;
                    mobileNo[i] = s_details.get(i).number;
                    ctype[i] = s_details.get(i).cType;
                    // Overwritten on every pass, so after the loop these SelririoApp fields hold
                    // the last entry, the same one passed to openRecieverScreen.
                    SelririoApp.user_lat = s_details.get(i).latitude;
                    SelririoApp.user_lng = s_details.get(i).longitude;
                    SelririoApp.user_name = s_details.get(i).Name;
                    SelririoApp.user_number = s_details.get(i).number;
                    SelririoApp.profileImage = s_details.get(i).profileImage;
                    SelririoApp.user_type = s_details.get(i).cType;
                    SelririoApp.user_location = s_details.get(i).location;
                }

                if (s_details.size() > 0) {
                    final String str = create_json();
                    SelririoApp.pending_data = str;
                    Log.e("SELRIRIO-DEBUG-USRPRO", "--->>> Pending Connections: "
                            + str);

                    // The three arrays share indexes, so length minus one picks the last kept
                    // entry's request ID, type and number.
                    openRecieverScreen(requestID[requestID.length - 1], ctype[requestID.length - 1], mobileNo[requestID.length - 1]);
                    Log.e("SELRIRIO-DEBUG-USRPRO",
                            "--->>> AFTER openRecieverScreen");

                }
            }

            return 1;

        }

        /**
         * Fetches the connection list for the given type with the URL-encoded auth code; a null
         * response leaves s_details empty. The logged URL leaves the auth code out.
         */
        private void findAnyPendingRequest(final String type,
                                           final String number) {
            final String s = SelriRioUtil
                    .removePrefixZerosAndCountryCode(number);
            String authcodeEncoded = null;
            authcodeEncoded = null;
            try {
                authcodeEncoded = URLEncoder.encode(
                        SelriRioUtil.getCurrentAuthcode(mContext), "utf-8");
            } catch (final UnsupportedEncodingException e) {
                Log.e("SELRIRIO-DEBUG-USRPRO",
                        "Exception occured while encoding the authentication code",
                        e);
            }

            Log.e("SELRIRIO-DEBUG-USRPRO", "url=" + Settings.URL_CONNECTION_LIST
                    + "?sc=" + type);
            final String jsonFormat = SelriRioUtil.connectPost(
                    Settings.URL_CONNECTION_LIST + "?a=" + authcodeEncoded
                            + "&sc=" + type, "");

            Log.e("SELRIRIO-DEBUG-USRPRO", "Output of gcli: " + jsonFormat);
            if (jsonFormat != null) {
                read_data(jsonFormat, s);
            }
        }

        /**
         * Builds one log_details per array element. Missing or empty keys become NA, except
         * latitude and longitude, which become the text null. Only entries whose status is not
         * Connected and whose connectionType is RECEIVED, both compared ignoring case, are kept; a
         * status of pending with type received passes. A JSON error stops parsing but keeps the
         * entries already added.
         */
        private void read_data(final String data, final String mobileNumber) {

            final String recNumber = SelriRioUtil
                    .removePrefixZerosAndCountryCode(mobileNumber);
            try {
                final JSONArray dataArray = new JSONArray(data);
                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        final JSONObject menuObject = dataArray
                                .getJSONObject(i);
                        final log_details lp = new log_details();

                        if (getStringFromJson(menuObject, "status") != null
                                && getStringFromJson(menuObject, "status")
                                .length() > 0) {
                            lp.status = getStringFromJson(menuObject, "status");
                        } else {
                            lp.status = "NA";
                        }

                        if (getStringFromJson(menuObject, "location") != null
                                && getStringFromJson(menuObject, "location")
                                .length() > 0) {
                            lp.location = getStringFromJson(menuObject,
                                    "location");
                        } else {
                            lp.location = "NA";
                        }

                        if (getStringFromJson(menuObject, "mobileNo") != null
                                && getStringFromJson(menuObject, "mobileNo")
                                .length() > 0) {
                            lp.number = getStringFromJson(menuObject,
                                    "mobileNo");
                        } else {
                            lp.number = "NA";
                        }

                        if (getStringFromJson(menuObject, "profileImage") != null
                                && getStringFromJson(menuObject,
                                "profileImage").length() > 0) {
                            lp.profileImage = getStringFromJson(menuObject,
                                    "profileImage");
                        } else {
                            lp.profileImage = "NA";
                        }

                        // The name joins first and last with a space, dropping any part that
                        // contains the text null: first Ana with last null gives Ana, and a last
                        // name alone gives a leading space before it.
                        String name = "";
                        if (getStringFromJson(menuObject, "firstName") != null
                                && getStringFromJson(menuObject, "firstName")
                                .length() > 0
                                && !getStringFromJson(menuObject, "firstName")
                                .contains("null")) {
                            name = getStringFromJson(menuObject, "firstName");
                        }

                        if (getStringFromJson(menuObject, "lastName") != null
                                && getStringFromJson(menuObject, "lastName")
                                .length() > 0
                                && !getStringFromJson(menuObject, "lastName")
                                .contains("null")) {
                            name = name + " "
                                    + getStringFromJson(menuObject, "lastName");
                        }

                        lp.Name = name;

                        if (getStringFromJson(menuObject, "dateCreated") != null
                                && getStringFromJson(menuObject, "dateCreated")
                                .length() > 0) {
                            lp.dateCreated = getStringFromJson(menuObject,
                                    "dateCreated");
                        } else {
                            lp.dateCreated = "NA";
                        }

                        if (getStringFromJson(menuObject, "latitude") != null
                                && getStringFromJson(menuObject, "latitude")
                                .length() > 0) {
                            lp.latitude = getStringFromJson(menuObject,
                                    "latitude");
                        } else {
                            lp.latitude = "null";
                        }

                        if (getStringFromJson(menuObject, "longitude") != null
                                && getStringFromJson(menuObject, "longitude")
                                .length() > 0) {
                            lp.longitude = getStringFromJson(menuObject,
                                    "longitude");
                        } else {
                            lp.longitude = "null";
                        }

                        if (getStringFromJson(menuObject, "requestID") != null
                                && getStringFromJson(menuObject, "requestID")
                                .length() > 0) {
                            lp.requestID = getStringFromJson(menuObject,
                                    "requestID");
                        } else {
                            lp.requestID = "NA";
                        }

                        if (getStringFromJson(menuObject, "cType") != null
                                && getStringFromJson(menuObject, "cType")
                                .length() > 0) {
                            lp.cType = getStringFromJson(menuObject, "cType");
                        } else {
                            lp.cType = "NA";
                        }

                        if (getStringFromJson(menuObject, "connectionType") != null
                                && getStringFromJson(menuObject,
                                "connectionType").length() > 0) {
                            lp.connectionType = getStringFromJson(menuObject,
                                    "connectionType");
                        } else {
                            lp.connectionType = "NA";
                        }

                        if ((lp.status).compareToIgnoreCase("Connected") != 0) {
                            if (lp.connectionType
                                    .compareToIgnoreCase("RECEIVED") == 0) {

                                s_details.add(lp);
                            }
                        }

                    }
                    Log.e("SELRIRIO-DEBUG-USRPRO",
                            "------------------------End in parsing");
                }
            } catch (final JSONException e) {
                Log.e("SELRIRIO-DEBUG-USRPRO",
                        "------------------------Exception in parsing");
                e.printStackTrace();
            }

        }

        /**
         * getString throws on a missing key, which is caught here, so a missing key yields an
         * empty string that the callers' length checks turn into NA; a JSON null comes back from
         * getString as the text null.
         */
        private String getStringFromJson(final JSONObject jobject,
                                         final String fieldType) {
            String value = "";
            try {
                value = jobject.getString(fieldType);
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            return value;
        }

        /**
         * The loop stops one before the end, so with three entries only the first two are written;
         * the last entry is the one doInBackground passes to openRecieverScreen. Each object holds
         * requestID, number, cType, name, profileImage, latitude, longitude and location.
         */
        private String create_json() {
            Log.e("SELRIRIO-DEBUG-USRPRO", "Going to create JSON");
            final JSONArray jsi = new JSONArray();

            for (int i = 0; i < s_details.size() - 1; i++) {
                final JSONObject js = new JSONObject();
                try {

                    js.put("requestID", s_details.get(i).requestID);
                    js.put("number", s_details.get(i).number);
                    js.put("cType", s_details.get(i).cType);
                    js.put("name", s_details.get(i).Name);
                    js.put("profileImage", s_details.get(i).profileImage);
                    js.put("latitude", s_details.get(i).latitude);
                    js.put("longitude", s_details.get(i).longitude);
                    js.put("location", s_details.get(i).location);

                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                jsi.put(js);
            }

            Log.e("SELRIRIO-DEBUG-USRPRO", "JSON created: " + jsi.toString());
            return jsi.toString();
        }

        /**
         * Fetches the vCard for the request with the user's URL-encoded auth code. A response
         * starting with BEGIN marks the pending request, sets the post-verification flags and
         * starts InvitationToReciever in a new task; any other non-null response goes to
         * actionOnInvalidVcardFormat, and null does nothing. Returns true only when that screen
         * was started.
         */
        private boolean openRecieverScreen(final String reqId, String cType,
                                           String mobileNumber) {
            boolean ret = false;
            String authcodeEncoded = null;
            final long when = System.currentTimeMillis();
            // The millisecond clock cut to its low 32 bits, so it can be negative; passed as the
            // key of the receiver intent.
            final int ukey = (int) when;
            authcodeEncoded = null;

            try {
                authcodeEncoded = URLEncoder.encode(SelririoApp.getUser_2()
                        .getAuthCode(), "utf-8");
            } catch (final UnsupportedEncodingException e) {
                Log.e("SELRIRIO-DEBUG-MBVR",
                        "Exception occured while encoding the authentication code",
                        e);
            }

            // Null here only when the UTF-8 encoding call threw.
            if (authcodeEncoded == null) {
                return ret;

            } else {

                final JSONObject mainObject = new JSONObject();

                try {
                    mainObject.put("requestID", reqId);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

                Log.e("SELRIRIO-DEBUG-MBVR", "intVcard Url: "
                        + Settings.URL_LARGE_SMS + "?id=" + reqId + "&sn=yes");
                final String getVCard = SelriRioUtil.connectPost(
                        Settings.URL_LARGE_SMS + "?id=" + reqId + "&a="
                                + authcodeEncoded + "&sn=yes", "");

                Log.e("SELRIRIO-DEBUG-MBVR", "GetVcard Response: " + getVCard);

                String s = "";
                // The number passed on always starts with a plus: 123456 becomes +123456, while
                // +123456 is only trimmed.
                if (mobileNumber.startsWith("+")) {

                    s = mobileNumber.trim();
                } else {
                    s = "+" + mobileNumber.trim();
                }
                if (getVCard != null) {

                    // A vCard body begins with BEGIN, and that prefix is the only check made on
                    // the response.
                    if (getVCard.startsWith("BEGIN")) {
                        SelriRioUtil.setPendingRequestStatus();
                        final Intent mainIntent = InvitationToReciever
                                .createPushsenderIntent(getVCard, reqId, cType,
                                        s, ukey);
                        // These flags and next_screen are set before startActivity runs.
                        SelririoApp.pending_request_after_verification = true;
                        InvitationToReciever.setupRequest = true;
                        SelririoApp.next_screen = 1;
                        mainIntent
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                        ret = true;

                    } else {
                        Log.e("SELRIRIO-DEBUG-MBVR", "InValid vcard format");
                        SelriRioUtil.actionOnInvalidVcardFormat();
                    }
                }
                return (ret) ? true : false;
            }
        }

        /**
         * Plain holder for one parsed connection entry; every field is a string, holding NA or the
         * text null when the server sent nothing usable.
         */
        class log_details {
            String requestID;
            String number;
            String latitude;
            String longitude;
            String status;
            String dateCreated;
            String Name;
            String location;
            String profileImage;
            String connectionType;
            String cType;

        }

    }

}
