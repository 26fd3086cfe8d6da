/*
 * Reports the display's width and height in pixels from the real metrics, which include areas such
 * as system bars that plain getMetrics leaves out.
 */
package com.leo.tokyo.wallpaper.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The screen's full size in pixels.
 */
public class DisplayResolution {

    public static int getWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        // A fresh DisplayMetrics is read on each call, so a rotation between calls is picked up.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
