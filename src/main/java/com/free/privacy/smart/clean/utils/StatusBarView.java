/*
 * A View subclass adding no behavior, constructible only from code.
 */
package com.free.privacy.smart.clean.utils;

import android.content.Context;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }
}
