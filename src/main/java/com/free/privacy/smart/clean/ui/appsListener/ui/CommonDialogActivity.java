/*
 * Hosts the app install or uninstall prompt, chosen by the intent's extra_dialog_type, and passes
 * on the optional extra_app_name. The dialog is shown from onResume under a fragment tag, so each
 * resume tries again but never adds a second dialog under the same tag. Dismissing either dialog
 * finishes this activity.
 */
package com.free.privacy.smart.clean.ui.appsListener.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.free.privacy.smart.clean.ui.base.BaseActivity;
import com.free.privacy.smart.clean.utils.LogUtils.Logger;
import com.free.privacy.smart.clean.utils.PackageUtils;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;

public class CommonDialogActivity extends BaseActivity {

    String dialogType;
    String appName;

    DialogFragment dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            dialogType = intent.getStringExtra("extra_dialog_type");
            if (intent.hasExtra("extra_app_name")) {
                // Without this extra, appName stays null and the dialog shows its generic text.
                appName = intent.getStringExtra("extra_app_name");
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!PackageUtils.isActivityDestroyed(this)) {
            // Any other or missing type shows nothing and leaves this activity open with no
            // dialog.
            if ("dialog_type_install".equals(dialogType)) {
                showInstallDialog();
            } else if ("dialog_type_uninstall".equals(dialogType)) {
                showUninstallDialog();
            }
        }
    }

    private void showInstallDialog() {
        // A dialog already added, kept over a return or restored after a rotation, is not shown
        // again.
        if (!PackageUtils.isActivityDestroyed(this) && getSupportFragmentManager().findFragmentByTag("dialog_install") == null) {
            // Show failures, such as committing after state is saved, are swallowed here without
            // logging.
            try {
                PermissionGuideReporter.sendSimpleEvent(this, "install_applock_protect_show");
                FragmentManager fragmentManager = getSupportFragmentManager();
                dialog = AppInstallDialog.newInstance(appName);
                dialog.show(fragmentManager, "dialog_install");
            } catch (Exception e) {
            }
        }
    }

    private void showUninstallDialog() {
        // Uses the same guard as showInstallDialog under its own tag, so the two kinds of dialog
        // do not block each other.
        if (!PackageUtils.isActivityDestroyed(this) && getSupportFragmentManager().findFragmentByTag("dialog_uninstall") == null) {
            try {
                PermissionGuideReporter.sendSimpleEvent(this, "uninstall_junk_clean_show");
                FragmentManager fm = getSupportFragmentManager();
                dialog = AppUnInstallDialog.newInstance(appName);
                dialog.show(fm, "dialog_uninstall");
            } catch (Exception e) {
                Logger.debug("CommonDialogActivity", "SHOW FAILED " + e.toString());
            }
        }
    }


}
