package resources;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ColorRes2 {

    public static final int black = com.netease.laike.R.color.black;
    public static final int toolbarColor = com.netease.laike.R.color.toolbarColor;

}
