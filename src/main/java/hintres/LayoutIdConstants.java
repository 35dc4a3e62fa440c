package hintres;

/**
 * Layout ids of the hint bars, taken from the app's R class so that they are compile-time
 * constants, inlined into callers.
 */
public final class LayoutIdConstants {

    public static final int pushHintBar = com.netease.laike.R.layout.layout_push_hint;

    private LayoutIdConstants() {
    }
}
