/*
 * Contract for deciding which installed applications pass a filter, with a reset hook.
 */
package com.free.privacy.smart.clean.ui.appmanager.callback;

import android.content.pm.ApplicationInfo;

public interface AppFilter {

    boolean accept(ApplicationInfo info);

    void onReset();
}
