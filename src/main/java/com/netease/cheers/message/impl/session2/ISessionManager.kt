/*
 * Defines the session manager contract: a contact list of single-chat sessions with cursor paging
 * over their view metadata, plus refresh, extension-item storage, command dispatch and intimacy or
 * folded contact queries.
 */
package com.netease.cheers.message.impl.session2

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.session2.meta.ContactExtend
import com.netease.cheers.message.impl.session2.meta.SingleChatSession
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.live.im.contact.list.CursorPaging
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.v2.actor.Command2
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import app.paging.PageResult

interface ISessionManager : IContactList<SingleMessage, ContactExtend, SingleChatSession>, CursorPaging<SingleMessage, ContactExtend, SingleChatSession, SingleSessionViewMeta> {
    fun onRefresh()

    fun onRefreshExtend()


    fun touchSession(type: SessionTypeEnum, id: String)

    /**
     * Returns the extension view item stored under the id, or null when there is none; the contact
     * list reads its banner and party items through this.
     */
    fun getExtend(id: String): SingleSessionViewMeta?

    fun putExtend(id: String, input: SingleSessionViewMeta?)


    fun launchCommand(common: Command2)

    /**
     * The get variants return one cursor's list, while the matching load variants also take a page
     * size and return a PageResult.
     */
    suspend fun getContactByIntimacy(cursor: String): List<SingleSessionViewMeta>

    suspend fun getFoldContacts(cursor: String): List<SingleSessionViewMeta>

    suspend fun loadContactByIntimacy(cursor: String, size: Int): PageResult<SingleSessionViewMeta>

    suspend fun loadFoldContacts(cursor: String, size: Int): PageResult<SingleSessionViewMeta>
}
