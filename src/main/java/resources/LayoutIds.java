package resources;

/**
 * Layouts, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class LayoutIds {

    public static final int itemBanner = com.netease.laike.R.layout.item_banner;
    public static final int webviewShareWindow = com.netease.laike.R.layout.webview_share_window;

    private LayoutIds() {
    }
}
