/*
 * Holds view and tag ids as static final ints for code that looks views up by id. Each field
 * except PRODUCT_LEVEL has the same name as the R id it copies. The first block runs in
 * alphabetical order when case is ignored, with the ID_ and TAB_STATE_ entries filed under i and
 * t. actionLayout and actionText sit apart at the end under their own heading.
 */
package app.res;

/**
 * View and tag ids, taken from the app's R class so that they are compile-time constants, inlined
 * into callers.
 */
public final class ViewIds {

    /**
     * back and backIcon are two different R ids, not aliases. Passing one where the other is meant
     * finds a different view, or none.
     */
    public static final int back = com.netease.laike.R.id.back;
    public static final int backIcon = com.netease.laike.R.id.backIcon;
    public static final int bannerIndicator = com.netease.laike.R.id.bannerIndicator;
    public static final int bannerPager = com.netease.laike.R.id.bannerPager;
    public static final int bottomFrame = com.netease.laike.R.id.bottomFrame;
    public static final int captionText = com.netease.laike.R.id.captionText;
    public static final int cardText = com.netease.laike.R.id.cardText;
    /**
     * close and closeIcon differ in the same way. ViewIds.closeIcon is a view id, while the
     * drawable with the same name is in DrawableRes2, and the two ints cannot be swapped.
     */
    public static final int close = com.netease.laike.R.id.close;
    public static final int closeIcon = com.netease.laike.R.id.closeIcon;
    public static final int confirm = com.netease.laike.R.id.confirm;
    public static final int contentFrame = com.netease.laike.R.id.contentFrame;
    public static final int contentLayout = com.netease.laike.R.id.contentLayout;
    public static final int contentView = com.netease.laike.R.id.contentView;
    public static final int description = com.netease.laike.R.id.description;
    public static final int detailText = com.netease.laike.R.id.detailText;
    public static final int emojiContainer = com.netease.laike.R.id.emojiContainer;
    public static final int endImage = com.netease.laike.R.id.endImage;
    public static final int faq = com.netease.laike.R.id.faq;
    public static final int footerLayout = com.netease.laike.R.id.footerLayout;
    /**
     * The four form_ ids keep the snake case of their R names, so a lookup must use that exact
     * spelling.
     */
    public static final int form_bottom_line = com.netease.laike.R.id.form_bottom_line;
    public static final int form_caption = com.netease.laike.R.id.form_caption;
    public static final int form_divider = com.netease.laike.R.id.form_divider;
    public static final int form_label = com.netease.laike.R.id.form_label;
    public static final int googlePay = com.netease.laike.R.id.googlePay;
    /**
     * The upper-case fields copy R ids that are spelled in upper case. Java names are case
     * sensitive, so ID_TITLE and title further down are unrelated ids.
     */
    public static final int ID_FIRST_TEXT = com.netease.laike.R.id.ID_FIRST_TEXT;
    public static final int ID_FOURTH_LABEL = com.netease.laike.R.id.ID_FOURTH_LABEL;
    public static final int ID_ICON = com.netease.laike.R.id.ID_ICON;
    public static final int ID_INFO_CONTAINER = com.netease.laike.R.id.ID_INFO_CONTAINER;
    public static final int ID_INPUT = com.netease.laike.R.id.ID_INPUT;
    public static final int ID_PRIMARY = com.netease.laike.R.id.ID_PRIMARY;
    public static final int ID_SMS_INPUT = com.netease.laike.R.id.ID_SMS_INPUT;
    public static final int ID_THIRD_LABEL = com.netease.laike.R.id.ID_THIRD_LABEL;
    public static final int ID_TITLE = com.netease.laike.R.id.ID_TITLE;
    public static final int impressList = com.netease.laike.R.id.impressList;
    public static final int infoLayout = com.netease.laike.R.id.infoLayout;
    public static final int inputContainer = com.netease.laike.R.id.inputContainer;
    public static final int itemImage = com.netease.laike.R.id.itemImage;
    public static final int labelText = com.netease.laike.R.id.labelText;
    public static final int levelText = com.netease.laike.R.id.levelText;
    public static final int messageImage = com.netease.laike.R.id.messageImage;
    public static final int nameText = com.netease.laike.R.id.nameText;
    public static final int noteText = com.netease.laike.R.id.noteText;
    public static final int parrotLayout = com.netease.laike.R.id.parrotLayout;
    /** The product cell of the recharge panel: the same cell (pay_product_level_item) as productItem. */
    public static final int PRODUCT_LEVEL = com.netease.laike.R.id.productItem;
    /**
     * This holds the same value as PRODUCT_LEVEL. Changing only one of the two fields would make
     * lookups through them find different views.
     */
    public static final int productItem = com.netease.laike.R.id.productItem;
    public static final int records = com.netease.laike.R.id.records;
    public static final int recyclerView = com.netease.laike.R.id.recyclerView;
    /**
     * seek_bar and seek_value keep the snake case of their R ids, like the other underscored
     * fields.
     */
    public static final int seek_bar = com.netease.laike.R.id.seek_bar;
    public static final int seek_value = com.netease.laike.R.id.seek_value;
    public static final int shareIcon = com.netease.laike.R.id.shareIcon;
    public static final int startImage = com.netease.laike.R.id.startImage;
    public static final int statIcon = com.netease.laike.R.id.statIcon;
    public static final int statSubtitle = com.netease.laike.R.id.statSubtitle;
    public static final int statusText = com.netease.laike.R.id.statusText;
    public static final int SUBMIT_BUTTON = com.netease.laike.R.id.SUBMIT_BUTTON;
    public static final int subtitle = com.netease.laike.R.id.subtitle;
    public static final int subtitleText = com.netease.laike.R.id.subtitleText;
    /**
     * tab_layout and tabLayout differ only in spelling, but they are separate R ids. Using the
     * wrong one looks up a different view.
     */
    public static final int tab_layout = com.netease.laike.R.id.tab_layout;
    /**
     * The digits in TAB_STATE_19 and TAB_STATE_3 are part of the R id names and are kept
     * unchanged.
     */
    public static final int TAB_STATE_19 = com.netease.laike.R.id.TAB_STATE_19;
    public static final int TAB_STATE_3 = com.netease.laike.R.id.TAB_STATE_3;
    public static final int tabLayout = com.netease.laike.R.id.tabLayout;
    public static final int texture_view = com.netease.laike.R.id.texture_view;
    public static final int TIP_BUTTON = com.netease.laike.R.id.TIP_BUTTON;
    public static final int title = com.netease.laike.R.id.title;
    public static final int titleDivider = com.netease.laike.R.id.titleDivider;
    /**
     * titleIcon is a view id. DrawableRes2 has a drawable field with the same name, and the two
     * ints cannot be swapped.
     */
    public static final int titleIcon = com.netease.laike.R.id.titleIcon;
    public static final int topGalleryBtn = com.netease.laike.R.id.topGalleryBtn;
    public static final int topRedPackBtn = com.netease.laike.R.id.topRedPackBtn;
    public static final int valueText = com.netease.laike.R.id.valueText;
    public static final int viewPager = com.netease.laike.R.id.viewPager;
    public static final int voiceIcon = com.netease.laike.R.id.voiceIcon;
    public static final int voiceText = com.netease.laike.R.id.voiceText;
    public static final int voiceWave = com.netease.laike.R.id.voiceWave;
    public static final int wechatPay = com.netease.laike.R.id.wechatPay;

    // VIP row of the My tab (LayoutMineVipItemBinding)
    public static final int actionLayout = com.netease.laike.R.id.actionLayout;
    /**
     * actionText belongs with actionLayout above it. Both keep their R names, so they follow the
     * same one-to-one naming as the rest of the class.
     */
    public static final int actionText = com.netease.laike.R.id.actionText;
}
