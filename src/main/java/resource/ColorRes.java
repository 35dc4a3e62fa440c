package resource;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ColorRes {

    public static final int bg_normal = com.netease.laike.R.color.bg_normal;
    public static final int bg_pressed = com.netease.laike.R.color.bg_pressed;
    public static final int live_gradient_end = com.netease.laike.R.color.live_gradient_end;
    public static final int live_gradient_middle = com.netease.laike.R.color.live_gradient_middle;
    public static final int live_gradient_start = com.netease.laike.R.color.live_gradient_start;

}
