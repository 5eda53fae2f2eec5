/*
 * Checks that StayService records clipboard texts and that ClipboardManagerActivity lists and
 * clears them. The Rx IO scheduler is replaced with a trampoline, so work scheduled on io runs on
 * the calling thread before each assertion. All Rx plugin hooks are reset after the test.
 */
package com.free.privacy.smart.clean.ui.clipboardmanager;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.ListView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.service.StayService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;

public class ClipboardManagerActivityTest extends AppTestCase {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** The running service records what is on the clipboard and each new copy; the manager lists and clears them. */
    @Test
    public void copiedTextsAreListedNewestFirstAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before the service starts, so the service's io work is already synchronous.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "first"));
        // The service starts after "first" is already on the clipboard, so that clip must be taken
        // when the service starts, not only on a later change.
        Robolectric.setupService(StayService.class);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "second"));
        // Copying the same text twice must store it once, which gives exactly two entries, newest
        // first.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "second"));

        ClipboardManagerActivity activity = Robolectric.setupActivity(ClipboardManagerActivity.class);
        ListView list = activity.findViewById(R.id.clipboard_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("second", list.getAdapter().getItem(0));
        assertEquals("first", list.getAdapter().getItem(1));

        activity.findViewById(R.id.clipboard_clear).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // A newly built activity also lists nothing, so clearing removed the stored entries and
        // not just the adapter's rows.
        assertEquals(0, Robolectric.setupActivity(ClipboardManagerActivity.class)
                .<ListView>findViewById(R.id.clipboard_list).getAdapter().getCount());
    }
}
