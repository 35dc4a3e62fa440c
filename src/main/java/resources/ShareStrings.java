package resources;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class ShareStrings {

    public static final int appNotFound = com.netease.laike.R.string.appNotFound;

    public static final int fileProviderAuthority = com.netease.laike.R.string.fileProviderAuthority;

}
