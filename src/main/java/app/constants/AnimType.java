package app.constants;

/**
 * Window animation style ids (WindowManager.LayoutParams.windowAnimations) for styled dialogs and
 * live style popups, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class AnimType {

    public static final int FADE = com.netease.laike.R.style.FadeAnimation;
    public static final int LEFT = com.netease.laike.R.style.RtcAnimLeft;
    public static final int RIGHT = com.netease.laike.R.style.RtcAnimRight;
    public static final int TOP = com.netease.laike.R.style.RtcAnimTop;
    public static final int BOTTOM = com.netease.laike.R.style.BottomSheetAnimation;
    public static final int LEFT_FADE = com.netease.laike.R.style.RtcAnimLeftFade;
    public static final int RIGHT_FADE = com.netease.laike.R.style.RtcAnimRightFade;
    public static final int TOP_FADE = com.netease.laike.R.style.RtcAnimTopFade;
    public static final int BOTTOM_FADE = com.netease.laike.R.style.RtcAnimBottomFade;
    /** Centered dialog: fades in and out. */
    public static final int CENTER = com.netease.laike.R.style.FadeAnimation;
    /** Dialog docked to the right side: slides in from the right. */
    public static final int SIDE = com.netease.laike.R.style.RtcAnimRight;
    /** Full-screen dialog: slides up from the bottom. */
    public static final int FULL = com.netease.laike.R.style.BottomSheetAnimation;
    /** Transparent centered window: fades in and out. */
    public static final int TRANSPARENT = com.netease.laike.R.style.FadeAnimation;

}
