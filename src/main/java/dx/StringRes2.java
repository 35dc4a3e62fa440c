package dx;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class StringRes2 {

    public static final int offlineDaysAgo = com.netease.laike.R.string.offlineDaysAgo;
    public static final int offlineHoursAgo = com.netease.laike.R.string.offlineHoursAgo;
    public static final int offlineJustNow = com.netease.laike.R.string.offlineJustNow;
    public static final int offlineMinutesAgo = com.netease.laike.R.string.offlineMinutesAgo;
    public static final int onlineStatus = com.netease.laike.R.string.onlineStatus;
    public static final int signatureHint = com.netease.laike.R.string.signatureHint;
    public static final int user_confirm = com.netease.laike.R.string.user_confirm;
    public static final int user_link_success = com.netease.laike.R.string.user_link_success;
    public static final int user_success = com.netease.laike.R.string.user_success;

}
