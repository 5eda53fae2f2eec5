/*
 * Application entry point that installs MultiDex before the base context is attached, then runs
 * AppInitializer once the process starts.
 */
package com.free.privacy.smart.clean;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class AppLockApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		AppInitializer.initialize(this);
	}

	@Override
	protected void attachBaseContext(Context base) {
		MultiDex.install(base);
		super.attachBaseContext(base);
	}
}
