// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.RevokeType;

import java.io.Serializable;

/** Tells a client that a message it holds was withdrawn by its sender. */
public class RevokeMsgNotification implements Serializable {
    private final IMMessage message;
    private final String revokeAccount;
    private final RevokeType revokeType;
    private final String attach;

    public RevokeMsgNotification(IMMessage message, String revokeAccount, RevokeType revokeType, String attach) {
        this.message = message;
        this.revokeAccount = revokeAccount;
        this.revokeType = revokeType;
        this.attach = attach;
    }

    /** The withdrawn message as the notified client held it. */
    public IMMessage getMessage() {
        return message;
    }

    public String getRevokeAccount() {
        return revokeAccount;
    }

    public RevokeType getRevokeType() {
        return revokeType;
    }

    public String getAttach() {
        return attach;
    }
}
