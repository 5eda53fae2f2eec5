/*
 * Shows the stored shake level as text, picking the label from the shake_level string array by the
 * index saved in Settings2, with the arrow hidden.
 */
package com.free.privacy.smart.clean.ui.widgets.preference;

import android.content.Context;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.settings.Settings2;

public class ShakeLevelListPreference  extends AdvancedListPreference {

    public ShakeLevelListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        setArrowVisible(false);
        Settings2 settings = Settings2.getInstance();
        // If the stored value is missing or not a number, parsing throws and the index stays 1, so
        // the second array entry is shown; a stored "0" shows the first.
        int index = 1;

        try {
            index = Integer.parseInt(settings.getShakeLevelSetting()) ;
        } catch (Exception e) {

        }

        String[] entries = holder.itemView.getResources().getStringArray(R.array.shake_level);

        setValueText(entries[index]);
    }
}
