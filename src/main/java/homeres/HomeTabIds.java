package homeres;

/**
 * Layout ids of the home list items registered in HomeHolderRegistry, taken from the app's R class
 * so that they are compile-time constants.
 */
public final class HomeTabIds {

    // One recommended user of a home sub-tab (TabRecommendUserHolder, UserCardBinding)
    public static final int tabRecommendUser = com.netease.laike.R.layout.home_user_card;
    // A home function card (TopEntrancesHolder, HomeFunctionBinding): the tree holds no layout
    // or binding implementation for it and no home screen lists function items, so it has none;
    // TypeBindingUtils skips an entry whose layout id is 0.
    public static final int topEntrances = 0;

    private HomeTabIds() {
    }
}
