package ww;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class EventName {

    public static final int app_name = com.netease.laike.R.string.app_name;

}
