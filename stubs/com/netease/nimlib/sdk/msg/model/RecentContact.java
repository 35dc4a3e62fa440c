// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/** One entry of the conversation list: a session with its unread count and last message. */
public interface RecentContact extends Serializable {
    String getContactId();

    SessionTypeEnum getSessionType();

    int getUnreadCount();

    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getMsgStatus();

    long getTime();

    String getContent();

    String getFromAccount();

    /** Free-form data the app keeps on the session; saved with MsgService.updateRecent. */
    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);

    /** The last message of the session, or null when it has none. */
    @Deprecated
    IMMessage getLastMessage();
}
