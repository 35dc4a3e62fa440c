package app.res;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class Strings {

    public static final int disabledTitle = com.netease.laike.R.string.text_button_disabled;
    public static final int enabledTitle = com.netease.laike.R.string.text_button_enabled;

}
