package resources;

/**
 * Layouts, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class LayoutIds {

    public static final int itemBanner = com.netease.laike.R.layout.item_banner;
    public static final int webviewShareWindow = com.netease.laike.R.layout.webview_share_window;
    public static final int activityMineLanguageSetting = com.netease.laike.R.layout.activity_mine_language_setting;
    public static final int activity_settings_privacy = com.netease.laike.R.layout.activity_settings_privacy;

    private LayoutIds() {
    }
}
