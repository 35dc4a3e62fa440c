package messageres;

/**
 * Layout ids of the message screens, taken from the app's R class so that they are compile-time
 * constants, inlined into callers.
 */
public final class LayoutIdConstants {

    public static final int activity_fold_session = com.netease.laike.R.layout.activity_fold_session;
    public static final int fragment_fold_session_list = com.netease.laike.R.layout.fold_session_list_fragment;

    private LayoutIdConstants() {
    }
}
