/*
 * Publishes layout ids from R.layout as static int fields for screens, dialogs, list rows and
 * toasts. The class has no state, and its private constructor means it is never instantiated. Many
 * field names differ from the layout they point at. Four layouts are reachable under two fields
 * each: layout_common_empty, toast_common, toast_warning and common_banner_item. Editing one of
 * those layouts therefore changes the views inflated under both names.
 */
package res;

/**
 * Layout ids, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class LayoutIds {

    /**
     * activity_login keeps its resource name, but many fields below do not. Read the right-hand
     * side to know which layout a field inflates.
     */
    public static final int activity_login = com.netease.laike.R.layout.activity_login;
    /** The centred title CenterTitleToolbar inflates into itself. */
    public static final int J = com.netease.laike.R.layout.toolbar_center_title;
    /**
     * checkable_image reads layout_common_empty. That is the same id as the layout_common_empty
     * field further down, so both names inflate one layout.
     */
    public static final int checkable_image = com.netease.laike.R.layout.layout_common_empty;
    /**
     * single_text reads toast_common, the same id held by the toast_common field further down.
     */
    public static final int single_text = com.netease.laike.R.layout.toast_common;
    /**
     * text_only2 reads toast_warning, the same id held by the toast_warning field further down.
     */
    public static final int text_only2 = com.netease.laike.R.layout.toast_warning;
    public static final int commonListDialog = com.netease.laike.R.layout.common_list_dialog;
    /**
     * item_single_row and item_single_row_empty are two different layouts, not two states of one.
     */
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
    /**
     * dialog_app_update and update_version_dialog further down are two separate layouts.
     */
    public static final int dialog_app_update = com.netease.laike.R.layout.dialog_app_update;
    // The network diagnosis screen (DiagnoseActivity)
    public static final int activityDiagnose = com.netease.laike.R.layout.activity_diagnose;

    /**
     * The private constructor blocks instantiation. Every member is static and is read through the
     * class name.
     */
    private LayoutIds() {
    }
    // Calling code list rows (CountryCallingCodeQueryListView)
    // Holder of PersonDetailFragment (PersonDetailActivity)
    public static final int personDetailActivity = com.netease.laike.R.layout.person_detail_activity;
    /**
     * The two calling code layouts share the layout_user_login_country_calling_code_ prefix and
     * differ only by their normal and title suffixes. The field names replace those suffixes with
     * Content and Header.
     */
    public static final int countryCodeContent = com.netease.laike.R.layout.layout_user_login_country_calling_code_normal;
    public static final int countryCodeHeader = com.netease.laike.R.layout.layout_user_login_country_calling_code_title;
    // Phone login page (InviteBindingBase)
    public static final int activity_phone_login = com.netease.laike.R.layout.activity_phone_login;
    // New message notification settings (SwitchRowBinding)
    public static final int switchRow = com.netease.laike.R.layout.activity_mine_app_setting_notification_vibration;
    // Intercept bind dialog (ComposeLayoutBinding)
    public static final int composeLayout = com.netease.laike.R.layout.fragment_intercept_bind;
    // Profile language list (LanguageFragment): the recycler page bound by CommonRecyclerBinding
    public static final int languageList = com.netease.laike.R.layout.fragment_mine_language;
    // App-common module layouts (appcommon DataBinderMapperImpl, first half)
    public static final int activity_browser = com.netease.laike.R.layout.image_browser;
    /**
     * banner_item and common_banner_item are different layouts, as are banner_layout and
     * common_banner_layout.
     */
    public static final int banner_item = com.netease.laike.R.layout.banner_item;
    public static final int banner_layout = com.netease.laike.R.layout.banner_layout;
    public static final int cheers_layout_normal_item = com.netease.laike.R.layout.cheers_layout_normal_item;
    /**
     * common_banner_item holds the same id as titled_image, so this banner page layout is
     * reachable under both names.
     */
    public static final int common_banner_item = com.netease.laike.R.layout.common_banner_item;
    public static final int common_banner_layout = com.netease.laike.R.layout.common_banner_layout;
    public static final int common_biz_ui_list_popup_item = com.netease.laike.R.layout.common_biz_ui_list_popup_item;
    public static final int component_alerts = com.netease.laike.R.layout.component_alerts;
    public static final int dialog_edit = com.netease.laike.R.layout.dialog_edit;
    /**
     * dialog_image_simple reads button_item, not a dialog_ layout. Likewise dialog_multi_item
     * reads text_button_item.
     */
    public static final int dialog_image_simple = com.netease.laike.R.layout.button_item;
    /**
     * dialog_multi reads multi_action_dialog, and dialog_real_simple reads dialog_simple. These
     * field names reorder or extend their resource names.
     */
    public static final int dialog_multi = com.netease.laike.R.layout.multi_action_dialog;
    public static final int dialog_multi_item = com.netease.laike.R.layout.text_button_item;
    public static final int dialog_real_simple = com.netease.laike.R.layout.dialog_simple;
    public static final int dialog_report = com.netease.laike.R.layout.dialog_report;
    public static final int dialog_report_item = com.netease.laike.R.layout.dialog_report_item;
    public static final int dialog_simple_button = com.netease.laike.R.layout.dialog_simple_button;
    public static final int dialog_simple_icon = com.netease.laike.R.layout.dialog_simple_icon;
    public static final int dialog_simple_tips = com.netease.laike.R.layout.dialog_simple_tips;
    public static final int empty_half_bottom = com.netease.laike.R.layout.empty_half_bottom;
    public static final int empty_page = com.netease.laike.R.layout.empty_page;
    /**
     * fragment_image_picker reads image_picker_grid. The two picker item fields read
     * picker_camera_item and picker_image_item, reversing the word order.
     */
    public static final int fragment_image_picker = com.netease.laike.R.layout.image_picker_grid;
    public static final int item_beauty_dialog = com.netease.laike.R.layout.item_beauty_dialog;
    public static final int item_bucket_info = com.netease.laike.R.layout.item_bucket_info;
    public static final int item_picker_camera = com.netease.laike.R.layout.picker_camera_item;
    public static final int item_picker_image = com.netease.laike.R.layout.picker_image_item;
    // App-common module layouts (appcommon DataBinderMapperImpl, second half)
    public static final int item_recyclerview = com.netease.laike.R.layout.item_recyclerview;
    public static final int layout_activity_loop = com.netease.laike.R.layout.layout_activity_loop;
    public static final int layout_cancel_item = com.netease.laike.R.layout.layout_cancel_item;
    public static final int layout_cheers_list_empty = com.netease.laike.R.layout.layout_cheers_list_empty;
    /**
     * layout_common_empty holds the same id as checkable_image.
     */
    public static final int layout_common_empty = com.netease.laike.R.layout.layout_common_empty;
    public static final int layout_common_swipe_recycler = com.netease.laike.R.layout.layout_common_swipe_recycler;
    public static final int layout_enhance_button = com.netease.laike.R.layout.layout_enhance_button;
    public static final int layout_fragment_video_preview = com.netease.laike.R.layout.layout_fragment_video_preview;
    public static final int layout_image_pick_normal_head = com.netease.laike.R.layout.layout_image_pick_normal_head;
    public static final int layout_image_picker_head = com.netease.laike.R.layout.layout_image_picker_head;
    public static final int layout_nick_and_gender_component = com.netease.laike.R.layout.layout_nick_and_gender_component;
    public static final int layout_normal_button = com.netease.laike.R.layout.layout_normal_button;
    public static final int layout_normal_item = com.netease.laike.R.layout.layout_normal_item;
    public static final int layout_simple_loading = com.netease.laike.R.layout.layout_simple_loading;
    public static final int layout_text_loading = com.netease.laike.R.layout.layout_text_loading;
    public static final int simple_album_image_item = com.netease.laike.R.layout.simple_album_image_item;
    public static final int title_back_plugin = com.netease.laike.R.layout.title_back_plugin;
    /**
     * toast_common and toast_warning hold the same ids as single_text and text_only2 respectively.
     */
    public static final int toast_common = com.netease.laike.R.layout.toast_common;
    public static final int toast_warning = com.netease.laike.R.layout.toast_warning;
    public static final int transparent_half_bottom = com.netease.laike.R.layout.transparent_half_bottom;
    public static final int update_version_dialog = com.netease.laike.R.layout.update_version_dialog;
    public static final int video_browser_activity = com.netease.laike.R.layout.video_browser_activity;
    public static final int video_browser_fragment = com.netease.laike.R.layout.video_browser_fragment;
    public static final int video_browser_title_layout = com.netease.laike.R.layout.video_browser_title_layout;
    public static final int view_bubble_content = com.netease.laike.R.layout.view_bubble_content;
    // Real-person certification capture page (ProfileCertificationFragment)
    public static final int fragment_profile_certification = com.netease.laike.R.layout.fragment_profile_certification;
    /**
     * progressButton reads activity_profile_record, a full activity layout, despite the field
     * name.
     */
    public static final int progressButton = com.netease.laike.R.layout.activity_profile_record;

    /**
     * headerToolbar reads layout_person_detail_toolbar. It shares the person_detail naming with
     * the layout behind personDetailActivity.
     */
    public static final int headerToolbar = com.netease.laike.R.layout.layout_person_detail_toolbar;
}
