/*
 * Shows an about menu as a list that slides down from above when the screen opens and slides back
 * up before the activity closes. The back key and an upward swipe both start that exit slide, and
 * AboutAnimationEndListener calls finish() when it ends, so closing waits for the animation.
 * Tapping a row maps its position to one outward action, such as a mail chooser, the store
 * listing, a web page or a social profile, and then finishes the activity. Rows come from the
 * newabout_array string resource, each drawn by MySimpleArrayAdapter.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class SelriRioAboutNew extends Activity implements View.OnClickListener{
	EditText edt_sample;
	ListView spinner2;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed here; returning true stops the default back handling from
		// finishing at once, leaving that to the animation listener, while other keys go to the
		// platform.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// slide the list out upwards; the activity finishes when the animation ends
			TranslateAnimation animate = new TranslateAnimation(0,0,0,-800);
			animate.setAnimationListener(new AboutAnimationEndListener());
			// setFillAfter keeps the list at its end offset of -800 pixels, so it stays out of
			// view until finish() takes effect.
			animate.setFillAfter(true);
			animate.setDuration(266);
			animate.setStartOffset(0);
			spinner2.startAnimation(animate);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	/**
	 * Shared by the back key and the upward swipe, so both exits close the activity only after
	 * their slide completes; the other two callbacks do nothing.
	 */
	class AboutAnimationEndListener implements Animation.AnimationListener{
		@Override
		public void onAnimationEnd(Animation arg0) {
			finish();
		}
		@Override
		public void onAnimationRepeat(Animation arg0) {

		}
		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}
	public void go_back(View view) {
		finish();
	}
	public void go_to_home(View view){
		Intent it = new Intent(this, SelriRioHome.class);
		// REORDER_TO_FRONT brings an existing home activity forward instead of stacking a new one,
		// and this screen then finishes.
		it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(it);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selririo_about_new);
		spinner2 = (ListView) findViewById(R.id.list);

		String[] values = getResources().getStringArray(R.array.newabout_array); 	
		MySimpleArrayAdapter simplearray = new MySimpleArrayAdapter(this, values);
		spinner2.setAdapter(simplearray);

		// Entry slide: the list starts 800 pixels above its place and reaches offset zero over 466
		// ms, the reverse of the exit slide.
		TranslateAnimation animate = new TranslateAnimation(0,0,-800,0);
		animate.setFillAfter(true);
		animate.setDuration(466);
		animate.setStartOffset(0);
		spinner2.startAnimation(animate);

		spinner2.setOnItemClickListener(new list_menu_listener());
		spinner2.setOnTouchListener(new swipeImplementation());
	}

	public void personalProfile(View view) {
		// The tab to show is passed to UserProfileScreen through its static fields, not intent
		// extras: 1 here, 2 in businessProfile.
		UserProfileScreen.activeTab = 1;
		UserProfileScreen.buttonCaption = false;
		Intent intent = new Intent(this, UserProfileScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);   
	}

	public void businessProfile(View view) {   
		UserProfileScreen.activeTab = 2;
		UserProfileScreen.buttonCaption = false;
		Intent intent = new Intent(this, UserProfileScreen.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);   
	}
	class swipeImplementation extends OnSwipeTouchListener{
		@Override
		public void onSwipeBottom() {
		}
		@Override
		public void onSwipeTop() {
			// Same exit slide as the back key but over 800 ms instead of 266; downward swipes are
			// ignored.
			TranslateAnimation animate = new TranslateAnimation(0,0,0,-800);
			animate.setAnimationListener(new AboutAnimationEndListener());
			animate.setFillAfter(true);
			animate.setDuration(800);
			animate.setStartOffset(0);
			spinner2.startAnimation(animate);
		}

	}
	class list_menu_listener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			
			// Positions must follow the order of newabout_array; a position above 7 launches
			// nothing, but finish() below still runs.
			switch(position){
			case 0 :
				questionTabSelected();
				break;
			case 1 :
				launchMarket();
				break;
			case 2 :
				blogTabSelected();
				break;
			case 3 :
				selririoOnFacebook();
				break;
			case 4 :
				selririoOnTwitter();
				break;
			case 5 :
				FAQTabSelected();
				break;
			case 6 :
				TermsServiceTabSelected();
				break;
			case 7 :
				PrivacyPolicyTabSelected();
				break;
			}
			// Runs after every tap, so the screen closes right after starting its target, without
			// the exit slide.
			finish();

		}

	}
	class MySimpleArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		/**
		 * The constructor replaces this array with the one it is given, so this initializer's
		 * value is never used for rows.
		 */
		String[] values = getResources().getStringArray(R.array.newabout_array);;

		public MySimpleArrayAdapter(Context context, String[] values) {

			super(context, R.layout.text_id_new, values);
			this.context = context;
			this.values= values;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is ignored; values[position] is
			// in range because the count comes from the same array passed to super.
			View rowView = inflater.inflate(R.layout.text_id_new, parent, false);
			TextView textView = (TextView) rowView.findViewById(R.id.text_id);

			textView.setText(values[position]);

			return rowView;
		}
	}
	private void questionTabSelected() {
		
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@company.example"});
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}
	private void selririoOnTwitter() {
		final String twitter_user_name="exampleapp";
		// Tries the installed app's own URI scheme first; if starting it throws, the same profile
		// opens as a web page.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("twitter://user?screen_name="+twitter_user_name)));
		} catch (Exception e) {
		    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/#!/"+twitter_user_name)));
		}	
	}
	private void selririoOnFacebook() {
		Uri uriUrl = Uri.parse("https://www.facebook.com/pages/ExamplePage/000000000000000"); 
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}
	private void blogTabSelected() {
		Uri uriUrl = Uri.parse("https://www.blog.company.example"); 
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
		
	}
	private void FAQTabSelected() {
		Uri uriUrl = Uri.parse("http://www.company.example/public/support/FAQ"); 
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}
	private void TermsServiceTabSelected() {
		Uri uriUrl = Uri.parse("http://www.company.example/public/legal"); 
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);	
	}
	private void PrivacyPolicyTabSelected() {
		Uri uriUrl = Uri.parse("http://www.company.example/public/privacy"); 
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);	
	}
	private void launchMarket() {
		// getPackageName() is overridden below to return a fixed name, so the store link uses that
		// name rather than the installed package id.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		    startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
		    Toast.makeText(this, "unable to find market app", 
		    Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public String getPackageName(){
		return "com.selririo.client";
	}

	@Override
	public void onClick(View v) {

	}

}
