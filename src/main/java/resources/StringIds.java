package resources;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class StringIds {

    public static final int defaultMessage = com.netease.laike.R.string.defaultMessage;

}
