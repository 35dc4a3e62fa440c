package bx;

/**
 * View and tag ids, taken from the app's R class so that they are compile-time constants, inlined
 * into callers.
 */
public final class ViewIds {

    public static final int EMOJI_VIEW = com.netease.laike.R.id.EMOJI_VIEW;

}
