package app.webcache3;

/**
 * Layout ids of the web app screens, taken from the app's R class so that they are compile-time
 * constants, inlined into callers.
 */
public final class LayoutIds {

    public static final int imageText = com.netease.laike.R.layout.web_app_error_plugin;
    public static final int simpleList = com.netease.laike.R.layout.web_api_preload_info;
    public static final int tripleText = com.netease.laike.R.layout.web_app_update;
    public static final int floatingClick = com.netease.laike.R.layout.web_api_preload;
    public static final int profile_header = com.netease.laike.R.layout.web_app_download;
    public static final int roundedCard = com.netease.laike.R.layout.web_app_downloading_dialog;

    private LayoutIds() {
    }
}
