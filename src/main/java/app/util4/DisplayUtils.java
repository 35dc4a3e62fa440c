/*
 * Converts between dp, px and sp and reports screen and window sizes in pixels. The static fields
 * are captured once, when the class is first used, from the application context, so AppContext
 * must already be available then. Despite the names, getScreenWidth returns a height and
 * getScreenHeight returns a width. Each of them prefers the activity's maximum window bounds on
 * Android R and later when a context is given, and otherwise uses the real display size.
 * isLongScreen builds on these to compare the real height with the metrics width.
 */
package app.util4;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.AppContext;
import ui.context.ContextUtilsKt;

public class DisplayUtils {
    public static final DisplayMetrics displayMetrics;
    public static final float density;
    /**
     * 竖屏下的宽度：启动时若为竖屏取widthPixels，否则取heightPixels
     */
    public static final int portraitWidth;
    /**
     * 竖屏下的高度：启动时若为竖屏取heightPixels，否则取widthPixels
     */
    public static final int portraitHeight;

    static {
        // portraitWidth and portraitHeight are fixed at load time and do not follow later
        // rotation. For example, landscape metrics of 2400x1080 give portraitWidth 1080 and
        // portraitHeight 2400.
        Resources res = AppContext.getContext().getResources();
        Configuration config = res.getConfiguration();
        boolean isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;

        displayMetrics = res.getDisplayMetrics();
        density = displayMetrics.density;
        portraitWidth = isPortrait ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        portraitHeight = isPortrait ? displayMetrics.heightPixels : displayMetrics.widthPixels;
    }

    /**
     * dpToPx：将dp值转换成像素
     *
     * @return 像素值
     */
    public static int dpToPx(float dpValue) {

        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
        int pxValue = (int) (TypedValue.applyDimension(TypedValue.

                COMPLEX_UNIT_DIP, dpValue, displayMetrics) +

                0.5);
        return pxValue;
    }
    public static float dpToPxFloat(float dpValue) {
        return TypedValue.applyDimension(TypedValue.

                COMPLEX_UNIT_DIP, dpValue, displayMetrics);
    }
    /**
     * 获取物理屏幕的高度（像素）
     *
     * @return int 物理屏幕的高度（像素）
     */
    public static int getScreenWidth() {
        return getScreenWidth(null);
    }
    /**
     * Returns a height. HarmonyOS, a null context or an API level below R gives the real display
     * height. Otherwise the context's activity maximum window height is used.
     */
    public static int getScreenWidth(@Nullable Context context) {
        if (DeviceUtils.isHarmonyOs()) {
            return getRealScreenHeight();
        }

        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getWindowHeightApi30(context);
        } else {
            return getRealScreenHeight();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private static int getWindowHeightApi30(@NonNull final Context context) {
        Activity activity = ContextUtilsKt.findActivity(context);
        if (activity != null) {
            return activity.getWindowManager().getMaximumWindowMetrics().getBounds().height();
        }
        return getRealScreenHeight();
    }

    /**
     * getRealMetrics reports the full display size in its current orientation.
     */
    private static int getRealScreenHeight() {
        WindowManager windowManager =
                (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取物理屏幕的宽度（像素）
     *
     * @return int 物理屏幕的宽度（像素）
     */
    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    /**
     * Returns a width, following the same branches as getScreenWidth but reading widths.
     */
    public static int getScreenHeight(@Nullable Context context) {
        if (DeviceUtils.isHarmonyOs()) {
            return getRealScreenWidth();
        }

        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getWindowWidthApi30(context);
        } else {
            return getRealScreenWidth();
        }
    }

    public static int getRealScreenWidth() {
        WindowManager windowManager =
                (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取DisplayMetrics中的高度（像素）
     *
     * @return int DisplayMetrics中的高度（像素）
     */
    @Deprecated
    public static int getDisplayHeight() {
        return displayMetrics.heightPixels;
    }

    /**
     * A null context falls back to the application context.
     */
    public static int getContextHeight(Context context) {
        if (null == context) {
            context = AppContext.getContext();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取高度：长屏时取物理屏幕高度，否则取context资源中的高度
     */
    public static int getRealOrFallbackHeight(Context context) {
        // Long screens use the height from getScreenWidth; other screens use the height from the
        // context's resources.
        if (isLongScreen(context)) {
            return DisplayUtils.getScreenWidth(context);
        }
        return DisplayUtils.getContextHeight(context);
    }

    @Deprecated
    public static int getDisplayWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * Like getScreenHeight, but its fallback is the resources width rather than the real display
     * width.
     */
    public static int getScreenWidthFor(@Nullable Context context) {
        if (DeviceUtils.isHarmonyOs()) {
            return getContextWidth(context);
        }

        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getWindowWidthApi30(context);
        } else {
            return getContextWidth(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private static int getWindowWidthApi30(@NonNull final Context context) {
        Activity activity = ContextUtilsKt.findActivity(context);
        if (activity != null) {
            return activity.getWindowManager().getMaximumWindowMetrics().getBounds().width();
        }
        return getContextWidth(context);
    }

    private static int getContextWidth(Context context) {
        if (null == context) {
            context = AppContext.getContext();
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否是长屏（高宽比超过1.8）
     *
     * @return 是否长屏
     */
    public static boolean isLongScreen(Context context) {
        return isRatioExceeding(context, 1.8f);
    }

    /**
     * The ratio is the height from getScreenWidth divided by the startup metrics width. For
     * example, 2400 / 1080 ≈ 2.22 is above 1.8 and returns true, while 1920 / 1080 ≈ 1.78 returns
     * false. The zero check keeps a missing width from producing an infinite ratio.
     */
    public static boolean isRatioExceeding(Context context, Float ratioExceedValue) {
        //长屏比例高于标准比例时长宽值
        float displayWidth = DisplayUtils.getDisplayWidth();
        if (displayWidth != 0 && DisplayUtils.getScreenWidth(context) / displayWidth > ratioExceedValue) {
            return true;
        }
        return false;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A null context falls back to the application context's resources.
     */
    public static boolean isLandscape2(Context context) {
        if (context != null) {
            return isLandscape(context.getResources());
        } else {
            return isLandscape(AppContext.getContext().getResources());
        }
    }

    public static boolean isLandscape(Resources resources) {
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 将像素转化为dp
     */
    public static float pxToDp(int pxValue) {
        // Inverse of dpToPx, with no rounding.
        return pxValue / density;
    }

    /**
     * 按scaledDensity将sp值转换成像素
     */
    public static int dpToSp(float dpValue) {
        // Scales by scaledDensity, the factor used for sp units, and rounds like dpToPx. For
        // example, 14 at scaledDensity 3.0 gives 42.
        return (int) (dpValue * displayMetrics.scaledDensity + 0.5f);
    }

}
