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

    /** Web app cards (layouts web_app_error_plugin and web_app_update). */
    public static final int titleText = com.netease.laike.R.id.titleText;
    public static final int tagText = com.netease.laike.R.id.tagText;
    public static final int coverImage = com.netease.laike.R.id.coverImage;
    public static final int subtitleText = com.netease.laike.R.id.subtitleText;

    /** One api preload request (layout item_web_api_preload_info): dividers and row labels. */
    public static final int firstDivider = com.netease.laike.R.id.firstDivider;
    public static final int secondDivider = com.netease.laike.R.id.secondDivider;
    public static final int thirdDivider = com.netease.laike.R.id.thirdDivider;
    public static final int fourthDivider = com.netease.laike.R.id.fourthDivider;
    public static final int fifthDivider = com.netease.laike.R.id.fifthDivider;
    public static final int sixthDivider = com.netease.laike.R.id.sixthDivider;
    public static final int seventhDivider = com.netease.laike.R.id.seventhDivider;
    public static final int firstLabel = com.netease.laike.R.id.firstLabel;
    public static final int secondLabel = com.netease.laike.R.id.secondLabel;
    public static final int thirdLabel = com.netease.laike.R.id.thirdLabel;
    public static final int fourthLabel = com.netease.laike.R.id.fourthLabel;
    public static final int fifthLabel = com.netease.laike.R.id.fifthLabel;

    private ViewIds() {
    }
}
