package share.res;

/**
 * Drawable resource ids of the share channels' icons (ShareChannel.getType, shown by the share
 * window), taken from the app's R class so that they are compile-time constants.
 */
public final class ShareChannelIds {

    public static final int SINA = com.netease.laike.R.drawable.share3_ic_sina;
    public static final int DINGDING = com.netease.laike.R.drawable.share3_ic_dingding;
    public static final int MOMENT = com.netease.laike.R.drawable.share3_ic_moment;
    public static final int QQ = com.netease.laike.R.drawable.share3_ic_qq;
    public static final int QZONE = com.netease.laike.R.drawable.share3_ic_qzone;
    public static final int WX_SESSION = com.netease.laike.R.drawable.share3_ic_wx_session;
    public static final int WX_TIMELINE = com.netease.laike.R.drawable.share3_ic_wx_timeline;
    public static final int GL_TIMELINE = com.netease.laike.R.drawable.share3_ic_gl_timeline;
    public static final int GL_SESSION = com.netease.laike.R.drawable.share3_ic_gl_session;

    private ShareChannelIds() {
    }
}
