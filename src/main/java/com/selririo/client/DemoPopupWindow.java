/*
 * Shows a full-screen menu whose list slides down from above on show and slides back up before
 * closing. Rows come from the demopopup_array resource and open other screens by position through
 * list_menu_listener, while the public View handlers do the same for layout buttons. The back key
 * and an upward swipe both start the exit animation, and FinishOnAnimationEnd closes the activity
 * only once that animation ends. Some targets get static flags on UserProfileScreen or SelririoApp
 * that are set just before each start.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.selririo.client.util.SelriRioUtil;

public class DemoPopupWindow extends Activity implements View.OnClickListener {
	EditText edt_sample;
	ListView spinner2;

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled so the system does not close the activity at once; finish
		// follows the 266 ms slide to -800 px.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TranslateAnimation anim_start = new TranslateAnimation(0, 0, 0,
					-800);
			anim_start.setAnimationListener(new FinishOnAnimationEnd());
			anim_start.setFillAfter(true);
	    	anim_start.setDuration(266);
	    	anim_start.setStartOffset(0);
			spinner2.startAnimation(anim_start);
			
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	public void go_back(View view){
		finish();
	}
	
	public void go_to_home(View view){
		Intent i = new Intent(DemoPopupWindow.this,SelriRioHome.class);
		// REORDER_TO_FRONT brings an existing home instance forward instead of stacking a new one,
		// and finish removes this menu from the back stack.
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
		finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The locale is applied before the layout is inflated again, so every resume rebuilds the
		// list and replays the same 466 ms slide-in from -800 px that onCreate runs.
		SelririoApp.setDefaultLocale(getApplicationContext(), SelririoApp.defaultLanguage);
		setContentView(R.layout.andro);
		spinner2 = (ListView) findViewById(R.id.list);
		String[] values = getResources().getStringArray(R.array.demopopup_array);
		spinner2.setAdapter(new MySimpleArrayAdapter(this, values));
		TranslateAnimation anim_start = new TranslateAnimation(0, 0, -800, 0);
		anim_start.setFillAfter(true);
    	anim_start.setDuration(466);
    	anim_start.setStartOffset(0);
		spinner2.startAnimation(anim_start);	
		
		spinner2.setOnItemClickListener(new list_menu_listener());
		spinner2.setOnTouchListener(new swipeImplementation());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.andro);
		spinner2 = (ListView) findViewById(R.id.list);
		String[] values = getResources().getStringArray(R.array.demopopup_array);
		spinner2.setAdapter(new MySimpleArrayAdapter(this, values));
		TranslateAnimation anim_start = new TranslateAnimation(0, 0, -800, 0);
		anim_start.setFillAfter(true);
    	anim_start.setDuration(466);
    	anim_start.setStartOffset(0);
		spinner2.startAnimation(anim_start);	
		
		spinner2.setOnItemClickListener(new list_menu_listener());
		spinner2.setOnTouchListener(new swipeImplementation());
	}
	
	public void personalProfile(View view) {
		// activeTab and buttonCaption are static, so they are set before startActivity; the
		// activeTab value, 1 here, 2 in businessProfile and 0 in profilesTabSelected, is the only
		// difference between the three profile entries.
		UserProfileScreen.activeTab = 1;
		UserProfileScreen.buttonCaption = false;
		Intent profileTabIntent = new Intent(this,UserProfileScreen.class);
		profileTabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(profileTabIntent);
	}
	
	public void businessProfile(View view) {
		UserProfileScreen.activeTab = 2;
		UserProfileScreen.buttonCaption = false;
		Intent profileTabIntent = new Intent(this,UserProfileScreen.class);
		profileTabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(profileTabIntent);
	}
	
	
	private void connectionsTabSelected() {
		Intent localIntent = new Intent(this,
				NewConnectionTab.class);
		localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(localIntent);
	}     

	private void aboutOpen() {

		Intent i = new Intent(this, SelriRioAboutNew.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

	}
	
	private void settingsOpen() {
		
		Intent i = new Intent(this, SelriRioSettings.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		
	}
	
	private void addressbooksyncTabSelected(){
		Log.e("SELRIRIO-DEBUG-PREF","Address Book Called");
		// Two static flags on SelririoApp are set before the start; unlike the other entries, this
		// intent carries no CLEAR_TOP flag.
		SelririoApp.contact_accuracy_setup = true;
		SelririoApp.from_home_screen=true;
		Intent i = new Intent(this, addressbook_accuracy_verification.class);
		startActivity(i);
	}
	
	private void profilesTabSelected(){
		UserProfileScreen.activeTab = 0;
		UserProfileScreen.buttonCaption = false;
		Intent profileTabIntent = new Intent(this,UserProfileScreen.class);
		profileTabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(profileTabIntent);
	}
  
	
	
	class list_menu_listener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			 // Positions follow the order of demopopup_array: 0 connections, 1 profiles, 2 address
			 // book, 3 settings, 4 about; any other position does nothing, so reordering the array
			 // changes which screen each row opens.
			 switch(position)
	         {
	             case 0:
	                         connectionsTabSelected();
	                         break;

	             case 1:
	                   
	                    profilesTabSelected();
	                    break;
	             case 2:
	                     
	            	 	addressbooksyncTabSelected();
	                      break;
	             case 3:
                
            	 	settingsOpen();
            	 	break;
	             case 4:
                	
            	 	aboutOpen();
            	 	break;
	          
	         }
			
		}
	}


	class MySimpleArrayAdapter extends ArrayAdapter<String> {

		private final Context context;
		/**
		 * The initializer loads the array, but the constructor then replaces it with the values
		 * passed in, which getView indexes by position.
		 */
		String[] values = getResources().getStringArray(R.array.demopopup_array);
		public MySimpleArrayAdapter(Context context,  String[] values) {
			super(context, R.layout.text_id, values);
			this.context = context;
			this.values = values;
		}
		

		@Override
		public View getView(int position,  View convertView,  ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
  					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 
	  			// A new row is inflated on each call; convertView is not reused.
	  			View rowView = inflater.inflate(R.layout.text_id, parent, false);
				TextView textView = (TextView) rowView.findViewById(R.id.text_id);
				textView.setText(values[position]);
	  		
			return rowView;
		}
	}
	
	class swipeImplementation extends OnSwipeTouchListener{
		@Override
		public void onSwipeTop() {
			
			TranslateAnimation anim_start = new TranslateAnimation(0, 0, 0,
					-800);
			// Same exit as the back key but slower, 800 ms; setFillAfter keeps the list at its
			// off-screen end position until finish runs.
			anim_start.setAnimationListener(new FinishOnAnimationEnd());
	    	anim_start.setFillAfter(true);
	    	anim_start.setDuration(800);
	    	anim_start.setStartOffset(0);
			spinner2.startAnimation(anim_start);
		
		}
		@Override
		public void onSwipeBottom() {
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	class FinishOnAnimationEnd implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Closing here, rather than when the slide starts, lets the exit animation play out
			// before the activity goes.
			finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
