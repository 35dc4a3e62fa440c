package ww;

/**
 * Layout ids, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class LayoutIds {

    public static final int activity_web_view = com.netease.laike.R.layout.activity_web_view;
    public static final int layout_common_list_text_pair = com.netease.laike.R.layout.layout_common_list_text_pair;

    public static final int layout_common_empty = com.netease.laike.R.layout.layout_common_empty;
    // List popup row (TextLayoutBinding, TextBinding)
    public static final int layout_common_text = com.netease.laike.R.layout.common_biz_ui_list_popup_item;
}
