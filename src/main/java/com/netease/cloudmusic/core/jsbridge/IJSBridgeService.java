package com.netease.cloudmusic.core.jsbridge;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.INoProguard;

/**
 * What the web bridge asks of the host app: its name and the loading toast. The toast methods
 * return whether the host handled the request.
 */
public interface IJSBridgeService extends INoProguard {

    String getAppName();

    boolean toastShowLoading(Fragment fragment);

    boolean toastShowLoading(Fragment fragment, Context ctx);

    boolean toastShowLoading(Fragment fragment, Context ctx, String msg);

    boolean toastHideLoading(Fragment fragment);

    boolean toastHideLoading(Fragment fragment, Context ctx);
}
