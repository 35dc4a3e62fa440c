package com.netease.cloudmusic.core.gallery;

/**
 * Drawable resource ids, taken from the app's R class so that they are compile-time constants,
 * inlined into callers.
 */
public final class DrawableRes2 {

    public static final int ic_honey_toolbar_back = com.netease.laike.R.drawable.start_ic_toolbar_back;

}
