package app.res;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class Colors {

    public static final int containerBackground = com.netease.laike.R.color.containerBackground;
    public static final int disabledTitle = com.netease.laike.R.color.text_button_disabled;
    public static final int enabledTitle = com.netease.laike.R.color.text_button_enabled;
    public static final int normalBackground = com.netease.laike.R.color.normalBackground;
    public static final int normalLabel = com.netease.laike.R.color.normalLabel;
    public static final int normalTitle = com.netease.laike.R.color.normalTitle;
    public static final int selectedBackground = com.netease.laike.R.color.selectedBackground;
    public static final int selectedLabel = com.netease.laike.R.color.selectedLabel;
    public static final int selectedTitle = com.netease.laike.R.color.selectedTitle;

}
