package app.webcache3;

/**
 * View and tag ids of the web cache, taken from the app's R class so that they are compile-time
 * constants, inlined into callers.
 */
public final class ViewIds {

    /** Tag of a WebView holding its WebAppController. */
    public static final int lifecycle = com.netease.laike.R.id.lifecycle;

}
