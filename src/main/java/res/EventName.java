package res;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class EventName {

    public static final int emptyText = com.netease.laike.R.string.emptyText;
    public static final int errorText = com.netease.laike.R.string.errorText;
    public static final int n = com.netease.laike.R.string.list_no_more;
    public static final int noMoreText = com.netease.laike.R.string.noMoreText;
    public static final int playError = com.netease.laike.R.string.playError;
    public static final int router_forbidden = com.netease.laike.R.string.router_forbidden;
    public static final int router_not_found = com.netease.laike.R.string.router_not_found;
    public static final int router_error = com.netease.laike.R.string.router_error;
    public static final int notificationChannelName = com.netease.laike.R.string.notificationChannelName;

}
