// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** Per-message switches. */
public class CustomMessageConfig implements Serializable {
    /** When false the message does not raise the receiver's unread count. */
    public boolean enableUnreadCount = true;
}
