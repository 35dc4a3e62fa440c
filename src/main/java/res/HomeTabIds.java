package res;

/**
 * Layout id of the collapsing tab page (CollapsingTabBinding), taken from the app's R class so that
 * it is a compile-time constant.
 */
public final class HomeTabIds {

    public static final int layoutId = com.netease.laike.R.layout.home_collapsing_tab;

    private HomeTabIds() {
    }
}
