package res;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class Drawables {

    public static final int ic_send_gift = com.netease.laike.R.drawable.ic_send_gift;

}
