package sharestrings;

/**
 * String resource ids of the share platforms' display names, taken from the app's R class so that
 * they are compile-time constants.
 */
public final class ShareStringIds {

    public static final int weChat = com.netease.laike.R.string.weChat;

    private ShareStringIds() {
    }
}
