package app;

/**
 * View ids of the list status views, taken from the app's R class so that they are compile-time
 * constants, inlined into callers.
 */
public final class DevSupportFactory {

    public static final int imageViewId = com.netease.laike.R.id.imageView;
    public static final int textViewId = com.netease.laike.R.id.textView;
    public static final int progressBarId = com.netease.laike.R.id.progressBar;
    public static final int progressTextViewId = com.netease.laike.R.id.progressText;

    private DevSupportFactory() {
    }
}
