/*
 * Checks the app details screen under Robolectric. A package is registered through TestApps, and
 * the activity is built from an intent carrying its name, size, date and version extras. The size,
 * date and package rows are expected to show a localized label string followed by the raw extra,
 * while the name and version appear bare. Clicking the floating button must start an uninstall
 * intent for that package, which is read back from the activity's shadow.
 */
package com.free.privacy.smart.clean.ui.appmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.TestApps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppDetailActivityTest extends AppTestCase {

    /** The details screen shows the app it was started for, and its button uninstalls that app. */
    @Test
    public void showsTheAppAndUninstallsIt() {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install("com.example.alpha", "Alpha");
        Intent intent = new Intent(app, AppDetailActivity.class)
                .putExtra("app_package_name", "com.example.alpha").putExtra("app_name", "Alpha")
                .putExtra("app_size", "3.00MB").putExtra("app_date", "2026-12-01").putExtra("app_version", "1.2");
        // setup() runs create, start and resume, so the views are filled before the assertions
        // read them.
        AppDetailActivity activity = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();

        assertEquals("Alpha", text(activity, R.id.app_name));
        assertEquals("1.2", text(activity, R.id.app_version));
        assertEquals(activity.getString(R.string.app_mgr_app_size) + "3.00MB", text(activity, R.id.app_size));
        assertEquals(activity.getString(R.string.app_mgr_app_date) + "2026-12-01", text(activity, R.id.app_date));
        assertEquals(activity.getString(R.string.app_mgr_app_package) + "com.example.alpha", text(activity, R.id.app_package));

        activity.findViewById(R.id.fab).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.alpha", uninstall.getDataString());
    }

    /**
     * The cast means an id bound to a non-TextView fails with ClassCastException instead of an
     * assertion message.
     */
    private static String text(AppDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
