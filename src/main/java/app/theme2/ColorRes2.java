/*
 * Maps short colour names to colour ids. The theme palette fields drop the theme_ prefix of their
 * resource, while the browser and letter-text fields keep the resource name unchanged.
 */
package app.theme2;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ColorRes2 {

    /**
     * Renaming a theme_ colour resource breaks the build here rather than at callers that read the
     * short name.
     */
    public static final int background = com.netease.laike.R.color.theme_background;
    public static final int browserBackground = com.netease.laike.R.color.browserBackground;
    public static final int divider = com.netease.laike.R.color.theme_divider;
    public static final int letterTextDark = com.netease.laike.R.color.letterTextDark;
    public static final int letterTextLight = com.netease.laike.R.color.letterTextLight;
    public static final int primary = com.netease.laike.R.color.theme_primary;
    public static final int secondary = com.netease.laike.R.color.theme_secondary;
    public static final int surface = com.netease.laike.R.color.theme_surface;
    public static final int tertiary = com.netease.laike.R.color.theme_tertiary;
    public static final int text = com.netease.laike.R.color.theme_text;

}
