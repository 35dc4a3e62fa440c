// Stand-in for the anti-fraud SDK, whose native library is not served: only the members the app calls.
package com.netease.htprotect;

import android.content.Context;

import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.result.AntiCheatResult;

/**
 * The anti-cheat SDK whose engine is a native library. Every method is implemented in that
 * library; without it, a call throws UnsatisfiedLinkError.
 */
public final class HTProtect {

    private HTProtect() {
    }

    public static native void init(Context context, String productId, HTPCallback callback, HTProtectConfig config);

    /**
     * A token for the business, waiting at most timeoutMs for it.
     */
    public static native AntiCheatResult getToken(int timeoutMs, String businessId);
}
