/*
 * Applies a saved chat draft to one account's session in the contact list and then refreshes it.
 * compute does nothing, so all work happens in onPostExecute, which edits the session through
 * host.modifySession and branches on the Boolean? result. True refreshes the list. Null resets the
 * account's P2P session property, inserts a new P2P session and submits a QueryMiddleCommand to
 * load it.
 */
package app.contact.query

import app.ServiceLocator
import contactfactory.ContactLoadFactory
import app.pipeline2.BaseTask
import app.pipeline2.Job
import app.pipeline2.JobExecutor
import com.netease.live.im.contact.QueryRequest
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.draft.Draft
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.contact.list.refreshFlag
import com.netease.live.im.contact.list.refreshIds
import com.netease.live.im.manager.ISessionService
import com.netease.live.im.message.BaseSessionNimMsg
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * 草稿保存
 */
class DraftSaveTask<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(
    executor: JobExecutor,
    private val host: IContactList<M, E, C>,
    private val factory: ContactLoadFactory<M, E, C>,
    private val draft: Draft
) : BaseTask<Any>(executor) {

    val imAccId = draft.imAccId
    override fun compute(): Any? {
        return null
    }

    override fun onPostExecute(ret: Any?) {
        val dirty = host.modifySession(draft.imAccId) {
            // A session with no draft time and an empty draft has nothing to clear, so it reports
            // no change.
            return@modifySession if (draftTime == 0L && draft.content.isEmpty()) {
                false
            } else {
                // The message is written only when the session's draftTime is not newer than
                // lastSaveTime, but the result depends only on the two times differing: draftTime
                // 0 and lastSaveTime 50 with content sets the message and returns true.
                if (draftTime <= draft.lastSaveTime) {
                    setDraftMsg(if (draft.content.isEmpty()) null else factory.draftToMessage(draft))
                }
                draft.lastSaveTime != draftTime
            }
        }
        // A false result (session present, nothing changed) takes neither branch; only a
        // missing session takes the else branch.
        if (dirty == true) {
            // An emptied draft refreshes through the flag; a non-empty one refreshes only this
            // account's id.
            if (draft.content.isEmpty()) {
                host.refreshFlag(true)
            } else {
                host.refreshIds(imAccId)
            }
        } else if (dirty == null) {
            // 没有对应的在历史层，需要单独查询 置为默认值触发查询行为
            ServiceLocator.getService(ISessionService::class.java)
                .getP2p(imAccId)
                .getProperty().reset()
            val session = factory.createSession(imAccId, SessionTypeEnum.P2P)
            host.modifySession {
                it[imAccId] = session
            }
            executor.submit(
                QueryMiddleCommand(
                    executor,
                    host,
                    arrayListOf(
                        QueryRequest(
                            imAccId
                        )
                    ),
                    "draft",
                    refreshIf = true,
                    fastQuery = true
                )
            )
        }
    }

    /**
     * This job is never merged with another, so each draft save runs.
     */
    override fun isDuplicateOf(other: Job): Boolean {
        return false
    }

    override fun getPriority(): Int {
        return 2
    }
}
