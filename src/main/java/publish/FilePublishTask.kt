package publish

import android.net.Uri
import com.netease.cloudmusic.core.publish.base.data.PublishResEntity
import config.Interceptor2
import java.io.File

/**
 * 资源上传实体
 */
class FilePublishTask(
    taskId: String,
    uri: Uri,
    val file: File,
    quitGuard: Interceptor2?,
    entity: PublishResEntity
):PublishTask(taskId, uri, quitGuard, entity)
