package messageres;

/**
 * String resource ids of the message screens, taken from the app's R class so that they are
 * compile-time constants, inlined into callers.
 */
public final class StringRes2 {

    public static final int message_cancel = com.netease.laike.R.string.message_cancel;
    public static final int message_delete = com.netease.laike.R.string.message_delete;
    public static final int message_deleteSessionConfirm = com.netease.laike.R.string.message_deleteSessionConfirm;
    public static final int message_foldSessionEmpty = com.netease.laike.R.string.message_foldSessionEmpty;
    public static final int translatedHint = com.netease.laike.R.string.message_translatedHint;
    public static final int translatedHintFormat = com.netease.laike.R.string.message_translatedHintFormat;
    public static final int message_unreadMessageTitle = com.netease.laike.R.string.message_unreadMessageTitle;

    private StringRes2() {
    }
}
