/*
 * A plain preference that shows the same value and arrow widget layout as the list variant. It
 * finds both views on each bind and exposes them to subclasses through protected fields. Those
 * fields stay null until the first bind. The constructors chain down to the four-argument form,
 * which sets the widget layout once.
 */
package com.free.privacy.smart.applock.prefrence;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.free.privacy.smart.applock.R;

public class AdvancedPreference extends Preference {

    protected AppCompatTextView valueView;
    protected ImageView arrowView;

    public AdvancedPreference(Context context) {
        this(context, null);
    }

    public AdvancedPreference(Context context, AttributeSet attrs) {
        // Uses the support library's preference style attribute as the default, so it is themed
        // like a stock preference.
        this(context, attrs, R.attr.preferenceStyle);
    }

    public AdvancedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes the same value as both the style attribute and the default style resource to the
        // full constructor.
        this(context, attrs, defStyleAttr, defStyleAttr);
    }

    public AdvancedPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setWidgetLayoutResource(R.layout.applock_widget_layout_value_and_arrow);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Stored after the parent bind has populated the row, so subclasses can read them once
        // this call returns.
        valueView = (AppCompatTextView) holder.itemView.findViewById(R.id.value);
        arrowView = (ImageView) holder.itemView.findViewById(R.id.arrow);
    }
}
