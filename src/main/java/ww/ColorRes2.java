package ww;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ColorRes2 {

    public static final int white = com.netease.laike.R.color.white;

}
