/*
 * Small helpers for a random percentage check and a dp-to-pixel conversion.
 */
package com.free.privacy.smart.clean.utils;

import android.content.Context;

import java.util.Random;

public class DpUtils {
    public static boolean rollPercentage(int percentage) {
        // Values outside 1..100 never pass; at 100, nextInt(100) gives 0..99, so the check always
        // passes.
        if (percentage <= 0 || percentage > 100) {
            return false;
        }
        Random rand = new Random();
        return rand.nextInt(100) < percentage;
    }

    public static int dpToPx(Context context, float dp) {
        if (context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null)
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);

        return (int) (dp * 3f); // fallback density when display metrics are unavailable
    }
}
