package share.res;

/**
 * String resource ids of the share channels' names (ShareChannel.getAppKey), taken from the app's
 * R class so that they are compile-time constants.
 */
public final class ErrorStringIds {

    public static final int SINA = com.netease.laike.R.string.shareChannelSina;
    public static final int DINGDING = com.netease.laike.R.string.shareChannelDingDing;
    public static final int DINGDING_MOMENT = com.netease.laike.R.string.shareChannelDingDingMoment;
    public static final int QQ = com.netease.laike.R.string.shareChannelQq;
    public static final int QZONE = com.netease.laike.R.string.shareChannelQzone;
    public static final int WX_SESSION = com.netease.laike.R.string.shareChannelWxSession;
    public static final int WX_TIMELINE = com.netease.laike.R.string.shareChannelWxTimeline;
    public static final int GL_SESSION = com.netease.laike.R.string.shareChannelGlSession;
    public static final int GL_TIMELINE = com.netease.laike.R.string.shareChannelGlTimeline;

    private ErrorStringIds() {
    }
}
