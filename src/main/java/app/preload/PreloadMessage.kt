/*
 * Mail passed between preload tasks, keyed by the sending task's ID.
 */
package app.preload

import com.netease.cloudmusic.actor.v2.Scheduler

class PreloadMessage(
    private val taskId: String,
    override val code: Int = 200,
    val params: Map<String, String>?
) : Scheduler.Mail {
    override val key: String
        get() = taskId
}
