/*
 * Turns loaded contact records into list items and merges them into SingleChatSession objects.
 * applyUpdate keeps only extension, last message and draft values that are at least as new as the
 * session's own. It returns a Runnable that writes intimacy and display time to the p2p session
 * when the caller runs it.
 */
package com.netease.cheers.message.impl.session2.meta

import com.netease.cheers.message.impl.DraftMessageConverter
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.user.i.meta.BizContactExt
import com.netease.cloudmusic.network.INetworkService
import com.netease.live.im.contact.LorbeRen
import com.netease.live.im.contact.list.draft.Draft
import com.netease.live.im.contact.list.meta.BasicInfo
import com.netease.live.im.manager.ISessionService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import contactfactory.ContactLoadFactory
import contactfactory.LoadedContactItem
import app.ServiceLocator

class LorbeRenFactory : ContactLoadFactory<SingleMessage, ContactExtend, SingleChatSession> {

    override fun toPair(input: LorbeRen): LoadedContactItem<SingleMessage, ContactExtend> {
        val adapter = ServiceLocator.getService(INetworkService::class.java).getMoshi().adapter(BizContactExt::class.java)
        val extend = input.toContactExtend(adapter)
        // lastMessage and dummyMessage become null when they are not SingleMessage instances.
        return LoadedContactItem(extend, input.lastMessage as? SingleMessage).apply {
            dummyMsg = input.dummyMessage as? SingleMessage
        }
    }

    override fun draftToMessage(draft: Draft): SingleMessage {
        return DraftMessageConverter.toDraftMessage(draft)
    }

    override fun createSession(
        id: String,
        type: SessionTypeEnum,
    ): SingleChatSession {
        // Following the BasicInfo argument order used in NimFactory, a new session has zero
        // unread, is not pinned, has pin time 0 and takes the current time.
        return SingleChatSession(
            id,
            type,
            BasicInfo(0, false, 0L, System.currentTimeMillis())
        )
    }

    override fun applyUpdate(
        session: SingleChatSession,
        input: LoadedContactItem<SingleMessage, ContactExtend>,
    ): Runnable {
        // A missing intimacy is stored as -1, which SingleChatSession.getIntimacy treats as unset
        // and resolves from the extension. A missing couple flag becomes null and falls back the
        // same way.
        val intimacy = input.extend.bizExtInfo?.intimacyNum ?: -1L
        session.setIntimacy(input.extend.bizExtInfo?.intimacyNum ?: -1L)
        session.setIsCouple(input.extend.bizExtInfo?.isCp)

        val info = session.extend
        if (info == null || info.updateTime <= input.extend.updateTime) {
            session.extend = input.extend
        }

        // Missing times count as 0, so when neither side has a message time the incoming value is
        // taken, even if it is null.
        if ((session.lastMsg?.time ?: 0L) <= (input.lastMsg?.time ?: 0L)) {
            session.lastMsg = input.lastMsg
        }

        session.dummyMsg = input.dummyMsg


        if (session.draftTime <= (input.draftMsg?.time ?: 0L)) {
            session.draftMsg = input.draftMsg
        }
        // Saving is left to the caller; displayTime is read when the Runnable runs, not when it is
        // built.
        return Runnable {
            saveSessionExtra(session, intimacy)
        }
    }

    private fun saveSessionExtra(session: SingleChatSession, intimacy: Long) {
        // persist intimacy and last message time on the p2p session
        ServiceLocator.getService(ISessionService::class.java)
            .getP2p(session.id)
            .property
            .updateExtension(
                mapOf(
                    "EXT_INTI" to intimacy,
                    "LAST_MSG_TIME" to session.displayTime
                )
            )
    }


}
