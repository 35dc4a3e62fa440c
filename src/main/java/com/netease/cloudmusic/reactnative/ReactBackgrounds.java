package com.netease.cloudmusic.reactnative;

/**
 * Backgrounds of the RN debug panel's status views, taken from the app's R class so that they are
 * compile-time constants, inlined into callers.
 */
public final class ReactBackgrounds {

    public static final int statusError = com.netease.laike.R.drawable.rn_status_error;
    public static final int statusInfo = com.netease.laike.R.drawable.rn_status_info;
    public static final int statusSuccess = com.netease.laike.R.drawable.rn_status_success;

}
