package transition;

/**
 * Window animations for opening and closing pages, taken from the app's R class so that they are
 * compile-time constants.
 */
public final class TransitionAnim {

    public static final int OPEN_ENTER = com.netease.laike.R.anim.start_activity_open_enter;
    public static final int OPEN_EXIT = com.netease.laike.R.anim.start_activity_open_exit;
    public static final int CLOSE_EXIT = com.netease.laike.R.anim.start_activity_close_exit;

}
