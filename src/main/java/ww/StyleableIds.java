/*
 * Holds the RoundedGradientButton styleable as public constants in one place. The int array lists
 * the attributes and each int is a position in that array, for reading a TypedArray obtained with
 * it.
 */
package ww;

/**
 * Styleable attribute arrays and the attribute indexes into them, taken from the app's R class so
 * that they are compile-time constants, inlined into callers.
 */
public final class StyleableIds {

    /**
     * Pass this array to obtainStyledAttributes; the index constants below are meaningful only for
     * the TypedArray it returns, and both must come from the same R class.
     */
    public static final int[] RoundedGradientButton = com.netease.laike.R.styleable.RoundedGradientButton;
    /**
     * Each index is the position of one attribute within the array above, not an attribute id, so
     * it goes to the TypedArray getters rather than to a resource lookup.
     */
    public static final int RoundedGradientButton_rb_backgroundEndColor = com.netease.laike.R.styleable.RoundedGradientButton_rb_backgroundEndColor;
    public static final int RoundedGradientButton_rb_backgroundStartColor = com.netease.laike.R.styleable.RoundedGradientButton_rb_backgroundStartColor;
    public static final int RoundedGradientButton_rb_orientation = com.netease.laike.R.styleable.RoundedGradientButton_rb_orientation;
    public static final int RoundedGradientButton_rb_radius = com.netease.laike.R.styleable.RoundedGradientButton_rb_radius;
    public static final int RoundedGradientButton_rb_radiusBottomLeft = com.netease.laike.R.styleable.RoundedGradientButton_rb_radiusBottomLeft;
    public static final int RoundedGradientButton_rb_radiusBottomRight = com.netease.laike.R.styleable.RoundedGradientButton_rb_radiusBottomRight;
    public static final int RoundedGradientButton_rb_radiusTopLeft = com.netease.laike.R.styleable.RoundedGradientButton_rb_radiusTopLeft;
    public static final int RoundedGradientButton_rb_radiusTopRight = com.netease.laike.R.styleable.RoundedGradientButton_rb_radiusTopRight;
    public static final int RoundedGradientButton_rb_shape = com.netease.laike.R.styleable.RoundedGradientButton_rb_shape;
    public static final int RoundedGradientButton_rb_strokeColor = com.netease.laike.R.styleable.RoundedGradientButton_rb_strokeColor;
    public static final int RoundedGradientButton_rb_strokeWidth = com.netease.laike.R.styleable.RoundedGradientButton_rb_strokeWidth;

}
