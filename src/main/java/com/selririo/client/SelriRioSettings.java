/*
 * Shows the settings menu as a list that slides in from above and slides up before closing, with
 * the same back-key and upward-swipe exit as the about screen. Each row opens another screen;
 * language selection is started for a result with request code 111, and onActivityResult either
 * rebuilds the page for result 111 or closes it for result 100. onResume attaches a fresh adapter
 * from the preferences_array resource each time the screen returns, while init_page rebuilds the
 * whole layout with a fixed list of labels.
 */
package com.selririo.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class SelriRioSettings extends Activity implements View.OnClickListener{
	EditText edt_sample;
	ListView spinner2;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; the activity closes from SettingsAnimationEndListener
		// when the slide ends, not here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// slide the list out upwards; the activity finishes when the animation ends
			TranslateAnimation animate = new TranslateAnimation(0,0,0,-800);
			animate.setAnimationListener(new SettingsAnimationEndListener());
			animate.setFillAfter(true);
			animate.setDuration(266);
			animate.setStartOffset(0);
			spinner2.startAnimation(animate);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	class SettingsAnimationEndListener implements Animation.AnimationListener{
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
		it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(it);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preferences);
		spinner2 = (ListView) findViewById(R.id.list);

		String[] values = getResources().getStringArray(R.array.preferences_array); 	
		MySimpleArrayAdapter simplearray = new MySimpleArrayAdapter(this, values);
		spinner2.setAdapter(simplearray);

		TranslateAnimation animate = new TranslateAnimation(0,0,-800,0);
		animate.setFillAfter(true);
		animate.setDuration(466);
		animate.setStartOffset(0);
		spinner2.startAnimation(animate);

		spinner2.setOnItemClickListener(new list_menu_listener());
		spinner2.setOnTouchListener(new swipeImplementation());


	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// The list is looked up again and given a new adapter on every resume; the view found is
		// the one that already holds the click and swipe listeners.
		spinner2 = (ListView) findViewById(R.id.list);

		String[] values = getResources().getStringArray(R.array.preferences_array); 	
		MySimpleArrayAdapter simplearray = new MySimpleArrayAdapter(this, values);
		spinner2.setAdapter(simplearray);
	}


	public void personalProfile(View view) {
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
	class list_menu_listener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// Positions follow the order of preferences_array and of the fixed list in init_page;
			// a position above 4 does nothing, and unlike the about screen this one stays open
			// after a tap.
			switch(position){
			case 0 : //lang
				Intent loginIntent	= LanguageSettings.createLanguageIntent(SelririoApp.defaultLanguage, "selririo_home");
				// Request code 111 is the value onActivityResult checks when the language screen
				// returns.
				startActivityForResult(loginIntent, 111);
				break;
			case 1 : //manage auto prompt
				startActivity(new Intent(SelriRioSettings.this, manage_automatic_prompt.class));
				break;
			case 2 : //location_privacy
				startActivity(new Intent(SelriRioSettings.this, location_privacy.class));
				break;
			case 3 : //edit mms
				startActivity(new Intent(SelriRioSettings.this, Edit_Sms_Mms.class));
				break;
			case 4 : //about
				aboutOpen();
				break;
			}

		}
		private void aboutOpen(){
			Intent i = new Intent(SelriRioSettings.this, SelriRioAboutNew.class);
			// CLEAR_TOP reuses an about screen already in the task and closes the activities above
			// it.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
	class swipeImplementation extends OnSwipeTouchListener{
		@Override
		public void onSwipeBottom() {
		}
		@Override
		public void onSwipeTop() {
			TranslateAnimation animate = new TranslateAnimation(0,0,0,-800);
			animate.setAnimationListener(new SettingsAnimationEndListener());
			animate.setFillAfter(true);
			animate.setDuration(800);
			animate.setStartOffset(0);
			spinner2.startAnimation(animate);
		}

	}

	class MySimpleArrayAdapter extends ArrayAdapter<String> {
		private final Context context;
		/**
		 * Overwritten by the constructor, so rows always show the array passed in, including the
		 * fixed labels from init_page.
		 */
		String[] values = getResources().getStringArray(R.array.preferences_array);
		public MySimpleArrayAdapter(Context context, String[] values) {

			super(context, R.layout.text_id, values);
			this.context = context;
			this.values= values;
		}
		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is ignored.
			View rowView = inflater.inflate(R.layout.text_id, parent, false);
			TextView textView = (TextView) rowView.findViewById(R.id.text_id);

			textView.setText(values[position]);

			return rowView;
		}
	}

	@Override
	public void onClick(View v) {

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches need request code 111: result 111 rebuilds the page, result 100 closes
		// settings, and any other pair is ignored.
		if (requestCode == 111 && resultCode == 111){ 
			init_page();
		}else if (requestCode == 111 && resultCode == 100){ 
			finish();
		}   
	}
	private void init_page() {
		// setContentView swaps in a new layout, so the list, adapter, entry slide and both
		// listeners must all be set again on the new ListView.
		setContentView(R.layout.preferences);
		spinner2 = (ListView) findViewById(R.id.list);

		// These labels are fixed in code instead of read from preferences_array, and their order
		// must match the positions in list_menu_listener.
		String[] values = {"CHOOSE LANGUAGE", "MANAGE AUTOMATIC PROMPT", "MANAGE LOCATION/PRIVACY", "EDIT MMS DEFAULT TEXT", "ABOUT"}; 	
		MySimpleArrayAdapter simplearray = new MySimpleArrayAdapter(this, values);
		spinner2.setAdapter(simplearray);

		TranslateAnimation animate = new TranslateAnimation(0,0,-800,0);
		animate.setFillAfter(true);
		animate.setDuration(466);
		animate.setStartOffset(0);
		spinner2.startAnimation(animate);

		spinner2.setOnItemClickListener(new list_menu_listener());
		spinner2.setOnTouchListener(new swipeImplementation());

	}
}
