package image2;

/**
 * String resource ids of the large image detection, taken from the app's R class so that they are
 * compile-time constants, inlined into callers.
 */
public final class VelvoRixStrings {

    public static final int largeImageLog = com.netease.laike.R.string.velvorix_large_image_log;
    public static final int largeImageToast = com.netease.laike.R.string.velvorix_large_image_toast;

}
