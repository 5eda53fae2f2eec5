/*
 * A plain preference row with the same value-and-arrow widget layout, whose label and arrow views
 * are looked up on every bind and left in protected fields for subclasses to fill.
 */
package com.free.privacy.smart.clean.ui.widgets.preference;

import android.content.Context;
import android.support.v14.preference.R;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

public class AdvancedPreference extends Preference {
    protected TextView valueView;
    protected ImageView arrowView;

    public AdvancedPreference(Context context, AttributeSet attrs) {
        // The two-argument constructor, used by XML inflation, falls back to the library's
        // preferenceStyle attribute as the default style.
        this(context, attrs, R.attr.preferenceStyle);
    }

    public AdvancedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public AdvancedPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The imported R here belongs to the support library, so this app's layout and ids need
        // their full package name.
        setWidgetLayoutResource(com.free.privacy.smart.applock.R.layout.v_value_and_arrow);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        valueView = (TextView) holder.itemView.findViewById(com.free.privacy.smart.applock.R.id.value);
        arrowView = (ImageView) holder.itemView.findViewById(com.free.privacy.smart.applock.R.id.arrow);
    }
}
