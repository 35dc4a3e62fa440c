/*
 * Republishes the CustomButton styleable from R.styleable: the int[] of attribute ids plus one
 * index constant per attribute. A view reads its XML attributes by passing the array to
 * obtainStyledAttributes and then reading the returned TypedArray at each index. The attributes
 * come in normal, press and disable groups for background, cover, drawable, outline and text
 * colours, plus the remaining shape, drawable and state settings.
 */
package res;

/**
 * Styleable attribute arrays and the attribute indexes into them, taken from the app's R class so
 * that they are compile-time constants, inlined into callers.
 */
public final class Styleable {

    /**
     * The array field refers to the same array object as R.styleable.CustomButton, because
     * assigning an array copies only the reference. Writing into it would change the attribute set
     * that every reader sees.
     */
    public static final int[] CustomButton = com.netease.laike.R.styleable.CustomButton;
    /**
     * Each index constant is a position in the CustomButton array. It is meaningful only with a
     * TypedArray obtained from that array; used with another styleable's TypedArray, it reads a
     * different attribute.
     */
    public static final int CustomButton_compoundCentered = com.netease.laike.R.styleable.CustomButton_compoundCentered;
    public static final int CustomButton_disableBackgroundColor = com.netease.laike.R.styleable.CustomButton_disableBackgroundColor;
    public static final int CustomButton_disableCoverColor = com.netease.laike.R.styleable.CustomButton_disableCoverColor;
    public static final int CustomButton_disableDrawableColor = com.netease.laike.R.styleable.CustomButton_disableDrawableColor;
    public static final int CustomButton_disableOutlineColor = com.netease.laike.R.styleable.CustomButton_disableOutlineColor;
    public static final int CustomButton_disableTextColor = com.netease.laike.R.styleable.CustomButton_disableTextColor;
    public static final int CustomButton_endDrawable = com.netease.laike.R.styleable.CustomButton_endDrawable;
    /**
     * Normal, press and disable each have the same five colour indexes: background, cover,
     * drawable, outline and text. Adding another state in the same shape takes five more
     * attributes.
     */
    public static final int CustomButton_normalBackgroundColor = com.netease.laike.R.styleable.CustomButton_normalBackgroundColor;
    public static final int CustomButton_normalCoverColor = com.netease.laike.R.styleable.CustomButton_normalCoverColor;
    public static final int CustomButton_normalDrawableColor = com.netease.laike.R.styleable.CustomButton_normalDrawableColor;
    public static final int CustomButton_normalOutlineColor = com.netease.laike.R.styleable.CustomButton_normalOutlineColor;
    public static final int CustomButton_normalTextColor = com.netease.laike.R.styleable.CustomButton_normalTextColor;
    public static final int CustomButton_pressBackgroundColor = com.netease.laike.R.styleable.CustomButton_pressBackgroundColor;
    public static final int CustomButton_pressCoverColor = com.netease.laike.R.styleable.CustomButton_pressCoverColor;
    public static final int CustomButton_pressDrawableColor = com.netease.laike.R.styleable.CustomButton_pressDrawableColor;
    public static final int CustomButton_pressOutlineColor = com.netease.laike.R.styleable.CustomButton_pressOutlineColor;
    /**
     * pressScale is the only press attribute that is not one of the five colours.
     */
    public static final int CustomButton_pressScale = com.netease.laike.R.styleable.CustomButton_pressScale;
    public static final int CustomButton_pressTextColor = com.netease.laike.R.styleable.CustomButton_pressTextColor;
    public static final int CustomButton_radius = com.netease.laike.R.styleable.CustomButton_radius;
    public static final int CustomButton_startDrawable = com.netease.laike.R.styleable.CustomButton_startDrawable;
    public static final int CustomButton_states = com.netease.laike.R.styleable.CustomButton_states;

}
