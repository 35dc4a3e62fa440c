package resources;

/**
 * View and tag ids, taken from the app's R class so that they are compile-time constants, inlined
 * into callers.
 */
public final class ResourceIds {

    public static final int btn_submit = com.netease.laike.R.id.btn_submit;
    public static final int et_input = com.netease.laike.R.id.et_input;
    public static final int recycler_view = com.netease.laike.R.id.recycler_view;
    public static final int tv_group = com.netease.laike.R.id.tv_group;
    public static final int tv_name = com.netease.laike.R.id.tv_name;
    public static final int tv_params = com.netease.laike.R.id.tv_params;
    public static final int tv_status = com.netease.laike.R.id.tv_status;
    public static final int tv_switch = com.netease.laike.R.id.tv_switch;
    public static final int tv_title = com.netease.laike.R.id.tv_title;

}
