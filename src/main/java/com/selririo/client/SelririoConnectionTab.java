/*
 * Hosts a four-tab swipeable screen titled "Nearby Devices". onCreate builds a GoogleMusicAdapter
 * over the support fragment manager, sets it on the ViewPager and then binds the TabPageIndicator
 * to that pager, so the tab strip follows the pages. Each page is a ListFragment created with its
 * position, and the tab labels come from CONTENT. The menu key and show_quick_actions both open
 * DemoPopupWindow; show_quick_actions, goto_home and go_back also close this activity.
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
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

public class SelririoConnectionTab extends FragmentActivity {

	/**
	 * Public static flags, so one value is shared by every instance and any class can read or
	 * reset them; each starts at 1.
	 */
	public static int p_need_refresh = 1;
	public static int b_need_refresh = 1;
	public static int pl_need_refresh = 1;
	
	/**
	 * Tab labels; the adapter's page count is this array's length, so adding an entry adds a page.
	 */
	String[] CONTENT = new String[]{"BT","BS","BrivoVan","Selririo"};
	
	ViewPager pager;
	TabPageIndicator indicator;
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_MENU:
	        	Intent intent = new Intent(this,
						DemoPopupWindow.class);
				startActivity(intent);
	            return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Opens DemoPopupWindow and, unlike the menu-key path, also finishes this activity.
	 */
	public void show_quick_actions(View view) {
		Intent intent = new Intent(this,
				DemoPopupWindow.class);
		startActivity(intent);
		finish();
	}

	public void goto_home(View view) {
		finish();
	}

	public void go_back(View view) {
		finish();
	}
	
	int first_refresh=1;
	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_tabs);
        
        TextView title_text = (TextView) findViewById(R.id.title_page);
		title_text.setText("Nearby Devices");
        
        FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());

        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);
        

        indicator = (TabPageIndicator)findViewById(R.id.indicator);
        // The indicator needs the pager's adapter to be set already, so this call comes after
        // setAdapter; it builds its tabs from getPageTitle.
        indicator.setViewPager(pager);
    }
	
	
	/**
	 * Drawable ids read by tab position through getIconResId; it holds three entries.
	 */
	private static final int[] ICONS = new int[] {
        R.drawable.icon_personal,
        R.drawable.icon_business,
        R.drawable.places,
    };
	
	

	/**
	 * Supplies one fragment per CONTENT entry; FragmentPagerAdapter calls getItem only when it has
	 * no fragment for that position yet.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	// Positions 0 through 3 each build a ListFragment with their own position; any other
        	// position leaves t null.
        	Fragment t=null;
        	switch (position) {
            case 0:
                t= ListFragment.newInstance(SelririoConnectionTab.this,position);
                Log.e("int","0");
                break;
            
            case 1:
                t= ListFragment.newInstance(SelririoConnectionTab.this,position);
                Log.e("int","1");
                break;
            
            case 2:
                t= ListFragment.newInstance(SelririoConnectionTab.this,position);
                Log.e("int","2");
                break;
            case 3:
                t= ListFragment.newInstance(SelririoConnectionTab.this,position);
                Log.e("int","2");
                break;
            
            }
        return t;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT: with four labels, position 5 gives 5 % 4
            // = 1, which is "BS".
            return CONTENT[position % CONTENT.length];
        }
        
        public int getIconResId(int index) 
        {
        	return ICONS[index];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }
	
}
