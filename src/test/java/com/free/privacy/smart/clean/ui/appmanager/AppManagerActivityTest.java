/*
 * Exercises the app manager list with three packages, each registered in the shadow package
 * manager with its own first-install time and added to the shadow storage stats service with its
 * own code-byte size. Before each test the AppStateManager and AppStateNotifier singletons are
 * nulled by reflection, the activity is set up, and the loader thread's queue and then the main
 * looper are drained before the list is measured. The tests find rows by label, press menu items,
 * checkboxes and buttons, and read uninstall intents and feed their results through the activity
 * shadow. After each test the loader thread is quit.
 */
package com.free.privacy.smart.clean.ui.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.appmanager.data.AppStateManager;
import com.free.privacy.smart.clean.ui.appmanager.data.AppStateNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppManagerActivityTest extends AppTestCase {
    private Application app;
    private AppManagerActivity activity;

    @Before
    public void installApps() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulls the static instance fields before the activity is built, so no instance left from
        // an earlier test is reused.
        resetSingleton(AppStateManager.class);
        resetSingleton(AppStateNotifier.class);
        // Install times 1000, 3000 and 2000 give the newest-first order Bravo, Charlie, Alpha.
        // Alpha's 3L << 20 is 3 × 1,048,576 = 3,145,728 bytes, which its row shows as 3.00MB.
        install("com.example.alpha", "Alpha", 1000L, 3L << 20);
        install("com.example.bravo", "Bravo", 3000L, 1L << 20);
        install("com.example.charlie", "Charlie", 2000L, 2L << 20);
        activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        // The loader work runs on its own HandlerThread, so the rows only exist after that
        // thread's queue has been idled.
        awaitLoader();
    }

    @After
    public void stopLoader() throws Exception {
        // Quits the loader HandlerThread so it does not outlive the test that started it.
        loaderThread().quit();
    }

    /** The user apps are listed newest first with their sizes; the name sort is kept in Settings2. */
    @Test
    public void listsAppsByDateWithSizesAndSortsByName() {
        // testLabels keeps only these three labels, so rows for any other packages in the
        // environment do not affect the comparison.
        assertEquals(Arrays.asList("Bravo", "Charlie", "Alpha"), testLabels());
        assertEquals("3.00MB", rowText("Alpha", R.id.app_size));

        // layout() is needed after the menu click so that posted work runs and view holders exist
        // in the new order.
        shadowOf(activity).clickMenuItem(R.id.sort_name);
        layout();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), testLabels());
        // The value is read back with a default of 1, so the expected 2 only holds if the name
        // sort actually stored it.
        assertEquals(2, Settings2.getInstance().getInt("settings_filter_mode", 1));
    }

    /** The checked apps are uninstalled one after another; a cancel unchecks that app and goes on. */
    @Test
    public void uninstallsCheckedAppsOneAfterAnother() {
        // Alpha is checked before Charlie and is expected to be uninstalled first, even though
        // Charlie sits above it in the date order. The uninstalls therefore follow the order of
        // checking.
        row("Alpha").findViewById(R.id.app_select).performClick();
        row("Charlie").findViewById(R.id.app_select).performClick();
        activity.findViewById(R.id.uninstall_btn).performClick();

        ShadowActivity shadow = shadowOf(activity);
        Intent first = expectUninstall(shadow, "com.example.alpha");
        // receiveResult delivers the canceled result as the system uninstaller would. Alpha must
        // then be unchecked and the next uninstall still started.
        shadow.receiveResult(first, Activity.RESULT_CANCELED, null);
        layout();
        assertFalse(((CheckBox) row("Alpha").findViewById(R.id.app_select)).isChecked());

        Intent second = expectUninstall(shadow, "com.example.charlie");
        shadow.receiveResult(second, Activity.RESULT_OK, null);
        // After the final result, no further uninstall is started and the uninstall button ends up
        // disabled.
        assertNull(shadow.getNextStartedActivityForResult());
        assertFalse(activity.findViewById(R.id.uninstall_btn).isEnabled());
    }

    /** A row tap shows the app's details, whose uninstall opens the system uninstaller. */
    @Test
    public void rowTapShowsDetailsWhoseUninstallStarts() {
        row("Charlie").performClick();
        // DialogFragment.show commits its transaction asynchronously, so the main looper is idled
        // before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AppManagerActivity");
        View details = dialog.getView();
        assertEquals("Charlie", ((TextView) details.findViewById(R.id.tvFileName1)).getText().toString());
        // Charlie was given 2L << 20 = 2,097,152 bytes, which the dialog shows as 2.00MB.
        assertEquals("2.00MB", ((TextView) details.findViewById(R.id.tvAppSize)).getText().toString());

        details.findViewById(R.id.tvView1).performClick();
        expectUninstall(shadowOf(activity), "com.example.charlie");
    }

    /**
     * Pops the next activity started for a result and checks its action, its package URI and
     * UninstallLauncher's request code. It returns the intent so the caller can feed a result back
     * for it, and it throws NullPointerException if nothing was started.
     */
    private Intent expectUninstall(ShadowActivity shadow, String packageName) {
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, started.intent.getAction());
        assertEquals("package:" + packageName, started.intent.getDataString());
        assertEquals(UninstallLauncher.REQUEST_CODE, started.requestCode);
        return started.intent;
    }

    /**
     * Gives sourceDir the path of a real, empty temp file, deleted when the JVM exits. The package
     * size comes only from the StorageStats stored afterwards under the default volume UUID, the
     * package name and the current user.
     */
    private void install(String packageName, String label, long installTime, long bytes) throws Exception {
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        shadowOf(app.getPackageManager()).installPackage(info);

        // StorageStats is constructed and its codeBytes field is set through reflection rather
        // than a setter.
        StorageStats stats = StorageStats.class.getConstructor().newInstance();
        StorageStats.class.getField("codeBytes").setLong(stats, bytes);
        StorageStatsManager statsManager = (StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE);
        shadowOf(statsManager).addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    /**
     * getDeclaredField throws NoSuchFieldException if the class has no field named instance, which
     * fails the setup.
     */
    private static void resetSingleton(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Reads the private loaderThread field of the AppStateManager instance returned for this
     * application.
     */
    private HandlerThread loaderThread() throws Exception {
        Field field = AppStateManager.class.getDeclaredField("loaderThread");
        field.setAccessible(true);
        return (HandlerThread) field.get(AppStateManager.getInstance(app));
    }

    /** Runs what the loader thread has queued, then what it posted back. */
    private void awaitLoader() throws Exception {
        // Idling the loader looper runs its queued work. layout() then idles the main looper,
        // which runs what that work posted back.
        shadowOf(loaderThread().getLooper()).idle();
        layout();
    }

    /**
     * findViewHolderForAdapterPosition finds nothing for rows that were never laid out, so the
     * list is measured and laid out at exactly 1080 × 1920 after draining the main looper.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.item_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /**
     * Relies on every adapter position having a laid-out holder, which the 1920-pixel height is
     * expected to cover for this short list.
     */
    private List<String> testLabels() {
        List<String> labels = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.item_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String label = ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.app_name)).getText().toString();
            if (Arrays.asList("Alpha", "Bravo", "Charlie").contains(label)) {
                labels.add(label);
            }
        }
        return labels;
    }

    /**
     * Returns the first row whose name text equals the label, and throws an AssertionError naming
     * the label when no row matches.
     */
    private View row(String label) {
        RecyclerView list = activity.findViewById(R.id.item_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (label.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError(label);
    }

    private String rowText(String label, int id) {
        return ((TextView) row(label).findViewById(id)).getText().toString();
    }
}
