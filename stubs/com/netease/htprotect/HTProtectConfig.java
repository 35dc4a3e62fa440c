// Stand-in for the anti-fraud SDK, whose native library is not served: only the members the app calls.
package com.netease.htprotect;

/**
 * Options of HTProtect.init; the defaults are used.
 */
public class HTProtectConfig {
}
