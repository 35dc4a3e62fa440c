package app.res;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableRes2 {

    public static final int actionIcon = com.netease.laike.R.drawable.action_icon;
    public static final int closeIcon = com.netease.laike.R.drawable.close_icon;
    public static final int leftIcon = com.netease.laike.R.drawable.left_icon;
    public static final int sendIcon = com.netease.laike.R.drawable.send_icon;
    public static final int timerActiveIcon = com.netease.laike.R.drawable.timer_active_icon;
    public static final int timerIdleIcon = com.netease.laike.R.drawable.timer_idle_icon;
    public static final int titleIcon = com.netease.laike.R.drawable.title_icon;

}
