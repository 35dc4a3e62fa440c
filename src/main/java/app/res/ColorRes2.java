/*
 * Gives the app's R colour ids short names within this package. Most constants keep the resource
 * name as it stands; input_background and inputBackground both appear because they are two
 * separate resources with their own ids.
 */
package app.res;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ColorRes2 {

    public static final int bar_background_end = com.netease.laike.R.color.bar_background_end;
    public static final int bar_background_start = com.netease.laike.R.color.bar_background_start;
    public static final int cardBackground = com.netease.laike.R.color.cardBackground;
    /**
     * These three COLOR_ names differ from their resources, profile_header_decorator,
     * quad_text_title and quad_text_subtitle, so search by the resource name to find the colour
     * entries.
     */
    public static final int COLOR_DECORATOR = com.netease.laike.R.color.profile_header_decorator;
    public static final int COLOR_SUBTITLE = com.netease.laike.R.color.quad_text_subtitle;
    public static final int COLOR_TITLE = com.netease.laike.R.color.quad_text_title;
    public static final int countBackground = com.netease.laike.R.color.countBackground;
    public static final int input_background = com.netease.laike.R.color.input_background;
    public static final int inputBackground = com.netease.laike.R.color.inputBackground;
    public static final int panel_background = com.netease.laike.R.color.panel_background;
    public static final int textBackground = com.netease.laike.R.color.textBackground;
    public static final int titleBackground = com.netease.laike.R.color.titleBackground;
    public static final int voiceBackground = com.netease.laike.R.color.voiceBackground;
    public static final int voiceStroke = com.netease.laike.R.color.voiceStroke;

}
