/*
 * Wraps a saved draft as a DraftMessage backed by a P2P text message to the draft's account,
 * carrying the draft text and its last save time.
 */
package com.netease.cheers.message.impl

import com.netease.cheers.message.impl.external.DraftMessage
import com.netease.live.im.contact.list.draft.Draft
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

object DraftMessageConverter {
    @JvmStatic
    fun toDraftMessage(meta: Draft): DraftMessage {
        return DraftMessage(MessageBuilder.createTextMessage(meta.imAccId, SessionTypeEnum.P2P, meta.content)).apply {
            charSequence = meta.content
            time = meta.lastSaveTime
        }
    }
}
