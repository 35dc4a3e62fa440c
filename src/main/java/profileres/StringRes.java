/*
 * Collects the string ids the person page menu uses in one class, each equal to the app's R.string
 * entry of the same name, so menu code refers to them by these fields.
 */
package profileres;

/**
 * String ids of the person page's menu, backed by src/main/res/values/profile_menu_strings.xml.
 */
public final class StringRes {
    /**
     * Private so the class, which only holds constants, cannot be instantiated.
     */
    private StringRes() {
    }

    public static final int profile_unfollow = com.netease.laike.R.string.profile_unfollow;
    public static final int profile_addblacklist = com.netease.laike.R.string.profile_addblacklist;
    public static final int profile_removeblacklist = com.netease.laike.R.string.profile_removeblacklist;
    public static final int user_cancel_follow_success = com.netease.laike.R.string.user_cancel_follow_success;
    public static final int to_black_list_title = com.netease.laike.R.string.to_black_list_title;
    public static final int to_black_list_content = com.netease.laike.R.string.to_black_list_content;
    public static final int icon_to_black_list = com.netease.laike.R.string.icon_to_black_list;
    public static final int remove_from_black_list = com.netease.laike.R.string.remove_from_black_list;
    public static final int cancel = com.netease.laike.R.string.cancel;
}
