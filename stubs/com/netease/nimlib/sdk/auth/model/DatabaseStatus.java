// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.auth.model;

import java.io.Serializable;

/** Reported when the message store of an account is opened (login) or closed (logout). */
public class DatabaseStatus implements Serializable {
    private final boolean open;
    private final String accid;

    public DatabaseStatus(boolean open, String accid) {
        this.open = open;
        this.accid = accid;
    }

    public boolean isOpen() {
        return open;
    }

    public String getAccid() {
        return accid;
    }
}
