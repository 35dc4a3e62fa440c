/*
 * Builds SingleChatSession objects from Contact records, copying unread count, pin flag, pin time
 * and time into BasicInfo and keeping the contact as raw. shouldSkip never filters any session
 * out.
 */
package com.netease.cheers.message.impl.session2.meta

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.live.im.contact.Contact
import com.netease.live.im.contact.list.meta.BasicInfo
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import contactfactory.AutoLogConfig

class NimFactory : AutoLogConfig<SingleMessage, ContactExtend, SingleChatSession> {

    override fun createFromContact(input: Contact): SingleChatSession {
        val basicInfo = BasicInfo(
            input.unreadCount,
            input.top,
            input.topTime,
            input.time
        )
        // A null contact gives the session type SessionTypeEnum.None.
        val session = SingleChatSession(input.id, input.contact?.sessionType ?: SessionTypeEnum.None, basicInfo).apply {
            raw = input.contact
        }
        return session
    }

    override fun shouldSkip(recent: SingleChatSession): Boolean {
        return false
    }
}
