package app.preload

import com.netease.cloudmusic.actor.v2.Scheduler
import com.netease.cloudmusic.live.api.preload.meta.PreloadRequest
import kotlinx.coroutines.CoroutineScope

/**
 * 预加载任务
 *
 */
abstract class BasePreloadTask(
    id:String, // 任务ID
    val request: PreloadRequest,
    scope: CoroutineScope
): Scheduler<PreloadMessage,PreloadMessage>(id, scope) {

    private val readyParams = mutableMapOf<String, String>()

    // Every mail from a previous node adds its params: the page params from the start actor and
    // the values the tasks this one depends on produced.
    override fun deliver(mailIn: PreloadMessage, ready: Map<String, PreloadMessage>) {
        synchronized(readyParams) {
            ready.values.forEach { mail -> mail.params?.let { readyParams.putAll(it) } }
        }
    }

    fun extraParams(): Map<String, String> = synchronized(readyParams) { readyParams.toMap() }
}
