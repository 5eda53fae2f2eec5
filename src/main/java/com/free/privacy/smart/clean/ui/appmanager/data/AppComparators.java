/*
 * Shared Comparator and AppFilter constants over AppEntry and ApplicationInfo for the app list.
 * Each numeric comparator orders on one field, largest first, and breaks ties by label using its
 * own default-locale Collator. byEnabled instead puts enabled, installed apps first. The filters
 * test only ApplicationInfo flags or the enabled bit, and their onReset does nothing.
 */
package com.free.privacy.smart.clean.ui.appmanager.data;

import android.content.pm.ApplicationInfo;

import com.free.privacy.smart.clean.ui.appmanager.callback.AppFilter;

import java.text.Collator;
import java.util.Comparator;

/**
 * Static comparators and filters for the app list
 */

public class AppComparators {
    /**
     * An app counts as enabled only when info.enabled is true and FLAG_INSTALLED is set. Enabled
     * apps come first, then labels in collation order. Example: a disabled app labelled A sorts
     * after an enabled app labelled Z.
     */
    public static final Comparator<AppEntry> byEnabled = new Comparator<AppEntry>() {
        private final Collator collator = Collator.getInstance();

        public int compare(AppEntry object1, AppEntry object2) {
            return compareEntries(object1, object2);
        }

        public final int compareEntries(AppEntry object1, AppEntry object2) {
            final boolean enable1 = object1.info.enabled
                    && (object1.info.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
            final boolean enable2 = object2.info.enabled
                    && (object2.info.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
            if (enable1 != enable2) {
                return enable1 ? -1 : 1;
            }
            return this.collator.compare(object1.label, object2.label);
        }

    };

    /**
     * Largest totalSize first, and equal sizes fall back to label order. Example: sizes 300 and
     * 200 give -1, so the 300 entry comes first.
     */
    public static final Comparator<AppEntry> byTotalSize = new Comparator<AppEntry>() {
        private final Collator collator = Collator.getInstance();

        public int compare(AppEntry object1, AppEntry object2) {
            return compareEntries(object1, object2);
        }

        public final int compareEntries(AppEntry object1, AppEntry object2) {
            // Comparing with < and > instead of subtracting means a large long difference cannot
            // overflow into the wrong sign.
            if (object1.totalSize < object2.totalSize)
                return 1;
            if (object1.totalSize > object2.totalSize)
            {
                return -1;
            }
            return collator.compare(object1.label, object2.label);
        }

    };

    /**
     * Most launches first. Entries whose launchCount was never set keep Java's default 0 and end
     * up last, in label order.
     */
    public static final Comparator<AppEntry> byLaunchCount = new Comparator<AppEntry>() {
        private final Collator collator = Collator.getInstance();

        public int compare(AppEntry object1, AppEntry object2) {
            return compareEntries(object1, object2);
        }

        public final int compareEntries(AppEntry object1, AppEntry object2) {
            if (object1.launchCount < object2.launchCount)
                return 1;
            if (object1.launchCount > object2.launchCount)
            {
                return -1;
            }
            return collator.compare(object1.label, object2.label);
        }

    };

    /**
     * Newest firstInstallTime first. Entries whose install-time lookup failed hold 0 and sort
     * last.
     */
    public static final Comparator<AppEntry> byInstallTime = new Comparator<AppEntry>() {
        private final Collator collator = Collator.getInstance();

        public int compare(AppEntry object1, AppEntry object2) {
            return compareEntries(object1, object2);
        }

        public final int compareEntries(AppEntry object1, AppEntry object2) {
            if (object1.installTime < object2.installTime)
                return 1;
            if (object1.installTime > object2.installTime)
            {
                return -1;
            }
            return collator.compare(object1.label, object2.label);
        }

    };

    /**
     * Most recent lastTimeUsed first, with ties by label.
     */
    public static final Comparator<AppEntry> byLastUsed = new Comparator<AppEntry>() {
        private final Collator collator = Collator.getInstance();

        public int compare(AppEntry object1, AppEntry object2) {
            return compareEntries(object1, object2);
        }

        public final int compareEntries(AppEntry object1, AppEntry object2) {
            if (object1.lastTimeUsed < object2.lastTimeUsed)
                return 1;
            if (object1.lastTimeUsed > object2.lastTimeUsed)
            {
                return -1;
            }
            return collator.compare(object1.label, object2.label);
        }

    };

    /**
     * Largest totalTimeUsed first, with ties by label.
     */
    public static final Comparator<AppEntry> byTotalUsage = new Comparator<AppEntry>() {
        private final Collator collator = Collator.getInstance();

        public int compare(AppEntry object1, AppEntry object2) {
            return compareEntries(object1, object2);
        }

        public final int compareEntries(AppEntry object1, AppEntry object2) {
            if (object1.totalTimeUsed < object2.totalTimeUsed)
                return 1;
            if (object1.totalTimeUsed > object2.totalTimeUsed)
            {
                return -1;
            }
            return collator.compare(object1.label, object2.label);
        }

    };

    /**
     * Accepts apps without FLAG_SYSTEM and system apps that have an installed update. Only system
     * apps that were never updated are rejected.
     */
    public static final AppFilter userAppFilter = new AppFilter() {

        @Override
        public void onReset() {
        }

        @Override
        public boolean accept(ApplicationInfo info) {
            // user app filter
            if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                return true;
            } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * Accepts an app only when info.enabled is false. Unlike byEnabled, FLAG_INSTALLED is not
     * checked.
     */
    public static final AppFilter disabledFilter = new AppFilter() {

        @Override
        public boolean accept(ApplicationInfo info) {
            // disabled app filter
            if (!info.enabled) {
                return true;
            }
            return false;
        }

        @Override
        public void onReset() {
        }
    };

    /**
     * Accepts an app only when info.enabled is true, the exact opposite of disabledFilter.
     */
    public static final AppFilter enabledFilter = new AppFilter() {

        @Override
        public boolean accept(ApplicationInfo info) {
            if (info.enabled) {
                return true;
            }
            return false;
        }

        @Override
        public void onReset() {
        }
    };
}
