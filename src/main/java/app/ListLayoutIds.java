package app;

/**
 * Layout ids of the list status views, taken from the app's R class so that they are
 * compile-time constants, inlined into callers.
 */
public final class ListLayoutIds {

    public static final int frameLayout = com.netease.laike.R.layout.layout_frame;
    public static final int imageTextLayout = com.netease.laike.R.layout.layout_status_empty;
    public static final int progressTextLayout = com.netease.laike.R.layout.layout_status_loading;

    private ListLayoutIds() {
    }
}
