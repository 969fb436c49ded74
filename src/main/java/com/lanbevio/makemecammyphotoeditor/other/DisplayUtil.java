/*
 * Reads the current display metrics, for the screen width in pixels and for dp-to-pixel
 * conversion.
 */
package com.lanbevio.makemecammyphotoeditor.other;

import android.content.Context;

public class DisplayUtil {

    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts density-independent pixels to pixels on this display, rounded.
     */
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds to nearest: 11 dp at density 1.5 is 16.5, plus 0.5
        // gives 17.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
