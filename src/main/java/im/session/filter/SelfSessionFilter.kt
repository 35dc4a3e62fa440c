/*
 * Contact-list filter that drops the session whose id equals the logged-in user's IM account id,
 * so the user's own chat is not listed.
 */
package im.session.filter

import app.im.filter.ContactListFilter
import app.login4.LoginManager
import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.session2.meta.ContactExtend
import com.netease.cheers.message.impl.session2.meta.SingleChatSession
import com.netease.live.im.contact.list.IContactList

class SelfSessionFilter : ContactListFilter<SingleMessage, ContactExtend, SingleChatSession> {

    override fun accept(
        host: IContactList<SingleMessage, ContactExtend, SingleChatSession>,
        session: SingleChatSession,
        fromPaging: Boolean,
        now: Long
    ): Boolean {
        // Every other session passes, whatever the values of fromPaging and now.
        return session.id != LoginManager.getImAccId()
    }
}
