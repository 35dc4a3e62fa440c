package ww;

/**
 * View and tag ids, taken from the app's R class so that they are compile-time constants, inlined
 * into callers.
 */
public final class ViewIds {

    public static final int container = com.netease.laike.R.id.container;
    public static final int fragment_container = com.netease.laike.R.id.fragment_container;
    public static final int indicatorView = com.netease.laike.R.id.indicatorView;
    public static final int loopViewPager = com.netease.laike.R.id.loopViewPager;
    public static final int recyclerView = com.netease.laike.R.id.recyclerView;
    public static final int textView = com.netease.laike.R.id.textView;

}
