// Stand-in for the com.tools.permission helper library (no registry serves it): its display unit
// helper.
package com.tools.permission.util;

import android.content.Context;

public class FlagStore {

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
