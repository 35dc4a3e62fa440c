package app.webcache3;

/**
 * String ids of the web app screens, taken from the app's R class so that they are compile-time
 * constants, inlined into callers.
 */
public final class StringIds {

    /** Percentage under the loading bar, formatted with the progress as an int. */
    public static final int downloadProgress = com.netease.laike.R.string.web_app_download_progress;
    /** Shown in place of the cache size once the static resources have been deleted. */
    public static final int cacheCleared = com.netease.laike.R.string.web_cache_cleared;

    /** Execute row of an api preload request: whether the request still has to be executed. */
    public static final int needExecute = com.netease.laike.R.string.web_preload_need_execute;
    public static final int noNeedExecute = com.netease.laike.R.string.web_preload_no_need_execute;

    private StringIds() {
    }
}
