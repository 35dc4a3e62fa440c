/*
 * Implements ContactLoader by handing contact lookups to a LorbeRenQuery and paged recent-contact
 * loading to a RecentContactLoader. Both are built lazily from the same scope and session context
 * on first use. createLoader, observeContacts and queryContacts go to the query object, while the
 * paging and basic-info calls go to the loader. No state is kept besides these two delegates.
 */
package im.session

import androidx.lifecycle.LiveData
import app.paging.PageResult2
import com.netease.live.im.contact.LorbeRen
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.meta.BasicInfo
import com.netease.live.im.manager.ContactConverter
import com.netease.live.im.manager.ContactIdentityConverter
import com.netease.live.im.manager.ContactLoader
import com.netease.live.im.manager.LorbeRenConverter
import com.netease.live.im.session.context.ISessionContext
import kotlinx.coroutines.CoroutineScope

class ContactManagerImpl(private val scope: CoroutineScope, private val context: ISessionContext) :
    ContactLoader {

    /**
     * Built only when a paging or basic-info method is first called, so callers that only query
     * contacts never create it.
     */
    private val messageQueryLazy by lazy {
        RecentContactLoader(scope, context)
    }

    private val contactQueryLazy by lazy {
        LorbeRenQuery(scope, context)
    }

    private val messageQuery: RecentContactLoader
        get() = messageQueryLazy

    private val contactQuery: LorbeRenQuery
        get() = contactQueryLazy

    /**
     * Despite the name, this returns one session's current last and dummy messages, or null,
     * rather than a loader object.
     */
    override fun createLoader(request: QueryRequest): RecentMessages? {
        return contactQuery.queryLastMessage(request)
    }

    override fun observeContacts(
        list: List<QueryRequest>,
        queryMessage: Boolean
    ): LiveData<PageResult2<List<QueryRequest>, List<LorbeRen>>> {
        // A zero maxAge makes the contact-list request send max-age=0 in its Cache-Control header
        // (see LorbeRenQuery.queryContacts).
        return contactQuery.queryContactsLive(list, queryMessage, maxAge = 0L, converter = ContactIdentityConverter)
    }

    override suspend fun <T : Any?> queryContacts(
        list: List<QueryRequest>,
        queryMessage: Boolean,
        maxAge: Long,
        converter: LorbeRenConverter<T>
    ): PageResult2<List<QueryRequest>, List<T>> {
        return contactQuery.queryContacts(list, queryMessage, maxAge, converter)
    }

    override suspend fun <T : Any?> loadNextPage(
        converter: ContactConverter<T>,
        limit: Int
    ): PageResult2<String, List<T>> {
        // Next and previous pages differ only in the direction flag passed to loadContacts: true
        // here, false in loadPrevPage.
        return messageQuery.loadContacts(converter, true, limit)
    }

    override suspend fun <T : Any?> loadPrevPage(
        converter: ContactConverter<T>,
        limit: Int
    ): PageResult2<String, List<T>> {
        return messageQuery.loadContacts(converter, false, limit)
    }

    override suspend fun loadBasicInfo(): PageResult2<String, Map<String, BasicInfo>> {
        return messageQuery.getStickTopInfos()
    }
}
