package res;

/**
 * Layout ids, taken from the app's R class so that they are compile-time constants, inlined into
 * callers.
 */
public final class LayoutIds {

    public static final int activity_login = com.netease.laike.R.layout.activity_login;

    private LayoutIds() {
    }
}
