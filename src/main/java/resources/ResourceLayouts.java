package resources;

/**
 * Layouts, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class ResourceLayouts {

    public static final int activity_abtest_debug = com.netease.laike.R.layout.activity_abtest_debug;
    public static final int dialog_abtest_edit = com.netease.laike.R.layout.dialog_abtest_edit;
    public static final int item_abtest = com.netease.laike.R.layout.item_abtest;

    private ResourceLayouts() {
    }
}
