package sharelabels;

/**
 * String resource ids of the share platforms' display names, taken from the app's R class so that
 * they are compile-time constants.
 */
public final class ShareStringIds {

    public static final int qqName = com.netease.laike.R.string.qqName;
    public static final int weChat = com.netease.laike.R.string.weChat;
    public static final int weiboName = com.netease.laike.R.string.weiboName;

    private ShareStringIds() {
    }
}
