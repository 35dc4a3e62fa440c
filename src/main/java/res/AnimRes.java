package res;

/**
 * Animation resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class AnimRes {

    public static final int switcher_in = com.netease.laike.R.anim.switcher_in;
    public static final int switcher_out = com.netease.laike.R.anim.switcher_out;

}
