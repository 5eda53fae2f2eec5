/*
 * Registers packages on Robolectric's shadow package manager so they resolve as launcher apps, and
 * removes them again. It also waits for named background tasks, then drains the main looper so
 * their posted results land before a test asserts.
 */
package com.free.privacy.smart.applock;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.free.privacy.smart.applock.task.BackgroundTasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test input: launcher apps installed on the Robolectric device, and waiting for the app's
 * background tasks.
 */
public final class TestApps {

    /**
     * Registers a PackageInfo labelled with the non-localized name, then a <package>.Main activity
     * with a MAIN/LAUNCHER filter, so queries for launcher activities return the package.
     */
    public static void install(String packageName, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        packageManager().installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager().addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager().addIntentFilterForActivity(main, launcher);
    }

    public static void uninstall(String packageName) {
        packageManager().deletePackage(packageName);
    }

    /** Waits for the BackgroundTasks task named after the class, then runs what it posted. */
    public static void await(Class<?> task) throws Exception {
        // The task is found by the class's fully qualified name; a null future means none is
        // registered, and then only the looper is drained.
        Future<?> future = BackgroundTasks.getTask(task.getName());
        if (future != null) {
            // Throws TimeoutException if the task has not finished within ten seconds, failing the
            // calling test.
            future.get(10, TimeUnit.SECONDS);
        }
        // Idling runs whatever the finished task posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowPackageManager packageManager() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }
}
