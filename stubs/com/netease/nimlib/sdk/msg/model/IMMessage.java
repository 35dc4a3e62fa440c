// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * A message. Build one with MessageBuilder. For a received P2P message the session id is the
 * sender's account; for a sent one it is the receiver's.
 */
public interface IMMessage extends Serializable {
    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    long getTime();

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    AttachStatusEnum getAttachStatus();

    void setAttachStatus(AttachStatusEnum status);

    MsgDirectionEnum getDirect();

    String getFromAccount();

    void setFromAccount(String account);

    String getContent();

    void setContent(String content);

    MsgAttachment getAttachment();

    /** The attachment as JSON, or null when there is none. */
    String getAttachStr();

    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> extension);

    Map<String, Object> getLocalExtension();

    void setLocalExtension(Map<String, Object> extension);

    CustomMessageConfig getConfig();

    void setConfig(CustomMessageConfig config);

    /** Id the server gave the message when it was sent; 0 for local-only messages. */
    long getServerId();

    /** For a sent message: whether the receiver has sent a read receipt covering it. */
    boolean isRemoteRead();

    /** Extra data the server attached to the send result; null when there is none. */
    String getCallbackExtension();

    /** Streaming state of an AI stream message; null for ordinary messages. */
    StreamConfig getStreamConfig();
}
