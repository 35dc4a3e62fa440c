package errorstrings;

/**
 * String resource ids of share error messages, taken from the app's R class so that they are
 * compile-time constants.
 */
public final class ErrorStringIds {

    public static final int appNotInstalled = com.netease.laike.R.string.appNotInstalled;

    private ErrorStringIds() {
    }
}
