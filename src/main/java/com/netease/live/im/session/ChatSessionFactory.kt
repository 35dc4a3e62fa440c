/*
 * Builds chat-room sessions. Each call wraps the builder's message factory and impressor in a
 * ChatSession, typed to ChatMessage, whose message creator targets the given id as a ChatRoom
 * session, with a fixed 864_000_000 argument.
 */
package com.netease.live.im.session

import chat.message.NimMessageCreator
import com.netease.live.im.manager.SessionBuilder
import com.netease.live.im.manager.SessionFactory
import com.netease.live.im.message.ChatMessage
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

class ChatSessionFactory : SessionFactory<ChatMessage, ChatSession<ChatMessage>> {

    override fun create(id: String, builder: SessionBuilder): ChatSession<ChatMessage> {
        return ChatSession(
            id, builder.messageFactory, builder.impressor,
            NimMessageCreator(id, SessionTypeEnum.ChatRoom), 864_000_000, ChatMessage::class.java
        )
    }
}
