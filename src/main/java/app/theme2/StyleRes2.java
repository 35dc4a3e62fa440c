/*
 * Pairs each styleable attribute array with the indexes that are read from the TypedArray it
 * yields, so custom views can read their XML attributes. Some names differ from the resource
 * names.
 */
package app.theme2;

/**
 * Styleable attribute arrays and the attribute indexes into them, taken from the app's R class so
 * that they are compile-time constants, inlined into callers.
 */
public final class StyleRes2 {

    /**
     * Pass this array to obtainStyledAttributes; the three indexes after it are valid only on the
     * TypedArray that call returns.
     */
    public static final int[] avatarImage = com.netease.laike.R.styleable.AvatarImage;
    public static final int avatarImageAllowPressWithoutClick = com.netease.laike.R.styleable.AvatarImage_allowPressWithoutClick;
    public static final int avatarImageBorderSize = com.netease.laike.R.styleable.AvatarImage_borderSize;
    /**
     * The field is named avatarImageStyle, but it reads the avatarStyle attribute.
     */
    public static final int avatarImageStyle = com.netease.laike.R.styleable.AvatarImage_avatarStyle;
    public static final int[] draweeHierarchy = com.netease.laike.R.styleable.GenericDraweeHierarchy;
    public static final int draweeHierarchyPlaceholder = com.netease.laike.R.styleable.GenericDraweeHierarchy_placeholderImage;
    /**
     * For this field and for ScrollHeaderBehavior, the name matches the R name, unlike the renamed
     * avatar and drawee fields above.
     */
    public static final int[] FlowLayout_LayoutParams = com.netease.laike.R.styleable.FlowLayout_LayoutParams;
    public static final int FlowLayout_LayoutParams_breakLine = com.netease.laike.R.styleable.FlowLayout_LayoutParams_breakLine;
    public static final int FlowLayout_LayoutParams_horizontalSpacing = com.netease.laike.R.styleable.FlowLayout_LayoutParams_horizontalSpacing;
    public static final int FlowLayout_LayoutParams_verticalSpacing = com.netease.laike.R.styleable.FlowLayout_LayoutParams_verticalSpacing;
    public static final int[] ScrollHeaderBehavior = com.netease.laike.R.styleable.ScrollHeaderBehavior;
    public static final int ScrollHeaderBehavior_maxOffset = com.netease.laike.R.styleable.ScrollHeaderBehavior_maxOffset;

}
