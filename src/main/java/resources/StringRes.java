/*
 * Holds ten R.string ids as final int fields, with no methods, whose names cover avatar upload and
 * download results, the gender dialog, an incomplete profile, recording errors and a network
 * error. The class shares its simple name with resource.StringRes, which holds a different string
 * id, so the import decides which class a caller reaches.
 */
package resources;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class StringRes {

    public static final int avatar_download_failed = com.netease.laike.R.string.avatar_download_failed;
    public static final int avatar_upload_failed = com.netease.laike.R.string.avatar_upload_failed;
    public static final int avatar_upload_success = com.netease.laike.R.string.avatar_upload_success;
    public static final int gender_dialog_confirm = com.netease.laike.R.string.gender_dialog_confirm;
    public static final int gender_dialog_content = com.netease.laike.R.string.gender_dialog_content;
    public static final int gender_dialog_title = com.netease.laike.R.string.gender_dialog_title;
    public static final int profile_incomplete = com.netease.laike.R.string.profile_incomplete;
    public static final int recording_failed = com.netease.laike.R.string.recording_failed;
    public static final int recording_too_short = com.netease.laike.R.string.recording_too_short;
    public static final int rn_network_error = com.netease.laike.R.string.rn_network_error;

}
