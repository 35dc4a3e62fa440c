/*
 * Publishes string ids from R.string as static int fields, with no methods or state. The values
 * are ids, not text, so the text is obtained through getString or getText on a Context or
 * Resources.
 */
package res;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class StringRes {

    /**
     * Adding to and removing from the blacklist use two separate strings, so each label can be
     * changed on its own.
     */
    public static final int chat_page_blacklist = com.netease.laike.R.string.chat_page_blacklist;
    public static final int chat_page_remove_blacklist = com.netease.laike.R.string.chat_page_remove_blacklist;
    public static final int invalid_account = com.netease.laike.R.string.invalid_account;
    public static final int InviteCodeCopyTip = com.netease.laike.R.string.InviteCodeCopyTip;
    /**
     * message_audio and message_photo are separate strings, one for each message type they are
     * named for.
     */
    public static final int message_audio = com.netease.laike.R.string.message_audio;
    public static final int message_photo = com.netease.laike.R.string.message_photo;
    /**
     * The video call and voice call texts are separate strings, so each can be worded on its own.
     */
    public static final int messageHome_wantVideoCall = com.netease.laike.R.string.messageHome_wantVideoCall;
    public static final int messageHome_wantVoiceCall = com.netease.laike.R.string.messageHome_wantVoiceCall;
    public static final int profile_not_loaded = com.netease.laike.R.string.profile_not_loaded;
    public static final int VipInfo = com.netease.laike.R.string.VipInfo;
    public static final int VipNotOpen = com.netease.laike.R.string.VipNotOpen;
    public static final int voice_msg_uk_err = com.netease.laike.R.string.voice_msg_uk_err;

}
