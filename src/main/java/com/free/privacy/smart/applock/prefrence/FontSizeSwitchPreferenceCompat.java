/*
 * Gives a switch preference a summary line of fixed size and color. It does this on every bind,
 * after the parent has filled in the row, so the change holds for recycled rows too. All three
 * constructors pass their arguments to the parent and also store the context.
 */
package com.free.privacy.smart.applock.prefrence;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontSizeSwitchPreferenceCompat extends SwitchPreferenceCompat {

    private Context context = null;

    public FontSizeSwitchPreferenceCompat(Context context) {
        super(context);
        this.context = context;
    }

    public FontSizeSwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FontSizeSwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The summary view is the framework's standard id inside the row; the cast assumes the row
        // layout provides it as a TextView.
        TextView summaryView = (TextView) holder.itemView.findViewById(android.R.id.summary);
        // The one-argument setTextSize takes scaled pixels, so 14 follows the user's font scale
        // setting.
        summaryView.setTextSize(14);
        summaryView.setTextColor(Color.BLACK);
    }
}
