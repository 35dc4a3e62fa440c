package appres;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableIds {

    public static final int emptyImage = com.netease.laike.R.drawable.empty_image;
    public static final int emptyImageDark = com.netease.laike.R.drawable.empty_image_dark;

    private DrawableIds() {
    }
}
