package app.theme2;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableRes2 {

    public static final int imageFailure = com.netease.laike.R.drawable.image_failure;
    public static final int imagePlaceholder = com.netease.laike.R.drawable.image_placeholder;
    public static final int letterBgDark = com.netease.laike.R.drawable.letter_bg_dark;
    public static final int letterBgLight = com.netease.laike.R.drawable.letter_bg_light;

}
