/*
 * Static helpers that forward show-loading and hide-loading requests for a fragment to the given
 * IJSBridgeService and return its boolean result.
 */
package com.netease.cloudmusic.core.jsbridge;

import android.content.Context;

import androidx.fragment.app.Fragment;

/*
 * 加载提示相关的 jsbridge 功能，转交给 IJSBridgeService 处理。
 */
public final class JSBridgeToast {

    public static boolean hideLoading(IJSBridgeService dispatchProvider, Fragment fragment, Context context) {
        return dispatchProvider.toastHideLoading(fragment);
    }

    public static boolean showLoading(IJSBridgeService dispatchProvider, Fragment fragment, Context context) {
        return dispatchProvider.toastShowLoading(fragment);
    }

    public static boolean showLoadingWithContext(IJSBridgeService dispatchProvider, Fragment fragment, Context context, String message) {
        return dispatchProvider.toastShowLoading(fragment, context);
    }
}
