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
}
