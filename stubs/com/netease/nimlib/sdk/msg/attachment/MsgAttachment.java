// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Structured payload of a non-text message. */
public interface MsgAttachment extends Serializable {
    /**
     * The attachment as JSON. send is true for the copy that goes to the server, which leaves out
     * local-only data such as the sender's file path.
     */
    String toJson(boolean send);
}
