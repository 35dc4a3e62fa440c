package com.netease.htprotect.callback;

/**
 * The result of HTProtect.init.
 */
public interface HTPCallback {
    void onReceive(int code, String msg);
}
