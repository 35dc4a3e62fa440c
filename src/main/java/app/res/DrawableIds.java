package app.res;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableIds {

    public static final int avatarPressed = com.netease.laike.R.drawable.avatar_pressed;
    public static final int ic_form = com.netease.laike.R.drawable.ic_form;

}
