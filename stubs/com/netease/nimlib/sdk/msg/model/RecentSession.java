// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.core.RecentContactImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/** A conversation as the server keeps it; the id is "p2p|account" or "team|id". */
public class RecentSession implements Serializable {
    private final String sessionId;
    private final long updateTime;
    private final IMMessage lastMessage;

    public RecentSession(String sessionId, long updateTime, IMMessage lastMessage) {
        this.sessionId = sessionId;
        this.updateTime = updateTime;
        this.lastMessage = lastMessage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /** The same conversation as a conversation-list entry. */
    public RecentContact toRecentContact() {
        int bar = sessionId.indexOf('|');
        String prefix = bar < 0 ? "p2p" : sessionId.substring(0, bar);
        String id = bar < 0 ? sessionId : sessionId.substring(bar + 1);
        SessionTypeEnum type = "team".equals(prefix) ? SessionTypeEnum.Team
                : "super_team".equals(prefix) ? SessionTypeEnum.SUPER_TEAM : SessionTypeEnum.P2P;
        RecentContactImpl contact = new RecentContactImpl(id, type);
        contact.setTime(updateTime);
        if (lastMessage != null) {
            contact.setLast(lastMessage);
        }
        return contact;
    }
}
