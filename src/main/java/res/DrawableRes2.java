/*
 * Publishes drawable ids from R.drawable as static int fields, with no methods or state. They
 * cover account binding icons in bound and unbound forms for three account kinds, default images,
 * and chat message images for received backgrounds and audio playback.
 */
package res;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableRes2 {

    /**
     * Each bind_ icon has a bind_unbind_ counterpart, so each of the three account kinds has
     * exactly two images.
     */
    public static final int bind_fb = com.netease.laike.R.drawable.bind_fb;
    public static final int bind_google = com.netease.laike.R.drawable.bind_google;
    public static final int bind_mobile = com.netease.laike.R.drawable.bind_mobile;
    public static final int bind_unbind_fb = com.netease.laike.R.drawable.bind_unbind_fb;
    public static final int bind_unbind_google = com.netease.laike.R.drawable.bind_unbind_google;
    public static final int bind_unbind_mobile = com.netease.laike.R.drawable.bind_unbind_mobile;
    public static final int defaultBackground = com.netease.laike.R.drawable.default_background;
    public static final int defaultImage = com.netease.laike.R.drawable.default_image;
    public static final int guideArrow = com.netease.laike.R.drawable.guide_arrow;
    public static final int msgReceiveBackground = com.netease.laike.R.drawable.msg_receive_background;
    public static final int pushHintImage = com.netease.laike.R.drawable.push_hint_image;
    /**
     * These field names drop the msg_ and msg_audio_ wording of their R entries. The sent and
     * received playing images are separate entries.
     */
    public static final int audioPlayingReceived = com.netease.laike.R.drawable.msg_audio_playing_received;
    public static final int audioPlayingSent = com.netease.laike.R.drawable.msg_audio_playing_sent;

}
