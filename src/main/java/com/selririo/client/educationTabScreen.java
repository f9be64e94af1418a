/*
 * Shows a fourteen-page swipeable help screen. onCreate decodes the page images into two arrays
 * indexed by page position, then binds a FragmentPagerAdapter whose getItem hands each position's
 * bitmap and drawable, plus the pager itself, to educationFragment. The back key steps one page
 * left. On the first page the back key, like the home and back buttons, leaves through
 * openSocialConnectorScreen, which opens the home screen only when setup is complete.
 */
package com.selririo.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import com.selririo.client.util.SelriRioUtil;
import com.viewpagerindicator.CirclePageIndicator;

public class educationTabScreen extends FragmentActivity {

	
	 /**
	  * Page titles. Its length (14) sets the page count, so it, ICONS and the two image arrays
	  * must stay the same size.
	  */
	 private static final String[] CONTENT = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11", "12", "13", "14" };
	 
	    private static final int[] ICONS = new int[] {
	        R.drawable.icon_personal,
	        R.drawable.icon_business,
	        R.drawable.places,
	        R.drawable.icon_personal,
	        R.drawable.icon_business,
	        R.drawable.places,
	        R.drawable.icon_personal,
	        R.drawable.icon_business,
	        R.drawable.places,
	        R.drawable.icon_personal,
	        R.drawable.icon_business,
	        R.drawable.places,
	        R.drawable.icon_personal,
	        R.drawable.icon_business
	       
	    };

	    ViewPager pager;
	     
	    /**
	     * Starts at 1 on each new instance and is cleared after the first decode in onCreate.
	     */
	    int first_time = 1;
	    
	    int counter = 1;
	    
		/**
		 * One slot per page, indexed by pager position. Slots that init_img_data does not fill
		 * stay null and are passed to the fragment as null.
		 */
		Bitmap bt_all[] = new Bitmap[14];
		Drawable db_all[] = new Drawable[14];
	    
	    public void show_quick_actions(View v)
		{
			
			Intent i = new Intent(this, DemoPopupWindow.class);
			startActivity(i);
			
		}
	    
		/**
		 * With setup complete, opens SelriRioHome with connector "personal" and closes this
		 * screen; otherwise it only closes this screen, returning to whatever is below it in the
		 * back stack.
		 */
		private void openSocialConnectorScreen() {
			Log.e("int","bool="+SelririoApp.is_setup);
			if (SelririoApp.is_setup) {
		 		Intent i = new Intent(this, SelriRioHome.class);
				i.putExtra("connector", "personal");
		 		startActivity(i);
		 		finish();
			}
			else
			{
				finish();
			}
		}
		
		public void goto_home(View v)
		{
			
			openSocialConnectorScreen();
		}
		
		public void go_back(View v)
		{
			
			openSocialConnectorScreen();
		}
		
		@Override
		protected void onResume() 
		{	
				super.onResume();
		}
		 
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    		    	
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	         
	        setContentView(R.layout.simple_tabs_1);
	        
	        // Must run before the adapter is created, because getItem reads bt_all and db_all by
	        // position.
	        if(first_time==1)
	        {
	        	init_img_data();
	        	first_time = 0;
	        }
	        FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
	 
	        // NOW WE HAVE THE PAGER AND BIND THE ADAPTER
	        pager = (ViewPager) findViewById(R.id.pager);
	        pager.setAdapter(adapter);
	 
	        // CirclePageIndicator IS OUR INDICATOR TYPE, SO WE BIND IT TO THE PAGER
	        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
	        indicator.setViewPager(pager);
	        indicator.setOnPageChangeListener(new educationFragment.page_scr());
	    }
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {//Override back button to move the page back.
			// Only the back key is consumed (true); every other key returns false.
			boolean status = false;
			if (keyCode == KeyEvent.KEYCODE_BACK ) {
				
				// For example, back on page 3 moves to page 2, while back on page 0 leaves the
				// screen.
				if(pager.getCurrentItem()!=0)
					pager.setCurrentItem(pager.getCurrentItem()-1);
				else
					openSocialConnectorScreen();
				status = true;
			}
			
			return status;
		}
	    
	    class GoogleMusicAdapter extends FragmentPagerAdapter {
	      
	        public GoogleMusicAdapter(FragmentManager fm) {
	            super(fm);
	        }
	         
	        @Override
	        public Fragment getItem(int position) {
	            // Position 1 receives null for both the bitmap and the drawable, because
	            // init_img_data never fills that slot.
	            return educationFragment.newInstance(educationTabScreen.this,position,bt_all[position],db_all[position],pager);
	        }

	        @Override
	        public CharSequence getPageTitle(int position) {
	            // Since getCount equals CONTENT.length, the modulo never wraps; position 13 yields
	            // "14".
	            return CONTENT[position % CONTENT.length].toUpperCase();
	        }

	        /**
	         * Indexes ICONS directly, so index must be 0 to 13.
	         */
	        public int getIconResId(int index) {
	          return ICONS[index];
	        }

	        @Override
	        public int getCount() {
	            return CONTENT.length;
	        }
	        
	      
	    }

	/**
	 * Clears all fourteen slots, then decodes resources into chosen positions. Position 1 gets
	 * nothing, positions 0, 4, 5, 7 and 9 get both a bitmap and a drawable, and the rest get a
	 * bitmap only. Any exception skips the remaining decodes, leaving those slots null, and
	 * returns false; it returns true only when every decode finished.
	 */
	private boolean init_img_data() {	
		 
		for(int i=0;i<14;i++)
		{
			bt_all[i] = null;
			db_all[i] = null;
		}
		
		Log.e("int","bmp1 is null");
		
		boolean ret = false;
		try {
				bt_all[0] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.flow_11, 200, 200);
				
				db_all[0] = SelriRioUtil.decodeBitmapFromResource(getResources(), R.drawable.help_1_top, 200, 200);
				
				
				bt_all[2] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.auto_prompt_scr, 300, 300);
								
				bt_all[3] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.flow_22, 200, 200);
				
				db_all[4] = SelriRioUtil.decodeBitmapFromResource(getResources(), R.drawable.flow_2_top, 200, 200);
				
				bt_all[4] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.send_back_scr, 300, 300);
				
				
				bt_all[5] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.help_4_bottom, 200, 200);
				
				db_all[5] = SelriRioUtil.decodeBitmapFromResource(getResources(), R.drawable.help_4_top, 200, 200);
				
				
								
				bt_all[6] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.help_reciever, 300, 300);
				
				
				bt_all[7] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.help_4_bottom, 200, 200);
				
				db_all[7] = SelriRioUtil.decodeBitmapFromResource(getResources(), R.drawable.help_4_top, 200, 200);
				
												
				bt_all[8] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.connection_report_scr, 300, 300);
								
				
				bt_all[9] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.help_5_bottom, 200, 200);
				
				db_all[9] = SelriRioUtil.decodeBitmapFromResource(getResources(), R.drawable.help_5_top, 200, 200);				
								
				
				bt_all[10] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.help_home_scr, 300, 300);
				
				
				
				bt_all[11] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.help_home_menu_scr, 300, 300);
				
				
				
				bt_all[12] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.help_map_scr, 300, 300);
				
				
				bt_all[13] = SelriRioUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.flow_8, 200, 200);

				ret = true;
		} catch (Exception e) {
			
		}
		
		return ret;
		
		}  
}
