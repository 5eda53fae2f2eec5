package com.free.privacy.smart.clean.ui.privatePhoto.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoVault;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SafePhotoTest extends AppTestCase {

    private Application app;
    private File photo;
    private File hidden;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The vault is created once per process; each test starts from a new one.
        ReflectionHelpers.setStaticField(PhotoVault.class, "instance", null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File storage = Environment.getExternalStorageDirectory();
        photo = new File(storage, "DCIM/a.jpg");
        hidden = new File(storage, "." + app.getPackageName() + "/.photos" + photo.getAbsolutePath() + ".wehf");
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** J45: add → a media folder → select all → confirm moves the photo into the vault. */
    @Test
    public void pickedPhotoIsMovedIntoTheVault() throws Exception {
        write(photo);
        RoboCursor media = new RoboCursor();
        media.setColumnNames(Arrays.asList(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED));
        media.setResults(new Object[][]{{photo.getAbsolutePath(), 1L}});
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);

        SafePhotoHomeActivity home = Robolectric.buildActivity(SafePhotoHomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.safephoto_home_fragment_add_image).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        assertEquals("Photo", addIntent.getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE"));
        SafePhotoAddActivity add = Robolectric.buildActivity(SafePhotoAddActivity.class, addIntent).setup().get();
        ListView folders = add.findViewById(R.id.safephoto_add_list);
        folders.performItemClick(null, 0, 0);

        Intent moreIntent = shadowOf(add).getNextStartedActivity();
        SafePhotoMoreFromAddActivity more = Robolectric.buildActivity(SafePhotoMoreFromAddActivity.class, moreIntent).setup().get();
        more.findViewById(R.id.safephoto_add_more_select_all).performClick();
        more.findViewById(R.id.safephoto_add_more_activity_confirm_button).performClick();
        assertTrue(more.isFinishing());
        shadowOf(add).receiveResult(moreIntent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());

        assertFalse(photo.exists());
        assertTrue(hidden.exists());
        assertTrue(shadowOf(app.getContentResolver()).getDeletedUris().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertTrue(add.isFinishing());
    }

    /** J46: the vault lists the hidden photo, a tap opens the full view, and unhide puts it back. */
    @Test
    public void hiddenPhotoIsListedShownAndUnhidden() throws Exception {
        write(hidden);
        SafePhotoHomeActivity home = Robolectric.buildActivity(SafePhotoHomeActivity.class).setup().get();
        idle();

        home.findViewById(R.id.safephoto_browse_row1_image1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(SafePhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(SafePhotoDetailActivity.class, detail).setup();

        home.findViewById(R.id.safephoto_browse_row1_image1).performLongClick();
        idle();
        home.findViewById(R.id.safephoto_browse_row1_image1).performClick();
        home.findViewById(R.id.safephoto_home_fragment_unhide_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(photo.exists());
        assertFalse(hidden.exists());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(photo.getAbsolutePath(), scan.getData().getPath());
    }
}
