package com.free.privacy.smart.applock.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.service.StayService;
import com.free.privacy.smart.applock.utils.PrefsHelper;

/**
 * The activity exists only to host this dialog; any dismissal finishes it.
 */
public class AppShowTurnOffNotiWindowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTurnOffDialog();
    }

    private void showTurnOffDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_notification, null, false);

        final AppCompatTextView confirmView = (AppCompatTextView) dialogView.findViewById(R.id.confirm_button);
        final AppCompatTextView cancelView = (AppCompatTextView) dialogView.findViewById(R.id.cancel_button);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();

        // Neither an outside touch nor back closes the dialog, so only the two buttons end it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference records the choice, and the running service is stopped right
                // away.
                PrefsHelper.getInstance().putBoolean("notification_toggle", false);
                final Intent stopIntent = new Intent(AppShowTurnOffNotiWindowActivity.this, StayService.class);
                stopService(stopIntent);
                EventTracker.getInstance(SmartLockApplication.getAppContext()).track("click_turn_off_notification ");
                dialog.dismiss();
            }
        });


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The width comes from the dp_320 dimension resource, converted to pixels for this screen.
        attributes.width = getResources().getDimensionPixelSize(R.dimen.dp_320);
        dialog.getWindow().setAttributes(attributes);
        dialog.show();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !isFinishing()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passing 0, 0 suppresses the transition animation when this screen goes away.
     */
    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
