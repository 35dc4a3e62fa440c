package app.customconfig;

/**
 * View ids of the config debug screens, taken from the app's R class so that they are
 * compile-time constants.
 */
public final class ResId {

    public static final int idLayoutContainer = com.netease.laike.R.id.custom_config_container;
    public static final int idTvType = com.netease.laike.R.id.custom_config_type;
    public static final int idRvMain = com.netease.laike.R.id.custom_config_list;
    public static final int idTvKey = com.netease.laike.R.id.custom_config_key;
    public static final int idTvValue = com.netease.laike.R.id.custom_config_value;

    private ResId() {
    }
}
