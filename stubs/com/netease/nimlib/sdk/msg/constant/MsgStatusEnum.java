// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.constant;

/** Delivery or read state of a message. */
public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
