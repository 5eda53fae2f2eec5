/*
 * Shows the chosen lock delay as text beside the list preference, with the arrow hidden. The text
 * is read from a stored preference on each bind.
 */
package com.free.privacy.smart.applock.prefrence;

import android.content.Context;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import com.free.privacy.smart.applock.utils.PrefsHelper;

public class LockDelayListPreference extends AdvancedListPreference{
    public LockDelayListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Must run first so that the value and arrow views are found before the setters below use
        // them.
        super.onBindViewHolder(holder);
        setArrowVisible(false);
        // Reads the stored title under lock_apart_title; when no value has been saved, it shows
        // Right Now.
        setValueText(PrefsHelper.getInstance().getString("lock_apart_title", "Right Now"));
    }
}
