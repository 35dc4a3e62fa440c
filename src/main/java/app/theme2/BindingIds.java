package app.theme2;

/**
 * Layout ids of the pages inflated and then bound by hand.
 */
public final class BindingIds {
    public static final int imageBrowserLayout = com.netease.laike.R.layout.image_browser;
    public static final int datePickerLayout = com.netease.laike.R.layout.date_picker_layout;
}
