/*
 * Holds string resource ids as static final ints, each read straight from the R field it names.
 * Nothing here loads or formats a string; callers pass the id to the resource lookup.
 */
package app.res;

/**
 * String resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class StringRes2 {

    public static final int blacklistAdded = com.netease.laike.R.string.blacklistAdded;
    public static final int blacklistRemoved = com.netease.laike.R.string.blacklistRemoved;
    public static final int messageDuplicated = com.netease.laike.R.string.messageDuplicated;
    public static final int messageRepeatedChars = com.netease.laike.R.string.messageRepeatedChars;
    public static final int messageTooShort = com.netease.laike.R.string.messageTooShort;
    /**
     * The four ping_ ids are separate constants; which one is shown is decided by the code that
     * reads them, not here.
     */
    public static final int ping_error = com.netease.laike.R.string.ping_error;
    public static final int ping_lost = com.netease.laike.R.string.ping_lost;
    public static final int ping_normal = com.netease.laike.R.string.ping_normal;
    public static final int ping_weak = com.netease.laike.R.string.ping_weak;
    public static final int prefix = com.netease.laike.R.string.prefix;
    public static final int recordPressedHint = com.netease.laike.R.string.recordPressedHint;
    public static final int recordReleasedHint = com.netease.laike.R.string.recordReleasedHint;
    public static final int recordTooShort = com.netease.laike.R.string.recordTooShort;
    /**
     * Field names keep the exact spelling of their R fields, including unknow_err, so renaming a
     * field here does not rename the resource it points to.
     */
    public static final int unknow_err = com.netease.laike.R.string.unknow_err;
    public static final int upgradeText = com.netease.laike.R.string.upgradeText;
    public static final int user_pull_new_code_success = com.netease.laike.R.string.user_pull_new_code_success;
    public static final int voiceDuration = com.netease.laike.R.string.voiceDuration;

}
