package app.res;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ProfileStrings {

    public static final int follow_success = com.netease.laike.R.string.follow_success;

}
