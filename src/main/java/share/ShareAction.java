package share;

/**
 * <p>分享相关的广播action
 */
public final class ShareAction {

    /**
     * The outcome of one share, sent by ShareTransferActivity and OverseaShareActivity to this
     * package only. Extras: EXTRA_INT_SHARE_RESULT, EXTRA_STRING_TARGET_PLATFORM and the content.
     */
    public static final String ACTION = "com.netease.cloudmusic.share.ACTION_SHARE_RESULT";

    /**
     * A platform SDK callback (QQ, Weibo) reporting to the running ShareTransferActivity.
     */
    public static final String ACTION_PLATFORM_RESULT = "com.netease.cloudmusic.share.ACTION_PLATFORM_RESULT";

    private ShareAction() {
    }
}
