/*
 * Converts dp values into physical pixels using the display's density, for sizing the floating
 * windows.
 */
package com.beltatra.floatingyoutubepopupplayer.utilities;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen unit conversions for the floating windows.
 */
public class DisplayUtilities {

    /**
     * Converts density independent pixels into the screen's pixels.
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 160 dpi is the baseline where one dp is one pixel. At 480 dpi, 48 dp gives 48 × 3 = 144
        // pixels.
        return dp * (metrics.densityDpi / 160f);
    }
}
