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
    /** The web package manager screen (RecyclerTextBinding). */
    public static final int recyclerText = com.netease.laike.R.layout.activity_web_app_manager;
    /** One row of the web package manager (PreloadStatusBinding). */
    public static final int preloadStatus = com.netease.laike.R.layout.item_web_app_manager;

    /** The same layouts under their resource names, as the module's binding mapper reads them. */
    public static final int activity_web_app_manager = com.netease.laike.R.layout.activity_web_app_manager;
    public static final int item_web_api_preload_info = com.netease.laike.R.layout.item_web_api_preload_info;
    public static final int item_web_app_manager = com.netease.laike.R.layout.item_web_app_manager;
    public static final int web_api_preload = com.netease.laike.R.layout.web_api_preload;
    public static final int web_api_preload_info = com.netease.laike.R.layout.web_api_preload_info;
    public static final int web_app_download = com.netease.laike.R.layout.web_app_download;
    public static final int web_app_downloading_dialog = com.netease.laike.R.layout.web_app_downloading_dialog;
    public static final int web_app_error_plugin = com.netease.laike.R.layout.web_app_error_plugin;
    public static final int web_app_update = com.netease.laike.R.layout.web_app_update;

    private LayoutIds() {
    }
}
