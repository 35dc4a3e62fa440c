package resource;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class StringRes {

    public static final int gift_wall_count = com.netease.laike.R.string.gift_wall_count;

}
