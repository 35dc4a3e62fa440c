package com.netease.cheers.message;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Base of the custom attachments of the middle IM layer. msgType tells the kind of payload, and
 * the attachment travels as its fastjson form, so getters marked serialize = false stay out of it.
 */
public abstract class MiddleMessage implements MsgAttachment {

    private static final long serialVersionUID = -3551473419523436172L;

    private int msgType;

    public MiddleMessage() {
    }

    public MiddleMessage(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * The same JSON for the server copy and the local one.
     */
    @Override
    public String toJson(boolean send) {
        return JSON.toJSONString(this);
    }
}
