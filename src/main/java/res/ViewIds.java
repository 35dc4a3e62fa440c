/*
 * Gathers integer view ids from the app's R.id table into one holder under short names, so other
 * code can write ViewIds.name instead of the full R path. Every field is public, static and final
 * and copies exactly one R.id entry. The class has no methods and keeps no mutable state. None of
 * the R.id entries here also appears in resources.ResourceIds, so each id is held by only one of
 * the two classes.
 */
package res;

/**
 * View and tag ids, taken from the app's R class so that they are compile-time constants, inlined
 * into callers.
 */
public final class ViewIds {

    /**
     * Each field takes whatever value R.id gives the named entry, so deleting or renaming that id
     * in the layout XML makes the matching line here fail to compile. Field names match their R.id
     * entries one for one, except c0 and pickerHeader. From here to viewPager the fields run in
     * case-insensitive alphabetical order of field name, which is worth keeping when new ids are
     * inserted.
     */
    public static final int ageContainer = com.netease.laike.R.id.ageContainer;
    public static final int arrow_content = com.netease.laike.R.id.arrow_content;
    public static final int arrow_icon = com.netease.laike.R.id.arrow_icon;
    public static final int arrow_indicator = com.netease.laike.R.id.arrow_indicator;
    public static final int arrow_star = com.netease.laike.R.id.arrow_star;
    public static final int arrow_title = com.netease.laike.R.id.arrow_title;
    public static final int audioButton = com.netease.laike.R.id.audioButton;
    public static final int audioContainer = com.netease.laike.R.id.audioContainer;
    public static final int avatar = com.netease.laike.R.id.avatar;
    public static final int avatarView = com.netease.laike.R.id.avatarView;
    public static final int back = com.netease.laike.R.id.back;
    public static final int backButton = com.netease.laike.R.id.backButton;
    public static final int banner = com.netease.laike.R.id.banner;
    public static final int blurBackground = com.netease.laike.R.id.blurBackground;
    /**
     * c0 holds the value of R.id.toolbar_title, so searching the layout XML for c0 finds nothing.
     * toolbarTitleText, further down, is a separate entry with its own value and cannot stand in
     * for it.
     */
    public static final int c0 = com.netease.laike.R.id.toolbar_title;
    public static final int cardContainer = com.netease.laike.R.id.cardContainer;
    public static final int collapsingToolbar = com.netease.laike.R.id.collapsingToolbar;
    public static final int constraintLayout = com.netease.laike.R.id.constraintLayout;
    public static final int contentLayout = com.netease.laike.R.id.contentLayout;
    public static final int copyView = com.netease.laike.R.id.copyView;
    public static final int deleteView = com.netease.laike.R.id.deleteView;
    public static final int descriptionText = com.netease.laike.R.id.descriptionText;
    public static final int divider = com.netease.laike.R.id.divider;
    public static final int editProfile = com.netease.laike.R.id.editProfile;
    public static final int emotionButton = com.netease.laike.R.id.emotionButton;
    public static final int foldSessionContainer = com.netease.laike.R.id.foldSessionContainer;
    public static final int followText = com.netease.laike.R.id.followText;
    /**
     * fragment_container and fragmentContainer are two different R.id entries, and distinct id
     * names get distinct values. Passing one of them where a layout declares the other finds no
     * view.
     */
    public static final int fragment_container = com.netease.laike.R.id.fragment_container;
    public static final int fragmentContainer = com.netease.laike.R.id.fragmentContainer;
    public static final int genderContainer = com.netease.laike.R.id.genderContainer;
    public static final int giftButton = com.netease.laike.R.id.giftButton;
    public static final int guideline = com.netease.laike.R.id.guideline;
    public static final int headerLayout = com.netease.laike.R.id.headerLayout;
    public static final int icon = com.netease.laike.R.id.icon;
    public static final int iconImage = com.netease.laike.R.id.iconImage;
    public static final int iconLayout = com.netease.laike.R.id.iconLayout;
    public static final int inviteCallButton = com.netease.laike.R.id.inviteCallButton;
    public static final int keyboardButton = com.netease.laike.R.id.keyboardButton;
    public static final int letterIndexList = com.netease.laike.R.id.letterIndexList;
    public static final int listRecyclerView = com.netease.laike.R.id.listRecyclerView;
    public static final int messageImage = com.netease.laike.R.id.messageImage;
    public static final int messageTitle = com.netease.laike.R.id.messageTitle;
    public static final int more = com.netease.laike.R.id.more;
    public static final int moreText = com.netease.laike.R.id.moreText;
    public static final int nameText = com.netease.laike.R.id.nameText;
    public static final int operationDivider = com.netease.laike.R.id.operationDivider;
    /**
     * The Java name is camel case, but the value comes from R.id.picker_header, the snake-case
     * resource name.
     */
    public static final int pickerHeader = com.netease.laike.R.id.picker_header;
    public static final int pictureButton = com.netease.laike.R.id.pictureButton;
    public static final int primaryText = com.netease.laike.R.id.primaryText;
    public static final int query_fragment_container = com.netease.laike.R.id.query_fragment_container;
    public static final int record_next = com.netease.laike.R.id.record_next;
    public static final int record_reload = com.netease.laike.R.id.record_reload;
    /**
     * This is R.id.recyclerView. The snake-case R.id.recycler_view held by resources.ResourceIds
     * is a different id with a different value.
     */
    public static final int recyclerView = com.netease.laike.R.id.recyclerView;
    public static final int refreshLayout = com.netease.laike.R.id.refreshLayout;
    public static final int relativeLayout = com.netease.laike.R.id.relativeLayout;
    public static final int resendButton = com.netease.laike.R.id.resendButton;
    public static final int rootLayout = com.netease.laike.R.id.rootLayout;
    public static final int sayHiButton = com.netease.laike.R.id.sayHiButton;
    public static final int secondaryText = com.netease.laike.R.id.secondaryText;
    public static final int sendButton = com.netease.laike.R.id.sendButton;
    public static final int soulmateClose = com.netease.laike.R.id.soulmateClose;
    public static final int soulmateEntry = com.netease.laike.R.id.soulmateEntry;
    public static final int soulmateItem = com.netease.laike.R.id.soulmateItem;
    public static final int soulmateText = com.netease.laike.R.id.soulmateText;
    public static final int soulmateTitle = com.netease.laike.R.id.soulmateTitle;
    public static final int subtitleText = com.netease.laike.R.id.subtitleText;
    public static final int tabLayout = com.netease.laike.R.id.tabLayout;
    public static final int tagsLayout = com.netease.laike.R.id.tagsLayout;
    public static final int textView = com.netease.laike.R.id.textView;
    /**
     * title, title_view and titleText are three separate entries, so a view declared with one of
     * them is not found through the other two.
     */
    public static final int title = com.netease.laike.R.id.title;
    public static final int title_view = com.netease.laike.R.id.title_view;
    public static final int titleText = com.netease.laike.R.id.titleText;
    public static final int toolbar = com.netease.laike.R.id.toolbar;
    public static final int toolbarTitleText = com.netease.laike.R.id.toolbarTitleText;
    public static final int translateButton = com.netease.laike.R.id.translateButton;
    public static final int userHomeEntry = com.netease.laike.R.id.userHomeEntry;
    public static final int viewPager = com.netease.laike.R.id.viewPager;
    // Camera capture page (TakePictureActivity / TakePictureFragment)
    public static final int container = com.netease.laike.R.id.container;
    /**
     * cameraPreview and picturePreview are distinct R.id entries with different values, so each
     * must be looked up on its own.
     */
    public static final int cameraPreview = com.netease.laike.R.id.cameraPreview;
    public static final int picturePreview = com.netease.laike.R.id.picturePreview;
    public static final int takePicture = com.netease.laike.R.id.takePicture;
    public static final int retake = com.netease.laike.R.id.retake;
    public static final int confirm = com.netease.laike.R.id.confirm;
    public static final int close = com.netease.laike.R.id.close;

    /**
     * imgMore and imgEdit, like the camera group above, sit outside the alphabetical run at the
     * top of the class. New ids can go either into that run at their sorted place or into a group
     * down here.
     */
    public static final int imgMore = com.netease.laike.R.id.imgMore;
    public static final int imgEdit = com.netease.laike.R.id.imgEdit;
}
