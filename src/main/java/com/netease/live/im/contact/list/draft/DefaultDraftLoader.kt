package com.netease.live.im.contact.list.draft

import androidx.room.Room
import app.AppContext
import app.ServiceFacade
import app.paging.PageResult2
import com.netease.cloudmusic.core.ISession
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.IContactList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drafts of the logged-in account, kept in a Room database per user id and mirrored into the
 * contact list. start opens the database of the current user and close shuts it; while none is
 * open every query finds no draft and every save is dropped.
 */
class DefaultDraftLoader(
    private val host: IContactList<*, *, *>,
    private val scope: CoroutineScope
) : IDraftLoader {

    @Volatile
    private var db: DraftDb? = null

    private val dao: DraftDao?
        get() = db?.getDraftDao()

    override suspend fun load(requests: List<QueryRequest>): PageResult2<List<QueryRequest>, List<Draft>> {
        val dao = dao ?: return PageResult2.success(requests, emptyList())
        val ids = requests.map { it.contactId }.toHashSet()
        val drafts = withContext(Dispatchers.IO) {
            runCatching { dao.getAll() }.getOrDefault(emptyList())
        }.filter { it.imAccId in ids }
        return PageResult2.success(requests, drafts)
    }

    /**
     * A missing draft comes back as an empty draft of the request's contact.
     */
    override suspend fun query(request: QueryRequest): Draft {
        val found = load(listOf(request)).data?.firstOrNull()
        return found ?: Draft(request.contactId, "", QueryRequest.typeToInt(request.sessionType), 0L)
    }

    /**
     * Saves, or deletes when the content is empty, and passes the draft to the contact list.
     */
    override fun save(input: Draft) {
        val dao = dao
        host.updateDraft(input)
        if (dao == null) {
            return
        }
        scope.launch(Dispatchers.IO) {
            runCatching {
                if (input.content.isEmpty()) {
                    dao.deleteByImAccId(input.imAccId)
                } else {
                    dao.insert(input)
                }
            }
        }
    }

    override fun remove(request: QueryRequest) {
        val dao = dao ?: return
        scope.launch(Dispatchers.IO) {
            runCatching { dao.deleteByImAccId(request.contactId) }
        }
    }

    override fun start() {
        val uid = ServiceFacade.getService(ISession::class.java)?.strUserId
        if (uid.isNullOrEmpty()) {
            return
        }
        close()
        db = Room.databaseBuilder(AppContext.getInstance(), DraftDb::class.java, "draft_$uid.db")
            .addMigrations(DraftDb.MIGRATION_1_2)
            .build()
    }

    override fun close() {
        db?.close()
        db = null
    }
}
