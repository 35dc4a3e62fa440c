package resources;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class StringRes2 {

    public static final int cancel = com.netease.laike.R.string.cancel;
    public static final int confirm = com.netease.laike.R.string.confirm;
    public static final int mineProfile_recommendTitle = com.netease.laike.R.string.mineProfile_recommendTitle;
    public static final int recommendOffContent = com.netease.laike.R.string.recommendOffContent;
    public static final int recommendOffTitle = com.netease.laike.R.string.recommendOffTitle;
    public static final int setting_native_Language = com.netease.laike.R.string.setting_native_Language;
    public static final int successToast = com.netease.laike.R.string.faceAuthInviteSent;

}
