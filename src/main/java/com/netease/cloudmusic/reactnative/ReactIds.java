package com.netease.cloudmusic.reactnative;

/**
 * View ids of the RN debug overlay (rn_layout_debug_fab), taken from the app's R class so that
 * they are compile-time constants, inlined into callers.
 */
public final class ReactIds {

    public static final int fallbackStatus = com.netease.laike.R.id.rn_fallback_status;
    public static final int apiStatus = com.netease.laike.R.id.rn_api_status;
    public static final int downloadStatus = com.netease.laike.R.id.rn_download_status;
    public static final int unpackStatus = com.netease.laike.R.id.rn_unpack_status;

}
