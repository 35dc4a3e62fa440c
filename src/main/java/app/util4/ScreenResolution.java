/*
 * Formats the app's current display metrics as height x width in pixels, for example 2400x1080.
 */
package app.util4;

import android.util.DisplayMetrics;

import app.AppContext;

public class ScreenResolution {
    public static String getScreenResolution() {
        DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
        return dm.heightPixels + "x" + dm.widthPixels;
    }
}
