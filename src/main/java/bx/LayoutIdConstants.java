package bx;

/**
 * Layout ids of the emoji panel, taken from the app's R class so that they are compile-time
 * constants, inlined into callers.
 */
public final class LayoutIdConstants {

    public static final int EMOJI_PAGE = com.netease.laike.R.layout.emoji_page_item;

    public static final int EVERY_EMOJI = com.netease.laike.R.layout.emoji_every_item;

    public static final int DELETE_EMOJI = com.netease.laike.R.layout.emoji_delete_item;

    public static final int EMOJI_INDICATOR = com.netease.laike.R.layout.emoji_indicator;

}
