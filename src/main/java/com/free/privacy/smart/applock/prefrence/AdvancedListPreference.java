/*
 * Adds a value label and an arrow image beside a list preference, using a shared widget layout set
 * in the constructor. The two views are looked up on each bind and kept in fields, so the setters
 * only take effect once the preference has been bound to a row. Subclasses call the setters from
 * their own bind step, after calling this one.
 */
package com.free.privacy.smart.applock.prefrence;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.free.privacy.smart.applock.R;

public class AdvancedListPreference extends ListPreference{
    /**
     * Null until the first bind; a recycled row gives a new view on each later bind.
     */
    protected AppCompatTextView valueView;
    protected ImageView arrowView;
    public AdvancedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidgetLayout();
    }

    private void initWidgetLayout() {
        setWidgetLayoutResource(R.layout.applock_widget_layout_value_and_arrow);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Looked up again on every bind because the list reuses row views, so a reference from an
        // earlier bind can point at another row.
        valueView = (AppCompatTextView) holder.itemView.findViewById(R.id.value);
        arrowView = (ImageView) holder.itemView.findViewById(R.id.arrow);
    }

    public void setValueText(String text){
        // A call made before any bind finds a null field and is dropped, so callers set text from
        // within or after the bind.
        if(valueView != null){
            valueView.setText(text);
        }
    }

    public void setArrowVisible(boolean visible){
        if(arrowView != null){
            // GONE rather than INVISIBLE, so a hidden arrow also gives up its space in the row.
            arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
