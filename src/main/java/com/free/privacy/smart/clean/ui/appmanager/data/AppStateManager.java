/*
 * A process-wide singleton that owns a background loader thread and the list of AppSession
 * objects. newSession gives each session the loader's looper and flags that include disabled
 * components, then marks it active. resumeSession and pauseSession flip one manager-wide resumed
 * flag and pass it to the given session. removeSession pauses, deactivates and drops a session,
 * and ensureIcon loads entry icons on demand.
 */
package com.free.privacy.smart.clean.ui.appmanager.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.HandlerThread;
import android.os.Process;

import com.free.privacy.smart.clean.ui.appmanager.callback.AppManagerView;
import com.free.privacy.smart.clean.utils.LogUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AppStateManager {
    
    
    
    /**
     * Created lazily under lock in getInstance and kept for the life of the process.
     */
    static AppStateManager instance;
    
    /**
     * The context from the first getInstance call; contexts passed by later callers are ignored.
     */
    final Context context;
    
    final PackageManager packageManager;

    final HandlerThread loaderThread;

    final int loaderFlags;

    final ArrayList<AppSession> sessions = new ArrayList<AppSession>();

    final static Object lock = new Object();

    /**
     * Shared by all sessions: after one session resumes, resumeSession returns without touching
     * any session until pauseSession runs.
     */
    boolean resumed;

    boolean changed;

    private AppStateManager(Context context) {
        this.context = context;
        packageManager = this.context.getPackageManager();

        // Started once here at background priority. Each new session receives its looper.
        loaderThread = new HandlerThread("AppState.Loader", Process.THREAD_PRIORITY_BACKGROUND);
        loaderThread.start();
        // These flags also match disabled components and those disabled until used.
        loaderFlags = PackageManager.MATCH_DISABLED_COMPONENTS
                | PackageManager.MATCH_DISABLED_UNTIL_USED_COMPONENTS;
    }

    public static AppStateManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new AppStateManager(context);
            }
            return instance;
        }
    }

    /**
     * The session is added to sessions and activated, but stays paused until resumeSession.
     */
    public AppSession newSession(AppManagerView manage) {
        LogUtils.Logger.debug("AppState", "Sessions newSession -- thread current id : " + Thread.currentThread().getName());
        final AppSession s = new AppSession(manage, context, loaderThread.getLooper(), loaderFlags);
        sessions.add(s);

        if (s != null) {
            s.setActive(true);
        }
        return s;
    }

    /**
     * The unlocked check avoids locking when a real icon is already present; a placeholder for a
     * missing package file is loaded again. Loading happens under the entry's monitor, the same one
     * onBindViewHolder holds.
     */
    public void ensureIcon(AppEntry entry) {
        if (entry.icon != null && entry.sourceExists) return;
        synchronized (entry) {
            entry.loadIcon(context, packageManager);
        }
    }

    public void resumeSession(AppSession session) {
        LogUtils.Logger.verbose("AppState", "resume about to acquire lock..." + resumed);
        if (!resumed) {
            resumed = true;
            changed = true;

            if (session != null) {
                session.setResumed(resumed);
            }
        }
        LogUtils.Logger.verbose("AppState", "...resume releasing lock");
    }

    /**
     * Pausing first makes the session leave the resumed state before it is deactivated and
     * removed. Removing a session that was never added changes nothing in the list.
     */
    public void removeSession(AppSession session) {
        pauseSession(session);

        if (session != null) {
            session.setActive(false);
        }
        sessions.remove(session);
    }

    public void pauseSession(AppSession session) {
        LogUtils.Logger.verbose("AppState", "pause about to acquire lock...");
        if (resumed) {
            resumed = false;
            changed = true;

            if (session != null) {
                session.setResumed(resumed);
            }
        }
        LogUtils.Logger.verbose("AppState", "...pause releasing lock");
    }

    static final Pattern DIACRITICS_PATTERN = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
}
