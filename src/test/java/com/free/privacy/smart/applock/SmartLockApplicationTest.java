/*
 * Checks two start-up behaviours under Robolectric. First, opening the splash screen starts
 * StayService, while unique SafeLockWorker work is queued only after the stored lock state is true
 * and the application restarts. Second, install conversion data delivered twice through the
 * AppsFlyer listener yields exactly one lower-cased log line per key under the EventTracker tag.
 * The helpers only read state back: workFor queries WorkManager by the worker's class name as the
 * unique work name, and countEvents counts matching log messages.
 */
package com.free.privacy.smart.applock;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.appsflyer.AppsFlyerLib;
import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.activities.SplashActivity;
import com.free.privacy.smart.applock.service.SafeLockWorker;
import com.free.privacy.smart.applock.service.StayService;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartLockApplicationTest extends AppTestCase {

    @Test
    public void startRunsTheServiceAndWithTheLockOnTheLockWorker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service starts once the main thread goes idle after the first screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // getNextStartedService takes the oldest recorded start, so it must follow setup to see
        // the service the splash screen started.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(StayService.class.getName(), service.getComponent().getClassName());
        // With no lock state stored yet, no unique work exists under the worker's class name.
        assertTrue(workFor(SafeLockWorker.class).isEmpty());

        // Storing the flag alone is not enough; the restart lets start-up read it and queue the
        // worker.
        PrefsHelper.getInstance().put("app_lock_state", true);
        restartApplication();

        assertFalse(workFor(SafeLockWorker.class).isEmpty());
    }

    @Test
    public void eachConversionValueIsReportedOnceLowerCased() {
        Map<String, String> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("media_source", "Some_Network");
        AppsFlyerLib.getInstance().getConversionListener().onInstallConversionDataLoaded(conversion);
        // The second identical delivery checks deduplication: each key must still be logged once.
        AppsFlyerLib.getInstance().getConversionListener().onInstallConversionDataLoaded(conversion);

        assertEquals(1, countEvents("af_status = non-organic"));
        // The key media_source is reported as af_media_source, and values are lower-cased, so
        // Some_Network becomes some_network.
        assertEquals(1, countEvents("af_media_source = some_network"));
    }

    private static List<WorkInfo> workFor(Class<?> worker) throws Exception {
        // get() blocks until WorkManager's future resolves; the unique work name is the worker's
        // fully qualified class name.
        return WorkManager.getInstance().getWorkInfosForUniqueWork(worker.getName()).get();
    }

    private static int countEvents(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventTracker")) {
            // endsWith lets the message carry any prefix before the key = value text.
            if (item.msg.endsWith(event)) {
                count++;
            }
        }
        return count;
    }
}
