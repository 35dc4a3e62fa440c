// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;

/** A conversation-list entry as the stand-in keeps it. */
public class RecentContactImpl implements RecentContact {
    private static final long serialVersionUID = 1L;

    private final String contactId;
    private final SessionTypeEnum sessionType;
    int unreadCount;
    private String recentMessageId;
    private MsgTypeEnum msgType = MsgTypeEnum.undef;
    private MsgStatusEnum msgStatus;
    private long time;
    private String content;
    private String fromAccount;
    private Map<String, Object> extension;
    private MessageImpl lastMessage;

    public RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /** Used by the stand-in. */
    public void setTime(long time) {
        this.time = time;
    }

    /** Makes the message the entry's last message. Used by the stand-in. */
    public void setLast(IMMessage message) {
        MessageImpl m = MessageImpl.of(message).copy();
        lastMessage = m;
        recentMessageId = m.uuid;
        msgType = m.msgType;
        msgStatus = m.status;
        time = m.time;
        content = m.content;
        fromAccount = m.fromAccount;
    }

    void clearLast() {
        lastMessage = null;
        recentMessageId = null;
        msgType = MsgTypeEnum.undef;
        msgStatus = null;
        content = null;
        fromAccount = null;
    }

    RecentContactImpl copy() {
        RecentContactImpl c = new RecentContactImpl(contactId, sessionType);
        c.unreadCount = unreadCount;
        c.recentMessageId = recentMessageId;
        c.msgType = msgType;
        c.msgStatus = msgStatus;
        c.time = time;
        c.content = content;
        c.fromAccount = fromAccount;
        c.extension = extension == null ? null : new HashMap<>(extension);
        c.lastMessage = lastMessage == null ? null : lastMessage.copy();
        return c;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    @Override
    @Deprecated
    public IMMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public String toString() {
        return "RecentContact(" + sessionType + "|" + contactId + ", unread=" + unreadCount + ", last=" + content + ")";
    }
}
