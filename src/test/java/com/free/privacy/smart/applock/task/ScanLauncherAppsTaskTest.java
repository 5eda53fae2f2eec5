/*
 * Checks that restarting the application reruns the launcher scan, which adds newly installed apps
 * to the lock table. The lock state of an app already known survives the rescan, and an
 * uninstalled app's row is removed. Each check waits for the scan to finish before reading the
 * table.
 */
package com.free.privacy.smart.applock.task;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.TestApps;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.manager.LockInfoManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScanLauncherAppsTaskTest extends AppTestCase {

    /** Each start adds new launcher apps, keeps the lock state of known ones and drops those gone. */
    @Test
    public void theLockTableFollowsTheLauncherApps() throws Exception {
        // The first scan finishes before the installs, so only the scans after restarting see Chat
        // and Mail.
        TestApps.await(ScanLauncherAppsTask.class);
        TestApps.install("com.example.chat", "Chat");
        TestApps.install("com.example.mail", "Mail");
        restartApplication();
        TestApps.await(ScanLauncherAppsTask.class);
        assertEquals(Arrays.asList("com.example.chat", "com.example.mail"), packagesInTable());

        LockInfoManager.getInstance().lockApp("com.example.mail");
        // Mail is locked and Chat removed between the two scans, so the second scan must keep one
        // row and drop the other.
        TestApps.uninstall("com.example.chat");
        restartApplication();
        TestApps.await(ScanLauncherAppsTask.class);

        assertEquals(Collections.singletonList("com.example.mail"), packagesInTable());
        assertTrue(LockInfoManager.getInstance().isLocked("com.example.mail"));
    }

    /**
     * Package names are sorted, so the comparison does not depend on the table's row order.
     */
    private static List<String> packagesInTable() {
        List<String> packages = new ArrayList<>();
        for (CommLockInfo info : LockInfoManager.getInstance().getAllLockInfos()) {
            packages.add(info.getPackageName());
        }
        Collections.sort(packages);
        return packages;
    }
}
