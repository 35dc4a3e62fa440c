package app.constants;

/**
 * Layout ids, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class LayoutIds {

    /** The WebView page: refresh layout, rounded container with the WebView, progress bar, placeholder. */
    public static final int DEFAULT_LOADING_STYLE = com.netease.laike.R.layout.web_view_wrapper;
    /** The same page built ahead of time by the WebView pool. */
    public static final int WEBVIEW_POOL = com.netease.laike.R.layout.web_view_wrapper;
    /** The page shown when no WebView can be created: the same frame without the WebView. */
    public static final int fallbackContent = com.netease.laike.R.layout.web_fallback_content;
    /** The loading skeleton of the half RN dialog (FlagLayoutBinding). */
    public static final int FLAG_LAYOUT = com.netease.laike.R.layout.flag_layout;
    /** The loading view of the half RN dialog (ListLoadingBinding). */
    public static final int LIST_LOADING = com.netease.laike.R.layout.list_loading;

    /** The web page input box (ToggleBarBinding). */
    public static final int TOGGLE_BAR = com.netease.laike.R.layout.web_input_box;

    private LayoutIds() {
    }
}
