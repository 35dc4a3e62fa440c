// Stand-in for the native request-crypto library: only the members the app calls.
package com.netease.cloudmusic.crypto.caesar;

/**
 * Called by the native "caesar" library when it detects a debugger or tampering.
 */
public interface CaesarListener {
    void ad(int reason, String message);
}
