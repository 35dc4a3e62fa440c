package image2;

/**
 * View and layout ids of the large image detection pages (the detected image list, its settings
 * and one list row), taken from the app's R class so that they are compile-time constants.
 */
public final class VelvoRixIds {

    public static final int listLayout = com.netease.laike.R.layout.velvorix_large_image_list;
    public static final int settingLayout = com.netease.laike.R.layout.velvorix_setting;

    public static final int imageRv = com.netease.laike.R.id.imageRv;
    public static final int listToolbar = com.netease.laike.R.id.listToolbar;
    public static final int settingToolbar = com.netease.laike.R.id.settingToolbar;
    public static final int settingContainer = com.netease.laike.R.id.settingContainer;
    public static final int settingDesc = com.netease.laike.R.id.settingDesc;
    public static final int toastSwitch = com.netease.laike.R.id.toastSwitch;
    public static final int viewInfoButton = com.netease.laike.R.id.viewInfoButton;
    public static final int traceInfoButton = com.netease.laike.R.id.traceInfoButton;

    private VelvoRixIds() {
    }
}
