package contactfactory

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.LorbeRen
import com.netease.live.im.contact.list.draft.Draft
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * Builds sessions and their parts from what the contact query returns.
 */
interface ContactLoadFactory<M : AbsMessage, E : ExtendInfo, C : ContactInfo<M, E>> {
    fun toPair(input: LorbeRen): LoadedContactItem<M, E>

    fun draftToMessage(draft: Draft): M

    /**
     * An empty session, for a contact the list does not hold yet.
     */
    fun createSession(id: String, type: SessionTypeEnum): C

    /**
     * Applies a query result to the session. The returned task saves what must be persisted; the
     * caller runs it off the list lock.
     */
    fun applyUpdate(session: C, input: LoadedContactItem<M, E>): Runnable
}
