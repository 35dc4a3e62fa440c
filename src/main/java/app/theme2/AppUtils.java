package app.theme2;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class AppUtils {

    public static final int imageLoadFailed = com.netease.laike.R.string.imageLoadFailed;

}
