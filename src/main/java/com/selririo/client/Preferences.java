/*
 * Shows a five-row settings menu whose list slides down from above when the screen opens and
 * slides back up before the screen closes. The back key, go_back and an upward swipe all start the
 * same exit slide, and FinishOnAnimationEnd finishes the activity when that slide ends. Tapping a
 * row starts the matching screen through list_menu_listener and then finishes this one. The
 * profile entries set static fields on UserProfileScreen before launching it.
 */
package com.selririo.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class Preferences extends Activity implements View.OnClickListener{

	ListView spinner2;
	EditText edt_sample;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean swallowedEvent;

		if (keyCode != KeyEvent.KEYCODE_BACK) 
			swallowedEvent = super.onKeyDown(keyCode, event);
		else {
			// Moves the list from its place to 800 pixels above it in 266 ms; fill-after holds it
			// there until the listener finishes the activity, so the list does not snap back
			// first.
			TranslateAnimation anim = new TranslateAnimation( 0, 0, 0,-800);
			anim.setAnimationListener(new FinishOnAnimationEnd());
			anim.setFillAfter(true);
			anim.setDuration(266);	
			anim.setStartOffset(0);	
			spinner2.startAnimation(anim);
			swallowedEvent = true;	
		}

		return swallowedEvent;
	}
	/**
	 * Starts the same exit slide as the back key, for a view click.
	 */
	public void go_back(View v) {
		TranslateAnimation anim = new TranslateAnimation( 0, 0, 0,-800);
    	anim.setAnimationListener(new FinishOnAnimationEnd());
    	anim.setFillAfter(true);
    	anim.setDuration(266);	
    	anim.setStartOffset(0);	
    	spinner2.startAnimation(anim);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.preferences);	
  		
  		// spinner2 must be set here, before the adapter, the animations and the listeners that use
  		// it.
  		spinner2 = (ListView)findViewById (R.id.list);  

		
		// The order of these labels fixes the positions 0 to 4 that list_menu_listener switches
		// on.
		String[] values = new String[] {"CHOOSE LANGUAGE", "MANAGE AUTOMATIC PROMPT", "MANAGE LOCATION/PRIVACY", "EDIT MMS DEFAULT TEXT", "ABOUT"};

		  MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(this, values);
		  spinner2.setAdapter(adapter);  

	      WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
	      Display disp = wm.getDefaultDisplay();

	      @SuppressWarnings("deprecation")
		int width = disp.getWidth();
	      int height = (int) (0.60 * width);
	      
	      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		 
	      // The entry slide is the reverse of the exit: it starts 800 pixels above and drops to
	      // the laid-out place in 466 ms.
	      TranslateAnimation anim = new TranslateAnimation( 0, 0, -800,0);
	    	
	    	anim.setFillAfter(true);
	    	anim.setDuration(466);	
	    	anim.setStartOffset(0);	
	    	spinner2.startAnimation(anim);
	      
	    	spinner2.setOnItemClickListener(new list_menu_listener());
    		
    		spinner2.setOnTouchListener(new swipeImplementation());
	}
	
	class list_menu_listener implements AdapterView.OnItemClickListener {
		 
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	            long id) {
	    	// Position 0 opens language settings with request code 111, 1 to 4 go to the helper
	    	// methods, and any other position falls through.
	    	switch(position){
	    	case 0:
	    			Intent langIntent = LanguageSettings.createLanguageIntent(SelririoApp.defaultLanguage, "selririo_home");
					Preferences.this.startActivityForResult(langIntent, 111);
					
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
	    	  // Runs after every tap, whatever the position, so this menu closes while the chosen
	    	  // screen opens.
	    	  finish();
	    }
	    private void aboutOpen() {
	    	Intent intent = new Intent(Preferences.this, SelriRioAboutNew.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	  

	}

	class MySimpleArrayAdapter extends ArrayAdapter<String> {
		  private final Context context;
	    /**
	     * The constructor replaces this array, and getView reads it by position, so it must hold
	     * the same labels as the adapter.
	     */
	    String[] values= new String[]{"BROWSE YOUR CONNECTIONS", "EDIT YOUR PROFILE INFO", "VERIFY YOUR ADDRESSBOOK", "PREFERENCES", "ABOUT"};
	    

	    public MySimpleArrayAdapter(Context context, String[] values) {
			super(context, R.layout.text_id, values);
			this.context = context;
			this.values = values;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call, and its text is values[position].
			View rowView = inflater.inflate(R.layout.text_id, parent, false);
			TextView textView = (TextView) rowView.findViewById(R.id.text_id);
			textView.setText(values[position]);
			
				return rowView;
		}

	  }
	/**
	 * Only an upward swipe acts, with a slower 800 ms exit slide.
	 */
	class swipeImplementation extends OnSwipeTouchListener {

    	@Override public void onSwipeTop() {	
    		TranslateAnimation anim = new TranslateAnimation( 0, 0, 0,-800);
        	anim.setAnimationListener(new FinishOnAnimationEnd());
        	anim.setFillAfter(true);
        	anim.setDuration(800);	
        	anim.setStartOffset(0);	
        	spinner2.startAnimation(anim);
    	}
    	@Override public void onSwipeBottom() {
    	}
	}
	/**
	 * Ends the activity when the slide it listens to ends; the other two callbacks do nothing.
	 */
	class FinishOnAnimationEnd implements Animation.AnimationListener {

		public void onAnimationEnd(Animation animation) {
			Preferences.this.finish();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	 }
		private void settingsOpen() {
			Intent i = new Intent (this, SelriRioSettings.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		private void addressbooksyncTabSelected() {	
			Log.e("SELRIRIO-DEBUG-PREF", "Address Book Called");
			// The flag is set on the app before the verification screen starts, and this launch
			// adds no CLEAR_TOP flag.
			SelririoApp.contact_accuracy_setup = true ;
			Intent i = new Intent(this, addressbook_accuracy_verification.class);	
			startActivity(i);

	}
		private void profilesTabSelected() {
			// Tab 0 here, 1 in personalProfile and 2 in businessProfile; buttonCaption is false in
			// all three.
			UserProfileScreen.activeTab = 0;
			UserProfileScreen.buttonCaption = false;
			Intent i = new Intent(this, UserProfileScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

	  @Override
	  public void onClick(View view) {
		  
	  }
	  public void personalProfile(View v){
			UserProfileScreen.activeTab = 1;
			UserProfileScreen.buttonCaption = false;
			Intent i = new Intent(this, UserProfileScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			
		}
		
		public void businessProfile(View v){
			UserProfileScreen.activeTab = 2;
			UserProfileScreen.buttonCaption = false;
			Intent i = new Intent(this, UserProfileScreen.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
