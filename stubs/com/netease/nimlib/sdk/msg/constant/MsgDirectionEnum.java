// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.constant;

/** Out for messages the current account sent, In for messages it received. */
public enum MsgDirectionEnum {
    Out, In
}
