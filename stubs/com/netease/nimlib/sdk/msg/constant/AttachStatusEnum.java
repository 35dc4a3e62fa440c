// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.constant;

/** Transfer state of a message's file attachment. */
public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
