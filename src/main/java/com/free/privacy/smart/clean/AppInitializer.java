/*
 * Runs one-time application startup. It stores the application context and initializes the LitePal
 * database, preferences, settings, the background executor and several singleton managers. It then
 * starts a background notification sync, records the first launch, and registers an app-change
 * listener and a battery broadcast receiver. startPhoneManager opens the main screen from any
 * context.
 */
package com.free.privacy.smart.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.free.privacy.smart.clean.data.notification.NotificationModel;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.receiver.PackageReceiver;
import com.free.privacy.smart.clean.receiver.TriggerReceiver;
import com.free.privacy.smart.clean.ui.cool.CoolerManager;
import com.free.privacy.smart.clean.ui.appsListener.AppsListener;
import com.free.privacy.smart.clean.ui.main.PhoneManagerActivity;
import com.free.privacy.smart.clean.ui.saver.BatteryStatusMonitor;
import com.free.privacy.smart.clean.utils.CleanPrefs;
import com.free.privacy.smart.clean.utils.thread.BackgroundExecutor;

import org.litepal.LitePal;

public class AppInitializer {
	private static Context appContext;
	private static final String TAG = "AppInitializer";

	public static void initialize(Context c) {
		appContext = c.getApplicationContext();
		LitePal.initialize(c);

		CleanPrefs.getInstance().init(c);
		Settings2.getInstance().init(c);
		// The executor is set up here, ahead of initDataLoader, which hands its work to
		// BackgroundExecutor.execute.
		BackgroundExecutor.init();
        CoolerManager.getInstance().init(c);

		MemoryScanner.INSTANCE.init(c);
		MemoryScanner.ALT_INSTANCE.init(c);

		BatteryStatusMonitor.getInstance().init(c);
		
        initDataLoader(c);
        markFirstLaunch(c);
		addAppsListener(c);
		registerBatteryReceiver(c);
	}

	private static void markFirstLaunch(Context context) {
		Settings2.getInstance().markFirstLaunch();
	}

	private static void initDataLoader(Context context) {
		// The sync runs off the calling thread, and the lambda keeps the context that was passed
		// to initialize.
		BackgroundExecutor.execute(() -> NotificationModel.getInstance(context).syncAppNotificationInfo());
	}

	public static void startPhoneManager(Context context) {
		try {
			Intent i = new Intent(context, PhoneManagerActivity.class);

			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
			// that is not an Activity, such as the Application or a service.
			if (!(context instanceof Activity)) {
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			context.startActivity(i);

		} catch (Exception e) {

		}
	}

	//Check battery status changed.
	private static void registerBatteryReceiver(Context context) {
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		TriggerReceiver batteryReceiver = new TriggerReceiver();
		// The receiver is tied to the context handed to initialize; ACTION_BATTERY_CHANGED is a
		// sticky broadcast, so the receiver gets the current battery state as soon as it
		// registers.
		context.registerReceiver(batteryReceiver, batteryFilter);
	}

	private static void addAppsListener(Context context) {
		PackageReceiver.addListener(new AppsListener());
	}

}
