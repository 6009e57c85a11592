package com.obdelia.business;

import android.app.Application;

/**
 * Application subclass whose onCreate only calls the platform default.
 */
public class MainApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}



}
