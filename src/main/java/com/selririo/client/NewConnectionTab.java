/*
 * Hosts a swipeable tab bar of ConnectionFragment pages: a ViewPager fed by GoogleMusicAdapter,
 * with a TabPageIndicator whose titles come from the newconnection_tab_array string array. Every
 * onResume sets the three static refresh flags to 1. Every resume after the first also resets
 * prg_count on the Connection_ classes and rebuilds the adapter, returning to the page that was
 * showing. The menu key and show_quick_actions both open DemoPopupWindow; show_quick_actions also
 * finishes this activity.
 */
package com.selririo.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.viewpagerindicator.TabPageIndicator;

public class NewConnectionTab extends FragmentActivity {
	
	  ViewPager pager;
	  
	  String CONTENT[];

    /**
     * Holds three entries, so getIconResId accepts only indices 0 to 2.
     */
    private static final int[] ICONS = new int[] {
            R.drawable.icon_personal,
            R.drawable.icon_business,
            R.drawable.places,
    };
    
    
    /**
     * Opens DemoPopupWindow for the menu key while keeping this activity, and passes every other
     * key to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                startActivity(new Intent(this, DemoPopupWindow.class));
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
	
	public void show_quick_actions(View v)
	{
		startActivity(new Intent(NewConnectionTab.this, DemoPopupWindow.class));
		finish();
	}
	public void goto_home(View v)
	{
		finish();
	}
	
	public void go_back(View v)
	{
		finish();
	}
	
	public static int p_need_refresh = 1;
	public static int b_need_refresh = 1;
	public static int pl_need_refresh = 1;
	
	/**
	 * Lets onResume skip the rebuild on the resume that directly follows onCreate, which has just
	 * set the adapter.
	 */
	int first_refresh = 1;
	@Override
	protected void onResume() {
		super.onResume();
		
		NewConnectionTab.p_need_refresh = 1;
		NewConnectionTab.b_need_refresh = 1;
		NewConnectionTab.pl_need_refresh = 1;
		
		if(first_refresh==1)
		{
			first_refresh = 0;
		}
		else
		{
			Connection_Personal.prg_count = 1;
			Connection_Business.prg_count = 1;
			Connection_Place.prg_count = 1;
			
			// Saved before the adapter is replaced, because the pager's position is reset when its
			// adapter changes; it is restored after the indicator is rebound.
			int current_indicator = pager.getCurrentItem();

			pager.removeAllViews();
			pager.setAdapter(null);

			FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
	        pager.setAdapter(adapter);

	        indicator.setViewPager(pager);
	        pager.setCurrentItem(current_indicator);
		}
	}

	
    TabPageIndicator indicator;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_tabs);
		
		// Must be loaded before the adapter is attached, since getCount and getPageTitle read it.
		CONTENT = getResources().getStringArray(R.array.newconnection_tab_array);

		FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());

        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
	}
	
	class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 to 3 all create a ConnectionFragment with the position as argument and
         * differ only in the log line; any other position returns null. getCount is
         * CONTENT.length.
         */
        @Override
        public Fragment getItem(int position) {
        	
        	Fragment fragment = null;
            switch (position) {
			case 0:
				fragment = ConnectionFragment.newInstance(NewConnectionTab.this, position);
				Log.e("int","0");
				break;
			case 1:
				fragment = ConnectionFragment.newInstance(NewConnectionTab.this, position);
				Log.e("int","1");
				break;
			case 2:
				fragment = ConnectionFragment.newInstance(NewConnectionTab.this, position);
				Log.e("int","2");
				break;
			case 3:
				fragment = ConnectionFragment.newInstance(NewConnectionTab.this, position);
				Log.e("int","3");
				break;
			default:
				break;
			}
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range: with three titles, position 4 shows title 1.
            return CONTENT[position % CONTENT.length];
        }

        public int getIconResId(int index) {
          return ICONS[index];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
	
}
