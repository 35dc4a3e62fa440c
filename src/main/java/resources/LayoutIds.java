package resources;

/**
 * Layouts, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class LayoutIds {

    public static final int itemBanner = com.netease.laike.R.layout.item_banner;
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
    public static final int layout_user_login_country_calling_code_normal = com.netease.laike.R.layout.layout_user_login_country_calling_code_normal;
    public static final int login_on_other_devices_dialog = com.netease.laike.R.layout.login_on_other_devices_dialog;
    public static final int mine_banner_view_holder = com.netease.laike.R.layout.mine_banner_view_holder;
    public static final int fragment_profile_info = com.netease.laike.R.layout.fragment_profile_info;
    public static final int item_profile_info = com.netease.laike.R.layout.item_profile_info;
    public static final int fragment_user_login_country_code_query = com.netease.laike.R.layout.fragment_user_login_country_code_query;
    public static final int item_banner = com.netease.laike.R.layout.item_banner;
    public static final int fragment_intercept_bind = com.netease.laike.R.layout.fragment_intercept_bind;
    public static final int layout_mine_recharge_item = com.netease.laike.R.layout.layout_mine_recharge_item;
    public static final int layout_focused_person_bottom_v2 = com.netease.laike.R.layout.layout_focused_person_bottom_v2;
    public static final int biz_video_beauty_setting_fragment = com.netease.laike.R.layout.biz_video_beauty_setting_fragment;
    public static final int layout_person_detail_toolbar = com.netease.laike.R.layout.layout_person_detail_toolbar;
    public static final int layout_profile_gift_title = com.netease.laike.R.layout.layout_profile_gift_title;
    public static final int layout_profile_language = com.netease.laike.R.layout.layout_profile_language;
    public static final int setting_unsubscribe_dialog = com.netease.laike.R.layout.setting_unsubscribe_dialog;

    private LayoutIds() {
    }
}
