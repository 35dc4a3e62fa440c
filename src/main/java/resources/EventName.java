package resources;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class EventName {

    public static final int noStoragePermission = com.netease.laike.R.string.noStoragePermission;
    public static final int saveFailed = com.netease.laike.R.string.saveFailed;
    public static final int saveSuccess = com.netease.laike.R.string.saveSuccess;

}
