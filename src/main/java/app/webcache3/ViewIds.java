package app.webcache3;

/**
 * View and tag ids of the web cache, taken from the app's R class so that they are compile-time
 * constants, inlined into callers.
 */
public final class ViewIds {

    /** Tag of a WebView holding its WebAppController. */
    public static final int lifecycle = com.netease.laike.R.id.lifecycle;

    /** Floating preload entry: the container opens the list, the icon closes the entry. */
    public static final int preloadEntry = com.netease.laike.R.id.preloadEntry;
    public static final int close = com.netease.laike.R.id.close;

    /** Web app loading screen (layout web_app_download). */
    public static final int topGuide = com.netease.laike.R.id.topGuide;
    public static final int bottomGuide = com.netease.laike.R.id.bottomGuide;
    public static final int avatar = com.netease.laike.R.id.avatar;
    public static final int nickname = com.netease.laike.R.id.nickname;
    public static final int actionBar = com.netease.laike.R.id.actionBar;
    public static final int loading = com.netease.laike.R.id.loading;
    public static final int followText = com.netease.laike.R.id.followText;
    public static final int fansText = com.netease.laike.R.id.fansText;
    public static final int statsBar = com.netease.laike.R.id.statsBar;
    public static final int bioText = com.netease.laike.R.id.bioText;

    /** Download failure dialog (layout web_app_downloading_dialog). */
    public static final int nameText = com.netease.laike.R.id.nameText;
    public static final int durationText = com.netease.laike.R.id.durationText;
    public static final int artistText = com.netease.laike.R.id.artistText;
    public static final int countText = com.netease.laike.R.id.countText;

    /** Web package manager screen (layout activity_web_app_manager). */
    public static final int firstText = com.netease.laike.R.id.web_cache_clear;
    public static final int secondText = com.netease.laike.R.id.web_cache_size;
    public static final int list = com.netease.laike.R.id.web_res_list;

    /** One row of the web package manager (layout item_web_app_manager). */
    public static final int webResSubtitle = com.netease.laike.R.id.web_res_subtitle;
    public static final int webResUpdate = com.netease.laike.R.id.web_res_update;
    public static final int webResDelete = com.netease.laike.R.id.web_res_delete;
    public static final int webResDownload = com.netease.laike.R.id.web_res_download;
    public static final int webResProgress = com.netease.laike.R.id.web_res_progress;
    public static final int webResProgressTip = com.netease.laike.R.id.web_res_progress_tip;

    private ViewIds() {
    }
}
