/*
 * Republishes four styleables from R.styleable: AvatarImage, BaeArrowItem, smsCodeInputView and
 * UserLevelView. Each is given as its int[] of attribute ids followed by the index constants for
 * that array. Each index is meaningful only with a TypedArray obtained from the array declared
 * just before it.
 */
package res;

/**
 * Styleable attribute arrays and the attribute indexes into them, taken from the app's R class so
 * that they are compile-time constants, inlined into callers.
 */
public final class StyleableIds {

    /**
     * Only one index, AvatarImage_shape, is published for AvatarImage.
     */
    public static final int[] AvatarImage = com.netease.laike.R.styleable.AvatarImage;
    public static final int AvatarImage_shape = com.netease.laike.R.styleable.AvatarImage_shape;
    /**
     * Six BaeArrowItem indexes are published here, listed alphabetically by attribute name.
     */
    public static final int[] BaeArrowItem = com.netease.laike.R.styleable.BaeArrowItem;
    public static final int BaeArrowItem_arrowMargin = com.netease.laike.R.styleable.BaeArrowItem_arrowMargin;
    public static final int BaeArrowItem_content = com.netease.laike.R.styleable.BaeArrowItem_content;
    public static final int BaeArrowItem_icon = com.netease.laike.R.styleable.BaeArrowItem_icon;
    public static final int BaeArrowItem_showStar = com.netease.laike.R.styleable.BaeArrowItem_showStar;
    public static final int BaeArrowItem_showTitle = com.netease.laike.R.styleable.BaeArrowItem_showTitle;
    public static final int BaeArrowItem_title = com.netease.laike.R.styleable.BaeArrowItem_title;
    /**
     * The smsCodeInputView names start lower-case, and its attributes carry the sci_ prefix; both
     * are kept from R. Eight indexes are published, covering the code length, cursor, rectangle
     * and text colour settings.
     */
    public static final int[] smsCodeInputView = com.netease.laike.R.styleable.smsCodeInputView;
    public static final int smsCodeInputView_sci_code_length = com.netease.laike.R.styleable.smsCodeInputView_sci_code_length;
    public static final int smsCodeInputView_sci_cursor_background = com.netease.laike.R.styleable.smsCodeInputView_sci_cursor_background;
    public static final int smsCodeInputView_sci_cursor_height = com.netease.laike.R.styleable.smsCodeInputView_sci_cursor_height;
    public static final int smsCodeInputView_sci_cursor_width = com.netease.laike.R.styleable.smsCodeInputView_sci_cursor_width;
    public static final int smsCodeInputView_sci_rect_background = com.netease.laike.R.styleable.smsCodeInputView_sci_rect_background;
    public static final int smsCodeInputView_sci_rect_height = com.netease.laike.R.styleable.smsCodeInputView_sci_rect_height;
    public static final int smsCodeInputView_sci_rect_padding_width = com.netease.laike.R.styleable.smsCodeInputView_sci_rect_padding_width;
    public static final int smsCodeInputView_sci_text_color = com.netease.laike.R.styleable.smsCodeInputView_sci_text_color;
    /**
     * Only the borderWidth index is published for UserLevelView.
     */
    public static final int[] UserLevelView = com.netease.laike.R.styleable.UserLevelView;
    public static final int UserLevelView_borderWidth = com.netease.laike.R.styleable.UserLevelView_borderWidth;

}
