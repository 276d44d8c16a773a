/*
 * Converts dp to pixels by multiplying by display density and rounding to the nearest int, e.g.
 * 0.5 dp at density 1.5 gives 0.75, which rounds to 1.
 */
package com.garvivel.android.ui;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DpUtils {
    private DpUtils() {
    }

    public static int dpToPx(float dip, Context context) {
        return dpToPx(dip, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(float dip, DisplayMetrics metrics) {
        return Math.round(metrics.density * dip);
    }
}
