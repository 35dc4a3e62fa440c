// Stand-in for the NetEase IM SDK (com.netease.nimlib), written from the app's callers.
package com.netease.nimlib.core;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** Message object of a chat room. */
public class ChatRoomMessageImpl extends MessageImpl implements ChatRoomMessage {
    private static final long serialVersionUID = 1L;

    public ChatRoomMessageImpl(String roomId, MsgTypeEnum msgType) {
        super(roomId, SessionTypeEnum.ChatRoom, msgType);
    }

    @Override
    MessageImpl blank() {
        return new ChatRoomMessageImpl(sessionId, msgType);
    }

    @Override
    ChatRoomMessageImpl copy() {
        return (ChatRoomMessageImpl) super.copy();
    }
}
