package dx;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ColorRes2 {

    public static final int button_border = com.netease.laike.R.color.button_border;
    public static final int dialog_bg = com.netease.laike.R.color.dialog_bg;
    public static final int divider = com.netease.laike.R.color.divider;
    public static final int gift_bg_bottom = com.netease.laike.R.color.gift_bg_bottom;
    public static final int gift_bg_top = com.netease.laike.R.color.gift_bg_top;
    public static final int gift_border_end = com.netease.laike.R.color.gift_border_end;
    public static final int gift_border_start = com.netease.laike.R.color.gift_border_start;
    public static final int text_primary = com.netease.laike.R.color.text_primary;

}
