package dx;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableIds {

    public static final int ic_close = com.netease.laike.R.drawable.ic_close;
    public static final int offlineIndicator = com.netease.laike.R.drawable.offline_indicator;
    public static final int onlineIndicator = com.netease.laike.R.drawable.online_indicator;

}
