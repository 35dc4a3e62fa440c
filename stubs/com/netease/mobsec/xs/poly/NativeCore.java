// Stand-in for the device-token SDK (com.netease.mobsec, Yidun device ID): the parts the first commit
// does not hold. The native core. Its entry point answers false when the native library is not loaded (as on
// the host JVM), which the SDK treats as "not initialized".
package com.netease.mobsec.xs.poly;

import android.content.Context;
import android.content.res.AssetManager;

public final class NativeCore {

    private NativeCore() {
    }

    /** Initializes the native core; true once it is ready. */
    public static boolean e6615a3e4d79(Context context, AssetManager assets) {
        try {
            return init0(context, assets);
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    private static native boolean init0(Context context, AssetManager assets);
}
