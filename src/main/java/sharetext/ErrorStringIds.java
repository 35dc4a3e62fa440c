package sharetext;

/**
 * String resource ids of the share platforms' names and log messages, taken from the app's R class
 * so that they are compile-time constants.
 */
public final class ErrorStringIds {

    public static final int dingTalkName = com.netease.laike.R.string.dingTalkName;
    public static final int godlikeName = com.netease.laike.R.string.godlikeName;
    public static final int appNotInstalled = com.netease.laike.R.string.appNotInstalled;
    public static final int shareNotSupported = com.netease.laike.R.string.shareNotSupported;

    private ErrorStringIds() {
    }
}
