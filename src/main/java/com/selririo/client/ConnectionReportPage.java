/*
 * Shows a connection report, titled with fullName, that is built from the static JSON string
 * ConnectionPageData. DownloadTaskInit parses that string off the UI thread into category entries
 * (friends, places, sports, music, languages, movies, books) and an affinity score. After that,
 * display_data, init_data and init_affinity build the screen, in that order. The first view is a
 * column of animated heading buttons; when the first slide animation ends, the detail view
 * replaces it and the opened sections start loading. Friends, places and sports rows show a
 * picture fetched for each item id, while the other categories become text rows of name and
 * category.
 */
package com.selririo.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selririo.client.vo.ConnectionReportData;
import com.selririo.client.vo.User;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionReportPage extends Activity implements View.OnClickListener {
	/**
	 * Raw JSON array read by DownloadTaskInit when the screen starts; null or five characters or
	 * fewer makes the screen close without showing anything.
	 */
	public static String ConnectionPageData = null;
	/**
	 * Appended after the title string in onCreate, followed by a colon.
	 */
	public static String fullName = "";
	public static String facebookDetails = null;

	LinearLayout lin_frnd, lin_places, lin_music, lin_sports, lin_languages,
			lin_movies, lin_books, lin_places_loading, lin_friend_loading,lin_sports_loading;

	/**
	 * Picture ids for friends, kept index-aligned with friends_data: read_friends_data appends to
	 * both lists together, adding null when an item has no id.
	 */
	public ArrayList<String> photo_id = new ArrayList<String>();

	public ArrayList<String> groups = new ArrayList<String>();
	public ArrayList<String> groups_type = new ArrayList<String>();
	public ConnectionReportData music;
	Button btn_ok;

	/**
	 * One parsed item of a category; id, category and name become null when the source value is
	 * missing or empty, and otherwise keep their "" defaults where a reader never sets them.
	 */
	class data {
		public String id = "";
		public String category = "";
		public String name = "";
	}

	public ArrayList<data> books_data = new ArrayList<data>();
	public ArrayList<data> music_data = new ArrayList<data>();
	public ArrayList<data> languages_data = new ArrayList<data>();
	public ArrayList<data> movies_data = new ArrayList<data>();
	public ArrayList<data> places_data = new ArrayList<data>();
	public ArrayList<data> sports_data = new ArrayList<data>();
	public ArrayList<data> friends_data = new ArrayList<data>();
	
	/**
	 * Becomes true on the first st_anim call, so only that call attaches the listener that swaps
	 * in the detail view.
	 */
	boolean animation_action = false;
	/**
	 * Set when a section is opened, either by an animated heading button or by a fixed section
	 * button; display_data1 loads only open sections, and checkfixButton acts only on closed ones.
	 */
	boolean friends_open = false, places_open = false, sports_open = false,music_open= false,languages_open=false,movies_open=false,books_open=false;

	ScrollView ril_anim;
	/**
	 * True once read_data has produced at least one complete category entry; without it the screen
	 * finishes instead of building.
	 */
	boolean conn_data = false;

	LinearLayout conn_lin_friends;
	LinearLayout conn_lin_places;
	LinearLayout conn_lin_sports;
	LinearLayout conn_lin_music;
	LinearLayout conn_lin_movies;
	LinearLayout conn_lin_languages;
	LinearLayout conn_lin_books;

	public ConnectionReportData books, languages, movies, places, sports,friends;
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn6;
	Button btn7;
	Bitmap cur_btmp;
	/**
	 * Result of read_data, kept so onPostExecute can check it on the UI thread.
	 */
	boolean glbl_ret=false;

	public void show_quick_actions(View v) {
		Intent home = new Intent(this, DemoPopupWindow.class);
		startActivity(home);

	}

	public void goto_home(View v) {
		finish_app();
	}

	/**
	 * The parameter order is Y before X, while TranslateAnimation takes X first, so the arguments
	 * are reordered here. Each slide waits 300 ms, runs for 1000 ms and keeps its end position
	 * because of fillAfter. For example, st_anim(btn2, 0, h, 0, -left) moves the button down by h
	 * and left by its own left offset, which brings it to x = 0.
	 */
	private void st_anim(View v, float fromY, float toY, float fromX, float toX) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(1000);
		animation.setStartOffset(300);

		animationSet.addAnimation(animation);
		animationSet.setFillAfter(true);

		// Only the first animation started after the screen opens gets the listener, so the switch
		// to the detail view happens once, when that animation ends, and not once per button.
		if (!animation_action) {
			animation_action = animation_action ? false : true;
			animationSet.setAnimationListener(new ShowContentAnimationListener(
					v));
		}

		v.startAnimation(animationSet);
	}

	/**
	 * Checks the text of the clicked button and makes the matching section
	 * visible.
	 */
	private void checkAnimButton(View v) {
		// Matching is by substring of the button text in lower- or capitalised form, so a heading
		// such as "Friends and places" opens both sections. Each match makes that section's
		// horizontal scroller and its separator view visible and marks it open.
		if (((Button) v).getText().toString().contains("friends")||((Button) v).getText().toString().contains("Friends")) {
			friends_open=true;
		
			hscrollfriend.setVisibility(View.VISIBLE);
			vfriends.setVisibility(View.VISIBLE);
		}
		if (((Button) v).getText().toString().contains("places")||((Button) v).getText().toString().contains("Places")) {		
			places_open=true;
			
			hscrollplaces.setVisibility(View.VISIBLE);
			vplaces.setVisibility(View.VISIBLE);
		}
		if (((Button) v).getText().toString().contains("sports")||((Button) v).getText().toString().contains("Sports")) {
		
			sports_open=true;
			hscrollsports.setVisibility(View.VISIBLE);
			vsports.setVisibility(View.VISIBLE);
		}
		if (((Button) v).getText().toString().contains("music")||((Button) v).getText().toString().contains("Music")) {
		
			music_open=true;
			hscrollmusic.setVisibility(View.VISIBLE);
			vmusic.setVisibility(View.VISIBLE);			
		}
		if (((Button) v).getText().toString().contains("languages")||((Button) v).getText().toString().contains("Languages")) {			
			languages_open=true;
			hscrollanguages.setVisibility(View.VISIBLE);
			vlanguages.setVisibility(View.VISIBLE);
		}
		if (((Button) v).getText().toString().contains("movies")||((Button) v).getText().toString().contains("Movies")) {
		
			movies_open=true;
			hscrollmovies.setVisibility(View.VISIBLE);
			vmovies.setVisibility(View.VISIBLE);
		}
		if (((Button) v).getText().toString().contains("books")||((Button) v).getText().toString().contains("Books")) {
		
			books_open=true;
			hscrollbooks.setVisibility(View.VISIBLE);
			vbooks.setVisibility(View.VISIBLE);
		}
	}

	public void checkfixButton(View v) {		
		// Only the first branch whose button matches and whose section is still closed runs; a
		// second tap on an open section does nothing. Friends, places and sports go through the
		// display*Data1 methods, which start their picture task at most once, while the text-only
		// categories start their task directly.
		if(v==btn_friends && friends_open==false){
					conn_lin_friends.setVisibility(View.VISIBLE);
					hscrollfriend.setVisibility(View.VISIBLE);
					vfriends.setVisibility(View.VISIBLE);
					friends_open=true;	
					displayFriendsData1();
			}
		else if(v==btn_places &&  places_open==false){
				hscrollplaces.setVisibility(View.VISIBLE);	
					vplaces.setVisibility(View.VISIBLE);
				conn_lin_places.setVisibility(View.VISIBLE);	
					places_open=true;
				
					displayPlacesData1();
		}
		else if(v==btn_sports && sports_open==false ){
					hscrollsports.setVisibility(View.VISIBLE);
					vsports.setVisibility(View.VISIBLE);
				conn_lin_sports.setVisibility(View.VISIBLE);	
					sports_open=true;
				
					displaySportsData1();
		}
		else if(v==btn_music && music_open==false ){
					hscrollmusic.setVisibility(View.VISIBLE);
					vmusic.setVisibility(View.VISIBLE);
					conn_lin_music.setVisibility(View.VISIBLE);
					music_open=true;
						
					new DownloadMusicTask().execute();
		}
		else if(v==btn_languages && languages_open==false){
					hscrollanguages.setVisibility(View.VISIBLE);
					vlanguages.setVisibility(View.VISIBLE);
						conn_lin_languages.setVisibility(View.VISIBLE);
					languages_open=true;		
					
						new DownloadLanguagesTask().execute();	
		}
		else if(v==btn_movies && movies_open==false ){
					hscrollmovies.setVisibility(View.VISIBLE);
					vmovies.setVisibility(View.VISIBLE);
					conn_lin_movies.setVisibility(View.VISIBLE);
					movies_open=true;	
					new DownloadMoviesTask().execute();
		}
		else if(v==btn_books && books_open==false ){
						hscrollbooks.setVisibility(View.VISIBLE);
						vbooks.setVisibility(View.VISIBLE);
						conn_lin_books.setVisibility(View.VISIBLE);
						books_open=true;
						new DownloadBooksTask().execute();					
		}
		
	}

	/**
	 * Starts loading the content of every section that has data and is open.
	 */

	private void display_data1() {
		// initializeWidgets must run first, because the loading tasks add rows to the lin_*
		// layouts it binds. A section loads only if the data held that category (val_*) and it has
		// been opened (*_open).
		initializeWidgets();
		if (val_friends && friends_open) {			
			displayFriendsData1();
		
		}
		if (val_places&& places_open) {			
			displayPlacesData1();			
		}
		if (val_sports&& sports_open) {			
			displaySportsData1();			
		}
		if(val_music && music_open){
			new DownloadMusicTask().execute();
		}
		if(val_movies && movies_open)
		new DownloadMoviesTask().execute();
		if(val_books && books_open)
		new DownloadBooksTask().execute();
	if(val_languages && languages_open)
			new DownloadLanguagesTask().execute();
	}

	public void onClick(View v) {


		// Opening sections first means that display_data1, which the animation listener calls
		// later, already sees the chosen *_open flags.
		checkAnimButton(v);
	

		int st = total_count / 2;
		int sec = total_count % 2;

		if (sec != 0) {
			st = st + 1;
		}


		// Each present heading button slides left to x = 0 and down by a multiple of a button
		// height. For n headings the vertical offsets, in button order, are 0, h, h, 2h, 2h, 3h,
		// 3h, cut off after n; for example, four headings give 0, h, h, 2h. Sizes outside 1 to 7
		// animate nothing, so the listener never fires and the detail view never appears.
		switch (list_headings.size()) {
		case 1:
			st_anim(btn1, 0, 0, 0, -btn1.getLeft());
			break;
		case 2:
			st_anim(btn1, 0, 0, 0, -btn1.getLeft());
			st_anim(btn2, 0, btn2.getHeight(), 0, -btn2.getLeft());
			
			break;
		case 3:
			st_anim(btn1, 0, 0, 0, -btn1.getLeft());
			st_anim(btn2, 0, btn2.getHeight(), 0, -btn2.getLeft());
			st_anim(btn3, 0, btn2.getHeight(), 0, -btn3.getLeft());
			
			break;
		case 4:
			st_anim(btn1, 0, 0, 0, -btn1.getLeft());
			st_anim(btn2, 0, btn2.getHeight(), 0, -btn2.getLeft());
			st_anim(btn3, 0, btn2.getHeight(), 0, -btn3.getLeft());
			st_anim(btn4, 0, 2 * (btn4.getHeight()), 0, -btn4.getLeft());
			
			break;
		case 5:
			st_anim(btn1, 0, 0, 0, -btn1.getLeft());
			st_anim(btn2, 0, btn2.getHeight(), 0, -btn2.getLeft());
			st_anim(btn3, 0, btn2.getHeight(), 0, -btn3.getLeft());
			st_anim(btn4, 0, 2 * (btn4.getHeight()), 0, -btn4.getLeft());
			st_anim(btn5, 0, 2 * (btn4.getHeight()), 0, -btn5.getLeft());
			
			break;
		case 6:
			st_anim(btn1, 0, 0, 0, -btn1.getLeft());
			st_anim(btn2, 0, btn2.getHeight(), 0, -btn2.getLeft());
			st_anim(btn3, 0, btn2.getHeight(), 0, -btn3.getLeft());
			st_anim(btn4, 0, 2 * (btn4.getHeight()), 0, -btn4.getLeft());
			st_anim(btn5, 0, 2 * (btn4.getHeight()), 0, -btn5.getLeft());
			st_anim(btn6, 0, 3 * (btn6.getHeight()), 0, -btn6.getLeft());
			
			break;
		case 7:
			st_anim(btn1, 0, 0, 0, -btn1.getLeft());
			st_anim(btn2, 0, btn2.getHeight(), 0, -btn2.getLeft());
			st_anim(btn3, 0, btn2.getHeight(), 0, -btn3.getLeft());
			st_anim(btn4, 0, 2 * (btn4.getHeight()), 0, -btn4.getLeft());
			st_anim(btn5, 0, 2 * (btn4.getHeight()), 0, -btn5.getLeft());
			st_anim(btn6, 0, 3 * (btn6.getHeight()), 0, -btn6.getLeft());
			st_anim(btn7, 0, 3 * (btn6.getHeight()), 0, -btn7.getLeft());
		
			break;
		default:
			break;
	}
		
		
		
	// Shows the separator line of every category present in the data, whether or not that section
	// was opened.
	if(val_friends){
		conn_lin_friends.setVisibility(View.VISIBLE);
		
		
	}
	if(val_places){
		conn_lin_places.setVisibility(View.VISIBLE);

		
	}
	if(val_sports){
		conn_lin_sports.setVisibility(View.VISIBLE);

		
		
	}		
	if(val_music){
		conn_lin_music.setVisibility(View.VISIBLE);

	}
	if(val_languages){
		conn_lin_languages.setVisibility(View.VISIBLE);

	}
	if(val_movies){
		conn_lin_movies.setVisibility(View.VISIBLE);

	}
	if(val_books){
		conn_lin_books.setVisibility(View.VISIBLE);

		
	}
	}




	/**
	 * The layout is set before any findViewById; the rest of the widgets are bound only after the
	 * background parse in DownloadTaskInit, because init_data needs list_headings to be filled.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.connection_report_design);

		TextView txt_title = (TextView) findViewById(R.id.txt_connection_report_title);
		txt_title
				.setText(getResources().getString(R.string.connection_report_title)
						+ " " + fullName + ":");
		btn_ok = (Button) findViewById(R.id.button_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish_app();
			}
		});

		// Parsing runs in the background with a progress dialog; building the screen waits for
		// onPostExecute.
		new DownloadTaskInit().execute();
		
	}

	/**
	 * Get intent data and check whether it contains extra or not.
	 * 
	 * @return Boolean value for the "anim" extra passed
	 */

	private boolean getIntentData() {
		// getting intent
		Intent i = getIntent();
		// Defaults to false when there is no intent or no extras, which makes init_affinity run
		// the randomized countdown instead of showing the score directly.
		boolean anim = false;

		if (i != null) {
			// getting extras from intent
			if (i.getExtras() != null) {

				// getting value for key from extras
				anim = i.getExtras().getBoolean("anim", false);

			}

			else
				Log.e("int", "extra is null");
		} else
			Log.e("int", "intent is null");
		
		return anim;
	}

	private void finish_app() {
		// The flag is cleared before navigating, so the follow-up screen opens only once, however
		// many times this method is reached.
		if (SelririoApp.setup_request) {
			SelririoApp.setup_request = false;
			openNextScreen1();
		}
		finish();
	}

	private User user() {
		return SelririoApp.getUser_2();
	}


	private void moveToProfilePage() {
		// The static caption flag is false while startActivity is called and set back to true
		// afterwards.
		UserProfileScreen.buttonCaption = false;

		Intent home = new Intent(this, UserProfileScreen.class);

		startActivity(home);

		// When the user has no basic email, the name of the first account of type "com.google" is
		// used, trimmed and lower-cased; with no such account the email stays empty.
		if (TextUtils.isEmpty(user().getBasicEmail())) {
			Account[] accounts = AccountManager.get(this).getAccountsByType(
					"com.google");
			if (accounts != null && accounts.length > 0) {
				String email = accounts[0].name.trim().toLowerCase();
				user().setBasicEmail(email);
			}
		}

		UserProfileScreen.buttonCaption = true;
	}

	private void openNextScreen1() {
		// next_screen 1 opens the profile screen and 2 opens the social login screen at screen 1;
		// any other value only finishes this activity.
		switch (SelririoApp.next_screen) {
	
		
		case 1:
			moveToProfilePage();
			break;	
		case 2:
			openSocialScreen();
			break;
		}

		finish();

	}
	private void openSocialScreen() {

		Intent home = new Intent(this, SocialLoginScreen.class);
		SocialLoginScreen.setCurrentScreen(1);
		startActivity(home);

		finish();

	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		
		// Back runs the same exit path as the OK button, including the one-time follow-up screen;
		// returning false leaves the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
         finish_app();
		}
		return false;

	}

	/**
	 * Score text as received, and its integer form; the integer is 0 when the text is not a
	 * decimal number, while the text is still shown as is.
	 */
	String affinity_score = null;
	String affinity_text = null;
	int affinityscore = 0;

	/**
	 * Display the ProgressBar with the score obtained. and change the colour of
	 * progressBar according to the score.
	 */
	private void init_affinity() {
		// The header is hidden when no score arrived or when the score text contains "null", which
		// is what org.json returns for a JSON null value.
		LinearLayout lin_affinity_header = (LinearLayout) this
				.findViewById(R.id.lin_affinity_header);

		if (affinity_score != null && !affinity_score.contains("null")) {
			TextView txt_affinity = (TextView) this
					.findViewById(R.id.txt_affinity);
			TextView txt_per = (TextView) this.findViewById(R.id.txt_per);
			String affinity_html_text = "Affinity Score:";
			if (affinity_text != null && !affinity_text.contains("null")) {

				String heading = affinity_text;

				// Text colour bands: below 20 crimson, from 21 to 59 light salmon, above 60 dark
				// green. A score of exactly 20 or exactly 60 matches no band and keeps the plain
				// "Affinity Score:" text, without the heading.
				if (affinityscore < 20) {
					affinity_html_text = getResources().getString(
							R.string.affinity_score)
							+ ": <font color=#DC143C> "
							+ heading
							+ "</font>";
				} else if (affinityscore > 20 && affinityscore < 60) {
					affinity_html_text = getResources().getString(
							R.string.affinity_score)
							+ ": <font color=#FFA07A> "
							+ heading
							+ "</font>";
				} else if (affinityscore > 60) {
					affinity_html_text = getResources().getString(
							R.string.affinity_score)
							+ ": <font color=#006400> "
							+ heading
							+ "</font>";
				}
				txt_affinity.setText(Html.fromHtml(affinity_html_text));
			} else {
				txt_affinity.setText(Html.fromHtml(affinity_html_text));

			}

			ProgressBar prg_affinity = (ProgressBar) this
					.findViewById(R.id.progressBar2);
			prg_affinity.setMax(100);

            boolean intent_data = getIntentData();

			// With the "anim" extra set, the bar shows the final score at once. Otherwise ten
			// random values from 0 to 99 flash on the bar before MyCount settles on the real score
			// after 3000 ms.
			if(intent_data) {
				prg_affinity.setProgress(affinityscore);
				txt_per.setText(affinity_score + "%");
			}
			else {
				ArrayList<Integer> randomNos = new ArrayList<Integer>();
				for (int i = 0; i < 10; i++) {
					randomNos.add((int) (Math.random() * 100));

				}
				MyCount counter = new MyCount(3000, 300, affinityscore,
						randomNos, prg_affinity, txt_per);
				counter.start();
			}

			// The bar drawable uses the same 20/60 thresholds as the text colour but with its own
			// drawables; 20 and 60 again match no branch and keep the current drawable.
			if (affinityscore < 20) {
				prg_affinity.setProgressDrawable(getResources().getDrawable(
						R.drawable.orange));

			} else if (affinityscore > 20 && affinityscore < 60) {
				prg_affinity.setProgressDrawable(getResources().getDrawable(
						R.drawable.red));

			} else if (affinityscore > 60) {
				prg_affinity.setProgressDrawable(getResources().getDrawable(
						R.drawable.green));

			}

		} else {
			lin_affinity_header.setVisibility(View.GONE);
		}

	}



	ScrollView lin_top;

	View vfriends,vplaces,vmusic,vsports,vlanguages,vmovies,vbooks;
	/**
	 * Binds the detail view and the animated chooser, and hides every section scroller, separator
	 * and category line until that section is opened. It reads list_headings and the val_* flags,
	 * so display_data must run first.
	 */
	private void init_data() {
		lin_top = (ScrollView) this.findViewById(R.id.lin_top);
		hscrollfriend		=(HorizontalScrollView) this.findViewById(R.id.hscrollfriend);
		hscrollplaces 		=(HorizontalScrollView) this.findViewById(R.id.hscrollplaces);		
		hscrollmusic		=(HorizontalScrollView) this.findViewById(R.id.hscrollmusic); 
		hscrollsports 		=(HorizontalScrollView) this.findViewById(R.id.hscrollsports); 
		hscrollanguages		=(HorizontalScrollView) this.findViewById(R.id.hscrolllangauges); 
		hscrollmovies 		=(HorizontalScrollView) this.findViewById(R.id.hscrollmovies); 
		hscrollbooks		=(HorizontalScrollView) this.findViewById(R.id.hscrollbooks); 
		
		vfriends=(View)this.findViewById(R.id.v_friend);
		vplaces=(View)this.findViewById(R.id.v_places);
		vmusic=(View)this.findViewById(R.id.v_music);
		vsports=(View)this.findViewById(R.id.v_sports);
		vlanguages=(View)this.findViewById(R.id.v_languages);
		vmovies=(View)this.findViewById(R.id.v_movies);
		vbooks=(View)this.findViewById(R.id.v_books);
		
		hscrollfriend.setVisibility(View.GONE);
		hscrollplaces.setVisibility(View.GONE);
		hscrollmusic.setVisibility(View.GONE);
		hscrollsports.setVisibility(View.GONE);
		hscrollanguages.setVisibility(View.GONE);
		hscrollmovies.setVisibility(View.GONE);
		hscrollbooks.setVisibility(View.GONE);
		
		vfriends.setVisibility(View.GONE);
		vplaces.setVisibility(View.GONE);
		vmusic.setVisibility(View.GONE);
		vsports.setVisibility(View.GONE);
		vlanguages.setVisibility(View.GONE);
		vmovies.setVisibility(View.GONE);
		vbooks.setVisibility(View.GONE);
		
		conn_lin_friends =(LinearLayout) this.findViewById(R.id.line_friends);
		conn_lin_places=(LinearLayout) this.findViewById(R.id.line_places);
		conn_lin_music=(LinearLayout) this.findViewById(R.id.line_music);
		conn_lin_sports=(LinearLayout) this.findViewById(R.id.line_sports);
		conn_lin_languages=(LinearLayout) this.findViewById(R.id.line_languages);
		conn_lin_movies=(LinearLayout) this.findViewById(R.id.line_movies);
		conn_lin_books=(LinearLayout) this.findViewById(R.id.line_books);
		
		conn_lin_friends.setVisibility(View.GONE);
		conn_lin_places.setVisibility(View.GONE);
		conn_lin_music.setVisibility(View.GONE);
		conn_lin_sports.setVisibility(View.GONE);
		conn_lin_languages.setVisibility(View.GONE);
		conn_lin_movies.setVisibility(View.GONE);
		conn_lin_books.setVisibility(View.GONE);
		
		ril_anim = (ScrollView) this.findViewById(R.id.ril_anim);
		btn1 = (Button) this.findViewById(R.id.button4);
		btn2 = (Button) this.findViewById(R.id.button5);
		btn3 = (Button) this.findViewById(R.id.button6);
		btn4 = (Button) this.findViewById(R.id.button7);
		btn5 = (Button) this.findViewById(R.id.button8);
		btn6 = (Button) this.findViewById(R.id.button9);
		btn7 = (Button) this.findViewById(R.id.button10);

		btn_friends = (Button) this.findViewById(R.id.btn_friends);
		btn_places = (Button) this.findViewById(R.id.btn_places);
		btn_music = (Button) this.findViewById(R.id.btn_music);
		btn_sports = (Button) this.findViewById(R.id.btn_sports);
		btn_languages = (Button) this.findViewById(R.id.btn_languages);
		btn_movies = (Button) this.findViewById(R.id.btn_movies);
		btn_books = (Button) this.findViewById(R.id.btn_books);
		
		
		

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
		btn7.setOnClickListener(this);
		
		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);
		btn4.setVisibility(View.GONE);
		btn5.setVisibility(View.GONE);
		btn6.setVisibility(View.GONE);
		btn7.setVisibility(View.GONE);
		
		// The i-th heading goes to the i-th animated button, in data order. The background image
		// is picked by a keyword in the heading; when several keywords match, the last matching
		// check wins, so "books" beats "friends".
		for (int i = 0; i < list_headings.size(); i++) {
			Button btn_temp = null;
			switch (i) {
			case 0:
				btn_temp = btn1;
				break;
			case 1:
				btn_temp = btn2;
				break;
			case 2:
				btn_temp = btn3;
				break;
			case 3:
				btn_temp = btn4;
				break;
			case 4:
				btn_temp = btn5;
				break;
			case 5:
				btn_temp = btn6;
				break;
			case 6:
				btn_temp = btn7;
				break;
			default:
				break;
				
			}
			
			if (list_headings.get(i).contains("friends")||list_headings.get(i).contains("Friends")) {
				btn_temp
						.setBackgroundResource(R.drawable.conn_friends);
			}
			if (list_headings.get(i).contains("places")||list_headings.get(i).contains("Places")) {
				btn_temp
				.setBackgroundResource(R.drawable.conn_places);
				}
			if (list_headings.get(i).contains("sports")||list_headings.get(i).contains("Sports")) {
				btn_temp
				.setBackgroundResource(R.drawable.conn_sports);
			}
			if (list_headings.get(i).contains("music")||list_headings.get(i).contains("Music")) {
			btn_temp
			.setBackgroundResource(R.drawable.conn_music);
			}
			if (list_headings.get(i).contains("languages")||list_headings.get(i).contains("Languages")) {
			btn_temp
			.setBackgroundResource(R.drawable.con_languages);
			 
			}
		if (list_headings.get(i).contains("movies")||list_headings.get(i).contains("Movies")) {
			btn_temp
			.setBackgroundResource(R.drawable.con_movies);
			 
		}
		if (list_headings.get(i).contains("books")||list_headings.get(i).contains("Books")) {
		
			btn_temp
			.setBackgroundResource(R.drawable.con_books);
			 
		}

			btn_temp.setText(list_headings.get(i));
					
			btn_temp.setVisibility(View.VISIBLE);
		}

		// The chooser is shown first and the detail view stays hidden; the first animation's end
		// swaps them back.
		lin_top.setVisibility(View.GONE);
		ril_anim.setVisibility(View.VISIBLE);

		// The fixed section buttons are labelled only for categories present in the data; the
		// others keep their layout text.
		if (val_friends)
			btn_friends.setText(friend_heading);
		if (val_places)
			btn_places.setText(places_heading);
		if (val_sports)
			btn_sports.setText(sports_heading);
		if (val_music)
			btn_music.setText(music_heading);
		if (val_languages)
			btn_languages.setText(languages_heading);
		if (val_movies)
			btn_movies.setText(movies_heading);
		if (val_books)
			btn_books.setText(books_heading);

	}

	boolean val_friends = false;
	boolean val_places = false;
	boolean val_sports = false;
	boolean val_music = false;
	boolean val_languages = false;
	boolean val_movies = false;
	boolean val_books = false;

	private void enableAndSetFriendsData(ConnectionReportData f) {
		String ele_name = f.heading;

		int temp_c = Integer.parseInt(f.dataCount) + 1;
		String st = ele_name.replace(temp_c + "", f.dataCount);
		

	}

	/**
	 * Number of category entries recognised in the data; it goes up once for each matching entry,
	 * duplicates included.
	 */
	int total_count = 0;
	private void display_data() {
		// Types are compared exactly and case-sensitively, so "friends" is ignored. Each match
		// stores the entry, sets its val_* flag, counts it and adds its heading to list_headings.
		// Friends items are parsed later in displayFriendsData1, while the other categories are
		// parsed here. When a type appears twice, the later entry replaces the stored one, but
		// both headings are added.
		for (int i = 0; i < ConnectionData.size(); i++) {
			if (ConnectionData.get(i).type.compareTo("Friends") == 0) {
				groups.add(ConnectionData.get(i).heading);
				groups_type.add(ConnectionData.get(i).type);
				enableAndSetFriendsData(ConnectionData.get(i));				
				friends = ConnectionData.get(i);				
				total_count++;
				val_friends = true;

				String text = ConnectionData.get(i).heading;

				// Breaks the heading after the lower-case keyword; 7 is the length of "friends".
				// For example, "3 common friends so far" becomes "3 common friends" and " so far"
				// on the next line. Headings without the lower-case word stay on one line.
				int pos = text.indexOf("friends");
				if (pos != -1) {
					String temp = text.substring(pos + 7);
					String temp1 = text.substring(0, pos + 7);

					text = temp1 + "\n" + temp;
				}
				friend_heading = text;
				list_headings.add(text);

				
			} else if (ConnectionData.get(i).type.compareTo("Places") == 0) {

				groups.add(ConnectionData.get(i).heading);
				groups_type.add(ConnectionData.get(i).type);
				places = ConnectionData.get(i);							
				read_place_data(places.data, places.dataCount, places_data);
				total_count++;

				val_places = true;
				String text = ConnectionData.get(i).heading;

				// Same split after "places", which is 6 characters long; the same pattern follows
				// for sports (6), music (5), languages (9), movies (6) and books (5).
				int pos = text.indexOf("places");
				if (pos != -1) {
					String temp = text.substring(pos + 6);
					String temp1 = text.substring(0, pos + 6);
					text = temp1 + "\n" + temp;
				}
				places_heading = text;
				
				list_headings.add(text);
			} else if (ConnectionData.get(i).type.compareTo("Sports") == 0) {
				groups.add(ConnectionData.get(i).heading);
				groups_type.add(ConnectionData.get(i).type);
				sports = ConnectionData.get(i);										
				read_sports_data(sports.data, sports.dataCount, sports_data);															
				total_count++;

				val_sports = true;

				String text = ConnectionData.get(i).heading;

				int pos = text.indexOf("sports");
				if (pos != -1) {
					String temp = text.substring(pos + 6);
					String temp1 = text.substring(0, pos + 6);
					text = temp1 + "\n" + temp;
				}
				
				
				sports_heading = text;
				list_headings.add(text);
			} else if (ConnectionData.get(i).type.compareTo("Music") == 0) {
				groups.add(ConnectionData.get(i).heading);
				groups_type.add(ConnectionData.get(i).type);
				music = ConnectionData.get(i);										
				read_element_data(music.data, music.dataCount, music_data);		
				total_count++;
				val_music = true;
				String text = ConnectionData.get(i).heading;

				int pos = text.indexOf("music");
				if (pos != -1) {
					String temp = text.substring(pos + 5);
					String temp1 = text.substring(0, pos + 5);
					text = temp1 + "\n" + temp;
				}
				music_heading = text;
				
				
				list_headings.add(text);
			} else if (ConnectionData.get(i).type.compareTo("Languages") == 0) {
				groups.add(ConnectionData.get(i).heading);
				groups_type.add(ConnectionData.get(i).type);
				languages = ConnectionData.get(i);																				
				read_element_data(languages.data, languages.dataCount,
						languages_data);
				total_count++;
				val_languages = true;
				String text = ConnectionData.get(i).heading;
				int pos = text.indexOf("languages");
				if (pos != -1) {
					String temp = text.substring(pos + 9);
					String temp1 = text.substring(0, pos + 9);
					text = temp1 + "\n" + temp;
				}
				
				languages_heading = text;
				
				list_headings.add(text);
			} else if (ConnectionData.get(i).type.compareTo("Movies") == 0) {
				groups.add(ConnectionData.get(i).heading);
				groups_type.add(ConnectionData.get(i).type);
				movies = ConnectionData.get(i);												
				read_element_data(movies.data, movies.dataCount, movies_data);
				total_count++;

				val_movies = true;
				String text = ConnectionData.get(i).heading;

				int pos = text.indexOf("movies");
				if (pos != -1) {
					String temp = text.substring(pos + 6);
					String temp1 = text.substring(0, pos + 6);
					text = temp1 + "\n" + temp;
				}
				movies_heading = text;
				
				list_headings.add(text);
			} else if (ConnectionData.get(i).type.compareTo("Books") == 0) {
				groups.add(ConnectionData.get(i).heading);
				groups_type.add(ConnectionData.get(i).type);
				books = ConnectionData.get(i);		
				read_element_data(books.data, books.dataCount, books_data);
				total_count++;
				val_books = true;
				String text = ConnectionData.get(i).heading;
				int pos = text.indexOf("books");
				if (pos != -1) {
					String temp = text.substring(pos + 5);
					String temp1 = text.substring(0, pos + 5);
					text = temp1 + "\n" + temp;
				}
				books_heading = text;
				list_headings.add(text);
			}
		}
		

	}

	/**
	 * Shows fake progress while counting down: the constructor shows the first random value
	 * straight away, each tick shows the value at the current index and moves to the next one, and
	 * onFinish replaces it with the real score and a percent sign.
	 */
	public class MyCount extends CountDownTimer {
		int affinity_score = 0;
		ArrayList<Integer> random_nos = new ArrayList<Integer>();
		int count = 0;
		ProgressBar prg;
		TextView txt;

		public MyCount(long millisInFuture, long countDownInterval,
				int affinity_no, ArrayList<Integer> randomNos, ProgressBar prg,
				TextView txt) {
			super(millisInFuture, countDownInterval);
			affinity_score = affinity_no;
			random_nos = randomNos;
			this.prg = prg;
			this.txt = txt;
			prg.setProgress(random_nos.get(count));
			txt.setText(String.valueOf(random_nos.get(count)) + "%");
		}

		@Override
		public void onFinish() {
			prg.setProgress(affinity_score);
			txt.setText(affinity_score + "%");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			prg.setProgress(random_nos.get(count));
			txt.setText("" + String.valueOf(random_nos.get(count)));
			
			count++;

		}
	}

	private Boolean read_element_data(String data, String data_count,
			ArrayList<data> bk) {
		// The count must be a decimal integer, or parseInt throws NumberFormatException out of
		// this method.
		int count = Integer.parseInt(data_count);
		Boolean ret = false;
		try {

			// Items are stored as a JSON object keyed "1" to count, not as an array. A missing key
			// is skipped, so the list can be shorter than the count. The method returns false only
			// when the data is not a JSON object; otherwise it returns true, even if some keys
			// were skipped.
			JSONObject menuObject = new JSONObject(data);

			for (int i = 1; i <= count; i++) {
				JSONObject dataObject = getObjectFromJson(menuObject, i + "");
				if (dataObject != null) {
					data dt = new data();

					// getStringFromJson returns "" for a missing key, so the length check turns
					// both a missing and an empty value into null.
					if (getStringFromJson(dataObject, "id") != null
							&& getStringFromJson(dataObject, "id").length() > 0) {
						dt.id = getStringFromJson(dataObject, "id");
						
					} else {
						dt.id = null;
					}

					if (getStringFromJson(dataObject, "category") != null
							&& getStringFromJson(dataObject, "category")
									.length() > 0) {
						dt.category = getStringFromJson(dataObject,
								"category");
						
					} else {
						dt.category = null;
					}

					if (getStringFromJson(dataObject, "name") != null
							&& getStringFromJson(dataObject, "name").length() > 0) {
						dt.name = getStringFromJson(dataObject, "name");
						
					} else {
						dt.name = null;
					}
					
					bk.add(dt);
				}
			}

			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}


	private void displayPlacesData1() {
		// The start flag goes from false to true exactly once, so repeated calls never start a
		// second places download; sports and friends follow the same rule.
		if(places_process_start==false){
			places_process_start= places_process_start ? false : true;
			new DownloadPlacesTask().execute();
		}	
	}
	private void displaySportsData1() {
		if(sports_process_start==false){
			sports_process_start= sports_process_start ? false : true;
			new DownloadSportsTask().execute();
		}		
	}

	private void displayFriendsData1() {

		// The friends items are parsed here, not in display_data; a failed parse shows a short
		// toast and starts no download.
		Boolean result = read_friends_data(friends.data, friends.dataCount);
		if (result) {
			
			if(friend_process_start==false){
				friend_process_start= friend_process_start ? false : true;
			
				new DownloadFilesTask().execute();
				
				
			}	
		} else {
			Toast.makeText(this, "Error while retrieving data",
					Toast.LENGTH_SHORT).show();
		}
	
	}
	
	ArrayList<String> list_headings = new ArrayList<String>();
	
	String friend_heading = "",places_heading = "",sports_heading = "",music_heading = "",languages_heading = "",movies_heading = "",books_heading = "";
	
	Button  btn_friends,btn_places,btn_sports,btn_music,btn_languages,btn_movies,btn_books;
	
	/**
	 * Builds one picture tile: a vertical column with the image above a 12sp black name, with 10
	 * px side margins. A null bitmap, from a missing id or a failed download, shows the blank
	 * profile placeholder.
	 */
	private LinearLayout getLayout(Bitmap cur_btmp, String name) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.leftMargin = 10;
		params.rightMargin = 10;

		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		
		
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout lin1 = new LinearLayout(ConnectionReportPage.this);
		lin1.setOrientation(LinearLayout.VERTICAL);
		lin1.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView img = new ImageView(ConnectionReportPage.this);
		if (cur_btmp != null) {

			img.setImageBitmap(cur_btmp);
		} 
		else {
			img.setImageResource(R.drawable.blank_profile);}
		img.setLayoutParams(params2);

		TextView txt1 = new TextView(ConnectionReportPage.this);

		txt1.setText(name);
		txt1.setTextColor(Color.BLACK);
		txt1.setTextSize(12);
		txt1.setLayoutParams(params1);
		txt1.setGravity(Gravity.CENTER);
		// add the image and the name to the linearlayout

		lin1.addView(img);
		lin1.addView(txt1);
		
		lin1.setLayoutParams(params);
		return lin1;

	}


	HorizontalScrollView hscrollfriend,hscrollplaces,hscrollmusic,hscrollsports,hscrollanguages,hscrollmovies,hscrollbooks;
	
	/**
	 * Builds one text column with the name above the category, both 13sp. isBold marks the header
	 * row "Name"/"Category"; the font size is the same either way.
	 */
	private LinearLayout getHorizontalLayout(String name,String category,boolean isBold,boolean secondField) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.leftMargin = 10;
		params.rightMargin = 10;

		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout lin1 = new LinearLayout(ConnectionReportPage.this);
		lin1.setOrientation(LinearLayout.VERTICAL);
		lin1.setGravity(Gravity.CENTER);

		TextView txt_name = new TextView(ConnectionReportPage.this);
		TextView txt_category = new TextView(ConnectionReportPage.this);

		txt_name.setText(name);
		txt_name.setTextColor(Color.BLACK);
		if(isBold)
		txt_name.setTextSize(13);	
		else
			txt_name.setTextSize(13);
		txt_name.setLayoutParams(params1);
		txt_name.setGravity(Gravity.CENTER);
		if(isBold)
			txt_name.setTypeface(null, Typeface.BOLD);

		txt_category.setText(category);
		txt_category.setTextColor(Color.BLACK);
		if(isBold)
			txt_category.setTextSize(13);		
		else
			txt_category.setTextSize(13);
		txt_category.setLayoutParams(params1);
		txt_category.setGravity(Gravity.CENTER);
		if(isBold)
			txt_category.setTypeface(null, Typeface.BOLD);
		// add the textviews to the linearlayout; the category is left out when secondField is set
		
		
		lin1.addView(txt_name);
		if(!secondField)
		lin1.addView(txt_category);
		lin1.setLayoutParams(params);
		return lin1;

	}
	/**
	 * Binds the section containers and hides the friends, places and sports lists and their
	 * loading rows; each list appears when its first row arrives.
	 */
	private void initializeWidgets() {
		lin_frnd = (LinearLayout) this
				.findViewById(R.id.lin_frnd);
		lin_places = (LinearLayout) this.findViewById(R.id.lin_places);
		lin_sports = (LinearLayout) this.findViewById(R.id.lin_sports);
		lin_movies = (LinearLayout) this.findViewById(R.id.lin_movies);
		lin_languages=(LinearLayout) this.findViewById(R.id.lin_languages);
		lin_books = (LinearLayout) this.findViewById(R.id.lin_books);
		
		lin_frnd.setVisibility(View.GONE);
		lin_places.setVisibility(View.GONE);
		lin_sports.setVisibility(View.GONE);

		lin_places_loading = (LinearLayout) this.findViewById(R.id.lin_places_loading);
		
		lin_friend_loading = (LinearLayout) this.findViewById(R.id.lin_friends_loading);
		lin_sports_loading = (LinearLayout) this.findViewById(R.id.lin_sports_loading);
		
		lin_friend_loading.setVisibility(View.GONE);
		lin_places_loading.setVisibility(View.GONE);
		
		lin_sports_loading.setVisibility(View.GONE);
		lin_music=(LinearLayout) this.findViewById(R.id.lin_music);		
		
	}

	
	/**
	 * Downloads one picture per place in the background and publishes each index as it finishes.
	 * Places without an id still publish, so their name shows with the placeholder image.
	 */
	private class DownloadPlacesTask extends
			AsyncTask<Void, Integer, Void> {
		Bitmap[] btmp;

		protected void onPreExecute() {
			lin_places_loading.setVisibility(View.VISIBLE);
			
		}

		protected Void doInBackground(Void... urls) {

			// btmp is filled on the background thread; each slot is written before its index is
			// published, so onProgressUpdate reads a finished entry.
			btmp = new Bitmap[places_data.size()];
			for (int i = 0; i < places_data.size(); i++) {
				btmp[i] = null;
				if(places_data.get(i).id != null){
				String url = "https://graph.facebook.com/"
						+ places_data.get(i).id+"/picture";
				btmp[i] = downloadBitmapFile(url);
				publishProgress(i);

				}
				else {
					publishProgress(i);
				}

			}
			return null;
		}



		/**
		 * Runs on the UI thread for each published index; the first call swaps the loading row for
		 * the list, and every call appends one tile in data order.
		 */
		protected void onProgressUpdate(Integer... progress) {

			
			lin_places.setVisibility(View.VISIBLE);
			lin_places_loading.setVisibility(View.GONE);
			LinearLayout lin = getLayout(btmp[progress[0]],
					places_data.get(progress[0]).name);

			lin_places.addView(lin);
			lin_places.requestLayout();
			
		}

		protected void onPostExecute(Void v) {
			
		}

	}

	/**
	 * Same flow as the places task, but only for sports items.
	 */
	private class DownloadSportsTask extends
			AsyncTask<Void, Integer, Void> {
		Bitmap[] btmp;

		protected void onPreExecute() {
			lin_sports_loading.setVisibility(View.VISIBLE);
			
		}

		protected Void doInBackground(Void... urls) {

			btmp = new Bitmap[sports_data.size()];
			// only the first three entries are loaded
			for (int i = 0; i < sports_data.size() && i <= 2; i++) {
				// With fewer than three items, the loop stops at the list size, so btmp keeps one
				// slot per item.
				btmp[i] = null;
				if(sports_data.get(i).id != null){
				String url = "https://graph.facebook.com/"
						+ sports_data.get(i).id+"/picture";
				btmp[i] = downloadBitmapFile(url);
				publishProgress(i);

				}
				else {
					publishProgress(i);
				}

			}
			return null;
		}



		protected void onProgressUpdate(Integer... progress) {

			lin_sports.setVisibility(View.VISIBLE);
			lin_sports_loading.setVisibility(View.GONE);
			LinearLayout lin = getLayout(btmp[progress[0]],
					sports_data.get(progress[0]).name);

			lin_sports.addView(lin);
			lin_sports.requestLayout();
			
		}

		protected void onPostExecute(Void v) {
			
		}

	}
	/**
	 * One-shot guards for the three picture downloads, set by the display*Data1 methods.
	 */
	boolean places_process_start = false,sports_process_start=false,friend_process_start=false;
	/**
	 * Downloads the friend pictures, using photo_id for URLs and friends_data for names at the
	 * same index.
	 */
	private class DownloadFilesTask extends
			AsyncTask<Void, Integer, Void> {
		Bitmap[] btmp;

		protected void onPreExecute() {
			lin_friend_loading.setVisibility(View.VISIBLE);
			
		}

		protected Void doInBackground(Void... urls) {

			// The array size and the loop bound come from the entry's dataCount, not from the
			// parsed list sizes.
			btmp = new Bitmap[Integer.parseInt(friends.dataCount)];
			for (int i = 0; i < Integer.parseInt(friends.dataCount); i++) {
				btmp[i] = null;
				if(photo_id.get(i) != null){
				String url = "https://graph.facebook.com/"
						+ photo_id.get(i)+"/picture";
				btmp[i] = downloadBitmapFile(url);
				publishProgress(i);

				}
				else {
					publishProgress(i);
				}

			}
			return null;
		}



		protected void onProgressUpdate(Integer... progress) {

			lin_frnd.setVisibility(View.VISIBLE);
			lin_friend_loading.setVisibility(View.GONE);
			LinearLayout lin = getLayout(btmp[progress[0]],
					friends_data.get(progress[0]).name);

			lin_frnd.addView(lin);
			lin_frnd.requestLayout();
			
		}

		protected void onPostExecute(Void v) {
			
		}

	}
	/**
	 * Returns the decoded bitmap, also stored in cur_btmp, or null when the URL is malformed, the
	 * connection fails or the stream is not an image.
	 */
	private Bitmap downloadBitmapFile(String url_path) {
		Bitmap ret = null;
		URL url1 = null;

		try {
			url1 = new URL(url_path);
			HttpURLConnection conn1;
			try {
				conn1 = (HttpURLConnection) url1.openConnection();

				// The picture URL answers with a redirect; read its target and load from there
				HttpURLConnection urlConnection = conn1;
				urlConnection.setInstanceFollowRedirects(false);
				urlConnection.setDoInput(true);
				urlConnection.connect();

				// With no Location header, new URL(null) throws MalformedURLException, which the
				// outer catch turns into a null result.
				String location = urlConnection.getHeaderField("Location");

				urlConnection.disconnect();

				URL url2 = new URL(location);
				HttpURLConnection conn2 = (HttpURLConnection) url2
						.openConnection();
				conn2.setDoInput(true);
				conn2.connect();
				InputStream is = conn2.getInputStream();

				cur_btmp = BitmapFactory.decodeStream(is);

				ret = cur_btmp;
			} catch (IOException ex) {
				System.out.println("error while retriving photo="
						+ ex.getMessage());
			}

		} catch (MalformedURLException e) {
			return ret;
		}
		return ret;
	}

	/**
	 * Same keyed-object format as read_element_data, but ids go to photo_id and names to
	 * friends_data; both are appended for every present key, which keeps the two lists aligned.
	 */
	private Boolean read_friends_data(String data, String data_count) {
		int count = Integer.parseInt(data_count);
		Boolean ret = false;
		try {

			JSONObject menuObject = new JSONObject(data);

			for (int i = 1; i <= count; i++) {
				JSONObject dataObject = getObjectFromJson(menuObject, i + "");
				if (dataObject != null) {
					data dt = new data();

					if (getStringFromJson(dataObject, "id") != null
							&& getStringFromJson(dataObject, "id").length() > 0) {
						photo_id.add(getStringFromJson(dataObject, "id"));
					} else {
						photo_id.add(null);
					}

					if (getStringFromJson(dataObject, "name") != null
							&& getStringFromJson(dataObject, "name").length() > 0) {
						dt.name = getStringFromJson(dataObject, "name");
					} else {
						dt.name = null;
					}
					friends_data.add(dt);
				}
			}

			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * Like read_element_data, except that category is set to "place" only when the item has a
	 * "place" value that is itself a JSON object. It becomes null when that value is missing or
	 * empty, and otherwise stays "".
	 */
	private Boolean read_place_data(String data, String data_count,
			ArrayList<data> element_data) {
		int count = Integer.parseInt(data_count);
		Boolean ret = false;
		try {

			JSONObject menuObject = new JSONObject(data);

			for (int i = 1; i <= count; i++) {
				JSONObject dataObject = getObjectFromJson(menuObject, i + "");
				if (dataObject != null) {
					data dt = new data();

					if (getStringFromJson(dataObject, "id") != null
							&& getStringFromJson(dataObject, "id").length() > 0) {
						dt.id = getStringFromJson(dataObject, "id");
					} else {
						dt.id = null;
					}

					if (getStringFromJson(dataObject, "place") != null
							&& getStringFromJson(dataObject, "place").length() > 0) {
						JSONObject js = getObjectFromJson(dataObject, "place");
						if (js != null)
							dt.category=  "place";
					} else {
						dt.category = null;
					} 
					

					if (getStringFromJson(dataObject, "name") != null
							&& getStringFromJson(dataObject, "name").length() > 0) {
						dt.name = getStringFromJson(dataObject, "name");
					} else {
						dt.name = null;
					}
					element_data.add(dt);
				}
			}

			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}
	/**
	 * Reads only id and name; category keeps its "" default, which no sports code reads.
	 */
	private Boolean read_sports_data(String data, String data_count,
			ArrayList<data> element_data) {
		int count = Integer.parseInt(data_count);
		Boolean ret = false;
		try {

			JSONObject menuObject = new JSONObject(data);

			for (int i = 1; i <= count; i++) {
				JSONObject dataObject = getObjectFromJson(menuObject, i + "");
				if (dataObject != null) {
					data dt = new data();

					if (getStringFromJson(dataObject, "id") != null
							&& getStringFromJson(dataObject, "id").length() > 0) {
						dt.id = getStringFromJson(dataObject, "id");
					} else {
						dt.id = null;
					}

					if (getStringFromJson(dataObject, "name") != null
							&& getStringFromJson(dataObject, "name").length() > 0) {
						dt.name = getStringFromJson(dataObject, "name");
					} else {
						dt.name = null;
					}
					element_data.add(dt);
				}
			}

			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	
	/**
	 * Expects a top-level JSON array. Each element with non-empty heading, data, dataCount and
	 * type becomes a category entry. An element missing any of these but carrying AffinityScore
	 * sets the score, and its heading, if present, becomes the affinity text. Any other element is
	 * ignored. It returns true whenever the array parses, even when it is empty.
	 */
	private Boolean read_data(String data) {
		Boolean ret = false;
		try {
			JSONArray dataArray = new JSONArray(data);
			if (dataArray.length() <= 0) {
				// This runs on a background thread, so the toast is posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ConnectionReportPage.this, "No data", Toast.LENGTH_SHORT).show();
					}
				});
			}

			
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject menuObject = dataArray.getJSONObject(i);

				
				ConnectionReportData ct = new ConnectionReportData();

				if (getStringFromJson(menuObject, "heading") != null
						&& getStringFromJson(menuObject, "heading").length() > 0) {
					ct.heading = getStringFromJson(menuObject, "heading");
				} else {
					ct.heading = null;
				}
				if (getStringFromJson(menuObject, "data") != null
						&& getStringFromJson(menuObject, "data").length() > 0) {
					ct.data = getStringFromJson(menuObject, "data");
				} else {
					ct.data = null;
				}
				if (getStringFromJson(menuObject, "dataCount") != null
						&& getStringFromJson(menuObject, "dataCount").length() > 0) {
					ct.dataCount = getStringFromJson(menuObject, "dataCount");
				} else {
					ct.dataCount = null;
				}
				if (getStringFromJson(menuObject, "type") != null
						&& getStringFromJson(menuObject, "type").length() > 0) {
					ct.type = getStringFromJson(menuObject, "type");
				} else {
					ct.type = null;
				}

				if (ct.heading != null && ct.data != null && ct.dataCount != null
						&& ct.type != null) {
					ConnectionData.add(ct);
				} else if (getStringFromJson(menuObject, "AffinityScore") != null
						&& getStringFromJson(menuObject, "AffinityScore")
								.length() > 0) {
					affinity_score = getStringFromJson(menuObject,
							"AffinityScore");
					try {
						// For example, "75" gives 75, while "n/a" gives 0 and the text still shows
						// "n/a".
						affinityscore = Integer.parseInt(affinity_score);
					} catch (NumberFormatException e) {
						affinityscore = 0;
					}
					if (getStringFromJson(menuObject, "heading") != null
							&& getStringFromJson(menuObject, "heading")
									.length() > 0) {
						affinity_text = getStringFromJson(menuObject,
								"heading");
					}

				}

			}
		
			ret = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	
		return ret;
	}

	/**
	 * Returns "" when the key is missing, after printing the stack trace; org.json turns numbers
	 * and nested objects into text, so a numeric dataCount such as 5 arrives as "5".
	 */
	private String getStringFromJson(JSONObject jobject, String fiedType) {
		String value = "";
		try {

			value = jobject.getString(fiedType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Returns null when the key is missing or its value is not a JSON object.
	 */
	private JSONObject getObjectFromJson(JSONObject jobject, String fiedType) {
		JSONObject value = null;
		try {

			value = jobject.getJSONObject(fiedType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Complete category entries from read_data, in array order; display_data walks this list.
	 */
	public ArrayList<ConnectionReportData> ConnectionData = new ArrayList<ConnectionReportData>();

	private class DownloadBooksTask extends
	AsyncTask<Void, Integer, Void> {


protected void onPreExecute() {
}

protected Void doInBackground(Void... urls) {

// No network work: the background loop only publishes indices 0 to dataCount - 1, so rows are
// added one per progress update on the UI thread.
for (int i = 0; i < Integer.parseInt(books.dataCount); i++) {

publishProgress(i);

}
return null;
}



protected void onProgressUpdate(Integer... progress) {

// The bold header row is added just before the first item row, so it appears only when at least
// one item is published.
if(progress[0]==0){	
	
	LinearLayout lin = getHorizontalLayout("Name","Category",true,false);
	lin_books.addView(lin);
	lin_books.requestLayout();

	
}

LinearLayout lin = getHorizontalLayout(books_data.get(progress[0]).name,books_data.get(progress[0]).category,false,false);	
lin_books.addView(lin);
lin_books.requestLayout();

}

protected void onPostExecute(Void v) {

}

}

	private class DownloadMusicTask extends
			AsyncTask<Void, Integer, Void> {


		protected void onPreExecute() {
		}

		/**
		 * Like the books task, the count comes from the entry's dataCount, and music_data is read
		 * at each published index.
		 */
		protected Void doInBackground(Void... urls) {

			for (int i = 0; i < Integer.parseInt(music.dataCount); i++) {					
				
				publishProgress(i);

			}
			return null;
		}



		protected void onProgressUpdate(Integer... progress) {

			if(progress[0]==0){		
				LinearLayout lin = getHorizontalLayout("Name","Category",true,false);
				lin_music.addView(lin);
				lin_music.requestLayout();
			}
			
			LinearLayout lin = getHorizontalLayout(music_data.get(progress[0]).name,music_data.get(progress[0]).category,false,false);
			
			lin_music.addView(lin);
			lin_music.requestLayout();
			
		}

		protected void onPostExecute(Void v) {
			
		}

	}
	
	/**
	 * Same flow as the books task, for movies_data into lin_movies.
	 */
	private class DownloadMoviesTask extends
	AsyncTask<Void, Integer, Void> {


protected void onPreExecute() {
}

protected Void doInBackground(Void... urls) {

for (int i = 0; i < Integer.parseInt(movies.dataCount); i++) {

publishProgress(i);

}
return null;
}



protected void onProgressUpdate(Integer... progress) {

if(progress[0]==0){	
	
	LinearLayout lin = getHorizontalLayout("Name","Category",true,false);
	lin_movies.addView(lin);
	lin_movies.requestLayout();

	
}

LinearLayout lin = getHorizontalLayout(movies_data.get(progress[0]).name,movies_data.get(progress[0]).category,false,false);	
lin_movies.addView(lin);
lin_movies.requestLayout();

}

protected void onPostExecute(Void v) {

}

}

	/**
	 * Same flow as the books task, but secondField is true, so only names are shown, under a
	 * "Name" header.
	 */
	private class DownloadLanguagesTask extends
	AsyncTask<Void, Integer, Void> {


protected void onPreExecute() {
}

protected Void doInBackground(Void... urls) {

for (int i = 0; i < Integer.parseInt(languages.dataCount); i++) {

publishProgress(i);

}
return null;
}



protected void onProgressUpdate(Integer... progress) {

if(progress[0]==0){		
	
	LinearLayout lin = getHorizontalLayout("Name","Category",true,true);
	lin_languages.addView(lin);
	lin_languages.requestLayout();
	
}

LinearLayout lin = getHorizontalLayout(languages_data.get(progress[0]).name,languages_data.get(progress[0]).category,false,true);
lin_languages.addView(lin);
lin_languages.requestLayout();

}

protected void onPostExecute(Void v) {

}

}
	
	private class DownloadTaskInit extends
	AsyncTask<Void, Integer, Void> {

ProgressDialog prg;

protected void onPreExecute() {
	prg = ProgressDialog.show(ConnectionReportPage.this,
			null, "Loading data...");
}

protected Void doInBackground(Void... urls) {




// Strings of five characters or fewer are treated as no data and are not parsed.
if (ConnectionPageData != null && ConnectionPageData.length() > 5) {
	
	glbl_ret=read_data(ConnectionPageData);
	
	if (ConnectionData.size() > 0) {
		conn_data = true;
	}

} else
	Log.e("selririo", "connection reprot no data");
return null;
}



protected void onProgressUpdate(Integer... progress) {


}

/**
 * display_data fills list_headings and the val_* flags, which init_data then reads, and
 * init_affinity runs last. If parsing failed or only an affinity element was found, the screen
 * closes.
 */
protected void onPostExecute(Void v) {

prg.hide();
if (glbl_ret && conn_data) {
	display_data();
	init_data();
	init_affinity();
} else
	finish();
}

}

	/**
	 * Attached only to the first slide animation. When it ends, it shows the detail view, hides
	 * the chooser and starts loading the open sections through display_data1.
	 */
	class ShowContentAnimationListener implements Animation.AnimationListener {

		View view;
		
		ShowContentAnimationListener(View view)
		{
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			lin_top.setVisibility(View.VISIBLE);
			ril_anim.setVisibility(View.GONE);
			display_data1();


		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}
}
