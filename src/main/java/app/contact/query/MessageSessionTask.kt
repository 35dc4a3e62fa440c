/*
 * Copies status changes from incoming IM messages into the last message of their sessions, then
 * refreshes those contacts. compute walks the list, and for each message whose uuid matches its
 * session's lastMsg, it copies status and attachStatus onto the stored raw message. deliver then
 * refreshes every session id in the list if any session changed.
 */
package app.contact.query

import app.pipeline2.BaseTask
import app.pipeline2.JobExecutor
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.meta.ContactInfo
import com.netease.live.im.contact.list.meta.ExtendInfo
import com.netease.live.im.contact.list.refreshContacts
import com.netease.live.im.message.BaseSessionNimMsg
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 消息解析任务
 */
class MessageSessionTask<M : BaseSessionNimMsg, E : ExtendInfo, C : ContactInfo<M, E>>(
    executor: JobExecutor,
    private val host: IContactList<M, E, C>,
    private val list: List<IMMessage>
) : BaseTask<Boolean>(executor) {

    /**
     * Checks every message in the list and returns true if any session changed.
     */
    override fun compute(): Boolean {
        var changed = false
        list.forEach {
            val dirty = host.modifySession(it.sessionId) {
                // Incoming uuids are compared with dashes removed, so "a-b-c" matches a stored
                // "abc".
                return@modifySession if (lastMsg?.uuid == it.uuid.replace("-", "")) {
                    val s1 = lastMsg?.raw?.status
                    val s2 = it.status
                    val a1 = lastMsg?.raw?.attachStatus
                    val a2 = it.attachStatus
                    // Only a StatefulMessage is updated, and only when status or attachStatus
                    // differ; setLastMsg is then called with the same object after the in-place
                    // edit.
                    if ((s1 != s2 || a1 != a2) && lastMsg is StatefulMessage) {
                        lastMsg?.raw?.status = s2
                        lastMsg?.raw?.attachStatus = a2
                        setLastMsg(lastMsg)
                        true
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
            if (dirty == true) {
                changed = true
            }
        }
        return changed
    }

    override fun deliver(ret: Boolean?) {
        if (ret == true) {
            host.refreshContacts(
                ArrayList<String>().apply {
                    list.forEach { msg ->
                        add(msg.sessionId)
                    }
                }
            )
        }
    }
}
