package resources;

/**
 * View and tag ids, taken from the app's R class so that they are compile-time constants, inlined
 * into callers.
 */
public final class ViewIds {

    public static final int countryCode = com.netease.laike.R.id.countryCode;
    public static final int countryName = com.netease.laike.R.id.countryName;
    public static final int radio_male = com.netease.laike.R.id.radio_male;
    public static final int radio_female = com.netease.laike.R.id.radio_female;
    public static final int sectionLetter = com.netease.laike.R.id.sectionLetter;
    public static final int shareFacebook = com.netease.laike.R.id.shareFacebook;
    public static final int shareSaveLocal = com.netease.laike.R.id.shareSaveLocal;
    public static final int shareWechat = com.netease.laike.R.id.shareWechat;

}
