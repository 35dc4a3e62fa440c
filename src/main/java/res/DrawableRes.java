package res;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableRes {

    public static final int icon_chat_up = com.netease.laike.R.drawable.icon_chat_up;
    public static final int icon_none_info = com.netease.laike.R.drawable.icon_none_info;
    public static final int icon_rewards = com.netease.laike.R.drawable.icon_rewards;

}
