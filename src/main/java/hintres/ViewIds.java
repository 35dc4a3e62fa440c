package hintres;

/**
 * View ids of the push hint bar (layout_push_hint), taken from the app's R class.
 */
public final class ViewIds {

    public static final int titleView = com.netease.laike.R.id.push_hint_title;
    public static final int openButton = com.netease.laike.R.id.push_hint_open;
    public static final int closeButton = com.netease.laike.R.id.push_hint_close;

    private ViewIds() {
    }
}
