// Stand-in for the AppsFlyer attribution SDK. It sends nothing and receives nothing: init() only
// keeps the conversion listener and startTracking() does nothing, so attribution never calls
// back on its own.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.conversionListener = listener;
    }

    public void startTracking(Application application) {
    }

    /**
     * Test hook of this stand-in (the real SDK has no such getter): the listener given to the
     * last init(), so a test can feed it conversion data.
     */
    public AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }
}
