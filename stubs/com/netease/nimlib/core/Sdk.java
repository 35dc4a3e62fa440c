// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import android.content.Context;

import com.netease.nimlib.sdk.ModeCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** What NIMClient reaches of the main client. */
public final class Sdk {
    private Sdk() {
    }

    public static void config(Context context, LoginInfo info, SDKOptions options) {
        ClientCore.main().config(context, info, options);
    }

    public static void initSDK() {
        ClientCore.main().initSDK();
    }

    public static <T> T getService(Class<T> service) {
        return ClientCore.main().getService(service);
    }

    public static StatusCode status() {
        return ClientCore.main().status;
    }

    public static ModeCode mode() {
        return ClientCore.main().mode();
    }
}
