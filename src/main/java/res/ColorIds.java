package res;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ColorIds {

    public static final int countTextColor = com.netease.laike.R.color.countTextColor;
    public static final int tabTextDefault = com.netease.laike.R.color.tabTextDefault;
    public static final int tabTextNormal = com.netease.laike.R.color.tabTextNormal;
    public static final int tabTextSelected = com.netease.laike.R.color.tabTextSelected;

}
