package com.brivovan.sdk.proximity;

import android.app.Application;

import java.util.List;

/**
 * a class that represents your app; extend it in your app in order to gain access to the platform.
 * It initializes the platform with the application key, package name, default scan types and
 * registration listener provided by the subclass.
 */
public abstract class NAProximityApp extends Application {
	
	public NAProximityApp() {
		super();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// this initializes the SDK
		NAPlatform.init(this, getApplicationKey(), getPackage(), getDefaultScanTypes(), getRegistrationListener());
	}
	
	/**
	 * override this to handle the registration listener callbacks
	 * @return - a registration listener instance
	 */
	protected abstract NARegistrationListener getRegistrationListener();
	
	/**
	 * override this to provide your application key
	 * @return a string that contains your key
	 */
	protected abstract String getApplicationKey();
	
	
	/**
	 * override this to return the package name that you registered
	 * @return the package name to identify your app
	 */
	protected abstract String getPackage();

	/**
	 * override if you want to customize the enabled scan types
	 * @return a custom list of scan types (can also be null to use the defaults)
	 */
	protected List<NAScanType> getDefaultScanTypes(){
		return null;
	}
	
}
