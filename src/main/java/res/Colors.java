package res;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class Colors {

    public static final int chat_input_field_bg = com.netease.laike.R.color.chat_input_field_bg;
    public static final int chat_input_hint = com.netease.laike.R.color.chat_input_hint;
    public static final int chat_top_title_bg = com.netease.laike.R.color.chat_top_title_bg;

}
