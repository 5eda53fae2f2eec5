/*
 * Follows the path a launcher takes to the one-tap boost. The app's launch activity is looked up,
 * its android.app.shortcuts meta-data XML is parsed, and the first intent element becomes an
 * intent with that action and target class. The activity built from this intent is polled until
 * the seeded running app has been stopped. The main looper's clock is then advanced six seconds to
 * reveal the message container showing the boosted text.
 */
package com.free.privacy.smart.clean.ui.boost;

import static com.free.privacy.smart.clean.memorymodel.RunningAppsFixture.addRunningApp;
import static com.free.privacy.smart.clean.memorymodel.RunningAppsFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.memorymodel.RunningAppsFixture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;

@Config(shadows = RunningAppsFixture.ShadowStatsForUid.class)
public class OneTapBoostActivityTest extends AppTestCase {

    /**
     * Namespace used to read the action and target attributes of the shortcut's intent element.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * The launcher entry's shortcut opens the one-tap boost; after the entry animation the
     * found app is stopped, and "Boosted" shows after 6 s.
     */
    @Test
    public void theLauncherShortcutStopsTheFoundAppsAndRevealsTheResult() throws Exception {
        addRunningApp("com.example.heavy", 50000000L, 60000L);
        Intent shortcut = launcherShortcutIntent();
        assertEquals(OneTapBoostActivity.class.getName(), shortcut.getComponent().getClassName());
        OneTapBoostActivity activity = Robolectric.buildActivity(OneTapBoostActivity.class, shortcut).setup().get();
        ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The stop comes after asynchronous work, so it is polled instead of checked once.
        waitFor(() -> "com.example.heavy".equals(shadowOf(activityManager).getBackgroundPackage()));

        View message = activity.findViewById(R.id.boost_message_container);
        assertEquals(View.INVISIBLE, message.getVisibility());
        // idleFor advances the main looper's clock by six seconds, running every delayed post due
        // within that time. The container must be invisible before and visible after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.boosted), ((TextView) activity.findViewById(R.id.message)).getText().toString());
    }

    /** The intent of the static shortcut that the launcher entry names, as a launcher builds it. */
    private static Intent launcherShortcutIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        // getLaunchIntentForPackage returns null when no launcher activity is declared, in which
        // case the next line throws.
        Intent launcher = packageManager.getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo entry = packageManager.getActivityInfo(launcher.getComponent(), PackageManager.GET_META_DATA);
        // loadXmlMetaData returns null if the entry has no shortcuts meta-data, in which case the
        // loop throws NullPointerException.
        XmlResourceParser xml = entry.loadXmlMetaData(packageManager, "android.app.shortcuts");
        // Reads events to the end of the document and takes the first intent start tag. Only the
        // action, targetPackage and targetClass are copied, so any extras or data on the shortcut
        // are ignored.
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() == XmlPullParser.START_TAG && "intent".equals(xml.getName())) {
                return new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                        xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"));
            }
        }
        throw new AssertionError("the launcher entry names no shortcut");
    }
}
