// Stand-in for the anti-fraud SDK, whose native library is not served: only the members the app calls.
package com.netease.htprotect.callback;

/**
 * The result of HTProtect.init.
 */
public interface HTPCallback {
    void onReceive(int code, String msg);
}
