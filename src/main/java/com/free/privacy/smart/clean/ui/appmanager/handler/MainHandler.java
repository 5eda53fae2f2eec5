/*
 * Passes app-scan events to the views of registered AppSession objects, on the thread whose Looper
 * the handler was built on, since the implicit no-argument Handler constructor takes the creating
 * thread's Looper. Sessions join and leave through updateSession. Senders post Messages whose what
 * code picks the callback: msg.obj carries a package name for code 4 or a session for code 1, and
 * msg.arg1 carries the select-all flag for code 6. Codes 2 to 7 reach every registered session,
 * code 1 reaches only the session it names, and other codes are ignored. A session whose view
 * reference returns null is skipped but stays registered.
 */
package com.free.privacy.smart.clean.ui.appmanager.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.free.privacy.smart.clean.ui.appmanager.callback.AppManagerView;
import com.free.privacy.smart.clean.ui.appmanager.data.AppEntry;
import com.free.privacy.smart.clean.ui.appmanager.data.AppSession;
import com.free.privacy.smart.clean.utils.LogUtils.Logger;

import java.util.ArrayList;

public class MainHandler extends Handler {
    /**
     * Registered sessions; contains uses equals, so AppSession's equals decides what counts as the
     * same session.
     */
    ArrayList<AppSession> sessions;

    public MainHandler() {
        sessions = new ArrayList<>();
    }

    /**
     * Adds the session only when active and absent, and removes it only when inactive and present,
     * so the list never holds a session twice: calling with active true twice leaves one entry,
     * and removing an absent session does nothing.
     */
    public void updateSession(AppSession session, final boolean active) {
        Log.d("MainHandler", "updateSessionsChanged, isAdd = " + active);
        if (sessions.contains(session) && !active) {
            Logger.debug("MainHandler", " ------go to remove the session.mResumed:" + session.resumed);
            sessions.remove(session);
        } else if (!sessions.contains(session) && active) {
            sessions.add(session);
        }
    }

    @Override
    public void handleMessage(final Message msg) {
        Logger.debug("MainHandler", "main handleMessage -- thread current id" + Thread.currentThread().getName() + " msg.what = " + msg.what);
        switch (msg.what) {
            // load entries complete
            case 7: {
                Logger.debug("MainHandler", "MSG_LOAD_ENTRIES_COMPLETE " + sessions);
                for (int i = 0; i < sessions.size(); ++i) {
                    AppManagerView viewInterface = sessions.get(i).viewRef.get();
                    if (viewInterface != null) {
                        viewInterface.onLoadComplete();
                    }
                }
                break;
            }
            // scan start
            case 2: {
                for (int i = 0; i < sessions.size(); ++i) {
                    AppManagerView viewInterface = sessions.get(i).viewRef.get();
                    if (viewInterface != null) {
                        viewInterface.onScanStart();
                    }
                }
                break;
            }
            // scan end
            case 3: {
                for (int i = 0; i < sessions.size(); ++i) {
                    AppManagerView viewInterface = sessions.get(i).viewRef.get();
                    if (viewInterface != null) {
                        viewInterface.onScanEnd();
                    }
                }
                break;
            }
            // size of one package updated
            case 4: {
                for (int i = 0; i < sessions.size(); ++i) {
                    AppManagerView viewInterface = sessions.get(i).viewRef.get();
                    if (viewInterface != null) {
                        // msg.obj must be the package name String; any other non-null type makes
                        // this cast throw ClassCastException.
                        viewInterface.onPackageSizeUpdated((String) msg.obj);
                    }
                }
                break;
            }
            // all sizes computed
            case 5: {
                Log.d("MainHandler", "MSG_ALL_SIZES_COMPUTED");
                for (int i = 0; i < sessions.size(); ++i) {
                    AppManagerView viewInterface = sessions.get(i).viewRef.get();
                    if (viewInterface != null) {
                        viewInterface.onAllSizesComputed();
                    }
                }
                break;
            }
            // select-all state changed
            case 6: {
                for (int i = 0; i < sessions.size(); i++) {
                    AppManagerView viewInterface = sessions.get(i).viewRef.get();
                    if (viewInterface != null) {
                        // Any non-zero arg1 counts as checked: 1 or 5 gives true, and 0 gives
                        // false.
                        viewInterface.onSelectAllChanged(msg.arg1 != 0);
                    }
                }
                break;
            }
            // app list of one session loaded
            case 1: {
                // msg.obj must be an AppSession. The membership check means a session removed
                // between posting and handling gets no entries.
                final AppSession session = (AppSession) msg.obj;
                if (sessions.contains(session)) {
                    ArrayList<AppEntry> entries = session.entries;
                    AppManagerView viewInterface = session.viewRef.get();
                    if (viewInterface != null) {
                        viewInterface.onEntriesLoaded(entries);
                    }
                }
                break;
            }
        }
    }
}
