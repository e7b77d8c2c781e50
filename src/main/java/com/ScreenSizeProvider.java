/*
 * Reports the current display size in pixels as a (width, height) pair, read from the resources'
 * display metrics, so it follows the current orientation.
 */
package com;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public class ScreenSizeProvider {

    /** The display's width and height in pixels. */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
