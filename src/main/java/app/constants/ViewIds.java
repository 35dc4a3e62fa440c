package app.constants;

/**
 * View ids, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class ViewIds {

    public static final int refreshLayout = com.netease.laike.R.id.refreshLayout;
    public static final int webviewContainer = com.netease.laike.R.id.webviewContainer;
    public static final int webview = com.netease.laike.R.id.webview;
    public static final int progressBar = com.netease.laike.R.id.progressBar;
    public static final int placeholder = com.netease.laike.R.id.placeholder;
    /** The frame the half-screen RN dialog renders into. */
    public static final int RN_CONTENT_ID = com.netease.laike.R.id.rn_content;
    /** The loading view of the half-screen RN dialog, removed once the bundle has loaded. */
    public static final int CONTAINER_LOADING_ID = com.netease.laike.R.id.container_loading;
    /** The tappable area of the web page input box that closes it (ToggleBarBinding). */
    public static final int TOGGLE_CONTAINER = com.netease.laike.R.id.toggle_container;
    /** The submit button of the web page input box (ToggleBarBinding). */
    public static final int TOGGLE_TITLE = com.netease.laike.R.id.toggle_title;
    /** The empty-state text and the list of a recycler layout (app.binding2.RecyclerLayoutBinding). */
    public static final int EMPTY_TEXT = com.netease.laike.R.id.emptyText;
    public static final int LIST = android.R.id.list;
    /** The labelled views of the player panel (PlayerPanelBinding). */
    public static final int titleLabelId = com.netease.laike.R.id.titleText;
    public static final int subtitleLabelId = com.netease.laike.R.id.subtitleText;
    public static final int actionLabelId = com.netease.laike.R.id.actionText;
    public static final int valueLabelId = com.netease.laike.R.id.valueText;
    public static final int progressBarId = com.netease.laike.R.id.progressBar;
    public static final int countLabelId = com.netease.laike.R.id.countText;

    private ViewIds() {
    }
}
