/*
 * Contact-list filter that hides single-chat sessions with no content text and no unread messages.
 * Once sync has finished, it also deletes such a session's p2p property, but only when config
 * enables deleting empty sessions and the session's intimacy level allows it.
 */
package im.session.filter

import app.im.filter.ContactListFilter
import app.media.ContactIntimacyConfig
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.session2.meta.ContactExtend
import com.netease.cheers.message.impl.session2.meta.SingleChatSession
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.SessionLog
import com.netease.live.im.manager.ISessionService
import app.ServiceLocator

/**
 * check session pass or not
 */
class EmptySessionCleaner : ContactListFilter<SingleMessage, ContactExtend, SingleChatSession> {

    override fun accept(
        host: IContactList<SingleMessage, ContactExtend, SingleChatSession>,
        session: SingleChatSession,
        fromPaging: Boolean,
        now: Long
    ): Boolean {
        val isEmpty = session.contentText.isEmpty() && session.basic.unreadCount <= 0
        val canDelete = ContactIntimacyConfig.canDelete(session.getIntimacy())
        if (isEmpty &&
            host.syncFinish &&
            ContactIntimacyConfig.deleteEmpty &&
            canDelete
        ) {
            // Deletion also needs a dummy or last message on the session; without either, the
            // session is only hidden.
            if (session.dummyMsg != null || session.lastMsg != null) {
                SessionLog.logger.log("delete empty id = ${session.id}")
                ServiceLocator.getService(ISessionService::class.java)
                    .getP2p(session.id)
                    .property
                    .delete()
            }
        }
        // Empty sessions are rejected even when they are not deleted, for example before sync
        // finishes.
        return !isEmpty
    }
}
