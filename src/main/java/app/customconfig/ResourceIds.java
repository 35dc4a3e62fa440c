package app.customconfig;

/**
 * These are compile-time int constants, so callers inline the values. Changing one needs those
 * callers recompiled.
 */
public final class ResourceIds
{
    public static final int firstId = 2131558506;
    public static final int secondId = 2131558507;
    public static final int thirdId = 2131558509;

    /** The layouts of the config debug screens, under the names those screens use. */
    public static final int idLayoutRoot = com.netease.laike.R.layout.custom_config_debug;
    public static final int idLayoutSecond = com.netease.laike.R.layout.custom_config_debug_detail;
    public static final int idLayoutItem = com.netease.laike.R.layout.custom_config_debug_item;
}
