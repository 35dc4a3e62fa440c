// Stand-in for the coexisting second instance of the NetEase IM SDK (com.netease.nimlib.coexist), written from the app's callers.
package com.netease.nimlib.coexist.sdk.msg.attachment;

/** Marker for attachment parsers registered with the coexisting SDK instance. */
public interface MsgAttachmentParser {
}
