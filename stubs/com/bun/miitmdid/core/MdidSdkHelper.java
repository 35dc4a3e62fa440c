// Stand-in for the MSA OAID SDK entry point (com.bun.miitmdid.core.MdidSdkHelper). The real SDK talks to
// the phone maker's identifier service; this one answers like a device that has no such service:
// InitSdk returns INIT_ERROR_DEVICE_NOSUPPORT and never calls the listener with ids.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public final class MdidSdkHelper {
    /** The SDK's error code for "this device does not support OAID". */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static long globalTimeout;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        globalTimeout = timeoutMillis;
    }
}
