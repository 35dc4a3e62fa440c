package tabres;

/**
 * Colour resource ids of the home tab items, taken from the app's R class so that they are
 * compile-time constants.
 */
public final class ColorIds {

    public static final int tabText = com.netease.laike.R.color.home_tab_text;

    private ColorIds() {
    }
}
