package res;

/**
 * Style resource ids: dialog themes and window animation styles, taken from the app's R class so
 * that they are compile-time constants, inlined into callers.
 */
public final class DevSupportFactory {

    public static final int windowFlags = com.netease.laike.R.style.FadeAnimation;

}
