// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.List;

/** One page of the server-side conversation list. */
public class RecentSessionList implements Serializable {
    private final boolean hasMore;
    private final List<RecentSession> sessionList;

    public RecentSessionList(boolean hasMore, List<RecentSession> sessionList) {
        this.hasMore = hasMore;
        this.sessionList = sessionList;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public List<RecentSession> getSessionList() {
        return sessionList;
    }
}
