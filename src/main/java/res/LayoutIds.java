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

    private LayoutIds() {
    }
}
