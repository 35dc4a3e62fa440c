/*
 * Publishes drawable ids from R.drawable as static int fields, with no methods or state. The
 * fields fall into sets: avatar placeholders in four variants, one image per decimal digit,
 * numbered level icons plus a max icon, and paired images such as male and female, collapsed and
 * expanded, and selected and unselected tabs. Many field names are camel-cased forms of the
 * resource names, so a search by resource name must use the right-hand side.
 */
package res;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableIds {

    /**
     * Four placeholder variants exist, suffixed 20, 40, 60 and 90. Each suffix is carried over
     * from the resource name unchanged.
     */
    public static final int avatarPlaceholder20 = com.netease.laike.R.drawable.avatar_placeholder20;
    public static final int avatarPlaceholder40 = com.netease.laike.R.drawable.avatar_placeholder40;
    public static final int avatarPlaceholder60 = com.netease.laike.R.drawable.avatar_placeholder60;
    public static final int avatarPlaceholder90 = com.netease.laike.R.drawable.avatar_placeholder90;
    public static final int country_code_end_icon = com.netease.laike.R.drawable.country_code_end_icon;
    public static final int cpIcon = com.netease.laike.R.drawable.cp_icon;
    public static final int emptyDefault = com.netease.laike.R.drawable.empty_default;
    public static final int ic_age_female = com.netease.laike.R.drawable.ic_age_female;
    public static final int ic_age_male = com.netease.laike.R.drawable.ic_age_male;
    public static final int ic_arrow = com.netease.laike.R.drawable.ic_arrow;
    public static final int ic_search_clear = com.netease.laike.R.drawable.ic_search_clear;
    /**
     * icFemale and icMale are different R entries from ic_age_female and ic_age_male, so the two
     * pairs of gender images can change independently.
     */
    public static final int icFemale = com.netease.laike.R.drawable.ic_female;
    public static final int icMale = com.netease.laike.R.drawable.ic_male;
    public static final int indicatorDot = com.netease.laike.R.drawable.indicator_dot;
    /**
     * levelDigit0 to levelDigit9 cover every decimal digit. They are separate fields, not an
     * array, so turning a digit value into its id takes a switch or a lookup table over these ten
     * fields.
     */
    public static final int levelDigit0 = com.netease.laike.R.drawable.level_digit0;
    public static final int levelDigit1 = com.netease.laike.R.drawable.level_digit1;
    public static final int levelDigit2 = com.netease.laike.R.drawable.level_digit2;
    public static final int levelDigit3 = com.netease.laike.R.drawable.level_digit3;
    public static final int levelDigit4 = com.netease.laike.R.drawable.level_digit4;
    public static final int levelDigit5 = com.netease.laike.R.drawable.level_digit5;
    public static final int levelDigit6 = com.netease.laike.R.drawable.level_digit6;
    public static final int levelDigit7 = com.netease.laike.R.drawable.level_digit7;
    public static final int levelDigit8 = com.netease.laike.R.drawable.level_digit8;
    public static final int levelDigit9 = com.netease.laike.R.drawable.level_digit9;
    /**
     * Level icons run from 1 to 13, with levelIconMax as a separate entry. They are listed in text
     * order (1, 10, 11, 12, 13, 2, and so on) rather than numeric order, so check the number in
     * the name when adding one.
     */
    public static final int levelIcon1 = com.netease.laike.R.drawable.level_icon1;
    public static final int levelIcon10 = com.netease.laike.R.drawable.level_icon10;
    public static final int levelIcon11 = com.netease.laike.R.drawable.level_icon11;
    public static final int levelIcon12 = com.netease.laike.R.drawable.level_icon12;
    public static final int levelIcon13 = com.netease.laike.R.drawable.level_icon13;
    public static final int levelIcon2 = com.netease.laike.R.drawable.level_icon2;
    public static final int levelIcon3 = com.netease.laike.R.drawable.level_icon3;
    public static final int levelIcon4 = com.netease.laike.R.drawable.level_icon4;
    public static final int levelIcon5 = com.netease.laike.R.drawable.level_icon5;
    public static final int levelIcon6 = com.netease.laike.R.drawable.level_icon6;
    public static final int levelIcon7 = com.netease.laike.R.drawable.level_icon7;
    public static final int levelIcon8 = com.netease.laike.R.drawable.level_icon8;
    public static final int levelIcon9 = com.netease.laike.R.drawable.level_icon9;
    public static final int levelIconMax = com.netease.laike.R.drawable.level_icon_max;
    /**
     * moreCollapsed and moreExpanded are the two images of one collapsed and expanded pair.
     */
    public static final int moreCollapsed = com.netease.laike.R.drawable.more_collapsed;
    public static final int moreExpanded = com.netease.laike.R.drawable.more_expanded;
    public static final int navigationIcon = com.netease.laike.R.drawable.navigation_icon;
    public static final int portraitAnim = com.netease.laike.R.drawable.portrait_anim;
    public static final int record_background = com.netease.laike.R.drawable.record_background;
    public static final int sheetBackground = com.netease.laike.R.drawable.sheet_background;
    /**
     * tabSelected and tabUnselected are separate drawables for the two selection states of a tab.
     */
    public static final int tabSelected = com.netease.laike.R.drawable.tab_selected;
    public static final int tabUnselected = com.netease.laike.R.drawable.tab_unselected;

}
