package app.theme2;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class StringRes2 {

    public static final int imageAlreadySaved = com.netease.laike.R.string.imageAlreadySaved;
    public static final int imageSaving = com.netease.laike.R.string.imageSaving;
    public static final int imageTooSmall = com.netease.laike.R.string.imageTooSmall;

}
