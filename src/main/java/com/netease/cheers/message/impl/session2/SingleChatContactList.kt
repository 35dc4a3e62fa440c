/*
 * Builds the single-chat contact list by passing sessions through the empty-session and
 * self-session filters and wrapping each one in SingleSessionViewMeta. Banner and party extension
 * items come from the session manager and are prepended ahead of the sessions.
 */
package com.netease.cheers.message.impl.session2

import com.netease.cheers.message.impl.message.SingleMessage
import com.netease.cheers.message.impl.session2.meta.ContactExtend
import com.netease.cheers.message.impl.session2.meta.SingleChatSession
import com.netease.cheers.message.impl.session2.meta.SingleSessionViewMeta
import com.netease.live.im.contact.list.AbstractContactList
import app.datasource.loadAllPages
import app.im.filter.ContactListFilter
import app.paging.PageResult
import app.ServiceFacade
import im.session.filter.EmptySessionCleaner
import im.session.filter.SelfSessionFilter

class SingleChatContactList : AbstractContactList<SingleMessage, ContactExtend, SingleChatSession, SingleSessionViewMeta>() {
    /**
     * Resolved lazily on first use, so the service does not have to be registered when the list is
     * constructed.
     */
    private val sessionManager by lazy {
        ServiceFacade.get(ISessionManager::class.java)
    }

    override fun buildPrimaryFilters(): List<ContactListFilter<SingleMessage, ContactExtend, SingleChatSession>> {
        return listOf(
            EmptySessionCleaner(),
            SelfSessionFilter()
        )
    }

    override fun toViewMeta(input: SingleChatSession): SingleSessionViewMeta {
        return SingleSessionViewMeta(input)
    }

    override fun buildSecondaryFilters(): List<ContactListFilter<SingleMessage, ContactExtend, SingleChatSession>> {
        return emptyList()
    }


    override suspend fun getContactByCursor(cursor: String): List<SingleSessionViewMeta> {
        return super.getContactByCursor(cursor).toMutableList().apply {
            // 扩展项置于会话之前，横幅在最上。
            sessionManager.getExtend("EXTEND_PARTY")?.let { add(0, it) }
            // Inserting at index 0 after the party item pushes that item down, so the order is
            // banner, party, sessions; a missing item is skipped.
            sessionManager.getExtend("EXTEND_BANNER")?.let { add(0, it) }
        }
    }

    override suspend fun loadContactByCursor(cursor: String, size: Int): PageResult<SingleSessionViewMeta> {
        // An empty cursor marks the first page, and only that result gets the extension items
        // prepended; later cursors return plain pages.
        return if (cursor.isEmpty()) {
            super.loadContactByCursor(cursor, size).loadAllPages { list ->
                // 扩展项只加在第一页，横幅在最上。
                sessionManager.getExtend("EXTEND_PARTY")?.let { list.add(0, it) }
                sessionManager.getExtend("EXTEND_BANNER")?.let { list.add(0, it) }
            }
        } else {
            super.loadContactByCursor(cursor, size)
        }
    }
}
