/*
 * Holds the options for one queued task: scope, priority (medium by default), an id, a force flag,
 * a payload and a listener, with a Moshi-generated JSON adapter.
 */
package com.netease.cloudmusic.live.priority.queue

import com.netease.cloudmusic.common.framework.KAbsModel
import com.squareup.moshi.JsonClass
import live.preload.TaskListener

@JsonClass(generateAdapter = true)
class TaskQueueInfo(
    val scope: String? = null,
    var priority: Int = PRIORITY_MEDIUM,
    var specialId: String? = null,
    var forceLoad: Boolean = false,
    var obj: Any? = null,
    var taskListener: TaskListener? = null
) : KAbsModel() {
    /**
     * HIGHEST is 1 and LOW is 20, so the number shrinks as the named level rises.
     */
    companion object {
        val PRIORITY_HIGHEST = 1
        val PRIORITY_HIGH = 5
        val PRIORITY_MEDIUM = 10
        val PRIORITY_LOW = 20
    }
}
