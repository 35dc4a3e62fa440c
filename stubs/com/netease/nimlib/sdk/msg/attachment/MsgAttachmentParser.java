// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

/** Turns the JSON of a custom message's attachment back into an object. */
public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
