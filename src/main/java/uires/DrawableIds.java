package uires;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableIds {

    public static final int navigationIcon = com.netease.laike.R.drawable.start_ic_toolbar_back;

}
