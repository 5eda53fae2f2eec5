/*
 * Exercises the private photo vault end to end: hiding a picked photo through the add screens,
 * then listing, opening and unhiding it. It also tracks hidden videos and checks deleting from the
 * vault. Gallery is registered under MediaStore.AUTHORITY, answers image queries with one row and
 * records the paths passed to delete. setUp mounts external storage, clears PhotoVault's
 * singleton, makes AsyncTask run on the calling thread and writes the test photo. Tests drive the
 * activities through Robolectric, then check files on disk, Gallery's delete list and the last
 * broadcast.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoEntry;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoVault;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SafePhotoTest extends AppTestCase {

    private Application app;
    private File photo;
    /**
     * Where the vault keeps photo: a dot-folder named after the package, then .photos, then
     * photo's full absolute path with ".wehf" added; for storage S and package p, S/DCIM/a.jpg
     * maps to S/.p/.photos/S/DCIM/a.jpg.wehf.
     */
    private File hidden;

    /** The device's media index, holding the one photo the test puts on the storage. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so the test can reach the
         * row's path only through the class.
         */
        static String photo;
        /**
         * Accumulates across delete calls and is cleared in setUp, so each test sees only its own
         * deletions.
         */
        static final List<String> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Both column sets match what is asked of the media index; any URI other than the
            // external images one gets this cursor with no rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{photo, 1L});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Treats the selection args as the deleted paths and reports one removed row per arg.
            deleted.addAll(Arrays.asList(args));
            return args.length;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Code that checks the storage state before reading or writing files then sees it as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The vault is created once per process; each test starts from a new one.
        ReflectionHelpers.setStaticField(PhotoVault.class, "instance", null);
        // AsyncTasks execute inline on the thread that starts them, so their work is done when the
        // call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File storage = Environment.getExternalStorageDirectory();
        photo = new File(storage, "DCIM/a.jpg");
        hidden = new File(storage, "." + app.getPackageName() + "/.photos" + photo.getAbsolutePath() + ".wehf");
        write(photo);
        // Gallery.photo is set right after registration, before any activity is built that could
        // query it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Gallery.photo = photo.getAbsolutePath();
        Gallery.deleted.clear();
    }

    private static void write(File file) throws Exception {
        // Creates the whole parent chain, which the hidden path's nested folders need, then writes
        // three bytes so the file exists with content.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    private static void idle() {
        // Runs main-looper tasks due within 100 ms of looper time, including short delayed posts,
        // not just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Selects the first photo, presses the button and confirms its dialog. The dialog button's click
     * message starts the work on its own thread, which posts the list change back, so the list is
     * unchanged right after that message.
     */
    private static void selectFirstPhotoAndConfirm(SafePhotoHomeActivity home, int button) throws InterruptedException {
        home.findViewById(R.id.safephoto_browse_row1_image1).performLongClick();
        idle();
        home.findViewById(R.id.safephoto_browse_row1_image1).performClick();
        // The button opens a confirmation dialog; the idle below shows it before its positive
        // button is pressed.
        home.findViewById(button).performClick();
        RecyclerView list = home.findViewById(R.id.safephoto_home_fragment_recycleview);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs only the click's message, so the assertion right after sees the list before the
        // worker thread's change is posted.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, list.getAdapter().getItemCount());
        // Polls up to 500 times with a real 10 ms sleep, about five seconds, idling the looper so
        // the worker's posted update lands; it stops as soon as the list is empty.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() > 0; i++) {
            Thread.sleep(10);
            idle();
        }
        // A last idle settles any update posted after the loop's final check.
        idle();
    }

    /** Add → a media folder → select all → confirm moves the photo into the vault. */
    @Test
    public void pickedPhotoIsMovedIntoTheVault() throws Exception {
        SafePhotoHomeActivity home = Robolectric.buildActivity(SafePhotoHomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.safephoto_home_fragment_add_image).performClick();
        // The add screen is told which kind of item to offer through this extra.
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        assertEquals("Photo", addIntent.getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE"));
        SafePhotoAddActivity add = Robolectric.buildActivity(SafePhotoAddActivity.class, addIntent).setup().get();
        ListView folders = add.findViewById(R.id.safephoto_add_list);
        // Clicks position 0 of the folder list built from the media index rows.
        folders.performItemClick(null, 0, 0);

        Intent moreIntent = shadowOf(add).getNextStartedActivity();
        SafePhotoMoreFromAddActivity more = Robolectric.buildActivity(SafePhotoMoreFromAddActivity.class, moreIntent).setup().get();
        more.findViewById(R.id.safephoto_add_more_select_all).performClick();
        more.findViewById(R.id.safephoto_add_more_activity_confirm_button).performClick();
        assertTrue(more.isFinishing());
        // Robolectric does not pass results between activities, so the more screen's result is
        // handed to the add screen by hand as its onActivityResult.
        shadowOf(add).receiveResult(moreIntent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());

        assertFalse(photo.exists());
        assertTrue(hidden.exists());
        // The media index must have been asked to delete exactly the original path, once.
        assertEquals(Arrays.asList(photo.getAbsolutePath()), Gallery.deleted);
        assertTrue(add.isFinishing());
    }

    /** The vault lists the hidden photo, a tap opens the full view, and unhide puts it back. */
    @Test
    public void hiddenPhotoIsListedShownAndUnhidden() throws Exception {
        // Only created, so the vault already holds the photo when start and resume load the list.
        ActivityController<SafePhotoHomeActivity> controller = Robolectric.buildActivity(SafePhotoHomeActivity.class).create();
        // Hidden as SafePhotoAddActivity hides the picked items.
        PhotoVault.getInstance().hideFiles(Arrays.asList(new PhotoEntry(photo.getAbsolutePath(), "Photo", 1L)));
        SafePhotoHomeActivity home = controller.start().resume().visible().get();
        idle();

        home.findViewById(R.id.safephoto_browse_row1_image1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(SafePhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Building the detail activity with this intent checks that the full view opens.
        Robolectric.buildActivity(SafePhotoDetailActivity.class, detail).setup();

        selectFirstPhotoAndConfirm(home, R.id.safephoto_home_fragment_unhide_button);

        assertTrue(photo.exists());
        assertFalse(hidden.exists());
        // A null view means the list's first cell is gone after the unhide.
        assertNull(home.findViewById(R.id.safephoto_browse_row1_image1));
        // The last broadcast must ask the media scanner to index the restored path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(photo.getAbsolutePath(), scan.getData().getPath());
    }

    /** The vault's hidden-video list, which the full view reads, follows a hide and an unhide. */
    @Test
    public void hiddenVideoListFollowsHideAndUnhide() throws Exception {
        File video = new File(photo.getParentFile(), "b.mp4");
        write(video);
        PhotoVault vault = PhotoVault.getInstance();
        vault.hideFiles(Arrays.asList(new PhotoEntry(photo.getAbsolutePath(), "Photo", 1L)));
        vault.hideFiles(Arrays.asList(new PhotoEntry(video.getAbsolutePath(), "Video", 1L)));

        // Read from the vault, as the full view does; the only folder holds the video.
        List<PhotoEntry> videos = vault.getInternalVideoFolders().get(0).items;
        // The expected entry has the hidden path with ".wehf" and a date of 0L, not the 1L it was
        // hidden with.
        assertEquals(Arrays.asList(new PhotoEntry(video.getAbsolutePath() + ".wehf", "Video", 0L)), videos);
        vault.unhideFiles(videos);
        assertTrue(video.exists());
        // After the unhide, no video folder is left.
        assertTrue(vault.getInternalVideoFolders().isEmpty());
    }

    /** A photo in the vault is deleted while no video list has been written yet. */
    @Test
    public void hiddenPhotoIsDeletedWithoutVideoList() throws Exception {
        // Puts the hidden file in place directly, without hideFiles, so no video list has been
        // written.
        write(hidden);
        SafePhotoHomeActivity home = Robolectric.buildActivity(SafePhotoHomeActivity.class).setup().get();
        idle();

        selectFirstPhotoAndConfirm(home, R.id.safephoto_home_fragment_delete_button);

        assertFalse(hidden.exists());
        assertNull(home.findViewById(R.id.safephoto_browse_row1_image1));
    }
}
