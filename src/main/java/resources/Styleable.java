package resources;

/**
 * Styleable attribute arrays and the attribute indexes into them, taken from the app's R class so
 * that they are compile-time constants, inlined into callers.
 */
public final class Styleable {

    public static final int[] RoundedFrameLayout = com.netease.laike.R.styleable.RoundedFrameLayout;
    public static final int RoundedFrameLayout_cornerRadius = com.netease.laike.R.styleable.RoundedFrameLayout_cornerRadius;

}
