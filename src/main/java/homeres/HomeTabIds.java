package homeres;

/**
 * Layout ids of the home list items registered in HomeHolderRegistry, taken from the app's R class
 * so that they are compile-time constants.
 */
public final class HomeTabIds {

    // One recommended user of a home sub-tab (TabRecommendUserHolder, UserCardBinding)
    public static final int tabRecommendUser = com.netease.laike.R.layout.home_user_card;
    // A home function card (TopEntrancesHolder, HomeFunctionBinding)
    public static final int topEntrances = com.netease.laike.R.layout.home_function;

    private HomeTabIds() {
    }
}
