package app.webcache3;

/**
 * Colour resource ids of the web cache screens, taken from the app's R class so that they are
 * compile-time constants, inlined into callers.
 */
public final class ColorIds {

    /** Toolbar and status bar of the package manager screen: white under its dark title. */
    public static final int titleBarBackground = com.netease.laike.R.color.white;

    /** Default dialogs (DialogThemeHelper): title text, content text and the dialog background. */
    public static final int titleColor = com.netease.laike.R.color.titleText;
    public static final int contentColor = com.netease.laike.R.color.textDark;
    public static final int buttonColor = com.netease.laike.R.color.dialogBackground;

    /** Api preload list (layout web_api_preload_info): card background and the list's border. */
    public static final int colorCard = com.netease.laike.R.color.cardBackground;
    public static final int colorDivider = com.netease.laike.R.color.divider;

    private ColorIds() {
    }
}
