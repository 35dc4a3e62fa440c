package app.constants;

/**
 * Colour resource ids of the web page input box, taken from the app's R class so that they are
 * compile-time constants, inlined into callers.
 */
public final class ColorIds {

    /** Submit button background when the input box follows the light look. */
    public static final int buttonLight = com.netease.laike.R.color.inputbox_button_light;
    /** Submit button background when the input box follows the dark look. */
    public static final int buttonDark = com.netease.laike.R.color.inputbox_button_dark;

    /** Bar background of the input box (ToggleBarBinding) when toggled to the dark look. */
    public static final int COLOR_TOGGLE_ON = com.netease.laike.R.color.inputbox_bar_dark;
    /** Bar background of the input box in the light look. */
    public static final int COLOR_TOGGLE_OFF = com.netease.laike.R.color.inputbox_bar_light;
    /** Text field background of the input box in the dark look. */
    public static final int COLOR_INPUT_ON = com.netease.laike.R.color.inputbox_field_dark;
    /** Text field background of the input box in the light look. */
    public static final int COLOR_INPUT_OFF = com.netease.laike.R.color.inputbox_field_light;
    /** Background of the half RN dialog's loading view (ListLoadingBinding). */
    public static final int COLOR_FLAG = com.netease.laike.R.color.dialogBackground;

    private ColorIds() {
    }
}
