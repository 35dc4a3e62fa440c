package app.theme2;

/**
 * Dimension resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DimenIds {

    public static final int DIALOG_WIDTH = com.netease.laike.R.dimen.content_dialog_width;
    public static final int progressBarSmallSize = com.netease.laike.R.dimen.progress_bar_small_size;

}
