package publish

import android.net.Uri
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import config.Interceptor2

/**
 * 资源上传实体
 */
open class PublishTask(
    val taskId: String,
    val uri: Uri,
    val quitGuard: Interceptor2?,
    val entity: PublishResEntity
)
