/*
 * Shows the temperature unit string stored in Settings2 as the row's value, with the arrow hidden;
 * the text is reread on every bind, so a changed unit appears once the row is bound again.
 */
package com.free.privacy.smart.clean.ui.widgets.preference;

import android.content.Context;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import com.free.privacy.smart.clean.data.settings.Settings2;

public class TempListPreference extends AdvancedListPreference {
    public TempListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        setArrowVisible(false);
        setValueText(Settings2.getInstance().getTempUnit());
    }
}
