package theme;

/**
 * Theme attribute ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ThemeAttr {

    /** Color of the refresh indicator of CommonSwipeRefreshLayout. */
    public static final int common_swipe_bg = com.netease.laike.R.attr.common_swipe_bg;

    private ThemeAttr() {
    }
}
