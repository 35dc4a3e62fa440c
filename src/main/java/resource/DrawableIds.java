package resource;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableIds {

    public static final int giftwall_fail = com.netease.laike.R.drawable.giftwall_fail;

}
