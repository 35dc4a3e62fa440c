// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.StreamConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The message object of the stand-in. The server keeps its own copies; clients get copies too, so
 * a change on a client's object is stored only through MsgService.updateIMMessage and friends.
 * The attachment crosses Java serialization as its JSON and is rebuilt on reading.
 */
public class MessageImpl implements IMMessage {
    private static final long serialVersionUID = 1L;

    String uuid;
    String sessionId;
    SessionTypeEnum sessionType;
    MsgTypeEnum msgType;
    long time;
    MsgStatusEnum status = MsgStatusEnum.sending;
    AttachStatusEnum attachStatus = AttachStatusEnum.def;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    String fromAccount;
    String content;
    transient MsgAttachment attachment;
    String attachStr;
    Map<String, Object> remoteExtension;
    Map<String, Object> localExtension;
    CustomMessageConfig config;
    long serverId;
    boolean remoteRead;
    String callbackExtension;
    StreamConfig streamConfig;
    /** Insertion order in a store, breaking ties between equal times. */
    long seq;

    /** A new outgoing message from the main client's account, stamped now. */
    public MessageImpl(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.uuid = UUID.randomUUID().toString();
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.time = System.currentTimeMillis();
        this.fromAccount = ClientCore.main().account;
    }

    /** The stand-in's own object behind any IMMessage. */
    static MessageImpl of(IMMessage m) {
        if (m instanceof MessageImpl) {
            return (MessageImpl) m;
        }
        MessageImpl copy = new MessageImpl(m.getSessionId(), m.getSessionType(), m.getMsgType());
        copy.uuid = m.getUuid();
        copy.time = m.getTime();
        copy.status = m.getStatus();
        copy.attachStatus = m.getAttachStatus();
        copy.direct = m.getDirect();
        copy.fromAccount = m.getFromAccount();
        copy.content = m.getContent();
        copy.attachment = m.getAttachment();
        copy.attachStr = m.getAttachStr();
        copy.remoteExtension = m.getRemoteExtension();
        copy.localExtension = m.getLocalExtension();
        copy.config = m.getConfig();
        copy.serverId = m.getServerId();
        copy.remoteRead = m.isRemoteRead();
        copy.callbackExtension = m.getCallbackExtension();
        return copy;
    }

    /** Blank object of the same class, filled in by copy. */
    MessageImpl blank() {
        return new MessageImpl(sessionId, sessionType, msgType);
    }

    /** A copy for the same account; maps are copied, the attachment object is shared. */
    MessageImpl copy() {
        MessageImpl c = blank();
        c.uuid = uuid;
        c.time = time;
        c.seq = seq;
        c.copyFieldsFrom(this);
        c.serverId = serverId;
        c.remoteRead = remoteRead;
        c.direct = direct;
        c.fromAccount = fromAccount;
        return c;
    }

    /**
     * The copy another account receives: its session id and direction are the receiver's, and the
     * attachment is rebuilt from what was sent, so it carries no local path of the sender.
     */
    MessageImpl copyForReceiver(String receiverSessionId) {
        MessageImpl c = copy();
        c.sessionId = receiverSessionId;
        c.direct = MsgDirectionEnum.In;
        c.localExtension = null;
        c.remoteRead = false;
        c.status = MsgStatusEnum.success;
        if (attachment != null) {
            String sent = attachment.toJson(true);
            MsgAttachment rebuilt = Attachments.decode(msgType, sent);
            c.attachment = rebuilt != null ? rebuilt : attachment;
            c.attachStr = sent;
            c.attachStatus = attachment instanceof FileAttachment ? AttachStatusEnum.def : attachStatus;
        }
        return c;
    }

    /** Takes over what a client may change on its object. */
    void copyFieldsFrom(MessageImpl m) {
        status = m.status;
        attachStatus = m.attachStatus;
        content = m.content;
        attachment = m.attachment;
        attachStr = m.attachStr;
        remoteExtension = m.remoteExtension == null ? null : new HashMap<>(m.remoteExtension);
        localExtension = m.localExtension == null ? null : new HashMap<>(m.localExtension);
        config = m.config;
        callbackExtension = m.callbackExtension;
        streamConfig = m.streamConfig;
    }

    void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
        this.attachStr = null;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setAttachStatus(AttachStatusEnum status) {
        this.attachStatus = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public void setFromAccount(String account) {
        this.fromAccount = account;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getAttachStr() {
        return attachment != null ? attachment.toJson(false) : attachStr;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        this.remoteExtension = extension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> extension) {
        this.localExtension = extension;
    }

    @Override
    public CustomMessageConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public boolean isRemoteRead() {
        return remoteRead;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    @Override
    public StreamConfig getStreamConfig() {
        return streamConfig;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        attachStr = getAttachStr();
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        attachment = Attachments.decode(msgType, attachStr);
    }

    @Override
    public String toString() {
        return "IMMessage(" + sessionType + "|" + sessionId + ", " + msgType + "|" + status + "|" + direct
                + ", from=" + fromAccount + ", uuid=" + uuid + ", content=" + content + ")";
    }
}
