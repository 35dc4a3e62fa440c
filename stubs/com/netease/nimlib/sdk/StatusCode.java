// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

/** Online state of the client. */
public enum StatusCode {
    UNLOGIN(0, "not logged in"),
    CONNECTING(1, "connecting"),
    LOGINING(2, "logging in"),
    SYNCING(3, "syncing data"),
    LOGINED(4, "logged in"),
    KICKOUT(5, "kicked out by a login of the same account elsewhere");

    private final int value;
    private final String desc;

    StatusCode(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /** True for states the client never leaves by itself; only a new login helps. */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
