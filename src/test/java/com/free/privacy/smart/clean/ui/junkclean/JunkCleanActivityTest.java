/*
 * Tests the junk cleaner against a temporary external storage root: helpers write files of known
 * sizes, scan() waits until the activity shows its result fragment, and clean() taps clean and
 * waits for the result screen. Each test then checks the shown total, the expandable list rows,
 * which files are gone afterward and the saved total. setUp empties the shared root and replaces
 * the CacheManager singleton, so files and results from one test don't carry into the next.
 */
package com.free.privacy.smart.clean.ui.junkclean;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.appcache.AppCacheScanner;
import com.free.privacy.smart.clean.data.junk.CacheManager;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.memorymodel.RunningAppsFixture;
import com.free.privacy.smart.clean.ui.cleanresult.CleanResultActivity;
import com.free.privacy.smart.clean.ui.junkclean.holder.JunkScanResultChildViewHolder;
import com.free.privacy.smart.clean.ui.junkclean.junkscanresult.JunkScanResultFragment;
import com.free.privacy.smart.clean.utils.FileUtils;
import com.free.privacy.smart.clean.utils.SizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JunkCleanActivityTest extends AppTestCase {
    /**
     * The scanners keep the storage root in static fields, so every test here uses one root.
     */
    private static Path storage;
    /**
     * Same directory as storage, as a File, for the junk helpers.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        // Created once per JVM and reused, because the scanners' static fields would keep pointing
        // at the first directory.
        if (storage == null) {
            storage = Files.createTempDirectory("junk-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        root = storage.toFile();
        // Leftovers from an earlier test are removed so each test sees only the files it writes.
        for (File f : root.listFiles()) {
            FileUtils.deleteFile(f);
        }
        // CacheManager is a process-wide singleton: each test process gets a new one.
        Application app = RuntimeEnvironment.getApplication();
        // getInstance runs first so the holder class is loaded and initialized before its INSTANCE
        // field is overwritten. The replacement comes from the private no-argument constructor.
        CacheManager.getInstance(app);
        Constructor<CacheManager> ctor = CacheManager.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        Field instance = Class.forName(CacheManager.class.getName() + "$SingletonHolder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, ctor.newInstance());

        // Installs com.android.chrome so its Android/data cache folder belongs to an installed app
        // and can be counted as an app cache.
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = chrome.packageName;
        shadowOf(app.getPackageManager()).installPackage(chrome);
    }

    /**
     * Writes a file of size bytes at path under the storage root.
     */
    private File junk(String path, int size) throws Exception {
        return junk(root, path, size);
    }

    /** Another app's cache folder, beside this app's own external cache. */
    private File otherAppCache(int size) throws Exception {
        // The other app's folder is put under the same cache root the scanner uses, so it is found
        // as an app cache.
        String cacheRoot = AppCacheScanner.getCacheRootPath(RuntimeEnvironment.getApplication());
        return junk(new File(cacheRoot), "com.example.other/cache/o.bin", size);
    }

    private static File junk(File root, String path, int size) throws Exception {
        File file = new File(root, path);
        // Missing parent folders are created first, and the file is filled with size zero bytes,
        // so its length equals size exactly.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Runs the main looper until the scan has handed over to the result list. */
    private JunkCleanActivity scan() throws Exception {
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        // Polls at most 100 times with 100 ms sleeps, about ten seconds in all. Each pass runs the
        // main looper so posts from the background scan are delivered.
        for (int i = 0; i < 100 && !(current(activity) instanceof JunkScanResultFragment); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the result fragment never appeared within the polling limit.
        assertTrue(current(activity) instanceof JunkScanResultFragment);
        return activity;
    }

    /**
     * Returns whichever fragment is now in the junk clean container, or null if there is none.
     */
    private Object current(JunkCleanActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.junk_clean_container);
    }

    /** Each junk type is found on storage by the rules of kj.db and the total is shown. */
    @Test
    public void scanFindsEachJunkTypeAndShowsTheTotal() throws Exception {
        // Six files of different junk kinds; their sizes add up to 1000+2000+3000+4000+500+600 =
        // 11100 bytes, the total checked below.
        junk("Android/data/com.android.chrome/cache/c.bin", 1000);
        junk("Telegram/t.bin", 2000);
        junk("ad_cache/a.bin", 3000);
        junk("DCIM/.thumbnails/th.jpg", 4000);
        junk("x/y.log", 500);
        junk("z.tmp", 600);

        JunkCleanActivity activity = scan();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Five adapter items for six files, so not every file gets its own item.
        assertEquals(5, list.getAdapter().getItemCount());
        // formatSizeParts splits the total into its number and its unit, which the header shows in
        // two separate views.
        String[] total = SizeFormatter.formatSizeParts(11100);
        assertEquals(total[0], ((TextView) activity.findViewById(R.id.header_junk_size)).getText().toString());
        assertEquals(total[1], ((TextView) activity.findViewById(R.id.header_junk_size_unit)).getText().toString());
    }

    /** An app without cache folders is not counted with the size of its code. */
    @Test
    @Config(shadows = RunningAppsFixture.ShadowStatsForUid.class)
    public void anAppWithoutCacheFoldersIsNotCountedWithItsCode() throws Exception {
        // Chrome is running and installed but has no cache folder, so the total should be only the
        // log's 500 bytes.
        RunningAppsFixture.addRunningApp("com.android.chrome", 50000000L, 60000L);
        junk("x/y.log", 500);

        JunkCleanActivity activity = scan();

        String[] total = SizeFormatter.formatSizeParts(500);
        assertEquals(total[0], ((TextView) activity.findViewById(R.id.header_junk_size)).getText().toString());
        assertEquals(total[1], ((TextView) activity.findViewById(R.id.header_junk_size_unit)).getText().toString());
    }

    /**
     * Unchecking one found file in the expanded group keeps it; clean deletes the others,
     * adds their size to the saved total and opens the clean result.
     */
    @Test
    public void cleanDeletesTheSelectedJunkAndOpensTheResult() throws Exception {
        // 1000 + 500 + 600 bytes are found. With the log unchecked, 1000 + 600 = 1600 should be
        // cleaned and saved.
        File cache = junk("Android/data/com.android.chrome/cache/c.bin", 1000);
        File log = junk("x/y.log", 500);
        File tmp = junk("z.tmp", 600);
        JunkCleanActivity activity = scan();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView binds no view holders until it is measured and laid out, so this must come
        // before findViewHolderForAdapterPosition.
        layout(list);
        // Clicking the item at position 1 expands its group. The list is laid out again so the new
        // child rows get view holders.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        layout(list);
        assertEquals(4, list.getAdapter().getItemCount());
        // After the expansion there are four items, and position 3 is the log row, as the name
        // check confirms.
        JunkScanResultChildViewHolder logRow = (JunkScanResultChildViewHolder) list.findViewHolderForAdapterPosition(3);
        assertEquals(activity.getString(R.string.log_clean), logRow.mJunkName.getText().toString());
        logRow.mCheckBox.performClick();
        Intent result = clean(activity);
        assertEquals(SizeFormatter.formatSize(1600), result.getStringExtra("extra_junk_clean_info"));
        assertFalse(cache.exists());
        assertFalse(tmp.exists());
        assertTrue(log.exists());
        // The saved total should equal just the 1600 bytes cleaned by this test.
        assertEquals(1600, Settings2.getInstance().getTotalSpace());
        assertTrue(activity.isFinishing());
    }

    /**
     * Another app's cache folder is listed unchecked under app caches, with its size;
     * checked and cleaned, it is deleted.
     */
    @Test
    public void otherAppsCacheIsListedAndCleanedWhenChecked() throws Exception {
        File other = otherAppCache(5000);
        JunkCleanActivity activity = scan();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(list);
        // Position 0 is the app-cache group. Expanding it makes the other app's folder the child
        // row at position 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout(list);
        JunkScanResultChildViewHolder row = (JunkScanResultChildViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(SizeFormatter.formatSizeWithSuffix(activity, 5000), row.mJunkSize.getText().toString());
        // App cache rows start unchecked, so the click below is what selects the 5000 bytes for
        // cleaning.
        assertFalse(row.mCheckBox.isChecked());
        row.mCheckBox.performClick();

        Intent result = clean(activity);
        assertEquals(SizeFormatter.formatSize(5000), result.getStringExtra("extra_junk_clean_info"));
        assertFalse(other.exists());
    }

    /** Taps clean and runs the main looper until the clean result is started. */
    private static Intent clean(JunkCleanActivity activity) throws Exception {
        // After the tap, the main looper is idled up to 100 times with 100 ms sleeps, until the
        // activity has started something.
        activity.findViewById(R.id.do_junk_clean).performClick();
        Intent result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            result = shadowOf(activity).getNextStartedActivity();
        }
        // Fails when nothing was started within the limit, or when the started activity is not the
        // clean result.
        assertNotNull(result);
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    private static void layout(RecyclerView list) {
        // Zero is an UNSPECIFIED measure spec. The fixed 1080x1920 layout then gives the list room
        // to bind its visible rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }
}
