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
    public static final int dual_layout = com.netease.laike.R.layout.layout_focused_person_bottom_v2;
    public static final int follow_layout = com.netease.laike.R.layout.layout_normal_person_bottom;
    // List rows registered in app.profile.holder.ProfileViewHolderRegistry, each the layout its
    // holder's binding is inflated from
    public static final int itemLoginSelectCountryQuery = com.netease.laike.R.layout.layout_user_login_country_calling_code_normal;
    public static final int itemPhoto = com.netease.laike.R.layout.layout_photo_item;
    public static final int itemPhotoSmall = com.netease.laike.R.layout.layout_photo_item_small;
    public static final int itemProfileGiftTitle = com.netease.laike.R.layout.layout_profile_gift_title;
    public static final int itemProfileGift = com.netease.laike.R.layout.layout_profile_gift;
    public static final int itemPersonInfo = com.netease.laike.R.layout.layout_item_person_info;
    public static final int itemPersonTags = com.netease.laike.R.layout.layout_item_person_tag;
    public static final int itemProfileInRoom = com.netease.laike.R.layout.layout_personal_in_room;
    public static final int itemProfileSpace = com.netease.laike.R.layout.layout_profile_space;
    public static final int itemPersonUser = com.netease.laike.R.layout.layout_item_person_user;
    public static final int itemAlbumPhotoNormal = com.netease.laike.R.layout.layout_album_photo_normal;
    public static final int itemAlbumPhotoEmpty = com.netease.laike.R.layout.layout_album_photo_empty;
    public static final int itemPersonPhoto = com.netease.laike.R.layout.layout_person_item_photo;
    public static final int itemProfileRecharge = com.netease.laike.R.layout.layout_mine_recharge_item;
    public static final int itemProfile = com.netease.laike.R.layout.item_profile_info;
    public static final int itemMineProfile = com.netease.laike.R.layout.layout_mine_profile_header;
    public static final int itemProfileInvite = com.netease.laike.R.layout.layout_mine_invite_item;
    public static final int itemProfileVip = com.netease.laike.R.layout.layout_mine_vip_item;
    public static final int itemProfileBanner = com.netease.laike.R.layout.personal_banner_item;
    public static final int itemMineBanner = com.netease.laike.R.layout.mine_banner_view_holder;
    public static final int itemProfileLanguage = com.netease.laike.R.layout.layout_profile_language;
    public static final int itemAppSettingIdentify = com.netease.laike.R.layout.layout_settings_identify;
    public static final int itemAppSettingItem = com.netease.laike.R.layout.layout_setting_item;
    public static final int itemAppSettingLine = com.netease.laike.R.layout.layout_setting_line;
}
