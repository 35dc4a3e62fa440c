// Stand-in for the native request-crypto library: only the members the app calls.
package com.netease.cloudmusic.crypto.caesar;

/**
 * Start-up of the native "caesar" library. Implemented in the library; without it loaded, a call
 * throws UnsatisfiedLinkError.
 */
public final class CaesarIniter {

    private CaesarIniter() {
    }

    /**
     * Registers the library's natives for the app identified by key.
     */
    public static native void register_native(int key);

    /**
     * Receives the library's anti-debugging reports.
     */
    public static native void setListener(CaesarListener listener);
}
