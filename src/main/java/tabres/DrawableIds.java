package tabres;

/**
 * Drawable resource ids of the home tab items, taken from the app's R class so that they are
 * compile-time constants.
 */
public final class DrawableIds {

    public static final int selected = com.netease.laike.R.drawable.home_tab_selected;
    public static final int unselected = com.netease.laike.R.drawable.home_tab_unselected;

    private DrawableIds() {
    }
}
