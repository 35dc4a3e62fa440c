package inviteres;

/**
 * String resource ids of the RTC invite link handler, taken from the app's R class so that they
 * are compile-time constants, inlined into callers.
 */
public final class StringRes {

    public static final int router_invite_error = com.netease.laike.R.string.router_invite_error;

}
