package app.res;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class StringRes {

    public static final int imageSendFailed = com.netease.laike.R.string.imageSendFailed;
    public static final int setting = com.netease.laike.R.string.setting;

}
