package com.free.privacy.smart.clean.ui.appsListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.free.privacy.smart.clean.receiver.ReceiverEventListener;
import com.free.privacy.smart.clean.ui.appsListener.ui.CommonDialogActivity;

/**
 * Added to PackageReceiver: an installed app brings up the "protect it with app lock" dialog and a
 * removed one the "clean leftover junk" dialog. An app update (EXTRA_REPLACING) brings up neither.
 */
public class AppsListener implements ReceiverEventListener {

    @Override
    public void onPackageAdded(Context context, Intent intent) {
        showDialog(context, intent, "dialog_type_install");
    }

    @Override
    public void onPackageRemoved(Context context, Intent intent) {
        showDialog(context, intent, "dialog_type_uninstall");
    }

    private static void showDialog(Context context, Intent intent, String dialogType) {
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return;
        Intent dialog = new Intent(context, CommonDialogActivity.class);
        dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.putExtra("extra_dialog_type", dialogType);
        // A removed app has no label left, so its dialog falls back to the generic message.
        try {
            PackageManager pm = context.getPackageManager();
            dialog.putExtra("extra_app_name", pm.getApplicationLabel(
                    pm.getApplicationInfo(intent.getData().getSchemeSpecificPart(), 0)).toString());
        } catch (PackageManager.NameNotFoundException e) {
        }
        context.startActivity(dialog);
    }

    @Override
    public void onPowerConnected(Context context, Intent intent) {
    }

    @Override
    public void onPowerDisconnected(Context context, Intent intent) {
    }

    @Override
    public void onScreenOn(Context context) {
    }

    @Override
    public void onScreenOff(Context context) {
    }

    @Override
    public void onUserPresent(Context context) {
    }

    @Override
    public void onBatteryChanged(Context context, Intent intent) {
    }

    @Override
    public void onCloseDialog(Context context) {
    }
}
