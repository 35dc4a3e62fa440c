package resources;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableIds {

    public static final int dialogBackground = com.netease.laike.R.drawable.share_dialog_background;
    public static final int dotBackground = com.netease.laike.R.drawable.dot_background;
    public static final int ic_gender_female_checked = com.netease.laike.R.drawable.ic_gender_female_checked;
    public static final int ic_gender_female_unchecked = com.netease.laike.R.drawable.ic_gender_female_unchecked;
    public static final int ic_gender_male_checked = com.netease.laike.R.drawable.ic_gender_male_checked;
    public static final int ic_gender_male_unchecked = com.netease.laike.R.drawable.ic_gender_male_unchecked;

}
