/*
 * Publishes colour ids from R.color as static int fields under the names the rest of the code
 * reads. The class has no methods and no mutable state. Each field is set once, when the class
 * initialises, from one R entry. Most fields keep the R name. The single-letter fields point at
 * entries with longer names, so a search by resource name must also check the right-hand sides
 * here.
 */
package res;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ColorRes2 {

    /**
     * Each field copies exactly one R.color id. If a colour resource is renamed, only the
     * right-hand side here needs to change, and every caller that uses the left-hand name keeps
     * compiling.
     */
    public static final int accent = com.netease.laike.R.color.accent;
    public static final int accent_light = com.netease.laike.R.color.accent_light;
    public static final int accent_pressed = com.netease.laike.R.color.accent_pressed;
    public static final int actionText = com.netease.laike.R.color.actionText;
    /**
     * The female and male age badge backgrounds are two separate R entries, so changing one colour
     * leaves the other as it is.
     */
    public static final int age_female_bg = com.netease.laike.R.color.age_female_bg;
    public static final int age_male_bg = com.netease.laike.R.color.age_male_bg;
    public static final int age_text = com.netease.laike.R.color.age_text;
    public static final int arrow_content_text = com.netease.laike.R.color.arrow_content_text;
    public static final int arrow_star = com.netease.laike.R.color.arrow_star;
    public static final int arrow_title_text = com.netease.laike.R.color.arrow_title_text;
    /**
     * background_field_disabled and disabledBackground read two different R entries despite the
     * similar wording.
     */
    public static final int background_field_disabled = com.netease.laike.R.color.background_field_disabled;
    public static final int backgroundColor = com.netease.laike.R.color.backgroundColor;
    public static final int borderColor = com.netease.laike.R.color.borderColor;
    /**
     * Disabled, normal and pressed button backgrounds are three distinct entries. button_disabled
     * further down is yet another entry, not an alias of btn_disable_bg.
     */
    public static final int btn_disable_bg = com.netease.laike.R.color.btn_disable_bg;
    public static final int btn_normal_bg = com.netease.laike.R.color.btn_normal_bg;
    public static final int btn_press_bg = com.netease.laike.R.color.btn_press_bg;
    public static final int button_disabled = com.netease.laike.R.color.button_disabled;
    public static final int buttonText = com.netease.laike.R.color.buttonText;
    /**
     * The gradients come in three sets (first, second, third), each with a start, centre and end
     * field. A further set would follow the same three-name pattern.
     */
    public static final int firstGradientStart = com.netease.laike.R.color.firstGradientStart;
    public static final int firstGradientCenter = com.netease.laike.R.color.firstGradientCenter;
    public static final int firstGradientEnd = com.netease.laike.R.color.firstGradientEnd;
    public static final int secondGradientStart = com.netease.laike.R.color.secondGradientStart;
    public static final int secondGradientCenter = com.netease.laike.R.color.secondGradientCenter;
    public static final int secondGradientEnd = com.netease.laike.R.color.secondGradientEnd;
    public static final int thirdGradientStart = com.netease.laike.R.color.thirdGradientStart;
    public static final int thirdGradientCenter = com.netease.laike.R.color.thirdGradientCenter;
    public static final int thirdGradientEnd = com.netease.laike.R.color.thirdGradientEnd;
    public static final int solidBackground = com.netease.laike.R.color.solidBackground;
    /**
     * cheersBackgroundAlt is its own R entry rather than a shade computed from cheersBackground,
     * so the two are edited separately.
     */
    public static final int cheersBackground = com.netease.laike.R.color.cheersBackground;
    public static final int cheersBackgroundAlt = com.netease.laike.R.color.cheersBackgroundAlt;
    public static final int cheersText = com.netease.laike.R.color.cheersText;
    /**
     * colorError and colorNormal are two independent entries, one for each of the two named
     * states.
     */
    public static final int colorError = com.netease.laike.R.color.colorError;
    public static final int colorNormal = com.netease.laike.R.color.colorNormal;
    public static final int commonButtonTextColor = com.netease.laike.R.color.commonButtonTextColor;
    public static final int countdown_text = com.netease.laike.R.color.countdown_text;
    public static final int defaultColor = com.netease.laike.R.color.defaultColor;
    public static final int dialogBackground = com.netease.laike.R.color.dialogBackground;
    public static final int dialogButtonColor = com.netease.laike.R.color.dialogButtonColor;
    public static final int dialogButtonText = com.netease.laike.R.color.dialogButtonText;
    public static final int dialogSecondary = com.netease.laike.R.color.dialogSecondary;
    public static final int disabledBackground = com.netease.laike.R.color.disabledBackground;
    public static final int dividerBackground = com.netease.laike.R.color.dividerBackground;
    /**
     * The normal and pressed enabled backgrounds are separate entries. disabledBackground is a
     * third, unrelated entry.
     */
    public static final int enabledNormalBackground = com.netease.laike.R.color.enabledNormalBackground;
    public static final int enabledPressedBackground = com.netease.laike.R.color.enabledPressedBackground;
    public static final int highlightColor = com.netease.laike.R.color.highlightColor;
    /**
     * hintColor and hintText read two different R entries, so changing one resource does not
     * change the other.
     */
    public static final int hintColor = com.netease.laike.R.color.hintColor;
    public static final int hintText = com.netease.laike.R.color.hintText;
    /**
     * Reads R.color.tag_text_default, although the field is named i. A search for the resource
     * name finds only this line, not the callers that use i.
     */
    public static final int i = com.netease.laike.R.color.tag_text_default;
    public static final int inputText = com.netease.laike.R.color.inputText;
    /**
     * Reads R.color.status_text_light under the name k. U further down reads
     * R.color.status_text_dark.
     */
    public static final int k = com.netease.laike.R.color.status_text_light;
    /**
     * Reads R.color.profile_item_title under the name L. M reads the matching profile_item_value
     * entry.
     */
    public static final int L = com.netease.laike.R.color.profile_item_title;
    public static final int link = com.netease.laike.R.color.link;
    public static final int login_facebook_bg = com.netease.laike.R.color.login_facebook_bg;
    public static final int login_google_bg = com.netease.laike.R.color.login_google_bg;
    public static final int login_protocol_link = com.netease.laike.R.color.login_protocol_link;
    public static final int login_protocol_text = com.netease.laike.R.color.login_protocol_text;
    public static final int logout_cancel_text = com.netease.laike.R.color.logout_cancel_text;
    public static final int logout_confirm_text = com.netease.laike.R.color.logout_confirm_text;
    /**
     * Reads R.color.profile_item_value under the name M.
     */
    public static final int M = com.netease.laike.R.color.profile_item_value;
    public static final int messageDraftColor = com.netease.laike.R.color.messageDraftColor;
    public static final int notification_status_bar = com.netease.laike.R.color.notification_status_bar;
    public static final int record_toolbar_text = com.netease.laike.R.color.record_toolbar_text;
    public static final int recyclerBackground = com.netease.laike.R.color.recyclerBackground;
    public static final int secondButtonText = com.netease.laike.R.color.secondButtonText;
    public static final int setting_about_background = com.netease.laike.R.color.setting_about_background;
    public static final int setting_background = com.netease.laike.R.color.setting_background;
    public static final int sms_code_text = com.netease.laike.R.color.sms_code_text;
    public static final int text_green = com.netease.laike.R.color.text_green;
    public static final int text_orange = com.netease.laike.R.color.text_orange;
    /**
     * text_primary and textPrimary read two different R entries despite the similar names. Check
     * which one a caller uses before changing either colour.
     */
    public static final int text_primary = com.netease.laike.R.color.text_primary;
    public static final int textButtonText = com.netease.laike.R.color.textButtonText;
    public static final int textDark = com.netease.laike.R.color.textDark;
    public static final int textLight = com.netease.laike.R.color.textLight;
    public static final int textPrimary = com.netease.laike.R.color.textPrimary;
    public static final int tintColor = com.netease.laike.R.color.tintColor;
    public static final int titleText = com.netease.laike.R.color.titleText;
    public static final int toolbarTitle = com.netease.laike.R.color.toolbarTitle;
    public static final int topBackground = com.netease.laike.R.color.topBackground;
    /**
     * Reads R.color.status_text_dark under the name U. It is the dark counterpart of k's
     * status_text_light.
     */
    public static final int U = com.netease.laike.R.color.status_text_dark;
    /**
     * Reads R.color.tag_background_default under the name w. i reads the matching tag_text_default
     * entry.
     */
    public static final int w = com.netease.laike.R.color.tag_background_default;

}
