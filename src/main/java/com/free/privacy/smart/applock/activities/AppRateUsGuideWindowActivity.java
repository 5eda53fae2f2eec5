/*
 * Shows the rate-us dialog as soon as the activity is created and hands it the activity's finish
 * as the dialog's callback.
 */
package com.free.privacy.smart.applock.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.free.privacy.smart.applock.rateus.RateUsDialog;

/**
 * Translucent host of RateUsDialog; it closes with the dialog.
 */
public class AppRateUsGuideWindowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is added to the support fragment manager under the tag "rate_us".
        RateUsDialog.newInstance(this::finish).show(getSupportFragmentManager(), "rate_us");
    }
}
