package app.interceptor

import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import com.netease.cloudmusic.core.publish.base.data.PublishResourceType
import kotlinx.coroutines.CoroutineScope

/**
 * 功能描述：定义资源各个阶段之间的协调动作
 */
interface PublishUploadTask {
    /**
     * Description: start resource flowable
     */
    fun start(scope: CoroutineScope, taskId: String, entity: PublishResEntity, handler: (PublishResourceType, String, String) -> Unit)

    /**
     * Description: execute action
     */
    fun execute()

    /**
     * Description: cancel action
     */
    fun cancel()
}
