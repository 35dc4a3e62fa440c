// Stand-in for the coexisting second instance of the NetEase IM SDK (com.netease.nimlib.coexist), written from the app's callers.
package com.netease.nimlib.coexist.sdk.msg;

import com.netease.nimlib.coexist.sdk.msg.attachment.MsgAttachmentParser;

/** Message service of the coexisting SDK instance. */
public interface MsgService {
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
