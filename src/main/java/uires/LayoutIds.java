package uires;

/**
 * Layout resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class LayoutIds {

    public static final int toolbar = com.netease.laike.R.layout.toolbar;

}
