// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.core.Sdk;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Entry point of the SDK: the main client of this app. It talks to an in-memory server shared by
 * all clients in the JVM (see com.netease.nimlib.core.Server and PeerClient).
 */
public final class NIMClient {
    private NIMClient() {
    }

    /** Sets up the SDK; with a LoginInfo it also logs in with it in the background. */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
        Sdk.config(context, info, options);
    }

    public static void initSDK() {
        Sdk.initSDK();
    }

    /** The service implementing the interface, for example MsgService.class; null for others. */
    public static <T> T getService(Class<T> service) {
        return Sdk.getService(service);
    }

    public static StatusCode getStatus() {
        return Sdk.status();
    }

    public static ModeCode getMode() {
        return Sdk.mode();
    }
}
