/*
 * Holds layout ids under two naming schemes: a camel-case pair at the top, and snake-case names
 * that match the binding mapper's keys. Some of the snake-case names point at a resource with a
 * different name.
 */
package app.theme2;

/**
 * Layout ids of the pages inflated and then bound by hand.
 */
public final class BindingIds {
    public static final int imageBrowserLayout = com.netease.laike.R.layout.image_browser;
    public static final int datePickerLayout = com.netease.laike.R.layout.date_picker_layout;
    /** Layouts of the common UI binding mapper, under the names that mapper gives them. */
    public static final int activity_image_browser = com.netease.laike.R.layout.image_browser;
    public static final int common_fragment_dialog_bottomsheet_withfixed = com.netease.laike.R.layout.common_fragment_dialog_bottomsheet_withfixed;
    public static final int common_layout_bottom_sheet_dialog = com.netease.laike.R.layout.common_layout_bottom_sheet_dialog;
    public static final int item_common_list = com.netease.laike.R.layout.item_common_list;
    public static final int item_common_list2 = com.netease.laike.R.layout.item_common_list2;
    public static final int item_common_selected_list = com.netease.laike.R.layout.item_common_selected_list;
    /**
     * The name comes from the mapper, but the resource is image_browser_item;
     * layout_common_dialog_fragment below reads slide_dialog in the same way.
     */
    public static final int item_image = com.netease.laike.R.layout.image_browser_item;
    public static final int layout_common_dialog_fragment = com.netease.laike.R.layout.slide_dialog;
    public static final int layout_simple_list_window = com.netease.laike.R.layout.layout_simple_list_window;
    public static final int layout_swipe_recycler = com.netease.laike.R.layout.layout_swipe_recycler;
}
