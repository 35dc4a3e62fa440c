package resources;

/**
 * Colour resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ColorRes {

    public static final int gender_female_checked = com.netease.laike.R.color.gender_female_checked;
    public static final int gender_male_checked = com.netease.laike.R.color.gender_male_checked;
    public static final int gender_unchecked = com.netease.laike.R.color.gender_unchecked;
    public static final int language_content = com.netease.laike.R.color.language_content;

}
