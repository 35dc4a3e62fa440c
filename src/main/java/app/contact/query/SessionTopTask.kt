/*
 * Applies a ChatSession2 top state to one session and refreshes when it changed. compute copies
 * isDirty and lastUpdateTime into basic, giving false for a missing or unchanged session. deliver
 * refreshes under a lock on host.
 */
package app.contact.query

import app.pipeline2.BaseTask
import app.pipeline2.JobExecutor
import com.netease.live.im.contact.list.IContactList
import com.netease.live.im.contact.list.refreshFlag
import im.session2.ChatSession2

/**
 * 置顶会话
 */
class SessionTopTask(
    executor: JobExecutor,
    private val host: IContactList<*, *, *>,
    private val property: ChatSession2
) : BaseTask<Boolean>(executor) {

    override fun compute(): Boolean {
        return host.modifySession(property.sessionId) {
            return@modifySession if (basic.top != property.isDirty) {
                basic.top = property.isDirty
                basic.topTime = property.lastUpdateTime
                true
            } else {
                false
            }
        } ?: false
    }

    override fun deliver(ret: Boolean?) {
        synchronized(host) {
            if (ret == true) {
                host.refreshFlag(!property.isDirty)
            }
        }
    }
}
