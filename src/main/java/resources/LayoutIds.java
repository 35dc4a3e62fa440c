/*
 * Holds R.layout ids for layouts named after login, settings, profile and person-detail screens,
 * as public static final int fields of a class that cannot be instantiated. Most fields share the
 * name of their layout file; itemBanner, webviewShareWindow and activityMineLanguageSetting
 * instead use camel-case names for snake-case files. The fields fall into two groups: an unsorted
 * one first, then a second group, from activity_profile_record on, sorted by resource name.
 */
package resources;

/**
 * Layouts, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class LayoutIds {

    /**
     * itemBanner and item_banner, further down, both read R.layout.item_banner, so the two always
     * hold one value, and renaming that layout file breaks both lines at once.
     */
    public static final int itemBanner = com.netease.laike.R.layout.item_banner;
    /**
     * webviewShareWindow and activityMineLanguageSetting are camel-case names for the files
     * webview_share_window and activity_mine_language_setting. Searching res/layout for the field
     * name finds nothing.
     */
    public static final int webviewShareWindow = com.netease.laike.R.layout.webview_share_window;
    public static final int activityMineLanguageSetting = com.netease.laike.R.layout.activity_mine_language_setting;
    public static final int activity_settings_privacy = com.netease.laike.R.layout.activity_settings_privacy;
    public static final int activity_invite_code = com.netease.laike.R.layout.activity_invite_code;
    public static final int activity_login = com.netease.laike.R.layout.activity_login;
    public static final int activity_login_select_country = com.netease.laike.R.layout.activity_login_select_country;
    public static final int activity_mine_app_setting_about = com.netease.laike.R.layout.activity_mine_app_setting_about;
    public static final int activity_mine_app_setting_account = com.netease.laike.R.layout.activity_mine_app_setting_account;
    public static final int activity_phone_login = com.netease.laike.R.layout.activity_phone_login;
    public static final int dialog_invite_code = com.netease.laike.R.layout.dialog_invite_code;
    public static final int fragment_facebook_login_dialog = com.netease.laike.R.layout.fragment_facebook_login_dialog;
    public static final int dialog_task_complete_container = com.netease.laike.R.layout.dialog_task_complete_container;
    public static final int fragment_account_switch = com.netease.laike.R.layout.fragment_account_switch;
    public static final int fragment_fb_select_old_user = com.netease.laike.R.layout.fragment_fb_select_old_user;
    public static final int fragment_mine_language = com.netease.laike.R.layout.fragment_mine_language;
    public static final int activity_mine_app_setting_notification_vibration = com.netease.laike.R.layout.activity_mine_app_setting_notification_vibration;
    public static final int layout_setting_item = com.netease.laike.R.layout.layout_setting_item;
    public static final int layout_setting_line = com.netease.laike.R.layout.layout_setting_line;
    public static final int layout_user_login_country_calling_code_normal = com.netease.laike.R.layout.layout_user_login_country_calling_code_normal;
    public static final int login_on_other_devices_dialog = com.netease.laike.R.layout.login_on_other_devices_dialog;
    public static final int mine_banner_view_holder = com.netease.laike.R.layout.mine_banner_view_holder;
    public static final int fragment_profile_info = com.netease.laike.R.layout.fragment_profile_info;
    public static final int item_profile_info = com.netease.laike.R.layout.item_profile_info;
    public static final int fragment_user_login_country_code_query = com.netease.laike.R.layout.fragment_user_login_country_code_query;
    public static final int item_banner = com.netease.laike.R.layout.item_banner;
    public static final int fragment_intercept_bind = com.netease.laike.R.layout.fragment_intercept_bind;
    public static final int layout_mine_profile_header = com.netease.laike.R.layout.layout_mine_profile_header;
    public static final int layout_mine_recharge_item = com.netease.laike.R.layout.layout_mine_recharge_item;
    /**
     * layout_focused_person_bottom_v2 and layout_focused_person_bottom, in the second group, are
     * different layout files with different ids; the same holds for the two
     * layout_normal_person_bottom fields. The v2 suffix is part of the resource name, so each
     * field inflates only its own file.
     */
    public static final int layout_focused_person_bottom_v2 = com.netease.laike.R.layout.layout_focused_person_bottom_v2;
    public static final int biz_video_beauty_setting_fragment = com.netease.laike.R.layout.biz_video_beauty_setting_fragment;
    public static final int layout_person_detail_toolbar = com.netease.laike.R.layout.layout_person_detail_toolbar;
    public static final int layout_profile_gift_title = com.netease.laike.R.layout.layout_profile_gift_title;
    public static final int layout_profile_language = com.netease.laike.R.layout.layout_profile_language;
    public static final int setting_unsubscribe_dialog = com.netease.laike.R.layout.setting_unsubscribe_dialog;
    public static final int layout_person_item_photo = com.netease.laike.R.layout.layout_person_item_photo;
    public static final int layout_personal_in_room = com.netease.laike.R.layout.layout_personal_in_room;
    public static final int layout_photo_item = com.netease.laike.R.layout.layout_photo_item;
    /**
     * layout_photo_item_small is a separate file from layout_photo_item, not a variant picked by
     * resource qualifiers, so the code has to choose between them by id.
     */
    public static final int layout_photo_item_small = com.netease.laike.R.layout.layout_photo_item_small;
    public static final int layout_photo_plugin = com.netease.laike.R.layout.layout_photo_plugin;
    public static final int layout_profile_gift = com.netease.laike.R.layout.layout_profile_gift;
    public static final int layout_profile_gift_holder = com.netease.laike.R.layout.layout_profile_gift_holder;
    public static final int layout_profile_record_content = com.netease.laike.R.layout.layout_profile_record_content;
    public static final int layout_profile_space = com.netease.laike.R.layout.layout_profile_space;
    public static final int layout_record_record = com.netease.laike.R.layout.layout_record_record;
    public static final int layout_settings_identify = com.netease.laike.R.layout.layout_settings_identify;
    public static final int layout_voice_sign = com.netease.laike.R.layout.layout_voice_sign;
    public static final int merge_record_player = com.netease.laike.R.layout.merge_record_player;
    public static final int personal_banner_item = com.netease.laike.R.layout.personal_banner_item;

    /**
     * From here to layout_normal_person_bottom_v2 the fields run in alphabetical order of resource
     * name, while the group above does not. Adding a layout here at its sorted place keeps
     * duplicates easy to see.
     */
    public static final int activity_profile_record = com.netease.laike.R.layout.activity_profile_record;
    public static final int activity_real_identity = com.netease.laike.R.layout.activity_real_identity;
    public static final int activity_user_profile_init = com.netease.laike.R.layout.activity_user_profile_init;
    public static final int delete_cp_dialog_layout = com.netease.laike.R.layout.delete_cp_dialog_layout;
    public static final int fragment_app_setting = com.netease.laike.R.layout.fragment_app_setting;
    public static final int fragment_mine_profile = com.netease.laike.R.layout.fragment_mine_profile;
    public static final int fragment_person_detail = com.netease.laike.R.layout.fragment_person_detail;
    public static final int fragment_user_language_selected = com.netease.laike.R.layout.fragment_user_language_selected;
    public static final int layout_album_photo_empty = com.netease.laike.R.layout.layout_album_photo_empty;
    public static final int layout_album_photo_normal = com.netease.laike.R.layout.layout_album_photo_normal;
    public static final int layout_focused_person_bottom = com.netease.laike.R.layout.layout_focused_person_bottom;
    public static final int layout_item_person_baseinfo = com.netease.laike.R.layout.layout_item_person_baseinfo;
    public static final int layout_item_person_info = com.netease.laike.R.layout.layout_item_person_info;
    public static final int layout_item_person_tag = com.netease.laike.R.layout.layout_item_person_tag;
    public static final int layout_item_person_user = com.netease.laike.R.layout.layout_item_person_user;
    public static final int layout_item_profile_language = com.netease.laike.R.layout.layout_item_profile_language;
    public static final int layout_login_out = com.netease.laike.R.layout.layout_login_out;
    public static final int layout_mine_invite_item = com.netease.laike.R.layout.layout_mine_invite_item;
    public static final int layout_mine_vip_item = com.netease.laike.R.layout.layout_mine_vip_item;
    public static final int layout_normal_person_bottom = com.netease.laike.R.layout.layout_normal_person_bottom;
    public static final int layout_normal_person_bottom_v2 = com.netease.laike.R.layout.layout_normal_person_bottom_v2;

    /**
     * Private and never called within the class, so no instance can be made from outside and every
     * field is read statically.
     */
    private LayoutIds() {
    }
}
