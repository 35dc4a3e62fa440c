package app.res;

/**
 * Layout ids, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class LayoutIds {

    public static final int INPUT_LAYOUT = com.netease.laike.R.layout.dialog_invite_code;
    public static final int button_item = com.netease.laike.R.layout.button_item;
    public static final int bucket_item = com.netease.laike.R.layout.item_bucket_info;

    private LayoutIds() {
    }
    // Country calling code picker page (CountryCodePickerBinding)
    public static final int countryCodePicker = com.netease.laike.R.layout.activity_login_select_country;
    // Search results list of the country calling code picker (CountrySelectFragment)
    public static final int RECYCLER_VIEW = com.netease.laike.R.layout.fragment_user_login_country_code_query;
    // Invite code page (SmsLoginBinding)
    public static final int SMS_LOGIN = com.netease.laike.R.layout.activity_invite_code;
    // Delete-account confirmation dialog (QuadTextBinding)
    public static final int QUAD_TEXT_LAYOUT = com.netease.laike.R.layout.setting_unsubscribe_dialog;
    // One-line text item of the record page switcher (TextItemBinding)
    public static final int textItem = com.netease.laike.R.layout.delete_cp_dialog_layout;
    // Person page bottom bar: followed (dual buttons) and not followed (follow button)
    public static final int dual_layout = com.netease.laike.R.layout.layout_focused_person_bottom;
    public static final int follow_layout = com.netease.laike.R.layout.layout_normal_person_bottom;
}
