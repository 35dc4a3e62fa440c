/*
 * Two string resource ids, for the fe native version and the build time.
 */
package com.netease.cloudmusic.core.webview;

import com.netease.laike.R;

public final class WebViewResIds {
    public final static int firstResId = R.string.nmcore_native_ver_fe;
    public final static int secondResId = R.string.nmcore_native_build_time;
}
