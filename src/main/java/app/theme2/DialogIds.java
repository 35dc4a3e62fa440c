package app.theme2;

/**
 * View and tag ids, taken from the app's R class so that they are compile-time constants, inlined
 * into callers.
 */
public final class DialogIds {

    public static final int bottomSheet = com.netease.laike.R.id.bottomSheet;
    public static final int downloadButton = com.netease.laike.R.id.downloadButton;
    public static final int hackContainer = com.netease.laike.R.id.hackContainer;
    public static final int lastClickTime = com.netease.laike.R.id.lastClickTime;
    public static final int paddingCountTag = com.netease.laike.R.id.paddingCountTag;
    public static final int recyclerView = com.netease.laike.R.id.recyclerView;
    public static final int selectButton = com.netease.laike.R.id.selectButton;

}
