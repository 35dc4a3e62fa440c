// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk;

/** INIT before any login, IM once logged in, INDEPENDENT while only in stand-alone chat rooms. */
public enum ModeCode {
    INIT, IM, INDEPENDENT
}
