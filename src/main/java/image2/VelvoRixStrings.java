package image2;

/**
 * String resource ids of the large image detection, taken from the app's R class so that they are
 * compile-time constants, inlined into callers.
 */
public final class VelvoRixStrings {

    public static final int largeImageLog = com.netease.laike.R.string.velvorix_large_image_log;
    public static final int largeImageToast = com.netease.laike.R.string.velvorix_large_image_toast;
    public static final int listTitle = com.netease.laike.R.string.velvorix_list_title;
    public static final int settingTitle = com.netease.laike.R.string.velvorix_setting_title;
    public static final int toastSettingDesc = com.netease.laike.R.string.velvorix_toast_setting_desc;
    public static final int viewInfoTitle = com.netease.laike.R.string.velvorix_view_info_title;
    public static final int traceInfoTitle = com.netease.laike.R.string.velvorix_trace_info_title;

}
