/*
 * Declares a predicate that decides whether a contact session is kept, given its contact list, a
 * paging flag and a time value.
 */
package app.im.filter

import com.netease.cloudmusic.im.AbsMessage
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo

interface ContactListFilter<
        M : AbsMessage,
        E : ExtendInfo,
        C : ContactInfo<M, E>> {
    fun accept(host: IContactList<M, E, C>, session: C, fromPaging: Boolean, now: Long): Boolean
}
