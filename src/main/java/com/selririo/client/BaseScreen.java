package com.selririo.client;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.selririo.client.util.SelriRioUtil;
import com.selririo.client.vo.User;

abstract class BaseScreen extends Activity 
{
	private GoogleAnalyticsTracker tracker;
	
	//Overidden method to handle the Menu key and display the Quick Action window for the Application
	@Override
	public boolean onKeyDown(int keycode,KeyEvent e)
	{
		switch(keycode)
		{
			case KeyEvent.KEYCODE_MENU:
				Intent it_menu=new Intent(this,DemoPopupWindow.class);
				startActivity(it_menu);
				return true;
		}
		
		return super.onKeyDown(keycode, e);
	}
		
	public void show_quick_actions(View v)
	{
		Intent it_menu=new Intent(this,DemoPopupWindow.class);
		startActivity(it_menu);
	}
	
	//Overidden method to handle screen orientation changes
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	//Overidden method to handle screen creations
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		//Prevent the window title from being displayed
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		tracker=GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession(Settings.GOOGLE_ANALYTICS_TRACK_ID, 60, this);		
	}
	
	protected void getTrackPageView(String screenName){
		tracker.trackPageView(screenName);
	}
	
	protected void getTrackClickEvent(String inButtonName){
		tracker.trackEvent("Clicks",inButtonName,"clicked", 10);
	}	
	
	protected void toast(String msg)
	{
		SelriRioUtil.toast(this, msg);
	}
	
	protected User user(){
		return SelririoApp.getUser_2();
	}	
	
	protected void onDestroy() {
		super.onDestroy();
		tracker.stopSession();
	}
		
}
