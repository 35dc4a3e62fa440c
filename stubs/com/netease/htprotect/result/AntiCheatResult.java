// Stand-in for the anti-fraud SDK, whose native library is not served: only the members the app calls.
package com.netease.htprotect.result;

/**
 * A token answer of HTProtect: the code of the attempt and the token, empty when none was made.
 */
public class AntiCheatResult {
    public int code;
    public String token = "";

    public AntiCheatResult(int code, String token) {
        this.code = code;
        this.token = token;
    }
}
