package res;

/**
 * Layout ids, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class LayoutIds {

    public static final int activity_login = com.netease.laike.R.layout.activity_login;
    public static final int checkable_image = com.netease.laike.R.layout.layout_common_empty;
    public static final int single_text = com.netease.laike.R.layout.toast_common;
    public static final int text_only2 = com.netease.laike.R.layout.toast_warning;
    public static final int commonListDialog = com.netease.laike.R.layout.common_list_dialog;
    public static final int item_single_row = com.netease.laike.R.layout.item_single_row;
    public static final int item_single_row_empty = com.netease.laike.R.layout.item_single_row_empty;
    public static final int sessionList = com.netease.laike.R.layout.session_list_fragment;
    public static final int activity_video_preview = com.netease.laike.R.layout.activity_video_preview;
    // Copy/delete menu shown by a long press on a chat message row
    public static final int anchorView = com.netease.laike.R.layout.msg_detail_holder_operation;
    // One banner page (TitledImageBinding)
    public static final int titled_image = com.netease.laike.R.layout.common_banner_item;
    public static final int activityMineAppSettingAccount = com.netease.laike.R.layout.activity_mine_app_setting_account;
    public static final int activityMineAppSettingAbout = com.netease.laike.R.layout.activity_mine_app_setting_about;
    public static final int dialog_app_update = com.netease.laike.R.layout.dialog_app_update;
    // The network diagnosis screen (DiagnoseActivity)
    public static final int activityDiagnose = com.netease.laike.R.layout.activity_diagnose;

    private LayoutIds() {
    }
    // Calling code list rows (CountryCallingCodeQueryListView)
    // Holder of PersonDetailFragment (PersonDetailActivity)
    public static final int personDetailActivity = com.netease.laike.R.layout.person_detail_activity;
    public static final int countryCodeContent = com.netease.laike.R.layout.layout_user_login_country_calling_code_normal;
    public static final int countryCodeHeader = com.netease.laike.R.layout.layout_user_login_country_calling_code_title;
    // Phone login page (InviteBindingBase)
    public static final int activity_phone_login = com.netease.laike.R.layout.activity_phone_login;
    // New message notification settings (SwitchRowBinding)
    public static final int switchRow = com.netease.laike.R.layout.activity_mine_app_setting_notification_vibration;
    // Intercept bind dialog (ComposeLayoutBinding)
    public static final int composeLayout = com.netease.laike.R.layout.fragment_intercept_bind;
}
