package app.theme2;

/**
 * Style resource ids: dialog themes and window animation styles, taken from the app's R class so
 * that they are compile-time constants, inlined into callers.
 */
public final class DialogDefaults {

    public static final int defaultWindowFlags = com.netease.laike.R.style.FadeAnimation;
    public static final int DIALOG_THEME = com.netease.laike.R.style.ContentDialog;
    public static final int windowAnimation = com.netease.laike.R.style.BottomSheetAnimation;
    public static final int windowFlags = com.netease.laike.R.style.BottomSheetAnimation;

}
