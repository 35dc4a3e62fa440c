package com.netease.cloudmusic.core.gallery;

/**
 * Colour resource ids, compile-time constants inlined into callers.
 */
public final class ColorRes2 {

    /** The badge text TextBadgeDrawable draws over its dark translucent fill and white stroke. */
    public static final int badgeText = android.R.color.white;

}
