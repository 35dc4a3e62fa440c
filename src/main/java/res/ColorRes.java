/*
 * Collects colour resource ids under their resource names in one class, each field equal to the
 * app's R.color entry of the same name.
 */
package res;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ColorRes {

    /**
     * Each field is a resource id, not a colour: it must go through Resources or
     * ContextCompat.getColor before use as a colour int.
     */
    public static final int buttonBackground = com.netease.laike.R.color.buttonBackground;
    public static final int cardBackground = com.netease.laike.R.color.cardBackground;
    public static final int cardText = com.netease.laike.R.color.cardText;
    public static final int dialogBackground = com.netease.laike.R.color.dialogBackground;
    public static final int divider = com.netease.laike.R.color.divider;
    public static final int dividerCenter = com.netease.laike.R.color.dividerCenter;
    public static final int dividerEdge = com.netease.laike.R.color.dividerEdge;
    public static final int gridCellDivider = com.netease.laike.R.color.gridCellDivider;
    public static final int gridCellFill = com.netease.laike.R.color.gridCellFill;
    /**
     * letterDefault, letterNormal and letterSelected follow the same three-state naming as the
     * tabText ids in ColorIds.
     */
    public static final int letterDefault = com.netease.laike.R.color.letterDefault;
    public static final int letterNormal = com.netease.laike.R.color.letterNormal;
    public static final int letterSelected = com.netease.laike.R.color.letterSelected;
    public static final int maskEnd = com.netease.laike.R.color.maskEnd;
    public static final int maskStart = com.netease.laike.R.color.maskStart;
    public static final int panelBackground = com.netease.laike.R.color.panelBackground;
    /**
     * status_text, text_highlight and text_read keep snake_case because each field mirrors its
     * resource name.
     */
    public static final int status_text = com.netease.laike.R.color.status_text;
    public static final int text_highlight = com.netease.laike.R.color.text_highlight;
    public static final int text_read = com.netease.laike.R.color.text_read;

}
