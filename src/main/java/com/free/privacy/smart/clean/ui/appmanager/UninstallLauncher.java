package com.free.privacy.smart.clean.ui.appmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the system uninstall screen for one package. The result (RESULT_OK, RESULT_CANCELED or
 * RESULT_FIRST_USER on failure) comes back to the activity's onActivityResult with REQUEST_CODE.
 */
class UninstallLauncher {
    static final int REQUEST_CODE = 1001;

    static void uninstall(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + packageName));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
