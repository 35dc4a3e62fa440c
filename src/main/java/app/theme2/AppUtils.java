/*
 * Gives short names to the string ids for the image-load failure text, the permission rationale,
 * never-ask and denied texts, the app name and one label per permission group, so callers use
 * these names instead of R.string.
 */
package app.theme2;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class AppUtils {

    public static final int imageLoadFailed = com.netease.laike.R.string.imageLoadFailed;
    /**
     * The field names and the resource names differ here and below; for example, rationaleMessage
     * reads permission_rational_hint.
     */
    public static final int rationaleMessage = com.netease.laike.R.string.permission_rational_hint;
    public static final int neverAskMessage = com.netease.laike.R.string.permission_neverAskMessage;
    public static final int permissionDeniedToast = com.netease.laike.R.string.permission_deniedToast;
    public static final int appName = com.netease.laike.R.string.app_name;
    public static final int permissionCamera = com.netease.laike.R.string.permission_permissionCamera;
    public static final int permissionCameraAndRecord = com.netease.laike.R.string.permission_permissionCameraAndRecord;
    public static final int permissionLocation = com.netease.laike.R.string.permission_permissionLocation;
    public static final int permissionRecord = com.netease.laike.R.string.permission_permissionRecord;
    public static final int permissionSdcard = com.netease.laike.R.string.permission_permissionSdcard;

}
