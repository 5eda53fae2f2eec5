/*
 * Extends the support list preference so its row shows a value label and an arrow icon, taken from
 * the v_value_and_arrow widget layout. Each bind caches the row's label and arrow views, and both
 * setters then change those cached views; before the first bind they do nothing because the
 * references are still null.
 */
package com.free.privacy.smart.clean.ui.widgets.preference;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;

public class AdvancedListPreference extends ListPreference {
    protected TextView valueText;
    protected ImageView arrowView;

    public AdvancedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    private void setupLayout() {
        setWidgetLayoutResource(R.layout.v_value_and_arrow);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The references are replaced on every bind, so the setters always act on the row most
        // recently bound to this preference.
        valueText = (TextView) holder.itemView.findViewById(R.id.value);
        arrowView = (ImageView) holder.itemView.findViewById(R.id.arrow);
    }

    public void setValueText(String valueText) {
        if (this.valueText != null) this.valueText.setText(valueText);
    }

    public void setArrowVisible(boolean visible) {
        if (arrowView != null) arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
