package contactfactory

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.Contact
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo

/**
 * Turns the SDK's recent contacts into sessions of a contact list.
 */
interface AutoLogConfig<M : AbsMessage, E : ExtendInfo, C : ContactInfo<M, E>> {
    fun createFromContact(input: Contact): C

    /**
     * True for a session the list leaves out.
     */
    fun shouldSkip(recent: C): Boolean
}
