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
): Scheduler<PreloadMessage,PreloadMessage>(id, scope)
